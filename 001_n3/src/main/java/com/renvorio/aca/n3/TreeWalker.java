/*
 * Walks a tree in post-order: children left to right, then the parent itself.
 */
package com.renvorio.aca.n3;

import org.antlr.runtime.tree.Tree;

public class TreeWalker {

  public static void walk(Tree tree, TreeVisitor visitor) {

    for (int i = 0; i < tree.getChildCount(); ++i)
      walk(tree.getChild(i), visitor);

    visitor.visit(tree);
  }
}
