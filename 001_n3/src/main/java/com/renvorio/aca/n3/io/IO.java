/*
 * Opens N3 input from standard input, a local file or a remote host, and wraps it as an Input that
 * holds a base URI, a character reader and a content type. open chooses the source by whether the
 * URI has a host. With a host it fetches through HttpURLConnection, checks the status and content
 * type, and takes the charset from the Content-Type header. Without one it reads the URI's path as
 * a file and guesses the type from the file extension. createBaseURI and createURI turn strings
 * into URIs, falling back to canonical file paths when a string does not parse as a URI.
 */
package com.renvorio.aca.n3.io;

import com.renvorio.aca.n3.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to abstract resource input.
 */
public class IO {

	public static final String TEXT_TURTLE = "text/turtle";
	public static final String TEXT_N3 = "text/n3";
	public static final String TEXT_HTML = "text/html";
	public static final String APPLICATION_NTRIPLES = "application/n-triples";
	public static final String APPLICATION_RDFXML = "application/rdf+xml";
	
	private static final Logger logger = LoggerFactory.getLogger(IO.class);

	/**
	 * The reader uses the platform default charset, whereas open defaults to UTF-8, and the
	 * content is always labelled N3.
	 */
	public static Input stdin(URI base) throws IOException {
		InputStreamReader reader = new InputStreamReader(System.in);
		return new Input(base, reader, TEXT_N3);
	}

	public static Input open(URI uri) throws IOException {
		return open(uri, uri);
	}

    /**
     * When base is null, the opened uri itself becomes the base of the returned Input.
     */
    public static Input open(URI uri, URI base) throws IOException {

		String encoding = null;
		InputStream in = null;
		String contentType = null;

		if (uri.getHost() != null) {

			logger.info("fetching {}", uri);

            HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();

			connection.setRequestProperty("Accept", "text/n3, text/rdf+n3, text/turtle, application/rdf+xml;q=0.9, text/*;q=0.5");
			connection.setInstanceFollowRedirects(true);
			connection.connect();

			int responseCode = connection.getResponseCode();

			logger.info("status {}", responseCode);

			// A 404 or a 400 surfaces as FileNotFoundException, the same exception a missing local
			// file gives; any other status except 200 becomes an IOException carrying the response
			// message.
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND
					|| responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new FileNotFoundException(uri.toString());
			} else if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException(connection.getResponseMessage());
			}

			contentType = connection.getContentType();

			logger.debug("content {}", contentType);

			// A missing header is read as N3 rather than rejected.
			if (contentType == null) {
				contentType = TEXT_N3;
				logger.warn("server returned no content type, assuming '{}'",
						contentType);
			}

			// Prefix checks allow parameters after the type, so "text/html; charset=utf-8" is
			// rejected too.
			if (contentType.startsWith(TEXT_HTML)
					|| contentType.startsWith(APPLICATION_RDFXML)) {
				throw new UnsupportedContentException(contentType);
			}

			// The charset comes from the content type; the content encoding names a compression.
			encoding = charset(contentType);

			in = connection.getInputStream();

		} else {

			File f = new File(uri.getPath());
			// isFile is false for directories as well as for absent paths, so both raise
			// FileNotFoundException.
			if (!f.isFile()) {
				throw new FileNotFoundException(uri.toString());
			}
			// May be null when the extension is not .n3, .n3q, .ttl or .nt.
			contentType = guessContentType(f.getName());
			logger.info("reading {}", f);
			in = new FileInputStream(f);
		}

		// Files always reach here with a null encoding, and so do HTTP responses without a charset
		// parameter; both are decoded as UTF-8. Charset.forName throws if the header names an
		// unknown or malformed charset.
		if (encoding == null) {
			encoding = "UTF-8";
		}

		InputStreamReader reader = Util.createReader(in, Charset.forName(encoding));
		return new Input(base == null ? uri : base, reader, contentType);
	}

    /**
     * The charset parameter of a content type such as "text/n3; charset=ISO-8859-1", or null.
     */
    public static String charset(String contentType) {
        // Searches case-insensitively but cuts from the original string, so the value keeps its
        // case: for "text/n3; Charset=\"UTF-8\"; x=1" the tail after "charset=" is "\"UTF-8\";
        // x=1", the part before ';' is kept, and removing quotes and spaces gives UTF-8.
        int i = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
        return i < 0 ? null : contentType.substring(i + 8).split(";")[0].replace("\"", "").trim();
    }

    /**
     * A null base stays null. A relative URI, or a string that is not a valid URI, is resolved
     * against the working directory as a canonical file, so "data/a.n3" becomes a file: URI for
     * the absolute path. Any fragment raises IllegalArgumentException, even one on an absolute
     * URI.
     */
    public static URI createBaseURI(String base) throws IOException {

        if (base == null) {
            // return null to indicate that base should be derived individually for each URI
            return null;
        }

		URI uri = null;

		try {
			uri = new URI(base);
			if (!uri.isAbsolute()) {
				File file = new File(uri.getPath()).getCanonicalFile();
				uri = file.toURI();
			}
		} catch (URISyntaxException e) {
			File file = new File(base).getCanonicalFile();
			uri = file.toURI();
		}

		String fragment = uri.getFragment();

		if (fragment != null) {
            throw new IllegalArgumentException("base uris may not have a fragment");
		}

		return uri;
	}

	/**
	 * Unlike createBaseURI, a relative URI is returned unchanged and fragments are allowed; only
	 * strings the URI parser rejects fall back to a canonical file URI.
	 */
	public URI createURI(String source) throws IOException {
		URI uri = null;
		try {
			uri = new URI(source);
		} catch (URISyntaxException e) {
			File file = new File(source).getCanonicalFile();
			uri = file.toURI();
		}
		return uri;
	}

	public static String guessContentType(String fileName) {
		String contentType = null;
		// Lowercasing first makes the match case-insensitive, so "Data.TTL" maps to text/turtle;
		// an unknown extension leaves the result null.
		fileName = fileName.toLowerCase(Locale.ROOT);
		if (fileName.endsWith(".n3") || fileName.endsWith(".n3q")) {
				contentType = TEXT_N3;
		} else if (fileName.endsWith(".ttl")) {
			contentType = TEXT_TURTLE;
		} else if (fileName.endsWith(".nt")) {
			contentType = APPLICATION_NTRIPLES;
		}
		return contentType;
	}
	
}
