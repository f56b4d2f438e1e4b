package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.N3Node;

import java.io.IOException;

/**
 * Parser-to-WriterHandler for the n3p format: the prefixes and the source's scope are kept, and
 * lists are written whole, as Prolog lists.
 */
public class N3PTripleHandler extends DefaultHandler {

  private final N3PWriter writer;

  /**
   * Parser-to-WriterHandler rejecting variables and graph literals.
   *
   * @param writer to write n3p clauses to
   */
  public N3PTripleHandler(N3PWriter writer) {
    this.writer = writer;
  }

  @Override
  public void startDocument(String source) throws HandlerException {
    try {
      writer.startDocument(source);
    }
    catch (IOException ex) {
      throw new HandlerException(ex);
    }
  }

  @Override
  public void prefix(String prefix, String uri) throws HandlerException {
    try {
      writer.prefix(prefix, uri);
    }
    catch (IOException ex) {
      throw new HandlerException(ex);
    }
  }

  /**
   * Lists are not expanded: the writer prints them as Prolog lists and counts their triples.
   */
  @Override
  public void triple(N3Node subject, N3Node property, N3Node object) throws HandlerException {

    if (subject.isVar() || property.isVar() || object.isVar())
      throw new HandlerException("variables are not supported");

    if (subject.isGraph() || property.isGraph() || object.isGraph())
      throw new HandlerException("graph literals are not supported");

    try {
      if (accept(subject, property, object))
        writer.writeStatement(subject, property, object);
    }
    catch (IOException ex) {
      throw new HandlerException(ex);
    }
  }

  /**
   * Whether a triple is written; the filtering subclass drops duplicates here.
   */
  protected boolean accept(N3Node subject, N3Node property, N3Node object) {
    return true;
  }

  @Override
  public void pushScope(Graph g) throws HandlerException {
    throw new HandlerException("quoted graphs are not supported in n3p");
  }

  @Override
  public Graph popScope() throws HandlerException {
    throw new HandlerException("quoted graphs are not supported in n3p");
  }

  /**
   * Writes the epilogue, with the triple count, and flushes.
   */
  @Override
  public void close() throws HandlerException {
    try {
      writer.writeEpilogue();
      writer.flush();
    }
    catch (IOException ex) {
      throw new HandlerException(ex);
    }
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
