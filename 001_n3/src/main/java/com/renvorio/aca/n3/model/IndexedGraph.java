/*
 * Keeps a GraphIndex alongside the Graph's own storage and answers contains, list and iteration
 * from that index rather than from the superclass. Statements reach the index only through
 * addTriple(Statement), and clear empties both stores, so the two stay in step. The copy
 * constructor rebuilds another graph's statements, universals, existentials and prefixes into a
 * new indexed graph.
 */
package com.renvorio.aca.n3.model;

import com.renvorio.aca.n3.util.GraphIndex;

import java.util.Iterator;
import java.util.Map;

/**
 * Makes sure the abstract contains method is fast.    
 */
public class IndexedGraph extends Graph {
	private final GraphIndex index = new GraphIndex();
	
	public IndexedGraph(boolean top) {
		super(top);
	}

	/**
	 * This constructor may do a lot of work addint triples.
	 */
	public IndexedGraph(Graph g) {
		// The copy keeps the source graph's top flag.
		this(g.isTop());
		// Every statement is re-added one by one, so the work grows with the size of the source
		// graph.
		for ( Statement t : g )
			addTriple( t.getSubject(), t.getProperty(), t.getObject() );
		for ( URIResource r : g.getUniversals() )
			addUniversal( r );
		for ( URIResource r : g.getExistentials() )
			addExistential( r );
		// A graph without prefixes returns null here, and then no prefixes are copied.
		if ( g.getPrefixes()!=null )
			for ( Map.Entry<String,String> p : g.getPrefixes().entrySet() )
				addPrefix(p.getKey(), p.getValue());
	}
	
	@Override
	protected void addTriple(Statement statement) {
		// The index is updated first, then the superclass stores the statement.
		index.add( statement );
		super.addTriple(statement);
	}

	@Override
	public void clear() {
		// Both stores are emptied so the index never reports statements that the graph no longer
		// holds.
		index.clear();
		super.clear();
	}
	
	@Override
	public boolean contains(N3Node subject, N3Node property, N3Node object) {
		return index.contains( subject, property, object );
	}
	
	@Override
	public Iterator<Statement> list(N3Node subject, N3Node property,	N3Node object) {
		return index.list( subject, property, object );
	}
	
	@Override
	public Iterator<Statement> iterator() {
		// Iteration goes through the index, so it yields exactly what the index holds.
		return index.spo();
	}
}
