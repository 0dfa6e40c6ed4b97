/*
 * Mutable holder for one variable's key and value; the copy constructor takes both strings from
 * another Variable, so later setter calls on either leave the other unchanged.
 */
package main.java.variables.model;

/**
 * One key and its value inside an Environment.
 */
public class Variable {

    private String key;
    private String value;

    public Variable() {
    }

    public Variable(Variable other) {
	key = other.getKey();
	value = other.getValue();
    }

    public String getKey() {
	return key;
    }

    public void setKey(String key) {
	this.key = key;
    }

    public String getValue() {
	return value;
    }

    public void setValue(String value) {
	this.value = value;
    }
}
