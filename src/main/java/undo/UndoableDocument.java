/*
 * Undo and redo, called by UndoAction and RedoAction, plus resetUndo.
 */
package main.java.undo;

public interface UndoableDocument {
	public abstract void undo();

	public abstract void redo();

	public abstract void resetUndo();
}
