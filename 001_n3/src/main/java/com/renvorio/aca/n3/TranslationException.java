/*
 * Extends the ANTLR RecognitionException so it carries its own message, taken either from an
 * explicit string or from the cause's message.
 */
package com.renvorio.aca.n3;

import org.antlr.runtime.IntStream;
import org.antlr.runtime.RecognitionException;

public class TranslationException extends RecognitionException {

  private static final long serialVersionUID = 1L;


  /**
   * Stays null for the no-argument constructor or a null cause, and getMessage then returns null.
   */
  private String message;

  public TranslationException() {
    super();
  }

  public TranslationException(IntStream input, Throwable cause) {

    super(input);

    if (cause != null) {
      this.initCause(cause);
      message = cause.getMessage();
    }
  }

  public TranslationException(IntStream input, String string) {
    super(input);
    message = string;
  }

  @Override
  public String getMessage() {
    return message;
  }
}
