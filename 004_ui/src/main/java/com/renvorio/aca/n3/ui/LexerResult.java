/*
 * Pairs a token stream with the list of errors found while producing it; both fields are fixed at
 * construction.
 */
package com.renvorio.aca.n3.ui;

import com.renvorio.aca.n3.ParseError;

import java.util.List;

import org.antlr.runtime.TokenStream;

class LexerResult {
	final TokenStream tokens;
	final List<ParseError> errors;

	LexerResult(TokenStream tokens, List<ParseError> errors) {
		this.tokens = tokens;
		this.errors = errors;
	}
}
