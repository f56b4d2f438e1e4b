/*
 * Turns tuples of int ids into statements by indexing the inverse list, caching the last id and
 * node for each position so consecutive tuples sharing an id skip the lookup.
 */
package com.renvorio.aca.n3.util;

import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.Statement;

import java.util.Iterator;
import java.util.List;

public class TupleToStatementIterator extends IteratorAdapter<Statement, Tuple> {

	private final List<N3Node> inverse;

	/**
	 * -1 is never a list index, so the first tuple looks up all three nodes.
	 */
	private int s = -1;
	private int p = -1;
	private int o = -1;
	private N3Node subject = null;
	private N3Node property = null;
	private N3Node object = null;

	protected TupleToStatementIterator(Iterator<Tuple> source, List<N3Node> inverse) {
		super(source);
		this.inverse = inverse;
	}

	@Override
	protected Statement transform(Tuple t) {
		if (t.s != s) {
			s = t.s;
			subject = inverse.get(s);
		}
		if (t.p != p) {
			p = t.p;
			property = inverse.get(p);
		}
		if (t.o != o) {
			o = t.o;
			object = inverse.get(o);
		}
		return new Statement(subject, property, object);
	}
}
