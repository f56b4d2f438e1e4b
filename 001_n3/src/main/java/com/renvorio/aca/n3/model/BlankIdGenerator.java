package com.renvorio.aca.n3.model;

import java.util.UUID;

/**
 * Creates blank node identifiers.
 * <p>
 * Blank identifiers can be explicitly provided in the source. If no id is provided, a globally unique id is created. 
 * If a named id is provided, a same named id is created, prefixed with the globally unique id of this generator.
 */
public class BlankIdGenerator {

	// id's have the form <id>-<counter>

	// globally unique uuid
	private final String id;

	// gets incremented for blank nodes created by this generator
	private int counter = 0;
	
	public BlankIdGenerator() {
		id = UUID.randomUUID().toString();
	}

	/**
	 * The counter increases per call, giving ids such as "<uuid>-0", then "<uuid>-1".
	 */
	public String generateBlankNodeId() {
		return id + "-" + counter++;
	}

	/**
	 * The "_" keeps named ids apart from counter ids: name "0" yields "-_0", not "-0". An empty
	 * name gets a fresh counter id.
	 */
	public String generateBlankNodeId(String name) {
		if (name.isEmpty()) {
			return generateBlankNodeId();
		} else {
			return id + "-_" + name;
		}
	}

}
