package com.renvorio.aca.n3;

import com.renvorio.aca.n3.parser.N3Lexer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenSource;

/**
 * This class contains heuristics that guess the variant of RDF stream
 * given an input stream.
 * 
 * To avoid consuming the input stream completely, only a limited number
 * of tokens will be parsed.
 */
public class ContentGuesser {
	public static enum Result {
		N3, Turtle, NTriples, Invalid, Indeterminate
	}

	// Lexer token types that are only found in N3
	private static final int []N3_TOKENS = {
		N3Lexer.BARENAME, N3Lexer.CARET, N3Lexer.CONSEQUENCE, N3Lexer.IMPLICATION, N3Lexer.EXCLAMATION,
		N3Lexer.FORALL, N3Lexer.FORSOME, N3Lexer.HAS, N3Lexer.IS, N3Lexer.OF, N3Lexer.KEYWORDS,
		N3Lexer.LBRACE, N3Lexer.RBRACE, N3Lexer.SAMEAS, N3Lexer.QUICKVARIABLE};

	// Lexer token types that are found in Turtle (and N3)
	private static final int []TURTLE_TOKENS = {
		N3Lexer.A, N3Lexer.BASE, N3Lexer.BLANK_NODE_LABEL, N3Lexer.COMMA, N3Lexer.DECIMAL, N3Lexer.DOUBLE,
		N3Lexer.INTEGER, N3Lexer.TRUE, N3Lexer.FALSE, N3Lexer.QNAME, N3Lexer.LBRACKET, N3Lexer.RBRACKET,
		N3Lexer.LPAREN, N3Lexer.RPAREN, N3Lexer.SEMICOLON, N3Lexer.PREFIX, N3Lexer.SPARQLPREFIX,
		N3Lexer.SPARQLBASE, N3Lexer.PREFIXNAME};

	// Lexer token types that are found in N-Triples (and Turtle and N3)
	private static final int []NTRIPLE_TOKENS = {
		N3Lexer.EXPLICITURI, N3Lexer.LANGCODE, N3Lexer.POINT, N3Lexer.CARETCARET, N3Lexer.STRING
	};

	private final int tokenLimit;

	/**
	 * Constructor for the ContentGuesser class
	 * 
	 * @param tokenLimit	the maximum number of tokens to take from the RDF stream
	 */
	public ContentGuesser(int tokenLimit) {
		// A limit of zero or less reads no tokens, so the result is Indeterminate.
		this.tokenLimit = tokenLimit;
	}

	/**
	 * The stream is always decoded as UTF-8, whatever encoding the content declares.
	 */
	public Result guess(InputStream input) throws IOException {
		Reader reader = new InputStreamReader(input, "UTF-8");
		return guess(reader);
	}

	public Result guess(Reader input) throws IOException {
		boolean n3, turtle, ntriples, invalid;
		n3 = false;
		turtle = false;
		ntriples = false;
		invalid = false;
		boolean strict = false;

		// The finally block closes this stream on every path, including when lexing throws.
		UnbufferedCharStream in = new UnbufferedCharStream(input, "");
		try {
			N3Lexer lexer = new N3Lexer(in);
			ErrorCollector errorCollector = new ErrorCollector();
			lexer.setErrorReporter(errorCollector);
			lexer.setStrict(strict);
			lexer.setSkipWhitespace(true);
			lexer.setSkipComments(true);
			TokenSource tokens = new KeywordPreProcessingTokenSource(lexer);
			int i = 0;
			// Reading stops at the limit, at end of input, on an unmatched token, or at the first
			// N3-only token, since later tokens cannot change an N3 result.
			while (i < this.tokenLimit && !invalid && !n3) {
				Token t = tokens.nextToken();
				if (t.getType() == Token.EOF) 
					break;
				for (int tokenType : N3_TOKENS) {
					if (tokenType == t.getType()) {
						n3 = true;
					}
				}
				// The flags never reset. A token matching none of the sets marks the input invalid
				// only while no Turtle or N-Triples token has been seen.
				if (!n3) {
					for (int tokenType : TURTLE_TOKENS) {
						if (tokenType == t.getType()) {
							turtle = true;
						}
					}
					if (!turtle) {
						for (int tokenType : NTRIPLE_TOKENS) {
							if (tokenType == t.getType()) {
								ntriples = true;
							}
						}
						if (!ntriples) {
							invalid = true;
						}
					}
				}
				i++;
			}
			// Lexer errors override any format already found, including N3.
			if (errorCollector.getErrorCount() > 0) invalid = true;
		} finally {
			in.close();
		}
		// Invalid takes precedence over N3, then Turtle, then NTriples. Input with no tokens, or
		// only whitespace and comments, is Indeterminate.
		Result result;
		if (invalid) {
			result = Result.Invalid;
		} else if (n3) {
			result = Result.N3;
		} else if (turtle) {
			result = Result.Turtle;
		} else if (ntriples) {
			result = Result.NTriples;
		} else {
			result = Result.Indeterminate;
		}
		return result;
	}

	/**
	 * Each of these methods runs a full guess, reading from the input and closing it.
	 */
	public boolean isN3(Reader in) throws IOException {
		return guess(in).equals(Result.N3);
	}

	public boolean isTurtle(Reader in) throws IOException {
		return guess(in).equals(Result.Turtle);
	}

	public boolean isNTriples(Reader in) throws IOException {
		return guess(in).equals(Result.NTriples);
	}

	public boolean isN3(InputStream in) throws IOException {
		return guess(in).equals(Result.N3);
	}

	public boolean isTurtle(InputStream in) throws IOException {
		return guess(in).equals(Result.Turtle);
	}

	public boolean isNTriples(InputStream in) throws IOException {
		return guess(in).equals(Result.NTriples);
	}
}
