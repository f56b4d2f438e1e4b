/*
 * Stores statements as integer triples and answers pattern queries over them. Each node gets a
 * dense id from its string key, with graphs keyed by id and literals keyed in a separate
 * dictionary, and inverse turns ids back into nodes. Every triple goes into three B-trees, ordered
 * SPO, OPS and PSO. list() converts the bound nodes to ids and seeks in the tree whose leading
 * field is bound. It then wraps the tail in IndexIterator, which stops when bound fields stop
 * matching and can remove tuples from all three trees.
 */
package com.renvorio.aca.n3.util;

import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.Statement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedSet;

public class GraphIndex {
	
	/**
	 * Walks a tail set of one tree, turning matching tuples into statements and deleting through
	 * the index.
	 */
	private class IndexIterator implements Iterator<Statement> {
		
		/**
		 * A null field is a wildcard; a non-null field must equal the tuple's id.
		 */
		private final Integer s, p, o;
		
		private final SortedSet<Tuple> set;
		
		private Iterator<Tuple> source;
		
		/**
		 * next is the read-ahead statement that hasNext() filled; last is the one returned by
		 * next() and still removable.
		 */
		private Statement next = null, last = null;
		
		/**
		 * The id tuples behind next and last, kept because removal works on tuples, not
		 * statements.
		 */
		private Tuple nextTuple, lastTuple;
		
		public IndexIterator(Integer s, Integer p, Integer o, SortedSet<Tuple> set) {
			this.set = set;
			this.source = set.iterator();
			this.s = s;
			this.p = p;
			this.o = o;
		}
		
		/**
		 * Caches one transformed tuple, so repeated calls do not consume the source. Iteration
		 * ends at the first tuple whose bound fields differ, except that a (subject, any, object)
		 * walk passes over the subject's other objects.
		 */
		@Override
		public boolean hasNext() {
			while (next == null && source.hasNext()) {
				Tuple t = source.next();
				next = transform(t);
				nextTuple = t;
				if (next == null && !(s != null && p == null && o != null && t.s == s)) {
					break;
				}
			}
			if (next != null) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public Statement next() {
			if (next == null) {
				throw new NoSuchElementException();
			} 
			last = next;
			lastTuple = nextTuple;
			next = null;
			return last;
		}

		/**
		 * Clearing last allows exactly one remove per next(). The tuple goes from all three trees,
		 * and the walk resumes after it, since hasNext() may have read ahead.
		 */
		@Override
		public void remove() {
			if (last == null) {
				throw new IllegalStateException();
			}
			last = null;
			spo.remove(lastTuple);
			ops.remove(lastTuple);
			pso.remove(lastTuple);
			next = null;
			source = set.tailSet(lastTuple).iterator();
		}
		
		/**
		 * Returns null when any bound field differs; otherwise it builds a statement by looking up
		 * each id as an index into inverse.
		 */
		private Statement transform(Tuple t) {
			if (s != null) {
				if (t.s != s) {
					return null;
				}
			}
			if (p != null) {
				if (t.p != p) {
					return null;
				}
			}
			if (o != null) {
				if (t.o != o) {
					return null;
				}
			}
			return new Statement(inverse.get(t.s), inverse.get(t.p), inverse.get(t.o));
		}
		
	}
	
	/**
	 * Maps keys of subjects, properties and non-literal objects to ids.
	 */
	private final TrieMap<Integer> dictionary;
	
	/**
	 * Kept apart from dictionary, so a literal whose key equals a resource's key text still gets
	 * its own id.
	 */
	private final TrieMap<Integer> dictionaryLiterals;
	
	/**
	 * A bound (subject, object) pair is no prefix of any of these orders, which is why hasNext()
	 * walks over the subject's other objects in that case.
	 */
	private final BTreeSet<Tuple> spo, ops, pso;
	
	/**
	 * Element i is the node whose id is i, because each new id is taken from n right after an
	 * append here.
	 */
	private final List<N3Node> inverse;
	
	/**
	 * The next id to hand out; it stays equal to inverse.size().
	 */
	private int n = 0;

	public GraphIndex() {
		dictionary = new TrieMap<Integer>();
		dictionaryLiterals = new TrieMap<Integer>();
		spo = new BTreeSetByteBufferImpl<Tuple>(170, Comparators.SPO, new TupleSerializer());
		ops = new BTreeSetByteBufferImpl<Tuple>(170, Comparators.OPS, new TupleSerializer());
		pso = new BTreeSetByteBufferImpl<Tuple>(170, Comparators.PSO, new TupleSerializer());
		inverse = new ArrayList<N3Node>();
	}
	
