/*
 * Checks jobs done on in-memory graphs. A sample graph is written as N3, Turtle, N-Triples and
 * n3p, patterns with variables are matched, graphs are compared up to blank node renaming, an
 * indexed graph is queried and edited, and rdf:first/rest chains are folded into lists. The
 * helpers build fresh graphs for each call, so the tests share no state.
 */
package com.renvorio.aca.n3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.IndexedGraph;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;
import com.renvorio.aca.n3.model.StringLiteral;
import com.renvorio.aca.n3.model.URIResource;
import com.renvorio.aca.n3.model.Var;
import com.renvorio.aca.n3.query.GraphIso;
import com.renvorio.aca.n3.query.ResultSet;
import com.renvorio.aca.n3.query.Solution;
import com.renvorio.aca.n3.query.Unifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.Test;

public class GraphJobsTest {

	static final String EX = "http://example.org/";

	static URIResource ex(String name) {
		return new URIResource(EX + name);
	}

	/** :a :name "chat"@fr; :age "7"^^xsd:integer; :knows _:b; :list (1 "x"). */
	static Graph sample() {
		Graph g = new Graph(true);
		g.addPrefix("ex", EX);
		g.addTriple(ex("a"), ex("name"), new StringLiteral("chat", "fr"));
		g.addTriple(ex("a"), ex("age"), Literal.create("7", "http://www.w3.org/2001/XMLSchema#integer"));
		g.addTriple(ex("a"), ex("knows"), new BlankNode("b"));
		RDFList list = new RDFList("l");
		list.add(Literal.createInteger("1"));
		list.add(new StringLiteral("x"));
		g.addTriple(ex("a"), ex("list"), list);
		return g;
	}

	/**
	 * The writer must wrap the same out stream. Everything out holds is decoded as UTF-8, so each
	 * call needs a fresh stream or earlier output stays in the result.
	 */
	static String write(GraphWriter writer, ByteArrayOutputStream out, Graph g) throws IOException {
		writer.write(g);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void writesAGraphInEachFormat() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String n3 = write(new N3Writer(out), out, sample());
		assertTrue(n3, n3.contains("\"chat\"@fr"));
		assertTrue(n3, n3.contains("(1 \"x\")"));

		// Outside the formula, ex:x is an ordinary subject: it is written in full in angle
		// brackets, with its property on the next line after a tab.
		Graph formula = new Graph(false);
		formula.addUniversal(ex("x"));
		formula.addTriple(ex("x"), ex("p"), ex("o"));
		out = new ByteArrayOutputStream();
		n3 = write(new N3Writer(out), out, graph(formula, ex("q"), ex("r"), ex("x"), ex("s"), ex("t")));
		assertTrue(n3, n3.contains("<http://example.org/x>\n\t<http://example.org/s>"));

		out = new ByteArrayOutputStream();
		String ttl = write(new TurtleWriter(out), out, sample());
		assertTrue(ttl, ttl.contains("\"chat\"@fr"));

		out = new ByteArrayOutputStream();
		String nt = write(new NTriplesWriter(out), out, sample());
		assertTrue(nt, nt.contains("<http://example.org/a> <http://example.org/name> \"chat\"@fr ."));
		assertTrue(nt, nt.contains("<http://www.w3.org/1999/02/22-rdf-syntax-ns#first>"));

		out = new ByteArrayOutputStream();
		String n3p = write(new N3PWriter(out), out, sample());
		assertTrue(n3p, n3p.contains("end_of_file."));
		// Equal first and last positions mean the pfx/2 multifile line is not repeated; both
		// positions would be -1 if the line were absent.
		assertEquals(n3p, n3p.indexOf(":- multifile(pfx/2)."), n3p.lastIndexOf(":- multifile(pfx/2)."));

		// Writes single statements into one buffer. The N-Triples writer expands the list into
		// rdf:first/rest triples, and the head is named _:b0 rather than the list's own id l.
		out = new ByteArrayOutputStream();
		TurtleWriter turtle = new TurtleWriter(out);
		turtle.writeStatement(ex("a"), ex("p"), ex("b"));
		NTriplesWriter ntriples = new NTriplesWriter(out);
		RDFList list = new RDFList("l");
		list.add(ex("x"));
		ntriples.writeStatement(new com.renvorio.aca.n3.model.Statement(ex("a"), ex("list"), list));
		ntriples.flush();
		String streamed = out.toString(StandardCharsets.UTF_8);
		assertTrue(streamed, streamed.contains("_:b0 <http://www.w3.org/1999/02/22-rdf-syntax-ns#first> <http://example.org/x> ."));
	}

