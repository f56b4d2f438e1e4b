/*
 * The N3 lexer. Token types come from the rule names, in alphabetical order from 4, and the
 * parsers, KeywordPreProcessingTokenSource and the styling code rely on those numbers: rename
 * no rule and add no other. Keywords, SPARQL words, the derived number types and the operators
 * of two characters are set by actions or by emit(); the fragments that only carry their type
 * are never matched.
 */
lexer grammar N3Lexer;

@header {
package com.renvorio.aca.n3.parser;

import com.renvorio.aca.n3.ErrorImpl;
import com.renvorio.aca.n3.ErrorReporter;
import com.renvorio.aca.n3.ParseError;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
}

@members {
private ErrorReporter errorReporter;
private boolean strict = false;
private boolean skipWhitespace = false;
private boolean skipComments = false;

public void setErrorReporter(ErrorReporter errorReporter) {
	this.errorReporter = errorReporter;
}

public void setStrict(boolean strict) {
	this.strict = strict;
}

public void setSkipWhitespace(boolean skipWhitespace) {
	this.skipWhitespace = skipWhitespace;
}

public void setSkipComments(boolean skipComments) {
	this.skipComments = skipComments;
}

/**
 * The token types that KeywordPreProcessingTokenSource can turn a word into.
 */
public static Collection<Integer> getKeywords() {
	return Collections.unmodifiableList(Arrays.asList(A, HAS, IS, OF, FALSE, TRUE, KEYWORDS, PREFIX, BASE, FORALL, FORSOME));
}

/**
 * Where the last string ended: an '@word' right there is its language tag, not a keyword.
 */
private int stringEnd = -1;

/**
 * The text is taken once, as the token ends: the project's UnbufferedCharStream can hand out
 * the characters of a token only then.
 */
@Override
public Token emit() {
	String text = input.substring(state.tokenStartCharIndex, getCharIndex() - 1);
	if (state.type == LANGCODE && state.tokenStartCharIndex != stringEnd) {
		state.type = directiveType(text);
	} else if (state.type == STRING) {
		stringEnd = getCharIndex();
	} else if (state.type == BARENAME && text.equalsIgnoreCase("base")) {
		state.type = SPARQLBASE;
	} else if (state.type == BARENAME && text.equalsIgnoreCase("prefix")) {
		state.type = SPARQLPREFIX;
	}
	state.text = text;
	return super.emit();
}

private static int directiveType(String text) {
	switch (text) {
	case "@a": return A;
	case "@base": return BASE;
	case "@prefix": return PREFIX;
	case "@keywords": return KEYWORDS;
	case "@forAll": return FORALL;
	case "@forSome": return FORSOME;
	case "@has": return HAS;
	case "@is": return IS;
	case "@of": return OF;
	default: return LANGCODE;
	}
}

/**
 * A name may hold dots but not end in one: the dots at LA(1) belong to it only when a name
 * character follows them (in a local name also a colon, percent sign or backslash). Read by
 * lookahead alone, since the char stream cannot be rewound.
 */
private boolean nameCharFollows(boolean local) {
	int i = 1;
	while (input.LA(i) == '.') {
		i++;
	}
	int c = input.LA(i);
	return c != CharStream.EOF && (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '\u00B7'
			|| (c >= '\u0300' && c <= '\u036F') || c == '\u203F' || c == '\u2040' || (local && (c == ':' || c == 0x25 || c == '\\')));
}

/**
 * "12." ends a statement: the dot belongs to the number only when a digit follows it.
 */
private boolean digitFollowsDot() {
	return input.LA(2) >= '0' && input.LA(2) <= '9';
}

@Override
public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
	if (errorReporter != null) {
		errorReporter.reportError(new ErrorImpl(ParseError.Type.ERROR, getErrorMessage(e, tokenNames), e.line,
				e.charPositionInLine, e.charPositionInLine));
	}
}
}

WS : ( ' ' | '\t' | '\r' | '\n' | '\f' )+ { if (skipWhitespace) { skip(); } else { $channel = HIDDEN; } } ;

COMMENT : '#' ~( '\n' | '\r' )* { if (skipComments) { skip(); } else { $channel = HIDDEN; } } ;

EXPLICITURI
	: '<' ( '=' { $type = CONSEQUENCE; } | ( ~( '<' | '>' | '"' | '{' | '}' | '|' | '^' | '`' | '\\' | '=' | '\u0000'..' ' ) | UCHAR ) ( ~( '<' | '>' | '"' | '{' | '}' | '|' | '^' | '`' | '\\' | '\u0000'..' ' ) | UCHAR )* '>' | '>' )
	;

