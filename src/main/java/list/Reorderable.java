/*
 * A contract with one method, reorder, which takes two int positions named from and to.
 */
package main.java.list;

public interface Reorderable { 
    public void reorder(int from, int to); 
}
