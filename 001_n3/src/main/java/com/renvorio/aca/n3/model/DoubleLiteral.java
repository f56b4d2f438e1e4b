/*
 * xsd:double literal parsed once with Double.parseDouble, which also accepts forms such as "NaN"
 * and "Infinity".
 */
package com.renvorio.aca.n3.model;

import java.math.BigDecimal;
import java.math.BigInteger;

public class DoubleLiteral extends Literal {

	public static final String DATATYPE = "http://www.w3.org/2001/XMLSchema#double";

	private final double value;

	public DoubleLiteral(String lexicalValue) {
		super(lexicalValue, DATATYPE);
		value = Double.parseDouble(lexicalValue);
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
		// The cast truncates toward zero and clamps: 2.9 gives 2, NaN gives 0 and 1e300 gives
		// Long.MAX_VALUE.
		return BigInteger.valueOf((long) value);
	}

	@Override
	public BigDecimal getDecimal() {
		// Uses the shortest decimal string of the double, so 0.1 becomes 0.1; NaN and the
		// infinities throw NumberFormatException.
		return BigDecimal.valueOf(value);
	}

	@Override
	public String getString() {
		throw new RuntimeException("cannot convert double to String");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(value);
		// The result equals 31 plus Double.hashCode(value), which matches the bit-based equals.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DoubleLiteral other = (DoubleLiteral) obj;
		// Comparing bits makes NaN equal to NaN and keeps 0.0 and -0.0 apart, unlike ==.
		if (Double.doubleToLongBits(value) != Double
				.doubleToLongBits(other.value))
			return false;
		return true;
	}
}
