/*
 * Maps lexer token types to named text styles kept in one StyleContext. The constructor defines
 * four styles, and callers link token types to them by name with mapStyle. The editor document is
 * built over this same StyleContext, and during colouring getAttributes supplies each token's
 * style. Unmapped types get an empty attribute set.
 */
package com.renvorio.aca.n3.ui;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Holds styling attributes for the different token
 * definitions currently:
 * - keyword, literal, uri, comment
 */
public class Styling {
	public static final String COMMENT = "comment"; 
	public static final String URI = "uri";
	public static final String LITERAL = "literal";
	public static final String KEYWORD = "keyword";
	private StyleContext styles;
	private final HashMap<Integer,Style> styleMap = new HashMap<Integer,Style>();
	public Styling() {
		styles = new StyleContext();
		setupStyles();
	}	
	private void setupStyles() {
		Style keywordStyle = styles.addStyle(KEYWORD, null);
		StyleConstants.setBold(keywordStyle,true);
		StyleConstants.setForeground(keywordStyle,Color.MAGENTA.darker());
		Style literalStyle = styles.addStyle(LITERAL, null);
		StyleConstants.setForeground(literalStyle,Color.BLUE);
		Style uriStyle = styles.addStyle(URI, null);
		StyleConstants.setForeground(uriStyle,Color.BLUE.darker());
		Style commentStyle = styles.addStyle(COMMENT,null);
		StyleConstants.setItalic(commentStyle, true);
		StyleConstants.setForeground(commentStyle,Color.GREEN.darker());
	}
	public void mapStyle (int tokenType, String styleName) {
		// A later call for the same type overwrites the earlier one. A name with no defined style
		// stores null, which getAttributes turns into the empty set.
		styleMap.put(tokenType, styles.getStyle(styleName));
	}	
	public StyleContext getStyles () {
		return styles;
	}	
	AttributeSet getAttributes (int tokenType) {
		AttributeSet style = styleMap.get(tokenType);
		if (style==null) {
			style = SimpleAttributeSet.EMPTY;
		}
		return style;
	}
	/**
	 * Default font to be used by the editor and other code views.
	 */
	Font getDefaultFont () {
		// A new monospaced 12-point font is made on each call.
		return new Font (Font.MONOSPACED,Font.PLAIN,12);		
	}
}
