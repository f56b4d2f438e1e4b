/*
 * N3 formula that keeps triples in insertion order, alongside lists of universally and
 * existentially quantified symbols and, for a top-level graph, a prefix map. Queries scan the
 * triple list linearly: contains and list treat null as a wildcard, while match extends a Binding
 * for every triple that fits a pattern whose Var and BlankNode positions are bound or free.
 * instantiate, expand and convertLists leave the receiver unchanged and each build a new top-level
 * graph. convertLists folds first/rest chains into RDFList nodes through isList and toList.
 * Identity comes from a sequence number, not from content.
 */
package com.renvorio.aca.n3.model;

import com.renvorio.aca.n3.query.Binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A graph node contains subject, property, object triples
 * and may declare universal and existential quantifiers.
 */
public class Graph implements N3Node, Iterable<Statement> {
    
    /**
     * Static counter read and incremented by each constructor call: the first graph gets id 0, the
     * next 1, and so on.
     */
    private static int idGenenerator = 0;

	private final int id;

	private final List<Statement> triples = new ArrayList<Statement>();
	private final List<URIResource> universals = new ArrayList<URIResource>();
	private final List<URIResource> existentials = new ArrayList<URIResource>();
	/**
	 * Chooses the toString layout and is asserted by the prefix methods; it cannot change after
	 * construction.
	 */
	private boolean top = false;
	/**
	 * Created lazily on the first prefix added, so it stays null in graphs that never receive one.
	 */
	private Map<String, String> prefixes;

    public Graph(boolean top) {
		this.top = top;
        this.id = idGenenerator++;
	}

    public void addTriple(N3Node subject, N3Node property, N3Node object) {
		addTriple(new Statement(subject, property, object));
	}

	protected void addTriple(Statement statement) {
		triples.add(statement);
	}

	public void addUniversal(URIResource symbol) {
		universals.add(symbol);
	}

	public void addExistential(URIResource symbol) {
		existentials.add(symbol);
	}

    /**
     * Membership uses URIResource equality, and a symbol listed under either quantifier counts.
     */
    public boolean isVar(URIResource symbol) {
		if (universals.contains(symbol) || existentials.contains(symbol)) {
			return true;
		} else {
			return false;
		}
	}

    @Override
    public Iterator<Statement> iterator() {
		return triples.iterator();
	}

    @Override
    public String toString() {

		URIResource r;
		StringBuilder builder = new StringBuilder();

		if (top) {

			if (!universals.isEmpty()) {
				builder.append("@forAll");
				for (int i = 0; i < universals.size() - 1; i++) {
					r = universals.get(i);
					builder.append(' ').append(r).append(',');
				}
				r = universals.get(universals.size() - 1);
				builder.append(' ').append(r).append('.').append('\n');
			}

			if (!existentials.isEmpty()) {
				builder.append("@forSome");
				for (int i = 0; i < existentials.size() - 1; i++) {
					r = existentials.get(i);
					builder.append(' ').append(r).append(',');
				}
				r = existentials.get(existentials.size() - 1);
				builder.append(' ').append(r).append('.').append('\n');
			}

			for (Statement s : triples) {
				builder.append(s);
			}

		} else {

			builder.append("{\n");

			if (!universals.isEmpty()) {
				builder.append("@forAll");
				for (int i = 0; i < universals.size() - 1; i++) {
					r = universals.get(i);
					builder.append(' ').append(r).append(',');
				}
				r = universals.get(universals.size() - 1);
				builder.append(' ').append(r).append('.').append('\n');
			}

			if (!existentials.isEmpty()) {
				builder.append("@forSome");
				for (int i = 0; i < existentials.size() - 1; i++) {
					r = existentials.get(i);
					builder.append(' ').append(r).append(',');
				}
				r = existentials.get(existentials.size() - 1);
				builder.append(' ').append(r).append('.').append('\n');
			}

			for (Statement s : triples) {
				builder.append('\t').append(s);
			}
			
			builder.append("\n}");
		}

		return builder.toString();
	}

