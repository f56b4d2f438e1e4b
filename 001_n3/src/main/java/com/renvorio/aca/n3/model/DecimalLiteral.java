/*
 * xsd:decimal literal parsed into a BigDecimal at construction; the numeric getters and equality
 * all derive from that value.
 */
package com.renvorio.aca.n3.model;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * <p>Represents xsd:decimal literals.</p>
 * <p>Literal values are converted to BigDecimal values.</p> 
 */
public class DecimalLiteral extends Literal {

	public static final String DATATYPE = "http://www.w3.org/2001/XMLSchema#decimal";

	private final BigDecimal value;

    public DecimalLiteral(String lexicalValue) {
        super(lexicalValue, DATATYPE);
		// A lexical form that BigDecimal cannot parse throws NumberFormatException here, so no
		// instance exists with an invalid value.
		value = new BigDecimal(lexicalValue);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public double getDouble() {
		return value.doubleValue();
	}

	@Override
	public BigInteger getInteger() {
		// Drops the fraction toward zero: 2.7 gives 2 and -2.7 gives -2.
		return value.toBigInteger();
	}

	@Override
	public BigDecimal getDecimal() {
		return value;
	}

	@Override
	public String getString() {
		throw new RuntimeException("cannot convert decimal to String");
	}


	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DecimalLiteral other = (DecimalLiteral) obj;
		// BigDecimal.equals compares scale too, so the literals "1.0" and "1.00" are not equal;
		// BigDecimal's hashCode follows the same rule.
		if (!value.equals(other.value))
			return false;
		return true;
	}

}
