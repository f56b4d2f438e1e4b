/*
 * Keeps parsed triples in the graph maintained by DefaultHandler, and getGraph returns its current
 * graph once parsing is done. Opening or closing a quoted-graph scope, and declaring an
 * existential or universal variable, each throw HandlerException. close does nothing, so only
 * plain triples get through.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.Resource;

/**
 * 
 * Handler collecting parsed triples into a graph; graph literals and
 * variables are rejected.
 * 
 */
public class SaveToGraphHandler extends DefaultHandler {

  @Override
  public void pushScope(Graph g) throws HandlerException {
    throw new HandlerException("graph literals are not allowed");
  }

  @Override
  public Graph popScope() throws HandlerException {
    throw new HandlerException("graph literals are not allowed");
  }

  @Override
  public void existential(Resource r) throws HandlerException {
    throw new HandlerException("variables are not allowed");
  }

  @Override
  public void universal(Resource r) throws HandlerException {
    throw new HandlerException("variables are not allowed");
  }

  @Override
  public void close() throws HandlerException {
  }

  public Graph getGraph() {
    return getCurrentGraph();
  }
  
}
