package com.renvorio.aca.n3;

/**
 * A parser error.
 *
 */
public interface ParseError {
  
  /**
   * NTriplesTranslate.main reports both types but counts only ERROR entries as failures.
   */
  enum Type { WARNING, ERROR };
  
  /**
   * Error message
   * 
   * @return error message
   */
  String getMessage();

  /**
   * Line number where the error occurred.
   * 
   * @return line number
   */
  int getLine();
      
  /**
   * Start index of the error.
   * @return start index of the error
   */
  int getStartIndex();
  
  /**
   * Stop index of the error.
   * @return stop index of the error
   */
  int getStopIndex();
  
  /**
   * Type of the error.
   * 
   * @return type
   */
  Type getType();
  
}
