/*
 * Depth-first search that matches the statements of one graph against another, in order, through
 * Graph.match. Each State records which query statement comes next and the Binding built so far. A
 * state whose index reaches the query size is complete. query collects every complete binding as a
 * Solution. isIsomorph keeps only branches whose new bindings point to blank nodes or lists, and
 * stops at the first complete one that maps no two keys to the same value.
 */
package com.renvorio.aca.n3.query;

import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphIso {
	private static class State {
		Graph query;
		int index;
		Binding bindings;

		public State(Graph query) {
			this(query, 0, new Binding());
		}

		public State(Graph query, int index, Binding bindings) {
			super();
			this.query = query;
			this.index = index;
			this.bindings = bindings;
		}
	}

	public static ResultSet query(final Graph g, final Graph query) {
		Deque<State> stack = new ArrayDeque<State>();
		ResultSet result = new ResultSet();

		stack.push(new State(query));

		while (!stack.isEmpty()) {
			State s = stack.pop();
			if (s.index == s.query.getSize()) {
				result.add(s.bindings.toSolution());
			} else {
				int index = s.index;
				List<Binding> match = g.match(s.query.get(index), s.bindings);
				// A query statement with no match ends this branch without a result; each match
				// becomes its own state with the index advanced.
				if (!match.isEmpty()) {
					index++;
					for (Binding b : match) {
						State ns = new State(s.query, index, b);
						stack.push(ns);
					}
				}
			}
		}

		return result;
	}

	public static boolean isIsomorph(Graph g1, Graph g2) {
		// Equal statement counts are required before the search starts; g2 plays the query and is
		// matched against g1.
		if (g1.getSize() != g2.getSize()) {
			return false;
		}
		Deque<State> stack = new ArrayDeque<State>();

		stack.push(new State(g2));

		while (!stack.isEmpty()) {
			State s = stack.pop();
			if (s.index == s.query.getSize()) {
				Solution solution = s.bindings.toSolution();
				if (isFunctional(solution)) {
					return true;
				}
			} else {
				int index = s.index;
				List<Binding> match = g1.match(s.query.get(index), s.bindings);
				if (!match.isEmpty()) {
					index++;
					for (Binding b : match) {
						if (isBlankNodeMapping(b.getNewBindings().entrySet())) {
							{
								State ns = new State(s.query, index, b);
								stack.push(ns);
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * True when no two keys share a value; for example, _:a→_:x together with _:b→_:x gives false.
	 */
	private static boolean isFunctional(Solution s) {
		HashSet<N3Node> set = new HashSet<N3Node>();

		for (N3Node key : s.bindings.keySet()) {
			final N3Node value = s.bindings.get(key);
			if (set.contains(value)) {
				return false;
			} else {
				set.add(value);
			}
		}

		return true;
	}

	// true only if every binding maps to a blank node or a list
	private static boolean isBlankNodeMapping(Set<Map.Entry<N3Node, N3Node>> s) {
		for (Map.Entry<N3Node, N3Node> x : s) {
			if (!(x.getValue() instanceof BlankNode || x.getValue() instanceof RDFList)) {
				return false;
			}
		}

		return true;
	}

}
