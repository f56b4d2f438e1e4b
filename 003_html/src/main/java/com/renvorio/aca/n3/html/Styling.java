package com.renvorio.aca.n3.html;

import java.util.HashMap;

/**
 * A very simple class mapping token types (conforming to Antlr) to style
 * names, that in turn can be used as class names in HTML pages.
 * 
 */
public class Styling {
	
	// pre-defined style names 
	public static final String COMMENT = "comment";
	public static final String URI = "uri";
	public static final String LITERAL = "literal";
	public static final String KEYWORD = "keyword";
	public static final String QNAME = "qname";
	public static final String QUICKVAR = "var";
	
	private final HashMap<Integer, String> styleMap = new HashMap<Integer, String>();
	
	/**
	 * A later mapping for the same type replaces the earlier one. Unmapped types give null from
	 * getStyle and are written without markup. Style names double as the CSS class names defined
	 * in SyntaxColorer.writeHead.
	 */
	public void mapStyle(int tokenType, String styleName) {
		styleMap.put(tokenType, styleName);
	}
	
	public String getStyle(int tokenType) {
		return styleMap.get(tokenType);
	}
	
}
