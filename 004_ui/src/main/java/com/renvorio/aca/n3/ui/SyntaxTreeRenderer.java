package com.renvorio.aca.n3.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.antlr.runtime.tree.CommonTree;

class SyntaxTreeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private final String[] tokenNames;
	SyntaxTreeRenderer (String[] tokenNames) {
		super();
		// Leaf nodes are drawn without an icon.
		setLeafIcon(null);
		this.tokenNames = tokenNames;
	}
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if (value instanceof CommonTree) {
			CommonTree token = (CommonTree)value;
			// The node type indexes tokenNames, so it must lie within the parser's token name
			// table.
			String type = tokenNames[token.getType()];
			String text = token.getText();
			//
			// Hackish treatment of nodes that access the text label, for instance
			// literal or identifier: in that case also show text. In other cases
			// (for instance a .) leave out the text, it is usually the same as the token
			// kind anyway.
			//
			if (type==text) {
				value = text;
				leaf = false;
			} else {
				// Shows the type name followed by the node in quotes. Forcing leaf to true also
				// selects the null leaf icon.
				value = new StringBuilder(String.valueOf(type)).append(" (\"").append(value).append("\")").toString();
				leaf = true;
			}
		}
		return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	}
}
