package com.renvorio.aca.n3.ui;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.antlr.runtime.tree.CommonTree;

/**
 * Read-only TreeModel over an ANTLR CommonTree. The root is null in the initial model, set before
 * any parse.
 */
public class SyntaxTreeModel implements TreeModel {
	private CommonTree root;
	public SyntaxTreeModel (CommonTree astRoot) {
		root = astRoot;
	}	
	public Object getRoot() {
		return root;
	}
	public Object getChild(Object parent, int index) {
		CommonTree node = (CommonTree)parent;
		return node.getChild(index);
	}
	public int getChildCount(Object parent) {
		CommonTree node = (CommonTree)parent;
		return node.getChildCount();
	}
	/**
	 * Returns -1 when child is not a child of parent, as the TreeModel contract requires.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		CommonTree node = (CommonTree)parent;
		for (int i=0; i<node.getChildCount(); i++) {
			if (node.getChild(i).equals(child)) return i;
		}
		return -1;
	}
	public boolean isLeaf(Object node) {
		CommonTree n = (CommonTree)node;
		if (n.getChildCount() == 0) return true; else return false;
	}
	/**
	 * No listeners are kept. A new parse replaces the whole model instead of changing this one.
	 */
	public void addTreeModelListener(TreeModelListener l) {
// The syntaxtree can't change so there is no point notifying listeners
// about changes to the tree model.
	}
	public void removeTreeModelListener(TreeModelListener l) {
	}
	public void valueForPathChanged(TreePath path, Object newValue) {
		// Not required since the tree is effectively immutable.
	}
}
