/*
 * Declares a test on a subject, property and object triple.
 */
package com.renvorio.aca.n3.util;

import com.renvorio.aca.n3.model.N3Node;

public interface Filter {

	boolean contains(N3Node subject, N3Node property, N3Node object);
	
}
