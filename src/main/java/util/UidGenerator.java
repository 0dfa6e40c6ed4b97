/*
 * Builds an int id from the clock's low 32 bits plus a random 0 to 9999.
 */
package main.java.util;

public class UidGenerator {

	public static int nextId() {
		long l = System.currentTimeMillis();
		int x = (int) l;
		x += (int) (Math.random() * 10000f);
		return x;
	}

}
