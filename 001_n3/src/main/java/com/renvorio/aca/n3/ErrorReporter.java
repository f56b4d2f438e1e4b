package com.renvorio.aca.n3;

/**
 * Interface through which errors in parsing are reported.
 */
public interface ErrorReporter {
    /**
     * Receives each error or warning as it is found. ErrorCollector keeps every report and counts
     * them.
     */
    void reportError(ParseError error);
}
