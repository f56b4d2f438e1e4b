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
import java.util.HashSet;
import java.util.Locale;

public class N3PWriter implements Flushable, GraphWriter {

    private static final String SKOLEM_PREFIX = "http://aca.agfa.net/.well-known/genid/#";

    private final BufferedWriter out;

    private HashSet<String> properties = new HashSet<String>();

    private int tripleCount = 0;

    public N3PWriter(final OutputStream out) {
        try {
            this.out = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            writePrologue();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    public N3PWriter(final BufferedWriter writer) {
        try {
            this.out = writer;
            writePrologue();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public void write(final Graph graph) throws IOException {
        // The constructor has written the prologue.
        for (final Statement s : graph) {
            writeStatement(s);
        }

        this.writeEpilogue();
        this.flush();
    }

    void writePrologue() throws IOException {
        this.out.append(":- style_check(-discontiguous).\n");
        this.out.append(":- style_check(-singleton).\n");
        this.out.append(":- multifile(exopred/3).\n");
        this.out.append(":- multifile(implies/3).\n");
        this.out.append(":- multifile(pfx/2).\n");
        this.out.append(":- multifile(pred/1).\n");
        this.out.append(":- multifile(prfstep/8).\n");
        this.out.append(":- multifile(scope/1).\n");
        this.out.append(":- multifile(scount/1).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/fl-rules#mu>'/2).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/fl-rules#pi>'/2).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/fl-rules#sigma>'/2).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/log-rules#biconditional>'/2).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/log-rules#conditional>'/2).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/log-rules#reflexive>'/2).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/log-rules#relabel>'/2).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/log-rules#tactic>'/2).\n");
        this.out.append(":- multifile('<http://eulersharp.sourceforge.net/2003/03swap/log-rules#transaction>'/2).\n");
        this.out.append(":- multifile('<http://www.w3.org/1999/02/22-rdf-syntax-ns#first>'/2).\n");
        this.out.append(":- multifile('<http://www.w3.org/1999/02/22-rdf-syntax-ns#rest>'/2).\n");
        this.out.append(":- multifile('<http://www.w3.org/1999/02/22-rdf-syntax-ns#type>'/2).\n");
        this.out.append(":- multifile('<http://www.w3.org/2000/10/swap/log#implies>'/2).\n");
        this.out.append(":- multifile('<http://www.w3.org/2000/10/swap/log#outputString>'/2).\n");
        this.out.append(":- multifile('<http://www.w3.org/2002/07/owl#sameAs>'/2).\n");

        this.out.append("flag('no-skolem', '").append(SKOLEM_PREFIX).append("').\n");
    }

    public void writeEpilogue() throws IOException {
        this.out.append("scount(").append(String.valueOf(this.tripleCount)).append(").\n");
        this.out.append("end_of_file.\n");
    }

    public void writeStatement(final Statement s) throws IOException {
        this.writeStatement(s.getSubject(), s.getProperty(), s.getObject());
    }

    public void writeStatement(final N3Node subject, final N3Node property, final N3Node object) throws IOException {
        if (this.properties.add(property.toString())) {
            // this is the first time, that we see this property
            if (property.isURIResource()) {
                final String puri = ((URIResource) property).getUri();
                this.out.append(":- dynamic('<");
                outputUri(puri);
                this.out.append(">'/2).\n");

                this.out.append(":- multifile('<");
                outputUri(puri);
                this.out.append(">'/2).\n");

                this.out.append("pred('<");
                outputUri(puri);
                this.out.append(">').\n");
            } else {
                this.out.append(":- dynamic(");
                output(property);
                this.out.append("/2).\n");

                this.out.append(":- multifile(");
                output(property);
                this.out.append("/2).\n");

                this.out.append("pred(");
                output(property);
                this.out.append(").\n");
            }
        }

        outputTriple(subject, property, object);
    }

    public void startDocument(final String source) throws IOException {
        this.out.append("scope('<");
        outputUri(source);
        this.out.append(">').\n");
    }

    public void prefix(final String prefix, final String uri) throws IOException {
        this.out.append("pfx('");
        output(prefix);
        this.out.append(":','<");
        outputUri(uri);
        this.out.append(">').\n");
    }

    private void outputTriple(final N3Node subject, final N3Node property, final N3Node object) throws IOException {
        output(property);
        this.out.append('(');
        output(subject);
        this.out.append(',');
        output(object);
        this.out.append(").\n");
        this.tripleCount++;
    }

    private void output(final String s) throws IOException {
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            final char c = s.charAt(i);
            if (Character.isHighSurrogate(c)) {
                if (i + 1 == length) {
                    throw new RuntimeException("illegal char");
                }
                i++;
                final char d = s.charAt(i);
                if (!Character.isLowSurrogate(d)) {
                    throw new RuntimeException("illegal surrogate pair");
                }
                writeHex(c, d);
            } else {
                switch (c) {
                case '\b':
                    this.out.append("\\\\b");
                    break;
                case '\t':
                    this.out.append("\\\\t");
                    break;
                case '\n':
                    this.out.append("\\\\n");
                    break;
                case '\f':
                    this.out.append("\\\\f");
                    break;
                case '\r':
                    this.out.append("\\\\r");
                    break;
                case '"':
                    this.out.append("\\\\\"");
                    break;
                case '\'':
                    this.out.append("\\'");
                    break;
                case '\\':
                    this.out.append("\\\\\\\\");
                    break;
                default:
                    if (Character.isISOControl(c)) {
                        writeHex(c);
                    } else {
                        this.out.append(c);
                    }
                    break;
                }
            }
        }
    }

    void outputUri(final String s) throws IOException {
        int i = s.indexOf('\'');
        if (i != -1) {
            this.out.append(s.substring(0, i++)).append("\\'");
            final int length = s.length();
            for (; i < length; i++) {
                final char c = s.charAt(i);
                if (c == '\'') {
                    this.out.append("\\'");
                } else {
                    this.out.append(c);
                }
            }
        } else {
            this.out.append(s);
        }
    }

    private void writeHex(final char c) throws IOException {
        final String value = Integer.toHexString(c).toUpperCase(Locale.ROOT);
        this.out.append("\\u");
        switch (value.length()) {
        case 1:
            this.out.append('0');
        case 2:
            this.out.append('0');
        case 3:
            this.out.append('0');
        }
        this.out.append(value);
    }

    private void writeHex(final char high, final char low) throws IOException {
        final String value = Integer.toHexString(Character.toCodePoint(high, low)).toUpperCase(Locale.ROOT);
        this.out.append("\\U");
        switch (value.length()) {
        case 5:
            this.out.append('0');
        case 6:
            this.out.append('0');
        case 7:
            this.out.append('0');
        }
        this.out.append(value);
    }

    private void output(final Literal literal) throws IOException {
        final String datatype = literal.getDatatype();
        if (datatype != null) {
            if (datatype.equals("http://www.w3.org/2001/XMLSchema#integer")) {
                output(literal.getLexicalForm());
            } else if (datatype.equals("http://www.w3.org/2001/XMLSchema#decimal")) {
                final String s = literal.getLexicalForm();
                if (s.charAt(0) == '.') {
                    this.out.append('0');
                    output(s);
                } else if (s.charAt(0) == '-' && s.charAt(1) == '.') {
                    this.out.append("-0");
                    output(literal.getLexicalForm().substring(1));
                } else {
                    output(s);
                }

                final int length = s.length();
                if (length > 0 && s.charAt(length - 1) == '.') {
                    this.out.append('0');
                }
            } else if (datatype.equals("http://www.w3.org/2001/XMLSchema#double")) {
                String s = literal.getLexicalForm();
                boolean appendZero = false;
                final int p = s.indexOf('.');
                if (p != -1) {
                    if (p + 1 == s.length()) {
                        appendZero = true;
                    } else if (s.charAt(p + 1) == 'E' || s.charAt(p + 1) == 'e') {
                        s = new StringBuilder(s.substring(0, p + 1)).append('0').append(s.substring(p + 1)).toString();
                    }
                }
                if (s.charAt(0) == '.') {
                    this.out.append('0');
                    output(s);
                    if (appendZero) {
                        this.out.append('0');
                    }
                } else if (s.charAt(0) == '-' && s.charAt(1) == '.') {
                    this.out.append("-0");
                    output(s.substring(1));
                    if (appendZero) {
                        this.out.append('0');
                    }
                } else {
                    output(s);
                    if (appendZero) {
                        this.out.append('0');
                    }
                }
            } else if (datatype.equals("http://www.w3.org/2001/XMLSchema#boolean")) {
                this.out.append(String.valueOf(literal.getBoolean()));
            } else if (datatype.equals("http://www.w3.org/2001/XMLSchema#string")) {
                this.out.append("literal(");
                this.out.append('\'');
                output(literal.getLexicalForm());
                this.out.append('\'');
                if (literal.getLanguage() != null) {
                    this.out.append(",lang('").append(literal.getLanguage()).append("')");
                } else {
                    this.out.append(",type('<").append(datatype).append(">')");
                }
                this.out.append(')');
            } else {
                this.out.append("literal(");
                this.out.append('\'');
                output(literal.getLexicalForm());
                this.out.append("',type('<").append(datatype).append(">')");
                this.out.append(')');
            }
        } else {
            this.out.append("literal(");
            this.out.append('\'');
            output(literal.getLexicalForm());
            this.out.append('\'');
            this.out.append(')');
        }
    }

    private void output(final RDFList list) throws IOException {
        this.out.append('[');

        if (list.getSize() != 0) {
            output(list.get(0));
            this.tripleCount += 2;

            for (int i = 1; i < list.getSize(); i++) {
                this.out.append(',');
                output(list.get(i));
                this.tripleCount += 2;
            }
        }
        this.out.append(']');
    }

    void output(final N3Node node) throws IOException {
        if (node.isLiteral()) {
            output((Literal) node);
        } else if (node.isResource()) {
            this.out.append('\'');
            if (node.isBlankNode()) {
                this.out.append('<').append(SKOLEM_PREFIX).append(((BlankNode) node).getId()).append('>');
            } else {
                final URIResource resource = (URIResource) node;
                this.out.append('<');
                outputUri(resource.getUri());
                this.out.append('>');
            }
            this.out.append('\'');
        } else if (node.isRDFList()) {
            output((RDFList) node);
        }
    }

    int getTripleCount() {
        return this.tripleCount;
    }
}
