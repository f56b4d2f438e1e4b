package com.renvorio.aca.n3.model;

/**
 * Interface for all nodes i.e. resources and literals
 */
public interface N3Node {
	
	/**
	 * Each implementation reports its kind here, and Literal answers true only to isLiteral.
	 */
	public boolean isResource();
	public boolean isURIResource();
	public boolean isBlankNode();
	public boolean isLiteral();
	public boolean isRDFList();
	public boolean isGraph();
	public boolean isVar();
}
