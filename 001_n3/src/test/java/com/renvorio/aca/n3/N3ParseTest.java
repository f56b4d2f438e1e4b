/*
 * Drives the N3 front end on small documents. Text is lexed with whitespace and comments skipped,
 * keyword tokens are pre-processed, and then either the translating parser feeds a
 * SaveToGraphHandler or the tree parser builds statements. Results are checked as N-Triples text
 * or by graph isomorphism, and errors collect in an ErrorCollector whose count and lines are
 * asserted while parsing goes on.
 */
package com.renvorio.aca.n3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvorio.aca.n3.ContentGuesser.Result;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.Statement;
import com.renvorio.aca.n3.parser.N3Lexer;
import com.renvorio.aca.n3.parser.N3Parser;
import com.renvorio.aca.n3.parser.N3Translate;
import com.renvorio.aca.n3.parser.N3Tree;
import com.renvorio.aca.n3.parser.N3Validate;
import com.renvorio.aca.n3.query.GraphIso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.UnbufferedTokenStream;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.junit.Test;

public class N3ParseTest {

	static final String DOC = "@prefix : <http://example.org/#>.\n"
			+ "PREFIX ex: <http://example.org/ns/>\n"
			+ "@base <http://example.org/base/>.\n"
			+ ":a a ex:C; ex:p :b, <rel>; ex:name \"chat\"@fr, \"5\"^^ex:t.\n"
			+ ":a ex:n 1, 2.5, 1e3, true; ex:b [ ex:q false ]; ex:l (1 2).\n"
			+ "@keywords is, of.\n"
			+ "@prefix dc: <http://purl.org/dc/>.\n"
			+ "a dc:x b.\n";

	static UnbufferedTokenStream tokens(String text, ErrorReporter reporter) throws IOException {
		N3Lexer lexer = new N3Lexer(new UnbufferedCharStream(new StringReader(text), "http://example.org/doc"));
		lexer.setErrorReporter(reporter);
		lexer.setSkipWhitespace(true);
		lexer.setSkipComments(true);
		return new UnbufferedTokenStream(new KeywordPreProcessingTokenSource(lexer));
	}

	static Graph parse(String text, ErrorCollector errors) throws IOException, RecognitionException {
		N3Translate parser = new N3Translate(tokens(text, errors), Mode.N3);
		SaveToGraphHandler handler = new SaveToGraphHandler();
		parser.setHandler(handler);
		parser.setErrorReporter(errors);
		parser.setBaseURI(URI.create("http://example.org/doc"));
		parser.document();
		return handler.getGraph();
	}

	static String nt(Graph g) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new NTriplesWriter(out).write(g);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void parsesN3IntoAGraph() throws Exception {
		ErrorCollector errors = new ErrorCollector();
		String nt = nt(parse(DOC, errors));
		assertEquals(errors.getErrors().toString(), 0, errors.getErrorCount());
		for (String triple : new String[] {
				"<http://example.org/#a> <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://example.org/ns/C> .",
				"<http://example.org/#a> <http://example.org/ns/p> <http://example.org/base/rel> .",
				"<http://example.org/#a> <http://example.org/ns/name> \"chat\"@fr .",
				"<http://example.org/#a> <http://example.org/ns/name> \"5\"^^<http://example.org/ns/t> .",
				"<http://example.org/#a> <http://example.org/ns/n> \"2.5\"^^<http://www.w3.org/2001/XMLSchema#decimal> .",
				"<http://example.org/#a> <http://example.org/ns/n> \"1e3\"^^<http://www.w3.org/2001/XMLSchema#double> .",
				"<http://example.org/#a> <http://example.org/ns/n> \"true\"^^<http://www.w3.org/2001/XMLSchema#boolean> .",
				"<http://www.w3.org/1999/02/22-rdf-syntax-ns#rest> <http://www.w3.org/1999/02/22-rdf-syntax-ns#nil> .",
				"<http://example.org/#a> <http://purl.org/dc/x> <http://example.org/#b> ." }) {
			assertTrue(nt, nt.contains(triple));
		}
		// 17 lines: 5 from the first :a line, 4 numbers, 2 for the bracketed blank node, 1 link to
		// the list plus its 4 first/rest triples, and the dc:x triple.
		assertEquals(nt, 17, nt.split("\n").length);
	}

