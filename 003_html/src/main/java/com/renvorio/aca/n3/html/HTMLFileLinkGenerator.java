/*
 * Maps a base URI to the address of its generated HTML page and appends the fragment, leaving
 * blacklisted bases untouched.
 */
package com.renvorio.aca.n3.html;

import java.util.Set;
import java.util.TreeSet;

public class HTMLFileLinkGenerator implements LinkGenerator {
	
	
	private final Set<String> blackList;

	/**
	 * Create a linkgenerator, with a blacklist.
	 */
	public HTMLFileLinkGenerator(Set<String> blackList) {
		this.blackList = new TreeSet<String>(blackList);
	}
	
	public String createURI(String base, String fragment) {
		// A blacklisted base is returned as is, and the fragment is dropped.
		if (blackList.contains(base)) return base;
		int slash = base.lastIndexOf('/');
		// does the path contain a file extension?
		int point = base.lastIndexOf('.');
		if (point > slash) {
			String suffix = base.substring(point);
			if (suffix.equals(".html") || suffix.equals(".htm")) {
				return base + fragment;
			}
			base = base.substring(0, point);
		}
		return base + ".html" + fragment;
	}

}
