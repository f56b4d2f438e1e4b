/*
 * Wraps one complete map of bindings as given; ResultSet and GraphIso read the package-private
 * field directly.
 */
package com.renvorio.aca.n3.query;

import com.renvorio.aca.n3.model.N3Node;

import java.util.Map;

public class Solution {

	final Map<N3Node, N3Node> bindings;

	public Solution(Map<N3Node, N3Node> bindings) {
		super();
		this.bindings = bindings;
	}

	public N3Node get(N3Node key) {
		return bindings.get(key);
	}

	@Override
	public String toString() {
		return bindings.toString();
	}

}