    public int getId() {
		return id;
	}

    public void addPrefix(String prefix, String uri) {
		// Checked only when assertions are enabled; without them, nested graphs accept prefixes
		// too.
		assert top;
		if (prefixes == null) {
			prefixes = new HashMap<String, String>();
		}
		prefixes.put(prefix, uri);
	}
    
    public void addAllPrefixes(Map<String, String> prefixes) {
		assert top;
		if (prefixes == null) {
			throw new IllegalArgumentException();
		}
		if (this.prefixes == null) {
			// The first call copies the given map, so later changes to the caller's map do not
			// reach this graph.
			this.prefixes = new HashMap<String, String>(prefixes);
		} else {
			this.prefixes.putAll(prefixes);
		}
	}

    public int getSize() {
		return triples.size();
	}

    public Statement get(int index) {
		return triples.get(index);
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
		return false;
	}

	@Override
	public boolean isGraph() {
		return true;
	}
	
	@Override
	public boolean isVar() {
		return false;
	}

    /**
     * Returns null, not an empty map, when no prefix was ever added.
     */
    public Map<String, String> getPrefixes() {
		if(prefixes == null){
			return null;
		}
		return Collections.unmodifiableMap(prefixes);
	}

    public List<URIResource> getExistentials() {
		return Collections.unmodifiableList(existentials);
	}

    public List<URIResource> getUniversals() {
		return Collections.unmodifiableList(universals);
	}

    /**
     * Only triples are removed; quantifiers and prefixes remain.
     */
    public void clear() {
		triples.clear();
	}
	
    /**
     * Returns true if a triple matches the given nodes; null matches any node.
     */
    public boolean contains(N3Node subject, N3Node property, N3Node object) {
		for (Statement s : triples) {
			if (subject != null && !s.getSubject().equals(subject)) {
				continue;
			}
			if (property != null && !s.getProperty().equals(property)) {
				continue;
			}
			if (object != null && !s.getObject().equals(object)) {
				continue;
			}
			return true;
		}
		return false;
	}

    /**
     * Lists the triples matching the given nodes; null matches any node.
     */
    public Iterator<Statement> list(final N3Node subject,
			final N3Node property, final N3Node object) {

		// Filters lazily: hasNext pulls from the triple iterator until it finds a match and caches
		// it in next.
		return new Iterator<Statement>() {

			private final Iterator<Statement> i = triples.iterator();
			private Statement next = null;
			private Statement last = null;

			@Override
			public boolean hasNext() {
				while (next == null && i.hasNext()) {
					next = filter(i.next());
				}
				if (next != null) {
					return true;
				} else {
					return false;
				}
			}

			private Statement filter(Statement s) {
				if ((subject == null || s.getSubject().equals(subject))
						&& (property == null || s.getProperty().equals(property))
						&& (object == null || s.getObject().equals(object))) {
					// match, no filtering
					return s;
				} else {
					// filtered out
					return null;
				}
			}

			@Override
			public Statement next() {
				// next only hands out what hasNext cached, so it must follow a hasNext call that
				// returned true; otherwise it throws even when matches remain.
				if (next == null) {
					throw new NoSuchElementException();
				}
				last = next;
				next = null;
				return last;
			}

			@Override
			public void remove() {
				// Removal goes through the underlying triple iterator and is allowed once per
				// next; clearing last refuses a second call.
				if (last == null) {
					throw new IllegalStateException();
				}
				last = null;
				i.remove();
			}
		};
	}

	/**
	 * Returns true if this graph is the toplevel graph, the parse result, of a
	 * model or document.
	 */
    public boolean isTop() {
		return top;
	}

