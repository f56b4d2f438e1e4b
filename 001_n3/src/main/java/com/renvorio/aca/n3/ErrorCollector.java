package com.renvorio.aca.n3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ErrorReporter implementation that collects errors into a list and
 * counts errors and warnings separately.
 */
public class ErrorCollector implements ErrorReporter {
	private final ArrayList<ParseError> errors = new ArrayList<ParseError>();
	private int errorCount = 0, warningCount = 0;
	
	/**
	 * Any type other than ERROR counts as a warning. Every report is kept, in arrival order.
	 */
	public void reportError(ParseError e) {
		if (e.getType() == ParseError.Type.ERROR) errorCount++;
		else warningCount++;
		errors.add(e);
	}

	/**
	 * This is a read-only view, so it also shows reports added later.
	 */
	public List<ParseError> getErrors() {
		return Collections.unmodifiableList(errors);
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getWarningCount() {
		return warningCount;
	}
}
