/*
 * Replays a fixed list of already lexed tokens to the parser as a token source, in list order.
 */
package com.renvorio.aca.n3.ui;

import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenSource;

public class BufferedTokenSource implements TokenSource {

	private final String sourceName;
	private final List<Token> tokens;
	private int index;
	
	public BufferedTokenSource(String sourceName, List<Token> tokens) {
		this.index = 0;
		if (tokens == null) {
			throw new IllegalArgumentException();
		}
		int length = tokens.size();
		// The list must be non-empty and end with EOF, because nextToken returns the last token
		// again once the list is used up.
		if (length == 0 || tokens.get(length - 1).getType() != Token.EOF) {
			throw new IllegalArgumentException();
		}
		this.sourceName = sourceName;
		this.tokens = tokens;
	}

	@Override
	public String getSourceName() {
		return sourceName;
	}
	@Override
	public Token nextToken() {
		if (index < tokens.size()) {
			return tokens.get(index++);
		}
		// After the end it keeps answering EOF; with 5 tokens, every call after the fifth returns
		// the token at index 4.
		return tokens.get(index - 1);
	}
}
