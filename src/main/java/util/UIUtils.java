/*
 * Returns the first of Window.getWindows(), or null when there are none.
 */
package main.java.util;

import java.awt.Window;

public class UIUtils {
	public static Window getMainFrame() {
		Window[] wins = Window.getWindows();
		if (wins != null && wins.length > 0) {
			return wins[0];
		}
		return null;
	}
}
