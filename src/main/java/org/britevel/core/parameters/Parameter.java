/*
 * Mutable name and value pair; the one-argument constructor leaves value at 0.0.
 */
package org.britevel.core.parameters;

public class Parameter {
    public String name;
    public double value;

    public Parameter(String name) {
        this.name = name;
    }

    public Parameter(String name, double value) {
        this.name = name;
        this.value = value;
    }
}
