package com.renvorio.aca.n3.util;

/**
 * Three node numbers: subject, property and object.
 */
public class Tuple {

	public final int s;
	public final int p;
	public final int o;

	public Tuple(int s, int p, int o) {
		this.s = s;
		this.p = p;
		this.o = o;
	}
}
