package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.util.IndexFilter;

/**
 * n3p filter removing duplicated triples. Triples already known to the index filter are counted
 * as removed instead of being written.
 */
public class N3PTripleHandlerBtreeFilter extends N3PTripleHandler {

  private final IndexFilter filter = new IndexFilter();

  private int removed = 0;

  public N3PTripleHandlerBtreeFilter(N3PWriter writer) {
    super(writer);
  }

  @Override
  protected boolean accept(N3Node subject, N3Node property, N3Node object) {
    if (filter.contains(subject, property, object)) {
      removed++;
      return false;
    }
    return true;
  }

  /**
   * Return the number of triples removed by this handler.
   *
   * @return number of triples Removed.
   */
  public int getRemoved() {
    return removed;
  }

}
