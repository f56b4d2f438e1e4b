/*
 * Unifies a query graph against one fixed data graph held from construction. unifyGraph runs a
 * depth-first search over the query statements in order, trying each against every data statement.
 * Statement unification chains the subject, property and object steps, and each step can return
 * several bindings. Node unification binds the query side's variables or blank nodes, recursing
 * into lists and nested graphs. A null list means failure, and a list holds the surviving
 * alternatives.
 */
package com.renvorio.aca.n3.query;

import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;
import com.renvorio.aca.n3.model.Statement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

public class Unifier {

	private static class State {
		final Graph query;
		final int index;
		final Binding bindings;

		public State(Graph query, int index, Binding bindings) {
			super();
			this.query = query;
			this.index = index;
			this.bindings = bindings;
		}
	}

	public Unifier(Graph data) {
		super();
		if (data == null)
			throw new IllegalArgumentException();
		this.data = data;
	}

	private final Graph data;

	public ResultSet unify(final Graph query) {
		ResultSet result = new ResultSet();

		List<Binding> bindings = unifyGraph(query, data, new Binding());
		if (bindings != null) {
			for (Binding b : bindings) {
				result.add(b.toSolution());
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Copies every statement of the given graphs, in argument order, into one new Graph.
	 */
	public static Graph union(Graph... graphs) {
		Graph result = new Graph(true);
		for (Graph g : graphs) {
			for (Statement s : g) {
				result.addTriple(s.getSubject(), s.getProperty(), s.getObject());
			}
		}
		return result;
	}

	private static List<Binding> unifyGraph(Graph query, Graph data, Binding binding) {
		List<Binding> result = new ArrayList<Binding>();

		Deque<State> stack = new ArrayDeque<State>();
		stack.push(new State(query, 0, binding));

		while (!stack.isEmpty()) {
			State s = stack.pop();
			if (s.index == s.query.getSize()) {
				result.add(s.bindings);
			} else {
				int index = s.index;

				List<Binding> matches = new ArrayList<Binding>();
				for (Statement t : data) {
					// A fresh child Binding per data statement keeps what one candidate binds away
					// from the other candidates and from the shared parent.
					List<Binding> b = unify(s.query.get(index), t, new Binding(s.bindings));
					if (b != null) {
						matches.addAll(b);
					}
				}
				if (!matches.isEmpty()) {
					index++;
					for (Binding b : matches) {
						State ns = new State(s.query, index, b);
						stack.push(ns);
					}
				}

			}

		}

		return result;
	}

	private static List<Binding> unify(Statement s1, Statement s2, Binding binding) {
		List<Binding> r = unify(s1.getSubject(), s2.getSubject(), binding);
		if (r == null)
			return null;
		List<Binding> result = new ArrayList<Binding>();
		// Every alternative from the subject step is carried into the property step, and the
		// survivors into the object step; an empty list rather than null means no alternative
		// survived.
		for (Binding b : r) {
			r = unify(s1.getProperty(), s2.getProperty(), b);
			if (r != null) {
				result.addAll(r);
			}

		}
		r = result;
		result = new ArrayList<Binding>();
		for (Binding b : r) {
			r = unify(s1.getObject(), s2.getObject(), b);
			if (r != null) {
				result.addAll(r);
			}
		}

		return result;
	}

	private static List<Binding> unify(N3Node n1, N3Node n2, Binding binding) {
		// Only the query-side node acts as a variable: a first occurrence binds to n2 and succeeds
		// at once, while a repeat is replaced by its value and compared, so (?x p ?x) against (a p
		// b) fails on the object.
		if (n1.isBlankNode() || n1.isVar()) {
			N3Node n = binding.get(n1);
			if (n == null) {
				// This adds to the Binding it was given, so callers pass one they own.
				binding.add(n1, n2);
				return Collections.singletonList(binding);
			} else {
				n1 = n;
			}
		}
		if (n1.isRDFList() && n2.isRDFList()) {
			return unify((RDFList) n1, (RDFList) n2, binding);
		}

		if (n1.isGraph() && n2.isGraph()) {
			return unifyGraph((Graph) n1, (Graph) n2, binding);
		}

		// Anything else, including a bound value that is a list or graph while n2 is not, must be
		// equal to n2.
		if (n1.equals(n2)) {
			return Collections.singletonList(binding);
		}

		return null;

	}

	private static List<Binding> unify(RDFList list1, RDFList list2, Binding binding) {
		// Lists of different lengths never unify; otherwise elements are unified pairwise, each
		// position applied to every alternative left by the previous position.
		if (list1.getSize() != list2.getSize())
			return null;
		List<Binding> result = new ArrayList<Binding>();
		result.add(binding);
		for (int i = 0; i < list1.getSize(); i++) {
			List<Binding> r = result;
			result = new ArrayList<Binding>();
			for (Binding b : r) {
				List<Binding> t = unify(list1.get(i), list2.get(i), b);
				if (t != null) {
					result.addAll(t);
				}
			}
		}
		return result;
	}

}