    public boolean isList(N3Node node) {
		// && binds tighter than ||, so the test reads: a blank node with at least one FIRST and
		// one REST triple, or NIL itself, is a list.
		if (node.isBlankNode()
				&& contains(node, RDFList.FIRST, null)
				&& contains(node, RDFList.REST, null)
				|| RDFList.NIL.equals(node)) {
			return true;
		}
		return false;
	}

    /**
     * Converts the first/rest chain starting at node into a list, recording
     * the visited blank nodes in nodes.
     */
    public RDFList toList(N3Node node, Set<BlankNode> nodes) {

		// The list is named after the head's printed form, taken before the loop moves node along
		// the chain.
		RDFList list = new RDFList(node.toString());
			
		while (!RDFList.NIL.equals(node)) {

			if (!node.isBlankNode()) {
				throw new IllegalArgumentException(node + " is not a list");
			}

			// Recording each cell in nodes catches cycles. Because convertLists shares one set
			// across all heads, a cell already taken by an earlier list also fails here.
			if (!nodes.add((BlankNode) node)) {
				throw new IllegalArgumentException(node + " is not a list");
			}

			N3Node first;
			// Each cell needs exactly one FIRST and one REST triple. For example, _:a FIRST 1, _:a
			// REST _:b, _:b FIRST 2 and _:b REST NIL yield the list (1 2) and add _:a and _:b to
			// nodes.
			Iterator<Statement> i = list(node, RDFList.FIRST, null);
			if (i.hasNext()) {
				first = i.next().getObject();
				if (i.hasNext()) {
					throw new IllegalArgumentException(node + " is not a list");
				}
			} else {
				throw new IllegalArgumentException(node + " is not a list");
			}

			N3Node rest;
			i = list(node, RDFList.REST, null);
			if (i.hasNext()) {
				rest = i.next().getObject();
				if (i.hasNext()) {
					throw new IllegalArgumentException(node + " is not a list");
				}
			} else {
				throw new IllegalArgumentException(node + " is not a list");
			}

			list.add(first);
			node = rest;
		}

		return list;
	}

