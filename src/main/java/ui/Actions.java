package main.java.ui;

/**
 * Action map keys shared by components; they equal the names of Swing's own cut, copy and paste
 * transfer actions, so the default key bindings reach actions stored under them.
 */
public class Actions {
	public static final String CUT = "cut";
	public static final String COPY = "copy";
	public static final String PASTE = "paste";
}
