package com.renvorio.aca.n3.ui;

import com.renvorio.aca.n3.ParseError;

import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/**
 * The result of a parse thus containing both the resulting AST as well
 * as any parse errors (including warnings) generated during the parse 
 */
class ParseResult {
	final CommonTree ast;
	final List<ParseError> errors;
	/**
	 * Both values are stored as passed, and the list is not copied.
	 */
	ParseResult (CommonTree ast, List<ParseError> errors) {
		this.ast = ast;
		this.errors = errors;
	}			
}
