/*
 * Pairs the ANTLR syntax tree from one parse with the collector holding its errors.
 */
package com.renvorio.aca.n3;

import org.antlr.runtime.tree.CommonTree;

public class ParseResult {
  
  public final CommonTree ast;
  public final ErrorCollector errors; 
  
  public ParseResult(CommonTree ast, ErrorCollector errors) {
    this.ast = ast;
    this.errors = errors;
  }

}
