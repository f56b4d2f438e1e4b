/*
 * Callback invoked on each tree node by TreeWalker.walk.
 */
package com.renvorio.aca.n3;

import org.antlr.runtime.tree.Tree;

public interface TreeVisitor {

  public void visit(Tree t);
}