	@Test
	public void reportsAnUnboundPrefixWithItsLine() throws Exception {
		ErrorCollector errors = new ErrorCollector();
		parse("@prefix ex: <http://example.org/>.\nex:a ex:b nope:c.\n", errors);
		assertEquals(1, errors.getErrorCount());
		assertTrue(errors.getErrors().get(0).getMessage().contains("unresolved prefix"));
		assertEquals(2, errors.getErrors().get(0).getLine());
	}

	@Test
	public void reportsLexicalErrorsAndGoesOn() throws Exception {
		ErrorCollector errors = new ErrorCollector();
		Graph g = parse(":a :b :c.\n\u00a7 :c :d :e.\n", errors);
		assertEquals(1, errors.getErrorCount());
		assertEquals(2, errors.getErrors().get(0).getLine());
		assertTrue(nt(g), nt(g).contains("<http://example.org/doc#c> <http://example.org/doc#d> <http://example.org/doc#e> ."));
	}

	@Test
	public void expandsAListSubjectOnce() throws Exception {
		// A list subject with two predicates is expanded only once: 4 first/rest triples plus 2
		// predicate triples give 6 lines. An empty list inside a list becomes rdf:nil as its first
		// member.
		String nt = nt(parse("(1 2) :p :a; :q :b.", new ErrorCollector()));
		assertEquals(nt, 6, nt.split("\n").length);
		nt = nt(parse(":a :p (() 1).", new ErrorCollector()));
		assertTrue(nt, nt.contains("_:b0 <http://www.w3.org/1999/02/22-rdf-syntax-ns#first> <http://www.w3.org/1999/02/22-rdf-syntax-ns#nil> ."));
	}

	@Test
	public void writesParsedListsBackInPlace() throws Exception {
		Graph g = parse("@prefix : <http://example.org/ns#>. :bob :likes (:tea \"coffee\") . ( :u :v ) :w :z .", new ErrorCollector());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new N3Writer(out).write(g);
		String n3 = out.toString(StandardCharsets.UTF_8);
		// N3Writer puts each list back where it was written, both as object and as subject, and
		// the output parses to an isomorphic graph.
		assertTrue(n3, n3.contains(":bob\n\t:likes (:tea \"coffee\").\n\n(:u :v)\n\t:w :z.\n"));
		assertTrue(n3, GraphIso.isIsomorph(g, parse(n3, new ErrorCollector())));
		assertEquals(2, g.convertLists().getSize());
	}

	@Test
	public void takesADirectiveWordRightAfterAStringAsItsLanguage() throws Exception {
		ErrorCollector errors = new ErrorCollector();
		// A word right after a string is its language, so @is tags "Halló". Elsewhere @is ... @of
		// reverses the triple, giving :b :p :a.
		String nt = nt(parse(":s :label \"Hall\u00f3\"@is.\n:a @is :p @of :b.\n", errors));
		assertEquals(errors.getErrors().toString(), 0, errors.getErrorCount());
		assertTrue(nt, nt.contains("\"@is ."));
		assertTrue(nt, nt.contains("<http://example.org/doc#b> <http://example.org/doc#p> <http://example.org/doc#a> ."));

		errors = new ErrorCollector();
		// With a and foo declared as keywords, a reads as rdf:type, and using foo as a subject is
		// the one error.
		nt = nt(parse("@keywords a, foo.\nx a C.\nfoo a C.\n", errors));
		assertEquals(1, errors.getErrorCount());
		assertTrue(nt, nt.contains("<http://example.org/doc#x> <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://example.org/doc#C> ."));
	}

