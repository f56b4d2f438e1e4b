/*
 * Runs whole files, and one document served over HTTP, through Translate and NTriplesTranslate
 * into a StringWriter. It checks N-Triples, n3p and n3pf output, duplicate removal and reported
 * errors. Each test makes its own temporary files and writer.
 */
package com.renvorio.aca.n3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class TranslateTest {

	/**
	 * Facts plus one rule, whose two formulas become an implies clause in n3pf.
	 */
	static final String RULES = "@prefix : <http://example.org/#>.\n:a :p :b; :l (1 \"x\"@en).\n"
			+ "{ ?x :p ?y } => { ?y :q ?x }.\n";

	static String file(String name, String text) throws Exception {
		File file = new File(Files.createTempDirectory("translate").toFile(), name);
		Files.writeString(file.toPath(), text);
		return file.getPath();
	}

	/** Runs the inputs through one Translate, as its main does, and returns the output. */
	static String translate(Translate translate, BufferedWriter writer, StringWriter out, String... inputs) throws Exception {
		for (String input : inputs) {
			Translate.Result result = translate.process(input);
			assertEquals(result.errors.toString(), 0, result.errors.size());
		}
		// end is called once after all the inputs and before the flush, so anything it writes also
		// reaches out.
		translate.end();
		writer.flush();
		return out.toString();
	}

	@Test
	public void translatesToNTriplesDroppingDuplicatesWithU() throws Exception {
		String a = file("a.n3", "@prefix : <http://example.org/#>.\n:a :p :b, <x>.\n:a :p :b.\n");
		StringWriter out = new StringWriter();
		BufferedWriter writer = new BufferedWriter(out);
		// The same file is given twice with the fourth argument true. Two distinct triples are
		// written, and getRemoved counts the other 4: one repeat in the first pass and three in
		// the second.
		Translate translate = new Translate(writer, false, true, URI.create("http://example.org/base/"), OutputFormat.nt);
		String nt = translate(translate, writer, out, a, a);
		assertEquals("<http://example.org/#a> <http://example.org/#p> <http://example.org/#b> .\n"
				+ "<http://example.org/#a> <http://example.org/#p> <http://example.org/base/x> .\n", nt);
		assertEquals(4, translate.getRemoved());
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingFileIsNotFound() throws Exception {
		// A missing file is thrown as FileNotFoundException instead of being returned among the
		// result's errors.
		new Translate(new BufferedWriter(new StringWriter()), false, false, null, OutputFormat.nt).process("missing.n3");
	}

	@Test
	public void reportsAQuotedFormulaInNTriples() throws Exception {
		Translate translate = new Translate(new BufferedWriter(new StringWriter()), false, false, null, OutputFormat.nt);
		Translate.Result result = translate.process(file("f.n3", ":a :b { :c :d :e }.\n"));
		assertEquals("quoted graphs are not supported in N-triples", result.errors.get(0).getMessage());
		assertEquals(1, result.errors.get(0).getLine());
	}

	@Test
	public void translatesToN3P() throws Exception {
		String a = file("a.n3", "@prefix : <http://example.org/#>.\n:a :p :b; :l (1 \"x\"@en).\n:a :p :b.\n");
		StringWriter out = new StringWriter();
		BufferedWriter writer = new BufferedWriter(out);
		// The repeated :a :p :b is dropped once. scount(6) counts the 2 written statements plus
		// the 4 first/rest triples of the two-member list.
		Translate translate = new Translate(writer, false, true, null, OutputFormat.n3p);
		String n3p = translate(translate, writer, out, a);
		assertTrue(n3p, n3p.startsWith(":- style_check(-discontiguous).\n"));
		assertTrue(n3p, n3p.contains("\npfx(':','<http://example.org/#>').\n"));
		assertTrue(n3p, n3p.contains("\n'<http://example.org/#p>'('<http://example.org/#a>','<http://example.org/#b>').\n"));
		// The list stays whole as one Prolog list, with the tagged string written as
		// literal('x',lang('en')).
		assertTrue(n3p, n3p.contains("\n'<http://example.org/#l>'('<http://example.org/#a>',[1,literal('x',lang('en'))]).\n"));
		assertTrue(n3p, n3p.endsWith("\nscount(6).\nend_of_file.\n"));
		assertTrue(n3p, n3p.contains("scope('<file:"));
		assertEquals(1, translate.getRemoved());
	}

	@Test
	public void translatesRulesToN3PF() throws Exception {
		StringWriter out = new StringWriter();
		BufferedWriter writer = new BufferedWriter(out);
		Translate translate = new Translate(writer, false, false, null, OutputFormat.n3pf);
		// Numbering restarts at V0 in each clause. A variable predicate becomes exopred, also
		// inside the nested formula.
		String n3pf = translate(translate, writer, out, file("r.n3", RULES + "{ ?x ?p ?y } => { :s :says { ?x ?p ?y } }.\n"));
		assertTrue(n3pf, n3pf.contains("'<http://example.org/#p>'('<http://example.org/#a>','<http://example.org/#b>').\n"));
		assertTrue(n3pf, n3pf.contains("\nimplies(('<http://example.org/#p>'(V0,V1)),('<http://example.org/#q>'(V1,V0)),'<file:"));
		assertTrue(n3pf, n3pf.contains("\nimplies((exopred(V0,V1,V2)),('<http://example.org/#says>'('<http://example.org/#s>',(exopred(V0,V1,V2)))),"));
		assertTrue(n3pf, n3pf.endsWith("end_of_file.\n"));
	}

	@Test
	public void translatesNTriplesToN3PAndReportsRelativeIris() throws Exception {
		StringWriter out = new StringWriter();
		NTriplesTranslate translate = new NTriplesTranslate(new BufferedWriter(out), false);
		NTriplesTranslate.Result result = translate.process(file("a.nt",
				"<http://a> <http://b> \"c\"@en . # note\n_:x <http://b> <rel> .\n<http://a> <http://b> _:y .\n"));
		assertEquals(1, result.errors.size());
		assertEquals(2, result.errors.get(0).getLine());
		assertEquals("relative uris are not allowed", result.errors.get(0).getMessage());
		assertEquals(2, translate.getTripleCount());
	}

	@Test
	public void readsARemoteDocumentInTheCharsetOfItsContentType() throws Exception {
		// A loopback server on a free port serves Latin-1 bytes and names that charset in its
		// Content-Type. An é in the output shows the body was decoded with the header's charset.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<http://example.org/a> <http://example.org/b> \"caf\u00e9\" .\n".getBytes(StandardCharsets.ISO_8859_1);
			exchange.getResponseHeaders().set("Content-Type", "text/n3; charset=ISO-8859-1");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String uri = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/a";
			StringWriter out = new StringWriter();
			BufferedWriter writer = new BufferedWriter(out);
			String nt = translate(new Translate(writer, false, false, null, OutputFormat.nt), writer, out, uri);
			assertTrue(nt, nt.contains("\"caf\u00e9\""));

			out = new StringWriter();
			writer = new BufferedWriter(out);
			assertEquals(0, new NTriplesTranslate(writer, false).process(uri).errors.size());
			writer.flush();
			assertTrue(out.toString(), out.toString().contains("caf\u00e9"));
		} finally {
			// Stopping the server in finally means a failed assertion does not leave it running.
			server.stop(0);
		}
	}
}