	/**
	 * Hash and equality use only the id, so two graphs with identical triples are still distinct
	 * keys.
	 */
	@Override
    public int hashCode() {
        return id;
    }

	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Graph other = (Graph) obj;
        if (id != other.id)
            return false;
        return true;
    }

	/**
	 * Returns an instantiation of this graph pattern with blank nodes
	 * substituted by their bound values.
	 */
    public Graph instantiate(Map<BlankNode, ? extends N3Node> bindings) {

		// The result is top-level and carries no prefixes or quantifiers from this graph.
		Graph result = new Graph(true);

		N3Node s, p, o;

		for (Statement statement : triples) {

			s = statement.getSubject();
			if (s.isBlankNode()) {
				// Only blank nodes are looked up; a blank node without a binding is kept as is.
				N3Node node = bindings.get(s);
				if (node != null) {
					s = node;
				}
			}

			p = statement.getProperty();
			if (p.isBlankNode()) {
				N3Node node = bindings.get(p);
				if (node != null) {
					p = node;
				}
			}

			o = statement.getObject();
			if (o.isBlankNode()) {
				N3Node node = bindings.get(o);
				if (node != null) {
					o = node;
				}
			}

			result.addTriple(s, p, o);
		}

		return result;
	}

	/**
	 * Each triple that mentions blank is emitted once per value with every occurrence replaced, so
	 * (_:x p _:x) with values a and b gives (a p a) and (b p b). Other triples are copied
	 * unchanged, and an empty values collection drops the mentioning triples.
	 */
	public Graph expand(BlankNode blank, Collection<? extends N3Node> values) {

		Graph result = new Graph(true);

		for (Statement statement : triples) {

			if (statement.getSubject().equals(blank)
					|| statement.getProperty().equals(blank)
					|| statement.getObject().equals(blank)) {

				N3Node s, p, o;

				for (N3Node n : values) {

					s = statement.getSubject();
					if (s.equals(blank)) {
						s = n;
					}

					p = statement.getProperty();
					if (p.equals(blank)) {
						p = n;
					}

					o = statement.getObject();
					if (o.equals(blank)) {
						o = n;
					}
					
					result.addTriple(s, p, o);
				}
				
			} else {
				// The same Statement object is added to the result rather than a rebuilt one.
				result.addTriple(statement);
			}
		}

		return result;
	}

    /**
     * Returns a copy of this graph with first/rest chains replaced by lists.
     */
    public Graph convertLists() {

		// skip collects the list cells consumed by toList, and lists maps each head to its
		// converted list, so a head met again reuses the same RDFList.
		Set<BlankNode> skip = new HashSet<BlankNode>();
		Map<N3Node, RDFList> lists = new HashMap<N3Node, RDFList>();
		N3Node s;
		RDFList list;
		N3Node p;
		N3Node o;

		Graph g = new Graph(true);

		if (prefixes != null) {
			g.addAllPrefixes(prefixes);
		}

		for (Statement t : triples) {
			s = t.getSubject();
			list = lists.get(s);
			// Triples whose subject is a consumed cell are dropped; a subject that heads a list is
			// replaced by the list, and its triple is kept.
			if (skip.contains(s)) {
				continue;
			} else if (list != null) {
				s = list;
			} else if (isList(s)) {
				lists.put(s, list = toList(s, skip));
				s = list;
			}
			p = t.getProperty();
			o = t.getObject();
			// Objects are converted the same way, so a triple that points at a list head ends up
			// pointing at the RDFList.
			list = lists.get(o);
			if (list != null) {
				o = list;
			} else if (isList(o)) {
				lists.put(o, list = toList(o, skip));
				o = list;
			}
			g.addTriple(s, p, o);
		}

		return g;
	}

    /**
     * Var and BlankNode instances are the positions a Binding may fill.
     */
    private static boolean isBindable(N3Node node) {
		if (node instanceof Var || node instanceof BlankNode) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Returns the extensions of binding for each triple matching pattern.
     */
    public List<Binding> match(Statement pattern, Binding binding) {

		// A bound pattern position becomes a fixed value. A null from binding.get leaves the
		// position free, and that null acts as a wildcard in the filter below.
		N3Node subject = pattern.getSubject();
		if (isBindable(subject)) subject = binding.get(subject);

		N3Node property = pattern.getProperty();
		if (isBindable(property)) property = binding.get(property);

		N3Node object = pattern.getObject();
		if (isBindable(object)) object = binding.get(object);

		ArrayList<Binding> result = new ArrayList<Binding>();

		Binding b;
		N3Node current;

		for (Statement s : triples) {

			if ((subject == null || subject.equals(s.getSubject()))
					&& (property == null || property.equals(s.getProperty()))
					&& (object == null || object.equals(s.getObject()))) {

				// create potential new binding
				b = new Binding(binding);

				// extend binding with new free variables found in graph
				if (subject == null) {
					current = b.get(pattern.getSubject());
					if (current == null) {
						b.add(pattern.getSubject(), s.getSubject());
					} else if (!current.equals(s.getSubject())) {
						continue;
					}
				}
				if (property == null) {
					current = b.get(pattern.getProperty());
					if (current == null) {
						b.add(pattern.getProperty(), s.getProperty());
					} else if (!current.equals(s.getProperty())) {
						continue;
					}
				}
				if (object == null) {
					// Rechecking b handles a variable repeated within the pattern: for (?x knows
					// ?x) and the triple (a knows b), the subject step binds ?x to a, then the
					// object step finds a unequal to b and skips the triple.
					current = b.get(pattern.getObject());
					if (current == null) {
						b.add(pattern.getObject(), s.getObject());
					} else if (!current.equals(s.getObject())) {
						continue;
					}
				}

				result.add(b);
			}
		}

		return result;
	}

}
