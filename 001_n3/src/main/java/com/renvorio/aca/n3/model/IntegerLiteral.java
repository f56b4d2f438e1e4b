/*
 * Holds an xsd:integer literal parsed into an arbitrary-precision BigInteger. Equality and hashing
 * follow the numeric value, so "+7", "7" and "007" are equal. The conversion getters derive their
 * results from that value.
 */
package com.renvorio.aca.n3.model;

import java.math.BigDecimal;
import java.math.BigInteger;

public class IntegerLiteral extends Literal {
	
	public static final String DATATYPE = "http://www.w3.org/2001/XMLSchema#integer";
	
	private final BigInteger value;
	
	public IntegerLiteral(String lexicalValue) {
		// The lexical form keeps the text exactly as given.
		super(lexicalValue, DATATYPE);
		// An empty string throws StringIndexOutOfBoundsException, and non-numeric text throws
		// NumberFormatException.
		if ( lexicalValue.charAt(0)=='+' )
			value =  new BigInteger(lexicalValue.substring(1));
		else
			value = new BigInteger(lexicalValue);
	}
	
	@Override
	public Object getValue() {
		return value;
	}
	
	@Override
	public double getDouble() {
		// Very large values lose precision, and past the double range they become infinity.
		return value.doubleValue();
	}

	@Override
	public BigInteger getInteger() {
		return value;
	}
	
	@Override
	public BigDecimal getDecimal() {
		// This conversion is exact, with scale 0.
		return new BigDecimal(value);
	}

	@Override
	public String getString() {
		throw new RuntimeException("cannot convert int to String");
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
		IntegerLiteral other = (IntegerLiteral) obj;
		// The comparison is numeric, not textual.
		if ( !value.equals(other.value) )
			return false;
		return true;
	}
}
