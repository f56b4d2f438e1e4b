/*
 * Tells whether a triple has been seen before, recording it as seen in the same call. Each node
 * key gets an id from a counter the first time it appears, with literals in their own dictionary.
 * The id triple is then added to one SPO-ordered tree, and the outcome of that add gives the
 * answer. No inverse list is kept, and graph nodes are keyed by toString.
 */
package com.renvorio.aca.n3.util;

import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;

public class IndexFilter implements Filter {
	
	private final TrieMap<Integer> dictionary;
	
	private final TrieMap<Integer> dictionaryLiterals;
	
	private BTreeSet<Tuple> tree;
	
	/**
	 * Next id to hand out, starting at the default 0.
	 */
	private int n;

	public IndexFilter() {
		dictionary = new TrieMap<Integer>();
		dictionaryLiterals = new TrieMap<Integer>();
		tree = new BTreeSetByteBufferImpl<Tuple>(170, Comparators.SPO, new TupleSerializer());
	}
	
	@Override
	public boolean contains(N3Node subject, N3Node property, N3Node object) {
		Integer s, p, o;
		String string;
		
		string = subject.toString();
		s = dictionary.putIfAbsent(string, n);
		if (s == null) {
			s = n++;
		}

		string = property.toString();
		p = dictionary.putIfAbsent(string, n);
		if (p == null) {
			p = n++;
		}

		if (object.isLiteral()) {
			Literal literal = (Literal)object;
			if (literal.getLanguage() == null) {
				string = new StringBuilder(String.valueOf(literal.getDatatype())).append("^^").append(literal.getLexicalForm()).toString();
			} else {
				string = new StringBuilder(String.valueOf(literal.getLanguage())).append("@").append(literal.getLexicalForm()).toString();
			}
			o = dictionaryLiterals.putIfAbsent(string, n);
			if (o == null) {
				o = n++;
			}
		} else {
			string = object.toString();
			o = dictionary.putIfAbsent(string, n);
			if (o == null) {
				o = n++;
			}
		}

		Tuple mt = new Tuple(s, p, o);
		// Negates add's result, so a tuple that add reports as not newly inserted counts as
		// already contained.
		return !tree.add(mt);
	}

}
