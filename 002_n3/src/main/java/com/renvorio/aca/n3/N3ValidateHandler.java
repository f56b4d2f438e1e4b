/*
 * Counts each triple the parser reports through rawTriple and ignores its nodes, so a validation
 * run can say how many triples it checked.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.N3Node;

public class N3ValidateHandler
    extends DefaultHandler
{
    private int triples;

    public N3ValidateHandler()
    {
        this.triples = 0;
    }

    @Override
    protected void rawTriple(
        N3Node subject,
        N3Node property,
        N3Node object)
        throws HandlerException
    {
        triples++;
    }

    public int getTriples()
    {
        return triples;
    }
}
