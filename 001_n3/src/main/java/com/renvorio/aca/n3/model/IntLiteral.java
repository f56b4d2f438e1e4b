/*
 * Holds an xsd:int literal whose text is parsed once into a primitive int. The numeric getters
 * widen that int, and equality and hashing use only the parsed number. For example, "+5" and "5"
 * keep different lexical forms but are equal.
 */
package com.renvorio.aca.n3.model;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * This is a use-case optimized literal that eliminates the need to deal
 * with BigInteger when you do not expect overflows.
 */
public class IntLiteral extends Literal {
	
	public static final String DATATYPE = "http://www.w3.org/2001/XMLSchema#int";
	
	private final int value;
	
	public IntLiteral(String lexicalValue) {
		// The original text, including any '+', is kept as the lexical form.
		super(lexicalValue, DATATYPE);
		// An empty string fails here with StringIndexOutOfBoundsException.
		if ( lexicalValue.charAt(0)=='+' )
			lexicalValue = lexicalValue.substring(1);
		// Text that is not a number, or that is out of int range such as "2147483648", throws
		// NumberFormatException.
		value = Integer.parseInt( lexicalValue );
	}

	@Override
	public Object getValue() {
		return value;
	}
	
	@Override
	public double getDouble() {
		return value;
	}

	@Override
	public BigInteger getInteger() {
		return BigInteger.valueOf( value );
	}
	
	@Override
	public BigDecimal getDecimal() {
		return BigDecimal.valueOf( value );
	}

	@Override
	public String getString() {
		// Unlike the base class, this does not fall back to the lexical form.
		throw new RuntimeException("cannot convert to String");
	}
	
	@Override
	public int hashCode() {
		// The hash is the number itself, so equal values hash alike.
		return value;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class check means this literal never equals an IntegerLiteral of the same number.
		if (getClass() != obj.getClass())
			return false;
		IntLiteral other = (IntLiteral) obj;
		if ( value!=other.value )
			return false;
		return true;
	}
}
