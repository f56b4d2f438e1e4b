/*
 * A variable node identified by its name alone, so two Var objects with the same name are the same
 * variable wherever they appear. toString puts the question mark back.
 */
package com.renvorio.aca.n3.model;

/**
 * Represents a variable such as ?x; the name is kept without the question mark.
 */
public class Var implements N3Node {

	private final String name;

	/**
	 * Null names are refused because hashCode and equals call methods on the name.
	 */
	public Var(String name) {
		if (name == null) {
			throw new IllegalArgumentException();
		}
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Classes are matched exactly, so a subclass instance never equals a Var.
		if (obj == null || obj.getClass() != Var.class) {
			return false;
		}
		return name.equals(((Var) obj).name);
	}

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
		return true;
	}

	@Override
	public String toString() {
		return "?" + name;
	}

}
