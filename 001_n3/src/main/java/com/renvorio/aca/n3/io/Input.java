/*
 * Immutable holder for the base URI, reader and content type that IO builds; the package-private
 * constructor keeps creation inside this package, and nothing here closes the reader.
 */
package com.renvorio.aca.n3.io;

import java.io.Reader;
import java.net.URI;

public class Input {

		final URI uri;
		final Reader reader;
		final String contentType;

        Input(URI uri, Reader reader, String contentType) {
			this.uri = uri;
			this.reader = reader;
			this.contentType = contentType;
		}

		public URI getUri() {
			return uri;
		}

		public Reader getReader() {
			return reader;
		}

		public String getContentType() {
			return contentType;
		}

}
