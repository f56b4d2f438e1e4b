/*
 * Boolean literal available only as four shared constants, since the constructor is private:
 * "true" and "1" carry true, while "false" and "0" carry false.
 */
package com.renvorio.aca.n3.model;

public class BooleanLiteral extends Literal {

	public static final String DATATYPE = "http://www.w3.org/2001/XMLSchema#boolean";

	public final static BooleanLiteral FALSE = new BooleanLiteral("false", false);

	public final static BooleanLiteral TRUE = new BooleanLiteral("true", true);

	public final static BooleanLiteral FALSE0 = new BooleanLiteral("0", false);

	public final static BooleanLiteral TRUE1 = new BooleanLiteral("1", true);

	private final boolean value;

	private BooleanLiteral(String lexicalValue, boolean value) {
		super(lexicalValue, DATATYPE);
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public String getLanguage() {
		return null;
	}

	@Override
	public String getDatatype() {
		return DATATYPE;
	}

	@Override
	public boolean getBoolean() {
		return value;
	}

	/**
	 * Boolean literals refuse string conversion rather than returning their lexical form.
	 */
	@Override
	public String getString() {
		throw new RuntimeException("cannot convert boolean to String");
	}

	/**
	 * Same values as Boolean.hashCode, keyed on the value alone.
	 */
	@Override
	public int hashCode() {
		return value ? 1231 : 1237;
	}

	/**
	 * Only the boolean value is compared, so TRUE.equals(TRUE1) holds even though the lexical
	 * forms differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BooleanLiteral other = (BooleanLiteral) obj;
		if (value != other.value)
			return false;
		return true;
	}
}
