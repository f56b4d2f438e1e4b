/*
 * Names the three output format choices: nt, n3p and n3pf.
 */
package com.renvorio.aca.n3;

public enum OutputFormat { 
    nt,
    n3p,
    n3pf
}