	@Test
	public void validatesSyntax() throws Exception {
		ErrorCollector errors = new ErrorCollector();
		N3Validate validate = new N3Validate(tokens(DOC, errors));
		validate.setErrorReporter(errors);
		validate.document();
		assertEquals(errors.getErrors().toString(), 0, errors.getErrorCount());

		validate = new N3Validate(tokens(":a :b :c.\n:d :e .\n", errors));
		validate.setErrorReporter(errors);
		validate.document();
		assertEquals(1, errors.getErrorCount());
		assertEquals(2, errors.getErrors().get(0).getLine());
	}

	@Test
	public void guessesTheSyntax() throws IOException {
		// Expected guesses: a rule with => is N3, @prefix with a list is Turtle, a plain line is
		// N-Triples and an unterminated string is Invalid.
		ContentGuesser guesser = new ContentGuesser(100);
		assertEquals(Result.N3, guesser.guess(new StringReader("{ ?x :p ?y } => { ?y :q ?x }.")));
		assertEquals(Result.Turtle, guesser.guess(new StringReader("@prefix : <#>. :a :b (1 2).")));
		assertEquals(Result.NTriples, guesser.guess(new StringReader("<a> <b> \"c\"@en .\n")));
		assertEquals(Result.Invalid, guesser.guess(new StringReader("<a> <b> \"c")));
	}

	@Test
	public void concatenatesFiles() throws IOException {
		// Both files use _:x. The output suffixes blank ids with the file's index, _0 and _1,
		// keeps comments, and separates the files with a blank line.
		File dir = Files.createTempDirectory("n3cat").toFile();
		File a = new File(dir, "a.n3"), b = new File(dir, "b.n3"), out = new File(dir, "out.n3");
		Files.writeString(a.toPath(), "_:x :p \"v\" . # one\n");
		Files.writeString(b.toPath(), "_:x :p _:y.");
		N3cat.run(Arrays.asList(a.getPath(), b.getPath()), out.getPath());
		assertEquals("_:x_0 :p \"v\" . # one\n\n_:x_1 :p _:y_1.\n", Files.readString(out.toPath()));
	}

	@Test
	public void theSyntaxTreeGivesTheSameGraph() throws Exception {
		// The buffered parser builds a tree, the walker turns it into statements, and these are
		// replayed as triples. The result must be isomorphic to what the translating parser makes
		// from the same text, which is 16 triples.
		String doc = "@prefix : <http://example.org/#>. @prefix ex: <http://example.org/ns/>.\n"
				+ ":a ex:p [ ex:q \"v\"@en; ex:r (2.5 _:b (\"x\")) ], \"5\"^^ex:t; ex:s true, 1e3.\n"
				+ "_:b ex:p :c; is ex:q of :d.\n";
		ErrorCollector errors = new ErrorCollector();
		N3Lexer lexer = new N3Lexer(new ANTLRStringStream(doc));
		N3Parser parser = new N3Parser(new CommonTokenStream(new KeywordPreProcessingTokenSource(lexer)));
		parser.setBaseURI(URI.create("http://example.org/doc"));
		parser.setErrorReporter(errors);
		N3Tree walker = new N3Tree(new CommonTreeNodeStream(parser.document().getTree()));
		walker.setErrorReporter(errors);
		SaveToGraphHandler expanded = new SaveToGraphHandler();
		for (Statement s : walker.document()) {
			expanded.triple(s.getSubject(), s.getProperty(), s.getObject());
		}
		assertEquals(errors.getErrors().toString(), 0, errors.getErrorCount());
		Graph translated = parse(doc, errors);
		assertEquals(16, translated.getSize());
		assertTrue(nt(expanded.getGraph()), GraphIso.isIsomorph(translated, expanded.getGraph()));
	}
}
