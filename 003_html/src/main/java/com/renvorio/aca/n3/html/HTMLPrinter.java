/*
 * Turns an N3 source, named by a URI or file path, into a syntax-coloured HTML page in the output
 * directory. The one-argument process resolves the input, names the output after its last path
 * segment, opens the source (a registered local copy if the web cache has one), and passes the
 * reader and a UTF-8 writer to the four-argument process. That method parses with Document and
 * renders through SyntaxColorer, sharing one Styling and LinkGenerator across calls.
 */
package com.renvorio.aca.n3.html;

import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.io.IO;
import com.renvorio.aca.n3.io.Input;
import com.renvorio.aca.n3.parser.N3Lexer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HTMLPrinter {

	private static final Logger logger = LoggerFactory.getLogger(HTMLPrinter.class);

	private final Styling styling = new Styling();

	private final LinkGenerator linkGenerator;

	private final Map<URI, File> wcache;


	private final File outputDir;

	public HTMLPrinter(LinkGenerator linkGenerator, Map<URI, File> wcache, File outputDir) {
		this.linkGenerator = linkGenerator;

		// A null cache becomes an empty map, so the lookup in process needs no null check, and a
		// null output directory means the working directory.
		if (wcache == null)
			wcache = Collections.emptyMap();
		this.wcache = wcache;

		if (outputDir == null)
			outputDir = new File(".");
		this.outputDir = outputDir;

		// The style map must be filled before any process call, because rendering reads it for
		// every token.
		mapStyles(N3Lexer.getKeywords());
	}

	
	public HTMLPrinter(LinkGenerator linkGenerator) {
		this(linkGenerator, null, null);		
	}

	
	public List<ParseError> process(String input)
			throws IOException, RecognitionException, URISyntaxException {

		URI uri = null;

		// Text that fails URI syntax is treated as a local file path and converted to a file URI.
		try {
			uri = new URI(input);
		} catch (URISyntaxException e) {
			File file = new File(input);
			uri = file.toURI(); // convert path to URI
		}

		String path = uri.getPath();
		// Only these four extensions are stripped, so "/data/foaf.n3" becomes "foaf.html", while
		// "x.owl" becomes "x.owl.html".
		if (path.endsWith(".n3") || path.endsWith(".rdf")
				|| path.endsWith(".ttl") || path.endsWith(".nt")) {
			path = path.substring(0, path.lastIndexOf('.'));
		}

		File pathFile = new File(path);
		String base = pathFile.getName();

		// baseUri keeps the requested URI, so the source is still opened against it when a cached
		// copy is substituted.
		URI baseUri = uri;

		// The cache key must equal the parsed input URI exactly.
		File cached = wcache.get(uri); // check if this uri is in the cache...
		if (cached != null)
			uri = cached.toURI();

		String title = base;
		String outputFileName = base + ".html";

		logger.info("generating " + outputFileName + " from " + input);

		Input in = null;
		FileOutputStream out = null;
		// The finally block closes the reader and stream even when parsing or writing throws; the
		// writer is closed first so the UTF-8 encoder is flushed.
		try {
			in = IO.open(uri, baseUri);
			out = new FileOutputStream(new File(outputDir, outputFileName));
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			List<ParseError> errors = process(in.getUri().toString(), title, in.getReader(),
					writer);
			writer.close();
			return errors;
		} finally {
			if (in != null && in.getReader() != null)
				in.getReader().close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * Parse errors are returned, not thrown, and the page is written even when there are errors.
	 * The caller keeps ownership of the writer, which is not closed here.
	 */
	public List<ParseError> process(String uri, String title, Reader reader,
			Writer writer) throws IOException, RecognitionException {
		Document document = new Document(uri, title);
		List<ParseError> errors = document.read(reader);
		document.write(new SyntaxColorer(writer, styling, linkGenerator));
		return errors;
	}

	/**
	 * Called from the constructor, so an override runs before subclass fields are initialised.
	 * Fixed types are mapped after keywords and win on overlap.
	 */
	protected void mapStyles(Collection<Integer> keywords) {
		for (Integer k : keywords)
			styling.mapStyle(k, Styling.KEYWORD);
		
		styling.mapStyle(N3Lexer.STRING, Styling.LITERAL);
		styling.mapStyle(N3Lexer.INTEGER, Styling.LITERAL);
		styling.mapStyle(N3Lexer.DECIMAL, Styling.LITERAL);
		styling.mapStyle(N3Lexer.DOUBLE, Styling.LITERAL);

		// Both URI and QNAME styles become link candidates in SyntaxColorer, but in the
		// slash-separated case only QNAME tokens get a cross-document link.
		styling.mapStyle(N3Lexer.EXPLICITURI, Styling.URI);
		styling.mapStyle(N3Lexer.PREFIXNAME, Styling.URI);
		styling.mapStyle(N3Lexer.COMMENT, Styling.COMMENT);

		styling.mapStyle(N3Lexer.QNAME, Styling.QNAME);
		// Quick variables get a plain span, since only URI and QNAME styles are turned into links.
		styling.mapStyle(N3Lexer.QUICKVARIABLE, Styling.QUICKVAR);
	}
}
