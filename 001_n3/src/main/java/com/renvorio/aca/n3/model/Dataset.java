package com.renvorio.aca.n3.model;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>A dataset is a collection of rdf graphs.</p> 
 * <p>It has a single unnamed default graph and an arbitrary number of named graphs.</p> 
 */

public class Dataset {

    private Graph defaultGraph;

    /**
     * A TreeMap keeps named graphs iterating in name order. A null name makes put throw
     * NullPointerException.
     */
    private Map<String, Graph> namedGraphs;

    public Dataset() {
        this(null);
    }

    public Dataset(Graph defaultGraph) {
        this.defaultGraph = defaultGraph;
        this.namedGraphs = new TreeMap<String, Graph>();
    }

    public void setDefaultGraph(Graph graph) {
        this.defaultGraph = graph;
    }

    public Graph getDefaultGraph() {
        return defaultGraph;
    }

    /**
     * This is a read-only view, so later additions show through it.
     */
    public Map<String, Graph> getNamedGraphs() {
        return Collections.unmodifiableMap(namedGraphs);
    }

    /**
     * Adding under an existing name replaces that graph.
     */
    public void addNamedGraph(String name, Graph graph) {
        namedGraphs.put(name, graph);
    }

}
