/*
 * The N3 parser that builds the syntax tree read by N3Tree, the HTML pages and the editor. It
 * accepts what N3Translate accepts in N3 mode; names are expanded and resolved as N3Translate
 * does it, so the tree holds absolute URIs. Token types come from N3Lexer, and the imaginary
 * tokens are numbered after them: add no other token name.
 */
parser grammar N3Parser;

options {
	tokenVocab = N3Lexer;
	output = AST;
	ASTLabelType = CommonTree;
}

tokens {
	BLANKNODE;
	DOCUMENT;
	EXPRESSION;
	FORMULA;
	ISOF;
	LIST;
	OBJECT;
	PROPERTY;
	SPARQBASE;
	STATEMENT;
}

@header {
package com.renvorio.aca.n3.parser;

import com.renvorio.aca.n3.ErrorImpl;
import com.renvorio.aca.n3.ErrorReporter;
import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.TranslationException;
import com.renvorio.aca.n3.model.BlankIdGenerator;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.parser.util.Util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
}

@members {
private static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
private static final String OWL_SAMEAS = "http://www.w3.org/2002/07/owl#sameAs";
private static final String LOG_IMPLIES = "http://www.w3.org/2000/10/swap/log#implies";
private static final String BACKWARD_IMPLIES = "http://melgi.github.io/log#backwardimplies";

private URI baseURI = null;
private Map<String, String> uriMap = new HashMap<String, String>();
private ErrorReporter errorReporter;
private BlankIdGenerator blanks = new BlankIdGenerator();
private boolean strict = false;

/**
 * Also binds the empty prefix to the base plus "#".
 */
public void setBaseURI(URI uri) {
	baseURI = uri;
	uriMap.put("", absolute(URI.create("#")));
}

public void setStrict(boolean strict) {
	this.strict = strict;
}

public void setErrorReporter(ErrorReporter errorReporter) {
	this.errorReporter = errorReporter;
}

private String absolute(URI uri) {
	URI u = uri.toString().length() == 0 ? baseURI : com.renvorio.aca.n3.Util.resolve(baseURI, uri);
	return "file".equalsIgnoreCase(u.getScheme()) ? com.renvorio.aca.n3.Util.fixFileUri(u) : u.toString();
}

/**
 * The absolute URI of an EXPLICITURI token, resolved against the base in force.
 */
private String resolve(Token t) {
	try {
		return absolute(Util.extractURI(t.getText()));
	} catch (URISyntaxException e) {
		error(t, new TranslationException(input, e));
		return t.getText();
	}
}

/**
 * The URI of a QNAME or PREFIXNAME token, with the prefixes bound so far.
 */
private String expand(Token t) {
	String prefix = Util.getPrefix(t.getText());
	String stem = uriMap.get(prefix);
	if (stem == null) {
		error(t, new TranslationException(input, new URISyntaxException(prefix, "unresolved prefix")));
		return t.getText();
	}
	return stem + Util.getLocalName(t.getText());
}

private void declareBase(Token t) {
	try {
		baseURI = new URI(resolve(t));
	} catch (URISyntaxException e) {
		error(t, new TranslationException(input, e));
	}
}

private void checkLangCode(Token t) {
	if (!Util.isLangCode(t.getText().substring(1), strict)) {
		error(t, new TranslationException(input, "langcodes should be all lower case"));
	}
}

/**
 * A typed literal must hold a value of its datatype.
 */
private void checkLiteral(Token t, CommonTree datatype) {
	if (datatype != null) {
		try {
			Literal.create(Util.extractString(t.getText()), datatype.getText());
		} catch (NumberFormatException e) {
			error(t, new TranslationException(input, e));
		}
	}
}

private void error(Token t, RecognitionException e) {
	e.token = t;
	reportError(e);
}

@Override
public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
	if (errorReporter != null) {
		if (e.token.getType() == Token.EOF) {
			e.token.setText("<EOF>");
		}
		String message = getErrorMessage(e, tokenNames);
		CommonToken token = (CommonToken) e.token;
		errorReporter.reportError(new ErrorImpl(ParseError.Type.ERROR, message, token.getLine(), token.getStartIndex(),
				token.getStopIndex()));
	}
}

@Override
public String getErrorMessage(RecognitionException e, String[] tokenNames) {
	if (e instanceof TranslationException) {
		return e.getMessage();
	}
	return super.getErrorMessage(e, tokenNames);
}
}

