package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.N3Node;

import java.io.IOException;

/**
 * Parser-to-WriterHandler for the full n3p format: quoted formulas are built on the scope stack
 * and written as part of the top-level statement that holds them, and variables are kept.
 */
public class N3PFullHandler extends DefaultHandler implements N3Handler {

  private final N3PFWriter writer;

  public N3PFullHandler(N3PFWriter writer) {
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
   * Lists are not expanded: the writer prints them as Prolog lists.
   */
  @Override
  public void triple(N3Node subject, N3Node property, N3Node object) throws HandlerException {
    rawTriple(subject, property, object);
  }

  @Override
  protected void rawTriple(N3Node subject, N3Node property, N3Node object) throws HandlerException {
    if (!getCurrentGraph().isTop()) {
      super.rawTriple(subject, property, object);
      return;
    }
    try {
      writer.writeStatement(subject, property, object);
    }
    catch (IOException ex) {
      throw new HandlerException(ex);
    }
  }

  /**
   * Writes the epilogue and flushes.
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

}
