/*
 * IOException that records which content type was rejected; IO.open throws it for HTML and RDF/XML
 * responses, and getContentType returns that type.
 */
package com.renvorio.aca.n3.io;

import java.io.IOException;

public class UnsupportedContentException extends IOException {

	private static final long serialVersionUID = 1L;

	private final String contentType;

    public UnsupportedContentException(String contentType) {
		super("content type " + contentType + " is not supported");
		this.contentType = contentType;
	}

    public UnsupportedContentException(String contentType, String message) {
		super(message);
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

}
