package com.renvorio.aca.n3.html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects uris from a UTF-8 text list with one uri per line. Duplicates collapse.
 */
public class URIListReader {
	
	private final Set<String> uris = new HashSet<String>();
	
	/**
	 * Read the contents of the stream <code>in</code> and add the uris
	 * to the internal set of uris.
	 * @param in
	 * @throws IOException
	 */
	public void read(InputStream in) throws IOException{

		// The reader is not closed, so closing the stream stays with the caller.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line = null;
		while ((line = reader.readLine()) != null) {
			String s = line.trim();
			// Lines are trimmed. Blank lines and lines starting with '#' are skipped, and invalid
			// uris are reported on stderr and skipped.
			if ((!s.startsWith("#")) && (s.length() != 0)) {
				try {
					new URI(s); // test if it is a valid uri
					uris.add(s);
				} catch (URISyntaxException e) {
					System.err.println("not a valid URI: \"" + s + "\", skipped");
				}
			}
		}
	}

	/**
	 * Returns the live set, so later reads add to it.
	 */
	public Set<String> getResult() {
		return uris;
	}
}
