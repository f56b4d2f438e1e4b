package com.renvorio.aca.n3.html;

import com.renvorio.aca.n3.ErrorCollector;
import com.renvorio.aca.n3.KeywordPreProcessingTokenSource;
import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.TreeVisitor;
import com.renvorio.aca.n3.TreeWalker;
import com.renvorio.aca.n3.parser.N3Lexer;
import com.renvorio.aca.n3.parser.N3Parser;
import com.renvorio.aca.n3.parser.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Holds one parsed N3 source. read must run before getTokens, getUri or isDefinedAt, because their
 * fields stay null until then.
 */
class Document {

	/**
	 * A tree visitor that extracts all Uris from the parse tree. It also records
	 * the token index at which a uri of this document is first defined.
	 */
	private static class ExtractUrisFromQnames implements TreeVisitor {
		
		private List<? extends Token> tokens;

		private String baseURI;

		private HashMap<Integer, String> uris = new HashMap<Integer, String>();
		private HashMap<String, Integer> definitions = new HashMap<String, Integer>();

		ExtractUrisFromQnames(String uri, List<? extends Token> tokens) {
			this.tokens = tokens;
			this.baseURI = uri;
		}

		HashMap<Integer, String> getUris() {
			return uris;
		}

		HashMap<String, Integer> getDefinitions() {
			return definitions;
		}

		public void visit(Tree tree) {
			// Only EXPLICITURI leaves with a real stop index are considered; imaginary nodes have
			// -1.
			int index = tree.getTokenStopIndex();
			
			// first, get all uris
			if (index >= 0 && tree.getChildCount() == 0
					&& tree.getType() == N3Parser.EXPLICITURI) {
				// The stop index addresses the same token list that read stores, so the map keys
				// line up with SyntaxColorer's loop index.
				Token token = tokens.get(index);
				String text = tree.getText();
				// These are the token types that mapStyles styles as QNAME or URI.
				if (token.getType() == N3Lexer.QNAME ||
					token.getType() == N3Lexer.EXPLICITURI ||
					token.getType() == N3Lexer.PREFIXNAME)
					uris.put(index, text);
				
				if (tree.getParent() == null) return;
				
				// second, detect definitions of uris based on this document
				if (!tree.hasAncestor(N3Parser.FORMULA) && tree.getParent().getType() == N3Parser.STATEMENT) {
					// A definition is the subject of a statement outside any formula. URI.create
					// throws IllegalArgumentException on text that is not a valid URI.
					URI uri = URI.create(text);	
					if (uri.getFragment() != null) {
						// containsKey keeps the first visited occurrence, so each uri gets at most
						// one anchor.
						if (Util.getBase(uri).equals(baseURI) && !definitions.containsKey(text))
							definitions.put(text, index);
					}
					else {
						if (!text.equals(baseURI)) {
							// Without a fragment, with base "dir/doc", "dir/doc/x" counts as a
							// definition, but "dir/doc/x/y" and "dir/doc" do not.
							int j = text.lastIndexOf('/');
							if (j != -1) {
								String prefix = text.substring(0, j);
								if (prefix.equals(baseURI) && !definitions.containsKey(text)) 
									definitions.put(text, index);
							}	
						}
							
					}
				}

				
			}
		}
	}

	// -- fields --

	private final String title;
	private final String uri;
	private String sourceContentType = "text/n3";
	
	private List<? extends Token> tokens;
	private Map<Integer, String> uris; // map each qname or variable to
										// its full uri
	private Map<String, Integer> definitions; // map definitions to their token index

	// -- constructor --
	Document(String uri, String title) {
		this.uri = uri;
		this.title = title;
	}

	// -- reading and writing --
	List<ParseError> read(Reader reader) throws IOException, RecognitionException {
		// Lexer and parser share one collector, and its errors are what read returns.
		final boolean strict = false;
		ANTLRReaderStream in = new ANTLRReaderStream(reader);
		N3Lexer lexer = new N3Lexer(in);
		ErrorCollector errorCollector = new ErrorCollector();
		lexer.setErrorReporter(errorCollector);
		lexer.setStrict(strict);
		CommonTokenStream stream = new CommonTokenStream(new KeywordPreProcessingTokenSource(lexer));
		N3Parser parser = new N3Parser(stream);
		URI base = URI.create(uri);
		parser.setBaseURI(base);
		parser.setStrict(strict);
		parser.setErrorReporter(errorCollector);

		CommonTree tree = parser.document().getTree();
		// The token list is taken after parsing, so it covers the tokens the parser consumed.
		this.tokens = stream.getTokens();
		ExtractUrisFromQnames visitor = new ExtractUrisFromQnames(uri, tokens);
		TreeWalker.walk(tree, visitor);
		this.uris = visitor.getUris();
		this.definitions = visitor.getDefinitions();
		return errorCollector.getErrors();
	}

	void write(SyntaxColorer writer) throws IOException {
		writer.apply(this);
	}

	// -- package methods --
	
	List<Token> getTokens() {
		return Collections.unmodifiableList(tokens);
	}
	
	String getSourceUri() {
		return uri;
	}
	
	String getSourceContentType() {
		return sourceContentType;
	}
	
	String getTitle() {
		return title;
	}
	
	String getUri(int index) {
		return uris.get(index);
	}
	
	/**
	 * True only at the index recorded as this uri's definition. Uris never seen as a definition
	 * give false.
	 */
	boolean isDefinedAt(String uri, int index) {
		if (definitions.get(uri) != null &&
			definitions.get(uri).intValue() == index) return true;
		return false;
	}
		
}
