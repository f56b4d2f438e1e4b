package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.util.IndexFilter;

import java.io.IOException;

/**
 * Parser-to-WriterHandler.
 */

public class NTriplesHandlerBtreeFilter extends DefaultHandler {
  
  private final NTriplesWriter writer;
  private final IndexFilter filter;
  /**
   * Counts triples suppressed by the filter. Nothing in this class resets it.
   */
  private int removed = 0;
  
  /**
   * N3 filter removing duplicated triples. Triples already known to the
   * index filter are counted as removed instead of being written.
   * 
   * @param writer to write the unique nt-triples to
   */
  public NTriplesHandlerBtreeFilter(NTriplesWriter writer) {
    this.writer = writer;
    // Each handler owns its own filter, so duplicates are detected only among triples this handler
    // has seen.
    this.filter = new IndexFilter();
  }
  
  @Override
  protected void rawTriple(N3Node subject, N3Node property, N3Node object) throws HandlerException {
    
    if (subject.isVar() || property.isVar() || object.isVar())
      throw new HandlerException("variables are not supported");
    
   if (subject.isGraph() || property.isGraph() || object.isGraph())
      throw new HandlerException("graph literals are not supported");
      
    // The variable and graph checks come first, so rejected triples never reach the filter.
    try {
      // Only triples the filter does not report as contained are written. The rest only increment
      // removed and produce no output.
      boolean contains = filter.contains(subject, property, object);
      if (! contains)
          writer.writeStatement(subject, property, object);
      else
          removed++;
    }
    catch (IOException ex) {
      throw new HandlerException(ex);
    }
  }
  
  @Override
  public void prefix(String prefix, String uri) throws HandlerException {}
  
  /**
   * Return the number of triples written by this handler.
   * 
   * @return number of triples written.
   */
  public int getTripleCount() {
    return writer.getTripleCount();
  }

  /**
   * Return the number of triples removed by this handler.
   * 
   * @return number of triples Removed.
   */
  public int getRemoved() {
    return removed;
  }

  @Override
  public void pushScope(Graph g) throws HandlerException {
    throw new HandlerException("quoted graphs are not supported in N-triples");
  }
  
  @Override
  public Graph popScope() throws HandlerException {
    throw new HandlerException("quoted graphs are not supported in N-triples");
  }

}