document
@init {
	blanks = new BlankIdGenerator();
	if (baseURI == null) {
		String source = input.getSourceName();
		setBaseURI(source == null ? URI.create("") : com.renvorio.aca.n3.Util.toUri(source));
	}
}
	: statements* EOF -> ^(DOCUMENT statements*)
	;

statements
	: statement POINT!
	| sparqlDecl
	| universal POINT!
	| existential POINT!
	;

statement
	: BASE u=EXPLICITURI { declareBase($u); } -> ^(BASE EXPLICITURI[$u, baseURI.toString()])
	| KEYWORDS^ keywordlist
	| PREFIX p=PREFIXNAME u=EXPLICITURI { uriMap.put(Util.getPrefix($p.text), resolve($u)); }
		-> ^(PREFIX PREFIXNAME[$p, Util.getPrefix($p.text)] EXPLICITURI[$u, uriMap.get(Util.getPrefix($p.text))])
	| simplestatement
	;

sparqlDecl
	: s=SPARQLBASE u=EXPLICITURI { declareBase($u); } -> ^(BASE[$s] EXPLICITURI[$u, baseURI.toString()])
	| s=SPARQLPREFIX p=PREFIXNAME u=EXPLICITURI { uriMap.put(Util.getPrefix($p.text), resolve($u)); }
		-> ^(PREFIX[$s] PREFIXNAME[$p, Util.getPrefix($p.text)] EXPLICITURI[$u, uriMap.get(Util.getPrefix($p.text))])
	;

universal
	: FORALL^ symbollist
	;

existential
	: FORSOME^ symbollist
	;

symbollist
	: ( symbol ( COMMA! symbol )* )?
	;

keywordlist
	: ( keyword ( COMMA! keyword )* )?
	;

keyword
	: BARENAME
	| t=SPARQLPREFIX -> BARENAME[$t]
	| t=SPARQLBASE -> BARENAME[$t]
	;

simplestatement
	: expression propertylist? -> ^(STATEMENT expression propertylist?)
	;

propertylist
	: property ( SEMICOLON! property? )*
	;

property
	: verb objectlist -> ^(PROPERTY verb ^(OBJECT objectlist))
	;

verb
	: expression
	| t=A -> EXPLICITURI[$t, RDF_TYPE]
	| t=SAMEAS -> EXPLICITURI[$t, OWL_SAMEAS]
	| t=IMPLICATION -> EXPLICITURI[$t, LOG_IMPLIES]
	| t=CONSEQUENCE -> EXPLICITURI[$t, BACKWARD_IMPLIES]
	| HAS! expression
	| IS expression OF -> ^(ISOF expression)
	;

objectlist
	: expression ( COMMA! expression )*
	;

expression
	: pathitem ( pathstep+ -> ^(EXPRESSION pathitem pathstep+) | -> pathitem )
	;

pathstep
	: ( EXCLAMATION | CARET ) pathitem
	;

pathitem
	: literal
	| symbol
	| collection
	| blanknodepropertylist
	| QUICKVARIABLE
	| formula
	;

literal
	: TRUE
	| FALSE
	| s=STRING
		( l=LANGCODE { checkLangCode($l); } -> ^(STRING[$s, Util.extractString($s.text)] LANGCODE[$l, $l.text.substring(1)])
		| CARETCARET u=uri { checkLiteral($s, $u.tree); } -> ^(STRING[$s, Util.extractString($s.text)] $u)
		| -> STRING[$s, Util.extractString($s.text)]
		)
	| DECIMAL
	| DOUBLE
	| INTEGER
	;

symbol
	: t=BLANK_NODE_LABEL -> BLANKNODE[$t, blanks.generateBlankNodeId(Util.getLocalName($t.text))]
	| uri
	;

uri
	: t=EXPLICITURI -> EXPLICITURI[$t, resolve($t)]
	| t=QNAME -> EXPLICITURI[$t, expand($t)]
	| t=PREFIXNAME -> EXPLICITURI[$t, expand($t)]
	;

collection
	: t=LPAREN expression* RPAREN -> ^(LIST[$t, blanks.generateBlankNodeId()] expression*)
	;

blanknodepropertylist
	: t=LBRACKET propertylist? RBRACKET -> ^(BLANKNODE[$t, blanks.generateBlankNodeId()] propertylist?)
	;

formula
	: LBRACE formulacontent* RBRACE -> ^(FORMULA formulacontent*)
	;

formulacontent
	: sparqlDecl
	| ( statement | universal | existential ) ( POINT! | { input.LA(1) == RBRACE }? )
	;
