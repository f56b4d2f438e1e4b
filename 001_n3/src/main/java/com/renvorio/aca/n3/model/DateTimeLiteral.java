/*
 * Holds an xsd:dateTime literal together with its parsed calendar, and compares such literals by
 * that calendar rather than by their text.
 */
package com.renvorio.aca.n3.model;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Represents xsd:dateTime literals, with their value as a calendar.
 */
public class DateTimeLiteral extends Literal {

	public static final String DATATYPE = "http://www.w3.org/2001/XMLSchema#dateTime";

	private final XMLGregorianCalendar value;

	public DateTimeLiteral(String lexicalValue, XMLGregorianCalendar value) {
		super(lexicalValue, DATATYPE);
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	/**
	 * Only the calendar is compared, never the lexical form, and the classes must match exactly,
	 * so a subclass instance is never equal to this one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DateTimeLiteral other = (DateTimeLiteral) obj;
		return value.equals(other.value);
	}
}