SAMEAS : '=' ( '>' { $type = IMPLICATION; } )? ;

CARET : '^' ( '^' { $type = CARETCARET; } )? ;

EXCLAMATION : '!' ;
COMMA : ',' ;
SEMICOLON : ';' ;
LBRACE : '{' ;
RBRACE : '}' ;
LBRACKET : '[' ;
RBRACKET : ']' ;
LPAREN : '(' ;
RPAREN : ')' ;

POINT : '.' ( DIGIT+ { $type = DECIMAL; } ( EXPONENT { $type = DOUBLE; } )? )? ;

NUMBER
	: SIGN? ( DIGIT+ { $type = INTEGER; } ( { digitFollowsDot() }?=> '.' DIGIT+ { $type = DECIMAL; } )? | '.' DIGIT+ { $type = DECIMAL; } )
	  ( EXPONENT { $type = DOUBLE; } )?
	;

STRING
	: '"""' ( ( '"' | '""' )? ( ~( '"' | '\\' ) | ECHAR | UCHAR ) )* '"""'
	| '"' ( ~( '"' | '\\' | '\n' | '\r' ) | ECHAR | UCHAR )* '"'
	| '\'\'\'' ( ( '\'' | '\'\'' )? ( ~( '\'' | '\\' ) | ECHAR | UCHAR ) )* '\'\'\''
	| '\'' ( ~( '\'' | '\\' | '\n' | '\r' ) | ECHAR | UCHAR )* '\''
	;

LANGCODE : '@' ( LOWER | UPPER )+ ( '-' ( LOWER | UPPER | DIGIT )+ )* ;

QUICKVARIABLE : '?' VARNAME ;

BLANK_NODE_LABEL : '_:' ( PN_CHARS_U | DIGIT ) ( PN_CHARS | { nameCharFollows(false) }?=> '.' )* ;

BARENAME
	: PN_PREFIX ( ':' { $type = PREFIXNAME; } ( PN_LOCAL { $type = QNAME; } )? )?
	| ':' { $type = PREFIXNAME; } ( PN_LOCAL { $type = QNAME; } )?
	;

// types that emit() or an action gives, never matched themselves
fragment A : '@a' ;
fragment BASE : '@base' ;
fragment PREFIX : '@prefix' ;
fragment KEYWORDS : '@keywords' ;
fragment FORALL : '@forAll' ;
fragment FORSOME : '@forSome' ;
fragment HAS : '@has' ;
fragment IS : '@is' ;
fragment OF : '@of' ;
fragment TRUE : 'true' ;
fragment FALSE : 'false' ;
fragment SPARQLBASE : 'BASE' ;
fragment SPARQLPREFIX : 'PREFIX' ;
fragment PREFIXNAME : ':' ;
fragment QNAME : ':' ;
fragment INTEGER : DIGIT+ ;
fragment DECIMAL : DIGIT* '.' DIGIT+ ;
fragment DOUBLE : DECIMAL EXPONENT ;
fragment CARETCARET : '^^' ;
fragment IMPLICATION : '=>' ;
fragment CONSEQUENCE : '<=' ;

fragment DIGIT : '0'..'9' ;
fragment LOWER : 'a'..'z' ;
fragment UPPER : 'A'..'Z' ;
fragment HEXDIGIT : DIGIT | 'a'..'f' | 'A'..'F' ;
fragment SIGN : '+' | '-' ;
fragment EXPONENT : ( 'e' | 'E' ) SIGN? DIGIT+ ;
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
fragment PN_CHARS_PCPLX : PN_CHARS | ':' | PLX ;
fragment VARNAME : ( PN_CHARS_U | DIGIT ) ( PN_CHARS_U | DIGIT | '\u00B7' | '\u0300'..'\u036F' | '\u203F'..'\u2040' )* ;
fragment PN_PREFIX : PN_CHARS_BASE ( PN_CHARS | { nameCharFollows(false) }?=> '.' )* ;
fragment PN_LOCAL : ( PN_CHARS_U | ':' | DIGIT | PLX ) ( PN_CHARS_PCPLX | { nameCharFollows(true) }?=> '.' )* ;
fragment PLX : PERCENT | PN_LOCAL_ESC ;
fragment PERCENT : '%' HEXDIGIT HEXDIGIT ;
fragment PN_LOCAL_ESC
	: '\\' ( '_' | '~' | '.' | '-' | '!' | '$' | '&' | '\'' | '(' | ')' | '*' | '+' | ',' | ';' | '=' | '/' | '?' | '#' | '@' | '%' )
	;
