package com.renvorio.aca.n3;

/**
 * Enumeration of different parsing modes.
 */
public enum Mode {
    /**
     * The same three syntaxes that ContentGuesser.Result can report. Result adds Invalid and
     * Indeterminate.
     */
    TURTLE, N3, NTRIPLES
}
