/*
 * Holds one parse problem as an immutable value: its type, message, line number and start and stop
 * indices are set once in the constructor and are read back through getters.
 */
package com.renvorio.aca.n3;

/**
 * The ErrorImpl class implements the ParseError interface.
 */
public class ErrorImpl implements ParseError {
	private final Type type;
	private final String message;
	private final int line, startIndex, stopIndex;

	public ErrorImpl(Type type, String message, int line, int startIndex, int stopIndex) {
		this.type = type;
		this.message = message;
		this.line = line;
		this.startIndex = startIndex;
		this.stopIndex = stopIndex;
	}

	public Type getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public int getLine() {
		return line;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getStopIndex() {
		return stopIndex;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(type).append(" line ").append(line).append(": ").append(message);
		return result.toString();
	}
}
