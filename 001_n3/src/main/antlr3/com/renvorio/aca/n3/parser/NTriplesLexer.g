/*
 * The N-Triples lexer, for the checked-in NTriplesParser: its token types are pinned by
 * imports/NTriples.tokens, which holds the parser's numbers.
 */
lexer grammar NTriplesLexer;

options {
	tokenVocab = NTriples;
}

@header {
package com.renvorio.aca.n3.parser;

import com.renvorio.aca.n3.ErrorImpl;
import com.renvorio.aca.n3.ErrorReporter;
import com.renvorio.aca.n3.ParseError;
}

@members {
private ErrorReporter errorReporter;
private boolean skipComments = false;

public void setErrorReporter(ErrorReporter errorReporter) {
	this.errorReporter = errorReporter;
}

public void setSkipComments(boolean skipComments) {
	this.skipComments = skipComments;
}

/**
 * The text is taken once, as the token ends: the project's UnbufferedCharStream can hand out
 * the characters of a token only then.
 */
@Override
public Token emit() {
	state.text = input.substring(state.tokenStartCharIndex, getCharIndex() - 1);
	return super.emit();
}

/**
 * A label may hold dots but not end in one: the dots at LA(1) belong to it only when a label
 * character follows them. Read by lookahead alone, since the char stream cannot be rewound.
 */
private boolean labelCharFollows() {
	int i = 1;
	while (input.LA(i) == '.') {
		i++;
	}
	int c = input.LA(i);
	return c != CharStream.EOF && (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '\u00B7'
			|| (c >= '\u0300' && c <= '\u036F') || c == '\u203F' || c == '\u2040');
}

@Override
public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
	if (errorReporter != null) {
		errorReporter.reportError(new ErrorImpl(ParseError.Type.ERROR, getErrorMessage(e, tokenNames), e.line,
				e.charPositionInLine, e.charPositionInLine));
	}
}
}

T__22 : '.' ;
T__23 : '^^' ;

IRIREF : '<' ( ~( '\u0000'..' ' | '<' | '>' | '"' | '{' | '}' | '|' | '^' | '`' | '\\' ) | UCHAR )* '>' ;

STRING_LITERAL_QUOTE : '"' ( ~( '"' | '\\' | '\n' | '\r' ) | ECHAR | UCHAR )* '"' ;

LANGTAG : '@' ( LOWER | UPPER )+ ( '-' ( LOWER | UPPER | DIGIT )+ )* ;

BLANK_NODE_LABEL : '_:' ( PN_CHARS_U | DIGIT ) ( PN_CHARS | { labelCharFollows() }?=> '.' )* ;

EOL : ( '\r' | '\n' )+ ;

WS : ( ' ' | '\t' )+ { skip(); } ;

COMMENT : '#' ~( '\n' | '\r' )* { if (skipComments) { skip(); } else { $channel = HIDDEN; } } ;

fragment DIGIT : '0'..'9' ;
fragment LOWER : 'a'..'z' ;
fragment UPPER : 'A'..'Z' ;
fragment HEXDIGIT : DIGIT | 'a'..'f' | 'A'..'F' ;
fragment ECHAR : '\\' ( 't' | 'b' | 'n' | 'r' | 'f' | '"' | '\'' | '\\' ) ;
fragment UCHAR : '\\' ( 'u' HEXDIGIT HEXDIGIT HEXDIGIT HEXDIGIT | 'U' HEXDIGIT HEXDIGIT HEXDIGIT HEXDIGIT HEXDIGIT HEXDIGIT HEXDIGIT HEXDIGIT ) ;
fragment SURROGATE_PAIR : '\uD800'..'\uDBFF' '\uDC00'..'\uDFFF' ;
fragment PN_CHARS_BASE
	: UPPER | LOWER | '\u00C0'..'\u00D6' | '\u00D8'..'\u00F6' | '\u00F8'..'\u02FF' | '\u0370'..'\u037D'
	| '\u037F'..'\u1FFF' | '\u200C'..'\u200D' | '\u2070'..'\u218F' | '\u2C00'..'\u2FEF' | '\u3001'..'\uD7FF'
	| '\uF900'..'\uFDCF' | '\uFDF0'..'\uFFFD' | SURROGATE_PAIR
	;
fragment PN_CHARS_U : PN_CHARS_BASE | '_' ;
fragment PN_CHARS : PN_CHARS_U | '-' | DIGIT | '\u00B7' | '\u0300'..'\u036F' | '\u203F'..'\u2040' ;
fragment PN_CHARS_POINT : PN_CHARS | '.' ;
