/*
 * Runs HTMLPrinter over N3 files written to temporary directories and reads back the HTML page it
 * writes beside them. The pages are checked for coloured spans, name anchors where a term is a
 * subject and href links elsewhere. They are also checked for links into other documents given
 * through a URI-to-file cache, and for the syntax errors that process returns.
 */
package com.renvorio.aca.n3.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvorio.aca.n3.ParseError;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HTMLPrinterTest {

	static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * The cache maps each document URI to a local file; null is passed where plain file paths are
	 * processed.
	 */
	static HTMLPrinter printer(Map<URI, File> cache, File out) throws Exception {
		return new HTMLPrinter(new HTMLFileLinkGenerator(Main.readDefaultBlackList()), cache, out);
	}

	@Test
	public void writesAColouredPageWithAnchors() throws Exception {
		File dir = Files.createTempDirectory("html").toFile();
		File a = write(dir, "a.n3", "@prefix : <#>.\n# note\n:x a :T; :p \"v\"@en, 1; :q ?v.\n:y :r :x.\n");
		assertEquals(0, printer(null, dir).process(a.getPath()).size());
		String page = Files.readString(new File(dir, "a.html").toPath());
		// The first statements about :x and :y give them name anchors, while :T, :p, :q and the
		// later object :x link by href to such anchors; the escaped quotes of "v" stay inside the
		// literal span and the @en tag stays outside it.
		assertTrue(page, page.contains("<pre>\n<span class=\"keyword\">@prefix</span> : <a class=\"uri\" href=\"#\">&lt;#&gt;</a>.\n"
				+ "<span class=\"comment\"># note</span>\n"
				+ "<a class=\"qname\" name=\"x\">:x</a> <span class=\"keyword\">a</span> <a class=\"qname\" href=\"#T\">:T</a>; "
				+ "<a class=\"qname\" href=\"#p\">:p</a> <span class=\"literal\">&quot;v&quot;</span>@en, <span class=\"literal\">1</span>; "
				+ "<a class=\"qname\" href=\"#q\">:q</a> <span class=\"var\">?v</span>.\n"
				+ "<a class=\"qname\" name=\"y\">:y</a> <a class=\"qname\" href=\"#r\">:r</a> <a class=\"qname\" href=\"#x\">:x</a>.\n\t\t</pre>"));
	}

	@Test
	public void linksOtherDocumentsButNotBlacklistedNamespaces() throws Exception {
		File dir = Files.createTempDirectory("html").toFile();
		Map<URI, File> cache = new HashMap<URI, File>();
		cache.put(URI.create("http://example.org/a.n3"), write(dir, "local-a.n3",
				"@prefix b: <b.n3#>. @prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>.\n<#x> rdf:type b:T.\n"));
		cache.put(URI.create("http://example.org/b.n3"), write(dir, "local-b.n3", "<#T> <#p> <#q>.\n"));
		HTMLPrinter printer = printer(cache, dir);
		printer.process("http://example.org/a.n3");
		printer.process("http://example.org/b.n3");
		String page = Files.readString(new File(dir, "a.html").toPath());
		// b.n3 is relative, so it resolves against the URI of a.n3 and the link points at the page
		// b.html on the same host.
		assertTrue(page, page.contains("<a class=\"qname\" href=\"http://example.org/b.html#T\">b:T</a>"));
		// The rdf namespace is linked as it stands, without the term as a fragment and without the
		// html suffix.
		assertTrue(page, page.contains("<a class=\"qname\" href=\"http://www.w3.org/1999/02/22-rdf-syntax-ns\">rdf:type</a>"));
		assertTrue(page, page.contains("<a class=\"uri\" name=\"x\">&lt;#x&gt;</a>"));
		assertTrue(new File(dir, "b.html").isFile());

		cache.put(URI.create("users.n3"), write(dir, "local-users.n3", "@prefix v: <vocab.n3#>.\n<#ann> a v:Person.\n"));
		printer.process("users.n3");
		page = Files.readString(new File(dir, "users.html").toPath());
		// With a relative document URI the vocabulary link stays relative.
		assertTrue(page, page.contains("<a class=\"qname\" href=\"vocab.html#Person\">v:Person</a>"));
	}

	@Test
	public void returnsSyntaxErrorsWithTheirLines() throws Exception {
		File dir = Files.createTempDirectory("html").toFile();
		List<ParseError> errors = printer(null, dir).process(write(dir, "bad.n3", "<a> <b> <c>.\n<a> <b> .\n").getPath());
		assertEquals(1, errors.size());
		assertEquals(2, errors.get(0).getLine());
	}
}
