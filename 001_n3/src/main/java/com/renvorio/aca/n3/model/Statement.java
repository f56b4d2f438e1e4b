/*
 * Stores one triple of three non-null nodes that cannot change after construction. Equality
 * compares the three nodes with their own equals. The static hash method computes the same value
 * as hashCode from loose nodes, so a lookup can hash a pattern without building a Statement.
 */
package com.renvorio.aca.n3.model;

/**
 * Statements are immutable.
 *
 * equals() and hashCode() are implemented based on the resources or nodes attached to a statement.
 */
public class Statement {
	private final N3Node subject;
	private final N3Node property;
	private final N3Node object;

	public Statement(N3Node subject, N3Node property, N3Node object) {
		// Rejecting nulls lets equals and hash call methods on every node without checks.
		if ( subject==null || property==null || object==null )
			throw new IllegalArgumentException();
		this.subject = subject;
		this.property = property;
		this.object = object;
	}

	public N3Node getSubject() {
		return subject;
	}

	public N3Node getProperty() {
		return property;
	}

	public N3Node getObject() {
		return object;
	}

	@Override
	public int hashCode() {
		// The hash is delegated so both hashing paths give the same result.
		return hash(subject, property, object);
	}
	
	/**
	 * This method has to be equivalent to the hashCode() method.
	 */
	public static int hash(N3Node subject, N3Node property, N3Node object) {
		final int prime = 31;
		int result = 1;
		// The mixing order is object, subject, property. With node hashes s=1, p=2, o=3 this gives
		// 31+3=34, then 34*31+1=1055, then 1055*31+2=32707.
		result = prime * result + object.hashCode();
		result = prime * result + subject.hashCode();
		result = prime * result + property.hashCode();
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
		Statement other = (Statement) obj;
		// All three positions must be equal under each node's equals.
		if (subject.equals(other.subject) &&
				property.equals(other.property) &&
				object.equals(other.object) )
			return true;
		return false;
	}

	@Override
	public String toString() {
		// Each statement prints on its own line, ending with " .".
		return subject+" "+property+" "+object+" .\n";
	}
}
