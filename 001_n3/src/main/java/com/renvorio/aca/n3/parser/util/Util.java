/*
 * Helpers that turn N3 token text into values. They check language tags, split a prefixed name at
 * its first colon, and strip the delimiters from IRI and string literals while decoding backslash
 * escapes. They also drop a URI fragment and build XML calendar values. Every method is static and
 * independent of the others. The only shared state is one DatatypeFactory, created when the class
 * loads and reused by both date-time methods.
 */
package com.renvorio.aca.n3.parser.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class Util {

	/**
	 * The strict form accepts only lower-case letters and digits, so "en-us" passes but "en-US"
	 * matches only the looser pattern below; the first segment must be letters in both.
	 */
	private static final Pattern LANGCODE_STRICT = Pattern.compile("[a-z]+(?:-[a-z0-9]+)*");
	private static final Pattern LANGCODE = Pattern.compile("[a-zA-Z]+(?:-[a-zA-Z0-9]+)*");

	public static boolean isLangCode(String s, boolean strict) {
		Matcher matcher = strict ? LANGCODE_STRICT.matcher(s) : LANGCODE.matcher(s);
		return matcher.matches();
	}

	/**
	 * Splits at the first colon, so "ex:a:b" gives "ex"; a name with no colon yields the empty
	 * prefix.
	 */
	public static String getPrefix(String qname) {
		int colon = qname.indexOf(':');
		if (colon == -1)
			return "";
		return qname.substring(0, colon);
	}

	public static String getLocalName(String qname) {
		int colon = qname.indexOf(':');
		// Without a colon the whole name is returned unchanged, with no escape decoding.
		if (colon == -1)
			return qname;
		return unescape(colon + 1, qname);
	}

	/**
	 * Characters that may follow a backslash in a local name; the backslash is dropped and the
	 * character kept, so "a\-b" becomes "a-b", while any other escaped character throws
	 * IllegalArgumentException.
	 */
	private static final String LOCAL_NAME_ESCAPE_CHARS = "_~.-!$&'()*+,;=/?#@%";

	private static String unescape(int start, String localName) {
		int end = localName.length();
		StringBuilder buf = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			char c = localName.charAt(i);
			if (c == '\\') {
				i++;
				c = localName.charAt(i);
				if (LOCAL_NAME_ESCAPE_CHARS.indexOf(c) == -1)
					throw new IllegalArgumentException(localName + " contains \"\\" + c + "\"");
				buf.append(c);
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	public static URI extractURI(final String uriLiteral) throws URISyntaxException {
		StringBuilder buf = new StringBuilder(uriLiteral.length() - 2);
		for (int i = 1; i < uriLiteral.length() - 1; i++) {
			char c = uriLiteral.charAt(i);
			if (c == '\\') {
				i++;
				c = uriLiteral.charAt(i);
				switch (c) {
				case 'u': {
					i++;
					int begin = i;
					i += 4;
					String value = uriLiteral.substring(begin, i);
					i--;
					buf.appendCodePoint(Integer.parseInt(value, 16));
					break;
				}
				case 'U': {
					i++;
					int begin = i;
					i += 8;
					String value = uriLiteral.substring(begin, i);
					i--;
					buf.appendCodePoint(Integer.parseInt(value, 16));
					break;
				}
				default:
					throw new IllegalArgumentException(uriLiteral + " contains \"\\" + c + "\"");
				}
			} else {
				buf.append(c);
			}
		}
		return new URI(buf.toString());
	}

	public static String extractString(String stringLiteral) {
		int start;
		int end;
		// Triple-quoted literals lose three characters at each end and others lose one, so both
		// '''x''' and "x" yield x.
		if (stringLiteral.startsWith("\"\"\"") || stringLiteral.startsWith("'''")) {
			start = 3;
			end = stringLiteral.length() - 3;
		} else {
			start = 1;
			end = stringLiteral.length() - 1;
		}
		StringBuilder buf = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			char c = stringLiteral.charAt(i);
			if (c == '\\') {
				i++;
				c = stringLiteral.charAt(i);
				switch (c) {
				case 't':
					buf.append('\t');
					break;
				case 'b':
					buf.append('\b');
					break;
				case 'n':
					buf.append('\n');
					break;
				case 'r':
					buf.append('\r');
					break;
				case 'f':
					buf.append('\f');
					break;
				case '\"':
					buf.append('\"');
					break;
				case '\'':
					buf.append('\'');
					break;
				case '\\':
					buf.append('\\');
					break;
				case 'u': {
					i++;
					int begin = i;
					i += 4;
					String value = stringLiteral.substring(begin, i);
					i--;
					buf.appendCodePoint(Integer.parseInt(value, 16));
					break;
				}
				case 'U': {
					i++;
					int begin = i;
					i += 8;
					String value = stringLiteral.substring(begin, i);
					i--;
					buf.appendCodePoint(Integer.parseInt(value, 16));
					break;
				}
				default:
					throw new IllegalArgumentException(stringLiteral + " contains \"\\" + c + "\"");
				}
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
	
	public static String getBase(URI uri) {
		// Keeps everything before the first '#', so text ending in "doc#part" yields the text
		// ending in "doc"; without a '#' the whole string is returned.
		return uri.toString().split("#", 2)[0];
	}

	private static DatatypeFactory datatypeFactory;

	static {
		// Created once at class load; a configuration failure is rethrown unchecked, so the class
		// then fails to initialize.
		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses lexical XML Schema date/time text; malformed input makes the factory throw
	 * IllegalArgumentException.
	 */
	public static XMLGregorianCalendar extractDateTime(String s) {
		return datatypeFactory.newXMLGregorianCalendar(s);
	}

	public static XMLGregorianCalendar extractDateTime(long timeStamp) {
		// Interprets the epoch milliseconds in the JVM's default time zone, so the resulting
		// calendar carries that zone's offset.
		GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return datatypeFactory.newXMLGregorianCalendar(calendar);
	}
}
