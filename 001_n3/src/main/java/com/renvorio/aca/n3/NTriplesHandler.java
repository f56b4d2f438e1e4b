/*
 * Connects the parser to an NTriplesWriter: each raw triple the parser reports is checked and then
 * handed directly to writeStatement, so the writer's count is the number of triples accepted.
 * Variables, graph literals and quoted-graph scopes are rejected with HandlerException, and prefix
 * declarations are ignored.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.N3Node;

import java.io.IOException;

/**
 * Parser-to-WriterHandler.
 */

public class NTriplesHandler extends DefaultHandler {
  
  private final NTriplesWriter writer;
  
  /**
   * Parser-to-WriterHandler rejecting variables and graph literals.
   * 
   * @param writer to write nt-triples to
   */
  public NTriplesHandler(NTriplesWriter writer) {
    this.writer = writer;
  }
  
  @Override
  protected void rawTriple(N3Node subject, N3Node property, N3Node object) throws HandlerException {
    
    // The checks run before anything is written, so a rejected triple adds no text to the output.
    if (subject.isVar() || property.isVar() || object.isVar())
      throw new HandlerException("variables are not supported");
    
   if (subject.isGraph() || property.isGraph() || object.isGraph())
      throw new HandlerException("graph literals are not supported");
      
    try {
      writer.writeStatement(subject, property, object);
    }
    catch (IOException ex) {
      // I/O failures from the writer are wrapped so they surface as the handler's own exception
      // type.
      throw new HandlerException(ex);
    }
  }
  
  /**
   * Prefixes produce no output, because the writer prints every URI in full.
   */
  @Override
  public void prefix(String prefix, String uri) throws HandlerException {}
  
  @Override
  public void pushScope(Graph g) throws HandlerException {
    throw new HandlerException("quoted graphs are not supported in N-triples");
  }
  
  @Override
  public Graph popScope() throws HandlerException {
    throw new HandlerException("quoted graphs are not supported in N-triples");
  }

  /**
   * Return the number of triples written by this handler.
   * 
   * @return number of triples written.
   */
  public int getTripleCount() {
    return writer.getTripleCount();
  }

}
