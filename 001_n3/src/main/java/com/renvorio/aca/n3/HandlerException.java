package com.renvorio.aca.n3;

/**
 * Thrown by an N3Handler that cannot take an event. It is unchecked, since parsers call the
 * handler methods without declaring it.
 */
public class HandlerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HandlerException(String message) {
		super(message);
	}

	public HandlerException(Throwable cause) {
		super(cause);
	}
}
