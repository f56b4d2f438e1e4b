package com.renvorio.aca.n3;

import java.util.List;

import org.antlr.runtime.Token;

/**
 * Stores the result of a lexical pass over the input text.
 */
public class LexerResult {
    /**
     * A plain holder. The list and collector are stored as passed, not copied.
     */
    public final String sourceName;
    public final List<Token> tokens;
    public final ErrorCollector errors;

    public LexerResult(String sourceName, List<Token> tokens, ErrorCollector errors) {
        this.sourceName = sourceName;
        this.tokens = tokens;
        this.errors = errors;
    }
}
