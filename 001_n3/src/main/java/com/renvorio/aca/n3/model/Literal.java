/*
 * Represents RDF literals as a lexical form plus an optional datatype URI, and serves as the base
 * of the typed literal classes. The static create method picks a subclass by exact datatype URI
 * and falls back to a plain Literal for any other datatype. The base conversion getters throw,
 * except getString, which returns the lexical form. Equality needs the same runtime class, lexical
 * form and datatype.
 */
package com.renvorio.aca.n3.model;

import com.renvorio.aca.n3.parser.util.Util;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This class represent literals of all types.
 * 
 * Different literal types are implemented
 * in this class hierarchy.
 */
public class Literal implements N3Node {

	protected String lexicalForm;
	protected String datatype;
	
	// -------------------------------------------------------------------------
	// factory methods
	// -------------------------------------------------------------------------

	/**
	 * Creates a Literal for the given lexical value and datatype.
	 * Without a datatype, the value becomes a string literal.
	 * For some datatypes, we have special implementations.
	 */
	public static Literal create(String lexicalValue, String datatype) {
		// A null lexical value is rejected before any dispatch.
		if (lexicalValue==null) throw new NumberFormatException();
		// Datatypes are matched as exact strings. For example, create("42", xsd:integer) gives an
		// IntegerLiteral, and create("x", null) gives a StringLiteral. xsd:int matches no branch,
		// so it ends up as a plain Literal.
		if ( "http://www.w3.org/2001/XMLSchema#integer".equals( datatype ) )
			return createInteger( lexicalValue );
		else if ( "http://www.w3.org/2001/XMLSchema#decimal".equals( datatype ) )
			return createDecimal( lexicalValue );
		else if ( "http://www.w3.org/2001/XMLSchema#double".equals( datatype ) )
			return createDouble( lexicalValue );
		else if ( "http://www.w3.org/2001/XMLSchema#boolean".equals( datatype ) )
			return createBoolean( lexicalValue );
		else if ( "http://www.w3.org/2001/XMLSchema#string".equals( datatype ) || datatype==null )
			return createString( lexicalValue );
		else if ( "http://www.w3.org/2001/XMLSchema#dateTime".equals( datatype ) )
			return createDateTime( lexicalValue );
		else
			return new Literal( lexicalValue, datatype);
	}
	
	public static IntegerLiteral createInteger(String lexicalValue) {
		return new IntegerLiteral( lexicalValue );
	}

	public static DecimalLiteral createDecimal(String lexicalValue) {
		return new DecimalLiteral( lexicalValue );
	}
	
	public static DoubleLiteral createDouble(String lexicalValue) {
		return new DoubleLiteral( lexicalValue );
	}
	
	public static BooleanLiteral createBoolean(String lexicalValue) {
		// Only these four exact spellings are accepted, and each maps to its own shared constant.
		// "TRUE" or " true" throws NumberFormatException.
		if ( "0".equals(lexicalValue) )
			return BooleanLiteral.FALSE0;
		else if ( "false".equals(lexicalValue) )
			return BooleanLiteral.FALSE;
		else if ( "1".equals(lexicalValue) )
			return BooleanLiteral.TRUE1;
		else if ( "true".equals(lexicalValue) )
			return BooleanLiteral.TRUE;
		else
			throw new NumberFormatException( "not a boolean : "+lexicalValue );
	}
	
	public static StringLiteral createString( String lexicalValue ) {
		return new StringLiteral(lexicalValue);
	}

	public static DateTimeLiteral createDateTime( String lexicalValue ) {
		// The parsed calendar is stored together with the original text, so the lexical form is
		// the input as given.
		return new DateTimeLiteral(lexicalValue, Util.extractDateTime(lexicalValue));
	}
	
	public static DateTimeLiteral createDateTime( long timeStamp ) {
		XMLGregorianCalendar value = Util.extractDateTime( timeStamp );
		// Here the lexical form is produced by the calendar's toString, so it follows
		// XMLGregorianCalendar formatting.
		return new DateTimeLiteral(value.toString(), value);
	}
	
	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------
	
	protected Literal( String lexicalForm, String datatype ) {
		// Every instance has a non-null lexical form, which hashCode and equals rely on.
		if ( lexicalForm==null ) throw new IllegalArgumentException();
		this.lexicalForm = lexicalForm;
		this.datatype = datatype;
	}
	
	// -------------------------------------------------------------------------
	// N3Node implementation
	// -------------------------------------------------------------------------

	@Override
	public boolean isResource() {
		return false;
	}

	@Override
	public boolean isURIResource() {
		return false;
	}

	@Override
	public boolean isBlankNode() {
		return false;
	}

	@Override
	public boolean isLiteral() {
		// This is the only type check that a literal answers with true.
		return true;
	}

	@Override
	public boolean isRDFList() {
		return false;
	}

	@Override
	public boolean isGraph() {
		return false;
	}

	@Override
	public boolean isVar() {
		return false;
	}

	// -------------------------------------------------------------------------
	// conversion methods
	// -------------------------------------------------------------------------
	
	public String getLexicalForm() {
		return lexicalForm;
	}

	public String getDatatype() {
		return datatype;
	}

	public String getLanguage() {
		return null;
	}
	
	public boolean getBoolean() {
		// These numeric conversions throw ArithmeticException unless a subclass overrides them.
		throw new ArithmeticException("cannot convert to Boolean");
	}
	
	public double getDouble() {
		throw new ArithmeticException("cannot convert to Double");
	}
	
	public BigInteger getInteger() {
		throw new ArithmeticException("cannot convert to Integer");
	}
	
	public BigDecimal getDecimal() {
		throw new ArithmeticException("cannot convert to Decimal");
	}

	public String getString() {
		// Subclasses may override this; IntLiteral and IntegerLiteral make it throw.
		return getLexicalForm();
	}
	
	@Override
	public String toString() {
		// The lexical form is inserted unchanged. For example, text abc with datatype D prints as
		// "abc"^^<D>, and without a datatype only "abc" is printed.
		String s = "\"" + getLexicalForm() + "\"";
		if ( datatype!=null )
			s += "^^<" + datatype.toString() + ">";
		return s;
	}

	public Object getValue() {
		// The message names the datatype, which may be null for a plain literal.
		throw new RuntimeException("cannot interpret values of type "+getDatatype());
	}
	
	// -------------------------------------------------------------------------
	// equals and hashCode methods
	// -------------------------------------------------------------------------
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// A null datatype adds 0. With text t and datatype d the result is 31*hash(t)+hash(d).
		int result = lexicalForm.hashCode();
		result = prime * result + ((datatype == null) ? 0 : datatype.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the classes must match exactly, a plain Literal never equals a subclass instance
		// with the same text and datatype.
		if (getClass() != obj.getClass())
			return false;
		Literal other = (Literal) obj;
		// The text is compared exactly, so "1.0" and "1.00" differ at this level.
		if ( !lexicalForm.equals(other.lexicalForm) )
			return false;
		if (datatype == null) {
			if (other.datatype != null)
				return false;
		} else if (!datatype.equals(other.datatype))
			return false;
		return true;
	}
}
