/*
 * Ordered collection of the solutions from GraphIso.query or Unifier.unify, plus the variable
 * columns used to print them.
 */
package com.renvorio.aca.n3.query;

import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.Var;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ResultSet implements java.lang.Iterable<Solution> {

	private final ArrayList<Solution> solutions = new ArrayList<Solution>();
	private final ArrayList<Var> variables = new ArrayList<Var>();

	public void add(Solution s) {
		// Columns come from the Var keys of the first added solution that has any, in its map's
		// iteration order; later solutions add no columns.
		if (variables.isEmpty()) {
			for (N3Node bound : s.bindings.keySet()) {
				if (bound instanceof Var) {
					variables.add((Var) bound);
				}
			}
		}
		solutions.add(s);
	}

	public boolean isEmpty() {
		return solutions.isEmpty();
	}

	public int getSize() {
		return solutions.size();
	}

	@Override
	public Iterator<Solution> iterator() {
		return solutions.iterator();
	}

	public Collection<Var> getVariables() {
		return Collections.unmodifiableCollection(variables);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		for (Solution s : solutions) {
			for (Var v : variables) {
				// Each solution prints one line of "var = value" pairs; a column missing from that
				// solution prints null.
				builder.append(v).append(" = ").append(s.bindings.get(v)).append(' ');
			}
			builder.append('\n');
		}
		return builder.toString();
	}

}
