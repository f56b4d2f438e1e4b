/*
 * Formats a graph as Notation3 text: prefix declarations, then statements grouped by consecutive
 * subject and property, with nested graphs written recursively between braces. write keeps a stack
 * of open graphs plus the current and enclosing graph. These decide whether a URI is shown as an
 * existential blank label or a universal variable, and how deep lines are indented. Blank node and
 * variable labels are numbered in first-seen order in maps that last as long as the writer. Blank
 * nodes that the graph reports as lists are walked, written inline as (a b c), and their cells
 * recorded so statements about them are skipped.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;
import com.renvorio.aca.n3.model.Resource;
import com.renvorio.aca.n3.model.Statement;
import com.renvorio.aca.n3.model.URIResource;
import com.renvorio.aca.n3.model.Var;
import com.renvorio.aca.n3.util.Pair;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class N3Writer implements GraphWriter {

    private final BufferedWriter writer;

    /**
     * Maps an existential URI or a blank node id to its label number. Both kinds share this map
     * and blankCount, so whichever is seen first becomes _:b0 and the next _:b1.
     */
    private final Map<String, Integer> blanks = new HashMap<String, Integer>();

    private int blankCount = 0;

    /**
     * Same numbering for universals of the enclosing graph and for Var names, written as ?x0, ?x1
     * and so on.
     */
    private final Map<String, Integer> vars = new HashMap<String, Integer>();

    private int varCount = 0;

    /**
     * Inverse of the graph's prefix map, from namespace to prefix; each write call rebuilds it,
     * and writeURIResource uses it to abbreviate.
     */
    private Map<String, String> invPrefixMap;

    /**
     * List cell nodes already written inline; writeStatements skips any statement whose subject is
     * in this set.
     */
    private Set<N3Node> skip = new HashSet<N3Node>();

    /**
     * Open graphs, innermost on top; its size sets the indentation, one tab per nesting level for
     * subjects and one more for properties.
     */
    private final Deque<Graph> scope = new ArrayDeque<Graph>();

    // The currently formatted graph
    private Graph currentGraph = null;

    // The graph in which the currently formatted graph is enclosed or null
    private Graph parentGraph = null;

    /**
     * These three properties are compared by equals in writeProperty and written as the N3
     * shorthand =>, = and a.
     */
    private static final URIResource LOG_IMPLIES = new URIResource("http://www.w3.org/2000/10/swap/log#implies");

    private static final URIResource OWL_SAMEAS = new URIResource("http://www.w3.org/2002/07/owl#sameAs");

    private static final URIResource RDF_TYPE = new URIResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");

    /**
     * Output is buffered and reaches the stream only when write flushes.
     */
    public N3Writer(final OutputStream out) {
        this.writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    /**
     * Saves the enclosing graph in a local and shifts current into parent before formatting, then
     * restores both and pops the scope afterwards. This lets a nested call made from writeResource
     * leave the outer context intact. Flushes after every graph, nested ones included.
     */
    @Override
    public void write(final Graph graph) throws IOException {
        this.scope.push(graph);
        final Graph enclosing = this.parentGraph;
        this.parentGraph = this.currentGraph;
        this.currentGraph = graph;

        final Map<String, String> prefixMap = graph.getPrefixes();

        // The inverse map is replaced, not merged, so abbreviation uses only this graph's
        // prefixes.
        this.invPrefixMap = new HashMap<String, String>();
        if (prefixMap != null) {
            for (final String prefix : prefixMap.keySet()) {
                final String uri = prefixMap.get(prefix);
                this.writer.append("PREFIX ").append(prefix).append(": <").append(uri).append('>').append('\n');
                this.invPrefixMap.put(uri, prefix);
            }
        }

        this.writer.append('\n');
        writeStatements(graph);
        this.writer.flush();

        this.currentGraph = this.parentGraph;
        this.parentGraph = enclosing;
        this.scope.pop();
    }

    /**
     * Reads one list cell: returns null at rdf:nil, otherwise a pair of the rest node and the
     * first value. A cell lacking a first or rest statement, or having more than one of either,
     * throws IllegalArgumentException.
     */
    private static Pair<Resource, N3Node> next(final Graph graph, final Resource node) {
        if (RDFList.NIL.equals(node)) { return null; }

        Iterator<Statement> i = graph.list(node, RDFList.FIRST, null);
        if (!i.hasNext()) { throw new IllegalArgumentException(node + " is not a list"); }
        final N3Node first = i.next().getObject();
        if (i.hasNext()) { throw new IllegalArgumentException(); }

        i = graph.list(node, RDFList.REST, null);
        if (!i.hasNext()) { throw new IllegalArgumentException(node + " is not a list"); }
        final N3Node rest = i.next().getObject();
        if (i.hasNext()) { throw new IllegalArgumentException(); }

        return new Pair<Resource, N3Node>((Resource) rest, first);
    }

    /**
     * Starts a new subject block whenever the subject differs from the previous statement's,
     * closing the previous block with a period. A repeated property adds a comma and the object,
     * and a new property adds a semicolon and a new line. Only neighbours are merged: (s p o1), (s
     * p o2), (s q o3) gives s, then p o1, o2; then q o3 and a period.
     */
    private void writeStatements(final Graph graph) throws IOException {
        N3Node subject = null, property = null;
        boolean first = true;
        for (final Statement s : graph) {
            if (this.skip.contains(s.getSubject())) {
                continue;
            }

            if (!s.getSubject().equals(subject)) {
                subject = s.getSubject();
                if (!first) {
                    this.writer.append('.').append('\n').append('\n');
                }
                first = false;
                // Subjects sit one tab to the left of their properties: zero tabs at top level and
                // one inside the first nested graph.
                for (int i = 0; i < this.scope.size() - 1; i++) {
                    this.writer.append('\t');
                }
                writeResource(subject);
                this.writer.append('\n');
                property = s.getProperty();
                for (int i = 0; i < this.scope.size(); i++) {
                    this.writer.append('\t');
                }
                writeProperty(property);
                this.writer.append(' ');
                writeNode(s.getObject());
            } else {
                if (s.getProperty().equals(property)) {
                    this.writer.append(',').append(' ');
                    writeNode(s.getObject());
                } else {
                    property = s.getProperty();
                    this.writer.append(';').append('\n');
                    for (int i = 0; i < this.scope.size(); i++) {
                        this.writer.append('\t');
                    }
                    writeProperty(property);
                    this.writer.append(' ');
                    writeNode(s.getObject());
                }
            }
        }
        // An empty graph, or one whose subjects are all skipped, writes no closing period.
        if (!first) {
            this.writer.append('.').append('\n');
        }
    }

    private void writeNode(final N3Node n) throws IOException {
        if (n.isLiteral()) {
            final Literal literal = (Literal) n;

            final String datatype = literal.getDatatype();
            if (datatype != null) {
                if (datatype.equals("http://www.w3.org/2001/XMLSchema#integer")
                        || datatype.equals("http://www.w3.org/2001/XMLSchema#decimal")
                        || datatype.equals("http://www.w3.org/2001/XMLSchema#double")) {
                    this.writer.append(literal.getLexicalForm());
                } else if (datatype.equals("http://www.w3.org/2001/XMLSchema#boolean")) {
                    this.writer.append(String.valueOf(literal.getBoolean()));
                } else if (datatype.equals("http://www.w3.org/2001/XMLSchema#string")) {
                    this.writer.append('\"');
                    writeString(literal.getLexicalForm());
                    this.writer.append('\"');
                    if (literal.getLanguage() != null) {
                        this.writer.append('@').append(literal.getLanguage());
                    }
                } else {
                    this.writer.append('\"');
                    writeString(literal.getLexicalForm());
                    this.writer.append('\"');
                    this.writer.append("^^");
                    writeURIResource(datatype);
                }
            } else {
                this.writer.append('\"');
                writeString(literal.getLexicalForm());
                this.writer.append('\"');
                if (literal.getLanguage() != null) {
                    this.writer.append('@').append(literal.getLanguage());
                }
            }
        } else {
            writeResource(n);
        }
    }

    private void writeProperty(final N3Node property) throws IOException {
        if (RDF_TYPE.equals(property)) {
            this.writer.append('a');
        } else if (OWL_SAMEAS.equals(property)) {
            this.writer.append('=');
        } else if (LOG_IMPLIES.equals(property)) {
            this.writer.append("=>");
        } else {
            writeResource(property);
        }
    }

    /**
     * Picks a form by kind. URIs that are existentials of the current graph become _:b labels, and
     * universals of the enclosing graph become ?x variables. rdf:nil becomes (), and other URIs go
     * through writeURIResource.
     */
    private void writeResource(final N3Node term) throws IOException {
        if (term.isURIResource()) {
            final String uri = ((URIResource) term).getUri();

            if (this.currentGraph.getExistentials().contains(term)) {
                Integer index = this.blanks.get(uri);
                if (index == null) {
                    index = new Integer(this.blankCount++);
                    this.blanks.put(uri, index);
                }

                this.writer.append("_:b").append(index.toString());
            } else if (this.parentGraph != null && this.parentGraph.getUniversals().contains(term)) {
                Integer index = this.vars.get(uri);
                if (index == null) {
                    index = new Integer(this.varCount++);
                    this.vars.put(uri, index);
                }

                this.writer.append("?x").append(index.toString());
            } else if (RDFList.NIL.getUri().equals(uri)) {
                this.writer.append("()");
            } else {
                writeURIResource(uri);
            }
        } else if (term.isBlankNode()) {
            final String id = ((BlankNode) term).getId();

            // The list is walked through next, adding each cell, and finally rdf:nil itself, to
            // skip. The first values are collected into an RDFList that is written recursively as
            // (a b c).
            if (this.currentGraph.isList(term)) {
                final RDFList list = new RDFList(id);

                Resource node = (Resource) term;
                while (true) {
                    this.skip.add(node);
                    final Pair<Resource, N3Node> next = next(this.currentGraph, node);
                    if (next == null) {
                        break;
                    }

                    list.add(next.second);
                    node = next.first;
                }

                writeResource(list);
            } else {
                // Ordinary blank nodes share the label counter with existential URIs, so labels
                // stay unique across both.
                Integer index = this.blanks.get(id);
                if (index == null) {
                    index = new Integer(this.blankCount++);
                    this.blanks.put(id, index);
                }

                this.writer.append("_:b").append(index.toString());
            }
        } else if (term.isRDFList()) {
            final RDFList list = (RDFList) term;
            this.writer.append('(');
            // Elements are separated by single spaces, with none before the closing parenthesis;
            // each one goes through writeNode so literals keep their literal form.
            for (int i = 0; i < list.getSize();) {
                final N3Node element = list.get(i);
                writeNode(element);
                i++;
                if (i < list.getSize()) {
                    this.writer.append(' ');
                }
            }
            this.writer.append(')');
        } else if (term.isGraph()) {
            final Graph nested = (Graph) term;
            this.writer.append('{');
            write(nested);
            this.writer.append('}');
        } else if (term.isVar()) {
            final Var var = (Var) term;

            Integer index = this.vars.get(var.getName());
            if (index == null) {
                index = new Integer(this.varCount++);
                this.vars.put(var.getName(), index);
            }

            this.writer.append("?x").append(index.toString());
        }
    }

    /**
     * Splits at the first '#', keeping the '#' in the namespace, and writes prefix:fragment when
     * that namespace has a prefix; with ex mapped to a namespace ending in '#', its member name
     * becomes ex:name. URIs without '#', or an empty prefix map, give the angle bracket form.
     */
    private void writeURIResource(final String uri) throws IOException {
        int hash = uri.indexOf('#');

        if (!this.invPrefixMap.isEmpty() && hash != -1) {
            hash++;
            final String namespace = uri.substring(0, hash);
            final String fragment = uri.substring(hash);

            final String prefix = this.invPrefixMap.get(namespace);
            if (prefix != null) {
                writeString(prefix);
                this.writer.append(':');
                writeString(fragment);
            } else {
                this.writer.append('<');
                writeUri(uri);
                this.writer.append('>');
            }
        } else {
            this.writer.append('<');
            writeUri(uri);
            this.writer.append('>');
        }
    }

    /**
     * Escapes the seven characters that need a backslash inside a quoted N3 string; everything
     * else, including other control characters, is copied unchanged.
     */
    private void writeString(final String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
            case '\b':
                this.writer.append("\\b");
                break;
            case '\t':
                this.writer.append("\\t");
                break;
            case '\n':
                this.writer.append("\\n");
                break;
            case '\f':
                this.writer.append("\\f");
                break;
            case '\r':
                this.writer.append("\\r");
                break;
            case '"':
                this.writer.append("\\\"");
                break;
            case '\\':
                this.writer.append("\\\\");
                break;
            default:
                this.writer.append(c);
                break;
            }
        }
    }

    private void writeUri(final String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c <= 0x20 || (c == '<') || (c == '>') || (c == '"') || (c == '{') || (c == '}') || (c == '|')
                    || (c == '^') || (c == '`') || (c == '\\')) {
                writeUChar(c);
            } else {
                this.writer.append(c);
            }
        }
    }

    /**
     * Pads the uppercase hex code to four digits through switch fall-through: one digit gets three
     * zeros and three digits get one.
     */
    private void writeUChar(final char c) throws IOException {
        final String value = Integer.toHexString(c).toUpperCase(Locale.ROOT);
        this.writer.append("\\u");
        switch (value.length()) {
        case 1:
            this.writer.append('0');
        case 2:
            this.writer.append('0');
        case 3:
            this.writer.append('0');
        }
        this.writer.append(value);
    }
}
