package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.Resource;

/**
 * The N3Handler class is the interface through which the parser communicates
 * with the Handler that will handle the various events. For each of the events
 * the parser observes it will call an appropriate method on the Handler.
 */
public interface N3Handler {
	void startDocument(String source) throws HandlerException;
	void endDocument() throws HandlerException;
	void prefix(String prefix, String uri) throws HandlerException;
	/**
	 * Subject and object may be lists. DefaultHandler expands them into first/rest triples.
	 */
	void triple(N3Node subject, N3Node property, N3Node object) throws HandlerException;
	/**
	 * DefaultHandler sends events between a push and its matching pop to the pushed graph.
	 * popScope returns that graph.
	 */
	void pushScope(Graph graph) throws HandlerException;
	Graph popScope() throws HandlerException;
	void existential(Resource resource) throws HandlerException;
	void universal(Resource resource) throws HandlerException;
	void close() throws HandlerException;
}
