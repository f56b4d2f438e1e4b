package com.renvorio.aca.n3.html;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.antlr.runtime.Token;

/**
 * Writes a Document as an XHTML page. The writer is neither flushed nor closed here.
 */
class SyntaxColorer {

	private final Writer writer;

	private final Styling styling;

	private final LinkGenerator linkGenerator;

	SyntaxColorer(Writer writer, Styling styling, LinkGenerator linkGenerator) {
		this.writer = writer;
		this.styling = styling;
		this.linkGenerator = linkGenerator;
	}

	void writeHead(Document document) throws IOException {
		writer.append("\t<head>\n");
		writer
				.append("\t\t<meta http-equiv=\"Content-type\" content=\"text/html;charset=UTF-8\"/>\n");
		writer
				.append("\t\t<meta name=\"generator\" content=\"AGFA HealthCare N3 to HTML convertor\"/>\n");
		writer.append("\t\t<link rel=\"alternate\" type=\"").append(
				document.getSourceContentType()).append(
				"\" title=\"RDF Representation\" href=\"").append(
				escape(document.getSourceUri())).append("\"/>\n");
		writer.append("\t\t<title>").append(escape(document.getTitle())).append(
				"</title>\n");
		writer.append("\t\t<style type=\"text/css\">\n");
		writer
				.append("\t\t\ta[href]:link { text-decoration:none; }\n");
		writer
				.append("\t\t\ta[href]:visited { text-decoration:none; }\n");
		writer.append("\t\t\ta[href]:active { text-decoration:underline; }\n");
		writer.append("\t\t\ta:hover { background:#ffa; }\n");

		writer.append("\t\t\t.").append(Styling.KEYWORD).append(" { font-weight: bold; }\n");
		writer.append("\t\t\t.").append(Styling.LITERAL).append(" { color: blue }\n");
		writer.append("\t\t\t.").append(Styling.URI).append(" { color: darkblue }\n");
		writer.append("\t\t\t.").append(Styling.QNAME).append(" { color: black }\n");
		writer.append("\t\t\t.").append(Styling.QUICKVAR).append(" { color: gray }\n");
		writer.append("\t\t\t.").append(Styling.COMMENT).append(" { font-style:italic; color: darkgreen }\n");
		writer.append("\t\t</style>\n");
		writer.append("\t</head>\n");
	}

	void writeBody(Document document) throws IOException {
		writer.append("\t<body>\n");
		writer.append("\t<div>\n");
		writer.append("\t\t<pre>\n");
		List<Token> tokens = document.getTokens();
		// Tokens are written in stream order with nothing added between them, and <pre> keeps
		// their whitespace as is. EOF is skipped.
		for (int i = 0; i < tokens.size(); i++) {
			Token token = tokens.get(i);
			if (token.getType() != Token.EOF)
				color(i, token, document);
		}
		writer.append("\t\t</pre>\n");
		writer.append("\t</div>\n");
		writer.append("\t</body>\n");
	}

	/**
	 * Write the document as HTML. The tokens present in the <code>document</code>
	 * are decorated with style names, and links are resolved where appropriate.
	 */
	void apply(Document document) throws IOException {
		writer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n");
		writer.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
		writeHead(document);
		writeBody(document);
		writer.append("</html>\n");
	}

	private void color(int i, Token token, Document doc) throws IOException {
		String style = styling.getStyle(token.getType());

		String text = token.getText();
		// & is replaced first so the entities added next are not escaped again. None of these
		// characters has a regex meaning.
		text = text.replaceAll("&", "&amp;");
		text = text.replaceAll("\"", "&quot;");
		text = text.replaceAll("<", "&lt;");
		text = text.replaceAll(">", "&gt;");

		if (style == null)
			writer.append(text);
		else if (style.equals(Styling.URI) || style.equals(Styling.QNAME)) {			
			// Only tokens that Document recorded have a uri. Others print as plain text.
			String uri = doc.getUri(i);
			if (uri != null) {
				// either use anchors (put anchors in because of the uri)
				// or use links (to the uri)
				String anchor = null;
				
				// if the uri is a uri of this doc, then use a fragment uri
				int j = uri.lastIndexOf('#');
				// With source "dir/doc", "dir/doc#a" becomes <a name="a"> at its definition and
				// href "#a" elsewhere. "ns#b" goes to the link generator as ("ns", "#b"). A bare
				// "#" never becomes an anchor.
				if (j != -1) {
					String fragment = uri.substring(j);
					String prefix = uri.substring(0, j);
					// is the prefix of the fragment equal to this document?
					 // if so, create a fragment
					if (doc.getSourceUri().equals(prefix)) {
						// if so, put an anchor in
						if (doc.isDefinedAt(uri, i) && !fragment.equals("#")) {
							anchor = fragment.substring(1);
							uri = null;
						}
						else uri = fragment;
					}
					else {
						uri = createURI(prefix, fragment);
					}
				}
				else if (!doc.getSourceUri().equals(uri)) {
					// General strategy here: naive
					j = uri.lastIndexOf('/');
					// Slash uris work the same way: "dir/doc/x" anchors or links to "#x". Outside
					// this document only QNAME tokens are rewritten, and URI tokens keep their
					// full uri as href. A uri with neither '#' nor '/' is used as is.
					if (j != -1) {
						// prefix/{name}
						String fragment = uri.substring(j+1); // name
						// prefix
						String prefix = uri.substring(0, j);
						// is the prefix of the fragment equal to this document?
						 // if so, create a fragment
						if (doc.getSourceUri().equals(prefix)) {
							// if so, put an anchor in
							if (doc.isDefinedAt(uri, i))  {
								anchor = fragment;
								uri = null;
							}	
							// otherwise, refer to the anchor in this page
							else uri = "#" + fragment;
						}
						else {
							if (style.equals(Styling.QNAME)) {
								uri = createURI(prefix, "#" + fragment);
							}
							
						}
							
					}
				}
				else {
					// the uri is the source document itself: link to its generated page
					uri = createURI(uri, "");		
				}
				
				a(style, anchor, uri, text);
			} else
				writer.append(text);
		} else
			span(style, text);
	}

	private void span(String clazz, String text) throws IOException {
		writer.append("<span class=\"").append(clazz).append("\">").append(
				text).append("</span>");
	}

	/**
	 * name and href are exclusive, and name wins when given.
	 */
	private void a(String clazz, String name, String href, String text) throws IOException {
		writer.append("<a class=\"").append(clazz).append("\" ");
		if (name != null)
			writer.append("name=\"").append(escape(name)).append("\"");
		else
			writer.append("href=\"").append(escape(href)).append("\"");
		writer.append(">").append(text).append("</a>");
	}

	/**
	 * Used for attribute values. Unlike color, it also escapes the apostrophe.
	 */
	private static String escape(String value) {
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("'", "&#39;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String createURI(String base, String fragment) {
		return linkGenerator.createURI(base, fragment);
	}

}
