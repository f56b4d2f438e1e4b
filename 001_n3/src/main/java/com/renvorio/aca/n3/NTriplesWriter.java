package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;
import com.renvorio.aca.n3.model.Statement;
import com.renvorio.aca.n3.model.URIResource;

import java.io.BufferedWriter;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Write data as nt triples.
 * Keeps track of bnode identifiers, so each original identifier is consistently
 * written as the same generated _:bN label. RDF lists are expanded into
 * rdf:first/rdf:rest triples.
 */

public class NTriplesWriter implements GraphWriter, Flushable {

    private final BufferedWriter writer;
    private final boolean ascii;

    private Map<String, Integer> blanks = new HashMap<String, Integer>();
    private int blankCount = 0;
    private Deque<RDFList> lists = new ArrayDeque<RDFList>();
    private int tripleCount = 0;

    public NTriplesWriter(OutputStream out) {
        this(out, false);
    }

    /**
     * @param out to write to
     * @param ascii write US-ASCII output, escaping non-ASCII characters with \\u and \\U escapes
     */
    public NTriplesWriter(OutputStream out, boolean ascii) {
        this.writer = new BufferedWriter(new OutputStreamWriter(out, ascii ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8));
        this.ascii = ascii;
    }

    /**
     * Construct writer without ASCII escaping of non-ASCII characters.
     * @param writer to write nt-triples to
     */
    public NTriplesWriter(BufferedWriter writer) {
        this.writer = writer;
        this.ascii = false;
    }

    /**
     * Write the lists that statements written one by one still owe, then flush the underlying
     * writer.
     */
    public void flush() throws IOException {
        while (!lists.isEmpty()) {
            writeList(lists.pollFirst());
        }
        writer.flush();
    }

    /**
     * Write graph as nt-triples.
     * 
     * @param graph
     * @throws IOException
     */
    public void write(Graph graph) throws IOException {
        for (Statement s : graph) {
            writeStatement(s);

            while (!lists.isEmpty()) {
                RDFList list = lists.pollFirst();
                writeList(list);
            }
        }
        writer.flush();
    }

    /**
     * Write a statement as nt-triple.
     * 
     * @param s
     * @throws IOException
     */
    public void writeStatement(Statement s) throws IOException {
        writeStatement(s.getSubject(), s.getProperty(), s.getObject());
    }

    /**
     * Write a triple as nt-triple.
     * 
     * @param subject
     * @param property
     * @param object
     * @throws IOException
     */
    public void writeStatement(N3Node subject, N3Node property, N3Node object) throws IOException {
        writeResource(subject);
        writer.append(' ');
        writeResource(property);
        writer.append(' ');
        writeNode(object);
        writer.append(' ');
        writer.append('.');
        writer.append('\n');

        ++tripleCount;
    }

    /**
     * Write literals or resources.
     * 
     * @param n
     * @throws IOException
     */
    private void writeNode(N3Node n) throws IOException {
        if (n.isLiteral()) {
            Literal literal = (Literal) n;
            writer.append('"');
            if (ascii)
                writeAsciiString(literal.getLexicalForm());
            else
                writeUTF8String(literal.getLexicalForm());
            writer.append('"');
            if (literal.getLanguage() != null)
                writer.append('@').append(literal.getLanguage());
            else if (literal.getDatatype() != null && !literal.getDatatype().equals("http://www.w3.org/2001/XMLSchema#string")) {
                writer.append("^^<");
                if (ascii)
                    writeAsciiString(literal.getDatatype());
                else
                    writeUTF8Uri(literal.getDatatype());
                writer.append('>');
            }
        }
        else {
            writeResource(n);
        }
    }

