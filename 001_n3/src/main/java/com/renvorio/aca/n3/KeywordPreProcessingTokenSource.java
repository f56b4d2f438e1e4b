package com.renvorio.aca.n3;

import com.renvorio.aca.n3.parser.N3Lexer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for intercepting "keywords" statements to adjust
 * keywords such as "a" into being something different from an ID. It does
 * this by rewriting known keywords to their appropriate token type as the
 * tokens are read from the underlying token source.
 */
public final class KeywordPreProcessingTokenSource implements TokenSource {
	/**
	 * Maps each keyword's text to the token type it is rewritten to.
	 */
	private static final Map<String,Integer> keywordMap = createKeywordMap();
	private static final Logger logger = LoggerFactory.getLogger(KeywordPreProcessingTokenSource.class);
	private final TokenSource source;
	/**
	 * Keywords in force until a keywords statement has been read.
	 */
	private final Set<String> defaultKeywords;
	private Set<String> keywords = null;
	private Set<String> words = new HashSet<String>();
	private boolean keywordsFound = false;
	
	private static Map<String, Integer> createKeywordMap() {
		HashMap<String, Integer> map = new HashMap<String,Integer>();
		map.put("a", N3Lexer.A);
		map.put("has", N3Lexer.HAS);
		map.put("is", N3Lexer.IS);
		map.put("of", N3Lexer.OF);
		map.put("false", N3Lexer.FALSE);
		map.put("true", N3Lexer.TRUE);
		map.put("keywords", N3Lexer.KEYWORDS);
		map.put("prefix", N3Lexer.PREFIX);
		map.put("base", N3Lexer.BASE);
		map.put("forAll", N3Lexer.FORALL);
		map.put("forSome", N3Lexer.FORSOME);
		return Collections.unmodifiableMap(map);
	}
	
	public KeywordPreProcessingTokenSource(TokenSource source) {
		this.source = source;
		defaultKeywords = new HashSet<String>();
		defaultKeywords.add("a");
		defaultKeywords.add("is");
		defaultKeywords.add("of");
	}

	public String getSourceName() {
		return source.getSourceName();
	}

	public Token nextToken() {
		Token t = source.nextToken();
		if (t.getType() != Token.EOF)
			logger.debug("token: {}", (t.getType() != Token.EOF? t : "EOF"));
		// Words collected here are not rewritten. The collected set replaces any earlier one only
		// at the terminating token.
		if (keywordsFound) {
			// collect the words of the keywords statement up to the period
			switch (t.getType()) {
			case N3Lexer.BARENAME:
			case N3Lexer.SPARQLBASE:
			case N3Lexer.SPARQLPREFIX:
				words.add(t.getText());
				break;
			case N3Lexer.POINT:
				keywords = words;
				words = new HashSet<String>();
				keywordsFound = false;
				break;
			}
		} else {
			// The keywords token itself is passed through with its type unchanged.
			if (t.getType() == N3Lexer.KEYWORDS) {
				keywordsFound = true;
			} else  {
				if (t.getType() == N3Lexer.BARENAME || t.getType() == N3Lexer.SPARQLPREFIX ||
						t.getType() == N3Lexer.SPARQLBASE) {
					adjustType(t);
				} else if (t.getType() == Token.EOF){
					t = new CommonToken(Token.EOF);
				}
			}

		}
		return t;
	}

	/**
	 * "true" and "false" are always rewritten. Before any keywords statement, only the default
	 * words are rewritten. After one, listed words become keywords and unlisted BARENAME tokens
	 * become QNAME, while SPARQLBASE and SPARQLPREFIX keep their type.
	 */
	void adjustType(Token t) {
		String lexeme = t.getText();
		Integer type = keywordMap.get(lexeme);
		
		if (lexeme.equals("false") || lexeme.equals("true")) {
		    // true and false are always keywords
		    t.setType(type);
		} else {
			if (keywords == null) {
				if (defaultKeywords.contains(lexeme)) {
					t.setType(type);
				}
			} else {
				if (keywords.contains(lexeme)) {
					// A listed word that is no known keyword keeps its type.
					if (type != null)
						t.setType(type);
				} else if (t.getType() != N3Lexer.SPARQLPREFIX && t.getType() != N3Lexer.SPARQLBASE) {
					t.setType(N3Lexer.QNAME);
				}
			}
		}
	}
}
