/*
 * Immutable description of one variable tag found by the parser: its key, its start offset within
 * the parsed string, its length including both delimiters, and whether the key is in the current
 * environment, defined elsewhere, or undefined.
 */
package main.java.variables.parser;

public class VariableToken {
    public enum Type {
        current, defined, undefined
    }
    private String key;
    private int startOffset;
    private int length;

    private Type type;

    public VariableToken(String key, int startOffset, int length, Type type) {
        this.key = key;
        this.startOffset = startOffset;
        this.length = length;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public String getKey() {
        return key;
    }

    public int getStartOffset() {
        return startOffset;
    }
}
