/*
 * Holds variable and blank-node assignments as a chain, in which each Binding owns only the
 * entries added to it and falls back to its parent on lookup. Unifier creates a child per
 * candidate, so alternative branches share the common prefix without seeing each other's
 * additions.
 */
package com.renvorio.aca.n3.query;

import com.renvorio.aca.n3.model.N3Node;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Binding {

	private Binding parent;
	private HashMap<N3Node, N3Node> bindings;

	public Binding(Binding parent) {
		this.parent = parent;
		this.bindings = new HashMap<N3Node, N3Node>();
	}

	public Binding() {
		this(null);
	}

	public void add(N3Node varOrBlank, N3Node value) {
		this.bindings.put(varOrBlank, value);
	}

	public N3Node get(N3Node varOrBlank) {
		N3Node n = this.bindings.get(varOrBlank);
		if (n == null && this.parent != null)
			n = this.parent.get(varOrBlank);
		return n;
	}

	/**
	 * Parent entries are copied first, so a child's entry overrides an inherited one for the same
	 * key.
	 */
	private void collect(HashMap<N3Node, N3Node> result) {
		if (parent != null) {
			parent.collect(result);
		}
		result.putAll(bindings);
	}

	/**
	 * Only entries added at this level, not inherited ones.
	 */
	public Map<N3Node, N3Node> getNewBindings() {
		return Collections.unmodifiableMap(this.bindings);
	}

	public Solution toSolution() {
		HashMap<N3Node, N3Node> allBindings = new HashMap<>();
		collect(allBindings);
		return new Solution(allBindings);
	}

	@Override
	public String toString() {
		HashMap<N3Node, N3Node> allBindings = new HashMap<>();
		collect(allBindings);
		return allBindings.keySet().toString();
	}
}