    /**
     * Write resources (also RDF lists).
     * 
     * @param n
     * @throws IOException
     */
    private void writeResource(N3Node n) throws IOException {
        if (n.isURIResource()) {
            writer.append('<');
            String uri = ((URIResource)n).getUri();
            if (ascii)
                writeAsciiString(uri);
            else
                writeUTF8Uri(uri);
            writer.append('>');
        }
        else if (n.isBlankNode()) {
            String id = ((BlankNode)n).getId();
            Integer blankIndex = blanks.get(id);
            if (blankIndex == null) {
                blankIndex = Integer.valueOf(blankCount++);
                blanks.put(id, blankIndex);
            }
            writer.append("_:b").append(blankIndex.toString());
        }
        else if (n.isRDFList()) {
            RDFList list = (RDFList)n;
            if (list.isEmpty())
                writeResource(RDFList.NIL);
            else {
                BlankNode head = new BlankNode(list.getId());
                writeResource(head);
                lists.addLast(list);
            }
        }
    }

    private void writeList(RDFList list) throws IOException {
        BlankNode head = new BlankNode(list.getId());
        for (int i = 0; i < list.getSize(); ++i) {
            N3Node node = list.get(i);
            // head = [ rdf:first first ]
            writeStatement(head, RDFList.FIRST, node);
            if (i == list.getSize()-1)
                // head = [ rdf:rest rdf:nil ]
                writeStatement(head, RDFList.REST, RDFList.NIL);
            else {
                BlankNode rest = new BlankNode(list.getId() + "_" + i);
                // head = [ rdf:rest rest ]
                writeStatement(head, RDFList.REST, rest);
                head = rest;
            }
        }
    }

    private void writeUTF8String(String s) throws IOException {
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            switch (c) {
                case '\b':
                    writer.append("\\b");
                    break;
                case '\t':
                    writer.append("\\t");
                    break;
                case '\n':
                    writer.append("\\n");
                    break;
                case '\f':
                    writer.append("\\f");
                    break;
                case '\r':
                    writer.append("\\r");
                    break;
                case '"':
                    writer.append("\\\"");
                    break;
                case '\\':
                    writer.append("\\\\");
                    break;
                default:                    
                    writer.append(c);
            }
        }
    }

    private void writeUTF8Uri(String s) throws IOException {
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c > 0x20 && c != '<' && c != '>' && c != '"' && c != '{' && c != '}' && c != '|' && c != '^' && c != '`' && c != '\\')
                writer.append(c);
            else
                writeUChar(c);
        }
    }

    /**
     * Write ASCII-escaped string. Perform string escapes as defined by turtle and
     * escape non-ASCII and control characters.
     * @param s
     * @throws IOException
     */
    private void writeAsciiString(String s) throws IOException {
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c >= 0x80) {
                if (Character.isHighSurrogate(c)) {
                    if (i == s.length() - 1)
                        throw new RuntimeException("illegal char");
                    char c1 = s.charAt(++i);
                    if (Character.isLowSurrogate(c1))
                        writeUChar(c, c1);
                    else
                        throw new RuntimeException("illegal surrogate pair");
                }
                else {
                     writeUChar(c);                    
                }
            }
            else {
                switch (c) {
                case '\b':
                    writer.append("\\b");
                    break;
                case '\t':
                    writer.append("\\t");
                    break;
                case '\n':
                    writer.append("\\n");
                    break;
                case '\f':
                    writer.append("\\f");
                    break;
                case '\r':
                    writer.append("\\r");
                    break;
                case '"':
                    writer.append("\\\"");
                    break;
                case '\\':
                    writer.append("\\\\");
                    break;                
                default:                
                    if (Character.isISOControl(c))
                        writeUChar(c);
                    else
                        writer.append(c);
                }
            }
        }
    }

    private void writeUChar(char c) throws IOException {
        String value = Integer.toHexString(c).toUpperCase(Locale.ROOT);
        writer.append("\\u");
        switch (value.length()) {
        case 1:
            writer.append('0');
        case 2:
            writer.append('0');
        case 3:
            writer.append('0');
        }
        writer.append(value);        
    }

    private void writeUChar(char c1, char c2) throws IOException {
        String value = Integer.toHexString(Character.toCodePoint(c1, c2)).toUpperCase(Locale.ROOT);
        writer.append("\\U");
        switch (value.length()) {
        case 5:
            writer.append('0');
        case 6:
            writer.append('0');
        case 7:
            writer.append('0');
        }
        writer.append(value);
    }
    
    /**
     * Get the number of statements written.
     * @return number of statements written
     */
    int getTripleCount() {
        return tripleCount;
    }
    
}
