/*
 * Turns a base URI and a fragment into a link href.
 */
package com.renvorio.aca.n3.html;

public interface LinkGenerator {
	String createURI(String uri, String fragment);
}
