package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.BlankIdGenerator;
import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;
import com.renvorio.aca.n3.model.Resource;
import com.renvorio.aca.n3.model.URIResource;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * This class provides a simple default implementation of the N3Handler
 * interface. It may be easier to inherit from this class and override
 * only those functions that one cares about instead of implementing
 * the entire interface.
 */
public class DefaultHandler implements N3Handler, Closeable {
	/**
	 * The top graph receives prefixes, triples and variables. The constructor pushes a root graph
	 * so peek has something to return until that root is popped.
	 */
	private final Deque<Graph> scope = new ArrayDeque<Graph>();
	private BlankIdGenerator blanks = new BlankIdGenerator();
	/**
	 * The list subject expanded last: its further properties reuse the head, not a new chain.
	 */
	private RDFList expandedSubject;
	
	public DefaultHandler() {
		scope.push(new Graph(true));
	}
	
	public void startDocument(String source) throws HandlerException {
	}
	
	public void endDocument() throws HandlerException {
	}
	
	public void prefix(String prefix, String uri) throws HandlerException {
		getCurrentGraph().addPrefix(prefix, uri);
	}
	
	/**
	 * Lists in subject or object position become first/rest chains and an empty list becomes NIL.
	 * The statement comes first, with the list's head, and the chains follow it. The property is
	 * passed through unchanged.
	 */
	public void triple(N3Node subject, N3Node property, N3Node object) throws HandlerException {
		RDFList subjectList = null, objectList = null;
		if (subject instanceof RDFList) {
			RDFList list = (RDFList)subject;
			if (list.isEmpty()) {
				subject = RDFList.NIL;
			}
			else {
				subject = new BlankNode(list.getId());
				if (list != expandedSubject) {
					subjectList = expandedSubject = list;
				}
			}
		}
		if (object instanceof RDFList) {
			RDFList list = (RDFList)object;
			if (list.isEmpty()) {
				object = RDFList.NIL;
			}
			else {
				object = new BlankNode(list.getId());
				objectList = list;
			}
		}
		rawTriple(subject, property, object);
		if (subjectList != null) {
			toTriples(subjectList);
		}
		if (objectList != null) {
			toTriples(objectList);
		}
	}

	public void pushScope(Graph graph) throws HandlerException {
		scope.push(graph);
	}
	
	public Graph popScope() throws HandlerException {
		return scope.pop();
	}

	/**
	 * Only URI resources are accepted as variables. Anything else throws before the graph changes.
	 */
	public void existential(Resource resource) throws HandlerException {
		if (!resource.isURIResource()) throw new HandlerException("variables should be uris");
		getCurrentGraph().addExistential((URIResource)resource);
	}
	
	public void universal(Resource resource) throws HandlerException {
		if (!resource.isURIResource()) throw new HandlerException("variables should be uris");
		getCurrentGraph().addUniversal((URIResource)resource);
	}

	public void close() throws HandlerException {
	}

	protected Graph getCurrentGraph() {
		return scope.peek();
	}

	protected void rawTriple(N3Node subject, N3Node property, N3Node object) {
		getCurrentGraph().addTriple(subject, property, object);
	}

	/**
	 * For the list (x y) this adds: head first x; head rest b1; b1 first y; b1 rest NIL. It
	 * returns head. The head reuses the list's id and later cells get generated ids. Nested lists
	 * are expanded first, so their triples come before the enclosing first triple; an empty one is
	 * NIL.
	 */
	protected BlankNode toTriples(RDFList list) {
		BlankNode head = new BlankNode(list.getId()), result = head;
		for (int i = 0; i < list.getSize(); i++) {
			N3Node node = list.get(i);
			if (node instanceof RDFList) {
				node = ((RDFList)node).isEmpty() ? RDFList.NIL : toTriples((RDFList)node);
			}
			rawTriple(head, RDFList.FIRST, node);
			if (i == list.getSize()-1) {
				rawTriple(head, RDFList.REST, RDFList.NIL);
			} else {
				BlankNode rest = new BlankNode(blanks.generateBlankNodeId());
				rawTriple(head, RDFList.REST, rest);
				head = rest;
			}
		}
		return result;
	}
}
