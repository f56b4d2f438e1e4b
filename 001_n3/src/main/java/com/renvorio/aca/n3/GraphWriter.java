package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.Graph;

import java.io.IOException;

/**
 * This interface should be implemented by classes that write a Graph
 * in some format.
 */
public interface GraphWriter {
	/**
	 * Writes the whole graph. Output failures surface as IOException.
	 */
	void write(Graph g) throws IOException;
}