	/**
	 * putIfAbsent returns the existing id, or null when the key was new, in which case the node is
	 * appended and takes n. Example: in an empty index, (a,b,c) gets ids 0,1,2, and a later
	 * (a,b,d) reuses 0 and 1 and gives d the id 3.
	 */
	public void add(Statement st) {
		N3Node subject = st.getSubject();
		N3Node property = st.getProperty();
		N3Node object = st.getObject();
		
		Integer s, p, o;

		String string = subject.toString();
		if (subject.isGraph()) {
			Graph graph = (Graph)subject;
			string = new StringBuilder("graph:").append(graph.getId()).toString();
			s = dictionary.putIfAbsent(string, n);
			if (s == null) {
				inverse.add(subject);
				s = n++;
			}
		} else {
			s = dictionary.putIfAbsent(string, n);
			if (s == null) {
				inverse.add(subject);
				s = n++;
			}
		}

		string = property.toString();
		p = dictionary.putIfAbsent(string, n);
		if (p == null) {
			inverse.add(property);
			p = n++;
		}

		if (object.isLiteral()) {
			Literal literal = (Literal)object;
			if (literal.getLanguage() == null) {
				// The key is datatype^^lexical form, or language@lexical form when a language is
				// set; String.valueOf turns a null datatype into the text null.
				string = new StringBuilder(String.valueOf(literal.getDatatype())).append("^^").append(literal.getLexicalForm()).toString();
			} else {
				string = new StringBuilder(String.valueOf(literal.getLanguage())).append("@").append(literal.getLexicalForm()).toString();
			}
			o = dictionaryLiterals.putIfAbsent(string, n);
			if (o == null) {
				inverse.add(object);
				o = n++;
			}
		} else if (object.isGraph()) {
			Graph graph = (Graph)object;
			string = new StringBuilder("graph:").append(graph.getId()).toString();
			o = dictionary.putIfAbsent(string, n);
			if (o == null) {
				inverse.add(object);
				o = n++;
			}
		} else {
			string = object.toString();
			o = dictionary.putIfAbsent(string, n);
			if (o == null) {
				inverse.add(object);
				o = n++;
			}
		}

		Tuple mt = new Tuple(s, p, o);
		spo.add(mt);
		ops.add(mt);
		pso.add(mt);
	}

	/**
	 * True when at least one stored statement matches; null nodes match anything, as in list().
	 */
	public boolean contains(N3Node subject, N3Node property, N3Node object) {
		return list(subject, property, object).hasNext();
	}
	
	/**
	 * Lists the statements matching the given nodes; null arguments act as wildcards, and an
	 * unknown node yields an empty iterator.
	 */
	public Iterator<Statement> list(N3Node subject, N3Node property, N3Node object) {
		String string;
		Integer s = null, p = null, o = null;
		if (subject != null) {
			if (subject.isGraph()) {
				Graph graph = (Graph)subject;
				string = new StringBuilder("graph:").append(graph.getId()).toString();
			} else {
				string = subject.toString();
			}
			s = dictionary.get(string);
			if (s == null) {
				return Collections.<Statement>emptyList().iterator();
			}
		}

		if (property != null) {
			string = property.toString();
			p = dictionary.get(string);
			if (p == null) {
				return Collections.<Statement>emptyList().iterator();
			}
		}
		
		if (object != null) {
			if (object.isLiteral()) {
				Literal literal = (Literal)object;
				if (literal.getLanguage() == null) {
					string = new StringBuilder(String.valueOf(literal.getDatatype())).append("^^").append(literal.getLexicalForm()).toString();
				} else {
					string = new StringBuilder(String.valueOf(literal.getLanguage())).append("@").append(literal.getLexicalForm()).toString();
				}
			} else if (object.isGraph()) {
				Graph graph = (Graph)object;
				string = new StringBuilder("graph:").append(graph.getId()).toString();
			} else {
				string = object.toString();
			}
			// literals are kept in their own dictionary
			o = object.isLiteral() ? dictionaryLiterals.get(string) : dictionary.get(string);
			if (o == null) {
				return Collections.<Statement>emptyList().iterator();
			}
		}
		
		// Ids start at 0, so -1 in an unbound field sorts below every stored tuple that shares the
		// bound leading fields, and the tail set starts at the first candidate.
		Tuple t = new Tuple(s == null ? -1 : s, p == null ? -1 : p, o == null ? -1 : o);
		
		// With a subject bound SPO is used, else with an object bound OPS, else PSO. When nothing
		// is bound, PSO is read from its start.
		SortedSet<Tuple> set = null;
		if (s != null) {
			set = spo.tailSet(t);
		} else {
			if (o != null) {
				set = ops.tailSet(t);
			} else {
				set = pso.tailSet(t);
			}
		}
				
		return new IndexIterator(s, p, o, set);
	}
	
	/**
	 * n goes back to 0 along with inverse, so new ids again index inverse correctly.
	 */
	public void clear() {
		dictionary.clear();
		dictionaryLiterals.clear();
		spo.clear();
		ops.clear();
		pso.clear();
		inverse.clear();
		n = 0;
	}
	
	/**
	 * Returns every stored statement in subject, property, object order, with no filtering.
	 */
	public Iterator<Statement> spo() {
		return new TupleToStatementIterator(spo.iterator(), inverse);
	}
	
	public Iterator<Statement> ops() {
		return new TupleToStatementIterator(ops.iterator(), inverse);
	}
	
	public Iterator<Statement> pso() {
		return new TupleToStatementIterator(pso.iterator(), inverse);
	}
}
