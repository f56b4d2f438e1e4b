/*
 * Base iterator that maps each element of a source through transform(), passing hasNext() and
 * remove() straight to the source.
 */
package com.renvorio.aca.n3.util;

import java.util.Iterator;

public abstract class IteratorAdapter<T, S> implements Iterator<T> {
	
	protected final Iterator<S> source;

	protected IteratorAdapter(Iterator<S> source) {
		this.source = source;
	}
	
	protected abstract T transform(S element);

	@Override
	public boolean hasNext() {
		return source.hasNext(); 
	}

	@Override
	public T next() {
		return transform(source.next());
	}
	
	@Override
	public void remove() {
		source.remove();
	}
}
