/*
 * Text action "undo" that undoes the source component's document.
 */
package main.java.undo;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class UndoAction extends TextAction {
	public UndoAction() {
		super("undo");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Needs a JTextComponent source holding an UndoableDocument, else a cast throws.
		UndoableDocument document = (UndoableDocument) ((JTextComponent) e.getSource()).getDocument();
		document.undo();
	}
}
