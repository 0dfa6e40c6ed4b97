/*
 * Keeps a text component's caret scrolled into view with a small margin to its right, two pixels
 * by default. On each caret move it defers the work to the event queue, maps the caret position to
 * a rectangle, shifts it right by the margin and asks the component to scroll that rectangle into
 * view.
 */
package main.java.ui;

import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public class VisibleCaretListener implements CaretListener {

	private static final Logger log = Logger.getLogger(VisibleCaretListener.class.getName());

	private int visiblePixels;

	public VisibleCaretListener() {
		this(2);
	}

	public VisibleCaretListener(int visiblePixels) {
		setVisiblePixels(visiblePixels);
	}

	public int getVisiblePixels() {
		return visiblePixels;
	}

	public void setVisiblePixels(int visiblePixels) {
		this.visiblePixels = visiblePixels;
	}

	@Override
	public void caretUpdate(final CaretEvent e) {
		// Deferred so the caret rectangle is measured after the edit that moved it has been
		// processed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					JTextComponent component = (JTextComponent) e.getSource();
					// scroll due to shifts in the caret caused by events
					Rectangle p = component.modelToView(component.getCaretPosition());
					p.x += visiblePixels;
					component.scrollRectToVisible(p);
				} catch (Exception ex) {
					log.log(Level.SEVERE, "Unable to correct caret visibility", ex);
				}
			}
		});
	}
}
