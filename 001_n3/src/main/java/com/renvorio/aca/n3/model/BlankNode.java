/*
 * Blank node identified only by its id string, which drives its equality, its hash and its "_:"
 * printed form.
 */
package com.renvorio.aca.n3.model;

/** 
 * Represents a blank node.
 */
public class BlankNode implements Resource {

	private final String id;
	
	/**
	 * A null id is rejected up front, so hashCode and equals never dereference null.
	 */
	public BlankNode(String id) {
		if (id == null) {
			throw new IllegalArgumentException();
		}
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class checks mean subclasses never compare equal. An RDFList with the same id
		// counts as equal to this node, and hashCode depends on the id alone.
		if (obj.getClass() == BlankNode.class) {
			BlankNode other = (BlankNode) obj;
			return id.equals(other.id);
		} else if (obj.getClass() == RDFList.class) {
			RDFList other = (RDFList) obj;
			return id.equals(other.getId());
		} else {
			return false;
		}
	}

	@Override
	public boolean isResource() {
		return true;
	}
	
	@Override
	public boolean isURIResource() {
		return false;
	}
	
	@Override
	public boolean isBlankNode() {
		return true;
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
	
	/**
	 * For example, id "x-3" prints as _:x-3.
	 */
	@Override
	public String toString() {
		return "_:" + id;
	}

}
