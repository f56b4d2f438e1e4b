/*
 * Defines six total orders on Tuple, each comparing the subject, property and object ids in a
 * different priority. Every comparator returns the first nonzero difference between fields, taken
 * in the order its name spells. A sorted tree built with one of them groups tuples by its leading
 * field, so a seek on that field finds all tuples sharing it. GraphIndex and IndexFilter pass SPO,
 * OPS and PSO to their trees.
 */
package com.renvorio.aca.n3.util;

import java.util.Comparator;

public class Comparators {

	/**
	 * A private constructor keeps this holder of constants from being instantiated.
	 */
	private Comparators() {
		
	}
	
	/**
	 * Example: (1,5,0) sorts before (2,0,0) because 1-2 is negative, and (1,5,0) sorts before
	 * (1,5,3) only at the last step.
	 */
	public static final Comparator<Tuple> SPO = new Comparator<Tuple>() {

		@Override
		public int compare(Tuple t1, Tuple t2) {
			int c;
			c = t1.s - t2.s;
			if (c != 0) return c;
			c = t1.p - t2.p;
			if (c != 0) return c;
			return t1.o - t2.o;
		}
		
	};
	
	public static final Comparator<Tuple> SOP = new Comparator<Tuple>() {

		@Override
		public int compare(Tuple t1, Tuple t2) {
			int c;
			c = t1.s - t2.s;
			if (c != 0) return c;
			c = t1.o - t2.o;
			if (c != 0) return c;
			return t1.p - t2.p;
		}
		
	};
	
	/**
	 * Used for lookups with an unbound subject and a bound object, where tuples sharing an object
	 * sit together.
	 */
	public static final Comparator<Tuple> OPS = new Comparator<Tuple>() {

		@Override
		public int compare(Tuple t1, Tuple t2) {
			int c;
			c = t1.o - t2.o;
			if (c != 0) return c;
			c = t1.p - t2.p;
			if (c != 0) return c;
			return t1.s - t2.s;
		}
		
	};
	
	public static final Comparator<Tuple> OSP = new Comparator<Tuple>() {

		@Override
		public int compare(Tuple t1, Tuple t2) {
			int c;
			c = t1.o - t2.o;
			if (c != 0) return c;
			c = t1.s - t2.s;
			if (c != 0) return c;
			return t1.p - t2.p;
		}
		
	};
	
	public static final Comparator<Tuple> POS = new Comparator<Tuple>() {

		@Override
		public int compare(Tuple t1, Tuple t2) {
			int c;
			c = t1.p - t2.p;
			if (c != 0) return c;
			c = t1.o - t2.o;
			if (c != 0) return c;
			return t1.s - t2.s;
		}
		
	};
	
	public static final Comparator<Tuple> PSO = new Comparator<Tuple>() {

		@Override
		public int compare(Tuple t1, Tuple t2) {
			int c;
			c = t1.p - t2.p;
			if (c != 0) return c;
			c = t1.s - t2.s;
			if (c != 0) return c;
			return t1.o - t2.o;
		}
		
	};
	
	
}
