/*
 * Adds an optional language tag to a string literal and folds that tag into hashing and equality
 * on top of the base literal's rules.
 */
package com.renvorio.aca.n3.model;

/**
 * Represents xsd:string literals, which may carry a language tag (kept without the '@').
 */
public class StringLiteral extends Literal {

	public static final String DATATYPE = "http://www.w3.org/2001/XMLSchema#string";

	private String language;

	public StringLiteral(String lexicalValue) {
		super(lexicalValue, DATATYPE);
	}

	public StringLiteral(String lexicalValue, String language) {
		super(lexicalValue, DATATYPE);
		this.language = language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	@Override
	public int hashCode() {
		// Mixes the tag into the base hash, using 0 when there is no tag, so "chat"@fr and "chat"
		// usually fall into different buckets.
		return 31 * super.hashCode() + (language == null ? 0 : language.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		StringLiteral other = (StringLiteral) obj;
		return language == null ? other.language == null : language.equals(other.language);
	}
}
