/*
 * Holds the editor's shared state: the strict flag, the token-type styling and the current error
 * list shown in the error table. Documents are loaded and saved as UTF-8 through their file.
 * Analysis runs in two steps. First, tokenize lexes the whole document, moves error positions to
 * document offsets and stores the tokens on the document. Then parse replays those buffered tokens
 * into the parser. Both steps replace the current error list, and parse adds its errors to the
 * collector carried by the lexer result, so it must be given a result from tokenize.
 */
package com.renvorio.aca.n3.ui;

import com.renvorio.aca.n3.ErrorCollector;
import com.renvorio.aca.n3.ErrorImpl;
import com.renvorio.aca.n3.KeywordPreProcessingTokenSource;
import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.Util;
import com.renvorio.aca.n3.parser.N3Lexer;
import com.renvorio.aca.n3.parser.N3Parser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.text.Element;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class Application {
	private final String name;
	private boolean strict = false;
	/**
	 * Errors from the last tokenize or parse; it starts as an empty list so the getters work
	 * before any analysis has run.
	 */
	private List<ParseError> problems;
	private final Styling styling;

	public Application(String name, String[] args) {
		this.name = name;
		this.styling = new Styling();
		// Registers the styles once, so every document created here shares the same token-type
		// mapping through the same Styling object.
		mapStyles(N3Lexer.getKeywords());
		problems = Collections.emptyList();
	}

	public MyStyledDocument createDocument() {
		return new MyStyledDocument(styling);
	}

	public MyStyledDocument createDocument(File file) {
		return new MyStyledDocument(file, styling);
	}

	public void load(MyStyledDocument document) {
		InputStream in = null;
		try {
			in = new FileInputStream(document.getFile());
			BufferedReader reader = new BufferedReader(Util.createReader(in, Charset.forName("UTF-8")));
			document.load(reader);
		} catch (IOException e) {
			reportError(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void save(MyStyledDocument document) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(document.getFile());
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			document.save(writer);
			// Flush before the stream is closed in finally, because closing the raw stream alone
			// would drop characters still held in the writer's buffers.
			writer.flush();
		} catch (IOException e) {
			reportError(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isStrict() {
		return strict;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	void reportError(Exception e) {
		e.printStackTrace();
	}

	public Styling getStyling() {
		return styling;
	}

	public void exit() {
		System.exit(0);
	}

	com.renvorio.aca.n3.LexerResult tokenize(MyStyledDocument document) {
		// Stays null for a document that has no file yet, so the stream then has no source name.
		String sourceName = null;
		if (document.getFile() != null) {
			sourceName = document.getFile().getName();
		}
		DocumentCharStream in = new DocumentCharStream(sourceName, document);
		N3Lexer lexer = new N3Lexer(in);
		ErrorCollector errorCollector = new ErrorCollector();
		lexer.setErrorReporter(errorCollector);
		lexer.setStrict(strict);
		CommonTokenStream tokenStream = new CommonTokenStream();
		KeywordPreProcessingTokenSource tokenSource = new KeywordPreProcessingTokenSource(lexer);
		tokenStream.setTokenSource(tokenSource);
		// Buffer all Tokens
		List<Token> tokens = new ArrayList<Token>();
		Token t;
		// Pulls every token up front, including the final EOF token, which BufferedTokenSource
		// requires as the last element when parse replays the list.
		do {
			t = tokenSource.nextToken();
			tokens.add(t);
		} while (t.getType() != Token.EOF);
		// Adjust the Error locations
		List<ParseError> errors = errorCollector.getErrors();
		ErrorCollector adjustedErrors = new ErrorCollector();
		Element root = document.getDefaultRootElement();
		for (ParseError e : errors) {
			Element line = root.getElement(e.getLine() - 1);
			int start = line.getStartOffset();
			adjustedErrors.reportError(new ErrorImpl(e.getType(), e.getMessage(), e.getLine(), e.getStartIndex() + start, e
					.getStopIndex() + start));
		}
		com.renvorio.aca.n3.LexerResult lexerResult = new com.renvorio.aca.n3.LexerResult(tokenStream.getSourceName(), tokens,
				adjustedErrors);
		document.tokens = lexerResult.tokens;
		// The error table shows these until a parse replaces them, and a double click reads them.
		setParseErrors(adjustedErrors.getErrors());
		return lexerResult;
	}

	/**
	 * Needs a result from tokenize: it replays the buffered tokens and writes parser errors into
	 * the same collector, after the adjusted lexer errors.
	 */
	com.renvorio.aca.n3.ParseResult parse(com.renvorio.aca.n3.LexerResult lexerResult) throws RecognitionException {
		TokenStream stream = new CommonTokenStream(new BufferedTokenSource(lexerResult.sourceName, lexerResult.tokens));
		N3Parser parser = new N3Parser(stream);
		parser.setStrict(strict);
		ErrorCollector errorCollector = lexerResult.errors;
		parser.setErrorReporter(errorCollector);
		// Runs the top-level document rule; if this throws RecognitionException, the exception
		// reaches the caller and the error list is not replaced.
		CommonTree tree = parser.document().getTree();
		List<ParseError> errors = errorCollector.getErrors();
		setParseErrors(errors);
		return new com.renvorio.aca.n3.ParseResult(tree, errorCollector);
	}

	public void setParseErrors(List<ParseError> errors) {
		problems = errors;
	}

	public List<ParseError> getErrors() {
		// Read-only view of the current list; getError reads the same list by index and throws for
		// an index outside it.
		return Collections.unmodifiableList(problems);
	}

	public ParseError getError(int index) {
		return problems.get(index);
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Keywords get the keyword style, the four literal kinds the literal style, and explicit URIs
	 * and comments their own styles; other token types get no mapping here.
	 */
	private void mapStyles(Collection<Integer> keywords) {
		for (Integer k : keywords) {
			styling.mapStyle(k, Styling.KEYWORD);
		}
		styling.mapStyle(N3Lexer.STRING, Styling.LITERAL);
		styling.mapStyle(N3Lexer.INTEGER, Styling.LITERAL);
		styling.mapStyle(N3Lexer.DECIMAL, Styling.LITERAL);
		styling.mapStyle(N3Lexer.DOUBLE, Styling.LITERAL);
		styling.mapStyle(N3Lexer.EXPLICITURI, Styling.URI);
		styling.mapStyle(N3Lexer.COMMENT, Styling.COMMENT);
	}
}
