package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.Statement;
import com.renvorio.aca.n3.model.URIResource;
import com.renvorio.aca.n3.model.Var;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the full n3p format: what N3PWriter writes, plus quoted formulas as Prolog terms of
 * their triples, variables as Prolog variables, a log:implies triple between formulas as an
 * implies/3 clause and a triple whose predicate is a variable as an exopred/3 clause.
 */
public class N3PFWriter extends N3PWriter {

    private static final String LOG_IMPLIES = "http://www.w3.org/2000/10/swap/log#implies";

    private final BufferedWriter out;

    /**
     * The Prolog variable of each variable in the clause being written.
     */
    private final Map<Var, String> variables = new HashMap<Var, String>();

    private String source = "";

    public N3PFWriter(final BufferedWriter writer) {
        super(writer);
        this.out = writer;
    }

    @Override
    public void startDocument(final String source) throws IOException {
        this.source = source;
        super.startDocument(source);
    }

    /**
     * Writes one clause; a variable means the same within a clause only.
     */
    @Override
    public void writeStatement(final N3Node subject, final N3Node property, final N3Node object) throws IOException {
        this.variables.clear();
        if (subject.isGraph() && object.isGraph() && property.isURIResource()
                && LOG_IMPLIES.equals(((URIResource) property).getUri())) {
            this.out.append("implies(");
            output(subject);
            this.out.append(',');
            output(object);
            this.out.append(",'<");
            outputUri(this.source);
            this.out.append(">').\n");
        } else if (property.isVar()) {
            outputTerm(subject, property, object);
            this.out.append(".\n");
        } else {
            super.writeStatement(subject, property, object);
        }
    }

    /**
     * A formula is the conjunction of its triples, and the empty formula is true.
     */
    @Override
    void output(final N3Node node) throws IOException {
        if (node.isVar()) {
            this.out.append(this.variables.computeIfAbsent((Var) node, v -> "V" + this.variables.size()));
        } else if (node.isGraph()) {
            final Graph graph = (Graph) node;
            if (graph.getSize() == 0) {
                this.out.append("true");
            } else {
                this.out.append('(');
                for (int i = 0; i < graph.getSize(); i++) {
                    if (i > 0) {
                        this.out.append(',');
                    }
                    final Statement s = graph.get(i);
                    outputTerm(s.getSubject(), s.getProperty(), s.getObject());
                }
                this.out.append(')');
            }
        } else {
            super.output(node);
        }
    }

    private void outputTerm(final N3Node subject, final N3Node property, final N3Node object) throws IOException {
        if (property.isVar()) {
            this.out.append("exopred(");
            output(property);
            this.out.append(',');
        } else {
            output(property);
            this.out.append('(');
        }
        output(subject);
        this.out.append(',');
        output(object);
        this.out.append(')');
    }
}
