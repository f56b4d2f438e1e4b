/*
 * A named resource node whose identity is exactly its URI string: hashing, equality and the
 * angle-bracketed text all come from it. Its type flags mark it as a resource that is not blank,
 * literal, list, formula or variable.
 */
package com.renvorio.aca.n3.model;

/**
 * Represents a resource named by a URI.
 */
public class URIResource implements Resource {

	private final String uri;

	public URIResource(String uri) {
		if (uri == null) {
			throw new IllegalArgumentException();
		}
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Only an exact URIResource can be equal, and URIs are compared as plain text without any
		// normalisation.
		if (obj == null || obj.getClass() != URIResource.class) {
			return false;
		}
		return uri.equals(((URIResource) obj).uri);
	}

	@Override
	public boolean isResource() {
		return true;
	}

	@Override
	public boolean isURIResource() {
		return true;
	}

	@Override
	public boolean isBlankNode() {
		return false;
	}

	@Override
	public boolean isLiteral() {
		return false;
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

	@Override
	public String toString() {
		return "<" + uri + ">";
	}

}
