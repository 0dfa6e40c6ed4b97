package main.java.variables.ui.editor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import main.java.undo.CompoundUndoManager;
import main.java.undo.UndoableDocument;
import main.java.variables.model.VariableModel;
import main.java.variables.parser.VariableParser;
import main.java.variables.parser.VariableToken;

/**
 * Styled document that colors "<$key$>" tags by type as the text or the variable model changes,
 * and keeps its own undo history.
 */
public class VariableDocument extends DefaultStyledDocument implements UndoableDocument {

    private static final Logger log = Logger.getLogger(VariableDocument.class.getName());

    private UndoManager undoManager;

    /**
     * One style per token type. updateVariables looks up each token's style here.
     */
    private static final Map<VariableToken.Type, AttributeSet> typeToStyle = new HashMap<VariableToken.Type, AttributeSet>() {{
            put(VariableToken.Type.current, VariableStyles.CURRENT);
            put(VariableToken.Type.defined, VariableStyles.DEFINED);
            put(VariableToken.Type.undefined, VariableStyles.UNDEFINED);
        }};

    protected VariableModel variableModel;

    /**
     * True - highlight the variables as they are typed or inserted, false - dont
     */
    private boolean autoUpdate;

    public VariableDocument() {
        // With no model, tags are not highlighted until setVariableModel gets a non-null model.
        this(null);
    }


    public VariableDocument(VariableModel variableModel) {
        setVariableModel(variableModel);
        // Fixes "\n" as the line separator when the document is written out.
        putProperty(DefaultEditorKit.EndOfLineStringProperty, "\n");

        undoManager = new CompoundUndoManager();
        // Highlighting done by setCharacterAttributes also produces undoable edits, so those reach
        // this listener as well.
        addUndoableEditListener(undoManager);
    }

    /**
     * A null model is ignored and the previous one is kept. Each call registers a further
     * observer, and none is ever removed.
     */
    public void setVariableModel(VariableModel model) {
        if (model != null) {
            this.variableModel = model;
            model.addObserver(new VariableObserver());
        }
    }

    public VariableModel getVariableModel() {
        return variableModel;
    }

    public void setAutoUpdate(boolean updates) {
        this.autoUpdate = updates;
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        // The base edit runs first so the restyled lines are read from the text after the edit.
        super.remove(offs, len);

        if (autoUpdate) {
            updateVariables(offs, len);
        }
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offs, str, a);

        if (autoUpdate) {
            updateVariables(offs, str.length());
        }
    }

    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // super.replace goes through the overridden remove and insertString, which already restyle
        // when autoUpdate is set.
        super.replace(offset, length, text, attrs);
        if (autoUpdate) {
            updateVariables(offset, length);
        }
    }

    /**
     * Updates all the variables in this document, refreshing the tags in all lines
     */
    public void updateVariables() {
        updateVariables(0, getLength());
    }

    /**
     * Updates the variables in this document. Refreshes all the lines that were affected by
     * edits starting at the given offset, affecting len number of characters
     */
    private void updateVariables(int offset, int len) {

        // Without a variable model, there is nothing to do
        if (variableModel == null) {
            return;
        }

        // The edited range is widened to whole lines, so a tag partly touched by the edit is
        // parsed in full.
        int start = getStringStart(offset);
        int end = getStringEnd(offset + len);
        int lineLength = end - start;

        // Remove style of original line
        setCharacterAttributes(start, lineLength, VariableStyles.NORMAL, true);

        // Without the NORMAL reset above, text that stopped being a tag, for example after its
        // "$>" was deleted, would keep its old color.
        try {
            String text = getText(start, lineLength);

            VariableParser parser = new VariableParser(variableModel);

            List<VariableToken> list = parser.findVariables(text);

            // Styles each variable
            for (VariableToken token : list) {
                // Token offsets are relative to the extracted text, so the line start is added.
                // Replacing attributes gives each tag exactly its type's style.
                setCharacterAttributes(token.getStartOffset() + start,
                        token.getLength(),
                        typeToStyle.get(token.getType()),
                        true);
            }

        } catch (BadLocationException e) {
            log.log(Level.SEVERE, "Unable to highlight variables", e);
        }
    }

    /**
     * Helper method to find the offset from which a string containing the
     * position begins
     */
    private int getStringStart(int offset) {
        // Root elements are paragraphs, so this returns the start of the line holding offset.
        Element root = getDefaultRootElement();

        // Find the element that contains the offset
        Element line = root.getElement(root.getElementIndex(offset));
        return line.getStartOffset();
    }


    /**
     * Helper method to find the offset for the end of string corresponding to
     * the given offset
     */
    private int getStringEnd(int offset) {
        Element root = getDefaultRootElement();

        // Find the element that contains the offset
        Element line = root.getElement(root.getElementIndex(offset));
        return line.getEndOffset();
    }

    @Override
    public void undo() {
        if (undoManager.canUndo()) {
            try {
                undoManager.undo();
            } catch (CannotUndoException e) {
                log.log(Level.SEVERE, "Unable to undo: ", e);
            }
        }
    }

    @Override
    public void redo() {
        if (undoManager.canRedo()) {
            try {
                undoManager.redo();
            } catch (CannotRedoException e) {
                log.log(Level.SEVERE, "Unable to undo: ", e);
            }
        }
    }

    @Override
    public void resetUndo() {
        undoManager.discardAllEdits();
    }

    private class VariableObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // A model change can reclassify any tag in the text, so the whole document is
            // rescanned.
            if (autoUpdate) {
                updateVariables();
            }
        }
    }
}
