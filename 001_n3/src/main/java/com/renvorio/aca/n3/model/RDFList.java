/*
 * Models an N3 collection as a node that holds its members in order and is named by the blank node
 * id of its head. Members are appended with add and read back by index. The id alone decides
 * hashing and equality, so a list can stand for its first blank node in sets and maps.
 */
package com.renvorio.aca.n3.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a collection ( ... ). The id is the blank node id of its head, and only the id
 * counts for equals and hashCode, so a list equals the blank node that heads its chain.
 */
public class RDFList implements N3Node {

	public static final URIResource FIRST = new URIResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#first");
	public static final URIResource REST = new URIResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#rest");
	public static final URIResource NIL = new URIResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#nil");

	private final String id;
	private final List<N3Node> elements = new ArrayList<N3Node>();

	/**
	 * A null id is refused because hashCode, equals and toString all rely on it.
	 */
	public RDFList(String id) {
		if (id == null) {
			throw new IllegalArgumentException();
		}
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void add(N3Node node) {
		elements.add(node);
	}

	public N3Node get(int index) {
		return elements.get(index);
	}

	public int getSize() {
		return elements.size();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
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
		// Classes are matched exactly, so a list equals another list or a BlankNode with the same
		// id, whatever members either holds.
		if (obj.getClass() == RDFList.class) {
			return id.equals(((RDFList) obj).id);
		} else if (obj.getClass() == BlankNode.class) {
			return id.equals(((BlankNode) obj).getId());
		} else {
			return false;
		}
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
		return true;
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
	 * Printed like a blank node, so the members do not show.
	 */
	@Override
	public String toString() {
		return "_:" + id;
	}

}
