/*
 * Drives Application through tokenize and parse and checks the errors it keeps: parser errors as
 * ErrorTableModel shows them, an extra message in strict mode, and lexer errors from the latest
 * tokenize.
 */
package com.renvorio.aca.n3.ui;

import static org.junit.Assert.assertEquals;

import com.renvorio.aca.n3.LexerResult;
import com.renvorio.aca.n3.ParseResult;

import org.junit.Test;

public class ApplicationTest {

	static MyStyledDocument document(Application application, String text) throws Exception {
		MyStyledDocument document = application.createDocument();
		document.insertString(0, text, null);
		return document;
	}

	@Test
	public void tokenizesParsesAndListsErrors() throws Exception {
		Application application = new Application("test", new String[0]);
		MyStyledDocument document = document(application, "@prefix : <#>.\n:x a :T; :p \"v\"@en-US.\n:y :q :x\n:z :r 1.\n");
		LexerResult tokens = application.tokenize(document);
		assertEquals(59, tokens.tokens.get(16).getType());
		assertEquals(0, tokens.errors.getErrorCount());

		ParseResult result = application.parse(tokens);
		assertEquals("DOCUMENT", result.ast.getText());
		assertEquals(4, result.ast.getChildCount());
		ErrorTableModel table = new ErrorTableModel(application.getErrors());
		assertEquals(1, table.getRowCount());
		assertEquals("missing POINT at ':z'", table.getValueAt(0, 0));
		assertEquals(4, table.getValueAt(0, 1));
		// 47 is the offset of :z: 15 characters for the prefix line, 23 for the second and 9 for
		// the third.
		assertEquals(47, application.getError(0).getStartIndex());

		application.setStrict(true);
		application.parse(application.tokenize(document));
		assertEquals("langcodes should be all lower case", application.getError(0).getMessage());
	}

	@Test
	public void aDoubleClickReadsTheLexerErrorsOnShow() throws Exception {
		Application application = new Application("test", new String[0]);
		application.parse(application.tokenize(document(application, ":a :b :c :d.\n")));
		LexerResult tokens = application.tokenize(document(application, ":a :b \u00a7.\n"));
		assertEquals(tokens.errors.getErrors().get(0).getMessage(), application.getError(0).getMessage());
		// This second document is only tokenized, not parsed, and getError(0) gives its lexer
		// error at offset 6, just after ":a :b ".
		assertEquals(6, application.getError(0).getStartIndex());
	}
}
