/*
 * Merges document edits into larger undo steps: one-character edits on the same line, and CHANGE
 * events, join the open group, while any other edit closes it and opens another. Each group is
 * registered with the manager when it opens, and undoing it ends it and clears the open group, so
 * the next edit starts fresh.
 */
package main.java.undo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class CompoundUndoManager extends UndoManager {
	private CompoundEdit compoundEdit;
	private int last = -1;

	@Override
	public synchronized void discardAllEdits() {
		compoundEdit = null;
		super.discardAllEdits();
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		if (compoundEdit == null) {
			compoundEdit = startCompoundEdit(e.getEdit());
			return;
		}
		AbstractDocument.DefaultDocumentEvent edit = (AbstractDocument.DefaultDocumentEvent) e.getEdit();
		Document document = edit.getDocument();
		Element root = document.getDefaultRootElement();
		int index = root.getElementIndex(edit.getOffset());
		// With no line known yet, the edit's own line is taken, so typing on any line groups.
		if (last == -1) {
			last = index;
		}
		if (edit.getType().equals(DocumentEvent.EventType.CHANGE) || (edit.getLength() == 1 && index == last)) {
			compoundEdit.addEdit(e.getEdit());
		} else {
			last = index;
			compoundEdit.end();
			compoundEdit = startCompoundEdit(e.getEdit());
		}
	}

	private CompoundEdit startCompoundEdit(UndoableEdit anEdit) {
		compoundEdit = new MyCompoundEdit();
		compoundEdit.addEdit(anEdit);
		addEdit(compoundEdit);
		return compoundEdit;
	}

	class MyCompoundEdit extends CompoundEdit {
		/**
		 * Reporting false lets CompoundEdit.canUndo succeed while the group is still open.
		 */
		public boolean isInProgress() {
			return false;
		}

		public void undo() throws CannotUndoException {
			if (compoundEdit != null)
				compoundEdit.end();
			super.undo();
			compoundEdit = null;
		}
	}
}