	@Test
	public void unifiesAPatternWithAVariable() {
		// The one solution binds ?who to ex:a, the only subject in the sample that knows _:b.
		Var who = new Var("who");
		Graph pattern = new Graph(false);
		pattern.addTriple(who, ex("knows"), new BlankNode("b"));
		ResultSet result = new Unifier(sample()).unify(pattern);
		assertEquals(1, result.getSize());
		assertEquals(ex("a"), result.iterator().next().get(who));

		pattern = new Graph(false);
		pattern.addTriple(ex("a"), ex("name"), who);
		// The binding equals the literal with its fr tag, since StringLiteral equality includes
		// the tag. With ex:b as the subject nothing matches, so the result is empty.
		Solution solution = GraphIso.query(sample(), pattern).iterator().next();
		assertEquals(new StringLiteral("chat", "fr"), solution.get(who));
		assertTrue(GraphIso.query(sample(), graph(ex("b"), ex("name"), who)).isEmpty());
	}

	/**
	 * Takes the arguments three at a time as subject, property and object. The count must be a
	 * multiple of three, or the last step reads past the array.
	 */
	static Graph graph(N3Node... nodes) {
		Graph g = new Graph(true);
		for (int i = 0; i < nodes.length; i += 3) {
			g.addTriple(nodes[i], nodes[i + 1], nodes[i + 2]);
		}
		return g;
	}

	@Test
	public void isomorphismIgnoresBlankIdsButNotSize() {
		// g1 and g2 differ only in the blank id, x against y, so they are isomorphic. Dropping a
		// triple, or splitting the shared blank node into y and z, makes the graphs differ.
		Graph g1 = graph(ex("a"), ex("p"), new BlankNode("x"), new BlankNode("x"), ex("q"), ex("c"));
		Graph g2 = graph(ex("a"), ex("p"), new BlankNode("y"), new BlankNode("y"), ex("q"), ex("c"));
		assertTrue(GraphIso.isIsomorph(g1, g2));
		assertFalse(GraphIso.isIsomorph(g1, graph(ex("a"), ex("p"), new BlankNode("y"))));
		assertFalse(GraphIso.isIsomorph(g1, graph(ex("a"), ex("p"), new BlankNode("y"), new BlankNode("z"), ex("q"), ex("c"))));
	}

	@Test
	public void indexedGraphMatchesWildcards() {
		// The four triples are a p b, a p c, a q d and e p c. Null matches any value, so
		// (null,p,c) finds two triples and (a,null,null) finds three.
		IndexedGraph g = new IndexedGraph(graph(ex("a"), ex("p"), ex("b"), ex("a"), ex("p"), ex("c"),
				ex("a"), ex("q"), ex("d"), ex("e"), ex("p"), ex("c")));
		assertTrue(g.contains(ex("a"), null, ex("d")));
		assertTrue(g.contains(ex("a"), null, ex("c")));
		assertFalse(g.contains(ex("e"), null, ex("b")));
		assertFalse(g.contains(ex("x"), null, null));
		assertEquals(2, count(g.list(null, ex("p"), ex("c"))));
		assertEquals(3, count(g.list(ex("a"), null, null)));
		assertEquals(1, count(g.list(ex("a"), null, ex("d"))));
		assertEquals(4, count(g.list(null, null, null)));
		// After next has returned a p b, remove deletes that triple from the graph, and the same
		// iterator still yields the two remaining triples with subject a.
		Iterator<com.renvorio.aca.n3.model.Statement> i = g.list(ex("a"), null, null);
		assertTrue(i.hasNext());
		assertEquals(ex("b"), i.next().getObject());
		assertTrue(i.hasNext());
		i.remove();
		assertFalse(g.contains(ex("a"), ex("p"), ex("b")));
		assertTrue(g.contains(ex("a"), ex("p"), ex("c")));
		assertEquals(2, count(i));
		assertEquals(0, count(g.list(null, ex("p"), ex("b"))));
		g.clear();
		g.addTriple(ex("x"), ex("q"), ex("y"));
		assertEquals(1, count(g.list(null, null, null)));
	}

	/**
	 * Counts by exhausting the iterator, which cannot be reused afterwards.
	 */
	static int count(Iterator<?> i) {
		int n = 0;
		for (; i.hasNext(); i.next()) {
			n++;
		}
		return n;
	}

	@Test
	public void convertsFirstRestChainsToLists() {
		// The chain is l holding x, then l2 holding y, then nil. convertLists replaces it with one
		// two-member list as the object of ex:a ex:p, with y at index 1.
		BlankNode l = new BlankNode("l"), l2 = new BlankNode("l2");
		Graph g = graph(l, RDFList.FIRST, ex("x"), l, RDFList.REST, l2, l2, RDFList.FIRST, ex("y"),
				l2, RDFList.REST, RDFList.NIL, ex("a"), ex("p"), l);
		Iterator<com.renvorio.aca.n3.model.Statement> i = g.convertLists().list(ex("a"), ex("p"), null);
		assertTrue(i.hasNext());
		RDFList list = (RDFList) i.next().getObject();
		assertEquals(2, list.getSize());
		assertEquals(ex("y"), list.get(1));
	}
}
