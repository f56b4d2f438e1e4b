package com.renvorio.aca.n3.model;

/**
 * Interface for URI resources and blank nodes
 */
public interface Resource extends N3Node {
}
