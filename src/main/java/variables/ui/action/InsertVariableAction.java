/*
 * Text action that asks the user to choose a variable in an InsertVariablePane and writes it as a
 * PREFIX/SUFFIX tag over the current selection. It does nothing unless the source component's
 * document is a VariableDocument, because the dialog is built from that document's variable model.
 */
package main.java.variables.ui.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import main.java.variables.model.VariableModel;
import main.java.variables.ui.editor.VariableDocument;
import main.java.variables.ui.editor.VariableEditorKit;
import main.java.variables.ui.insert.InsertVariablePane;

public class InsertVariableAction extends TextAction {

    private Logger log = Logger.getLogger(InsertVariableAction.class.getName());

    public InsertVariableAction() {
        // Registered under the kit's insert-variable name, which VariableEditorKit uses as the
        // ActionMap key.
        super(VariableEditorKit.insertVariableAction);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTextComponent component = (JTextComponent)e.getSource();
        Document document = component.getDocument();

        if (!(document instanceof VariableDocument)) {
            return;
        }

        VariableDocument variableDocument = (VariableDocument)document;

        VariableModel variables = variableDocument.getVariableModel();
        InsertVariablePane dialog = new InsertVariablePane(variables);

        dialog.setLocationRelativeTo(component.getTopLevelAncestor());
        dialog.setVisible(true);

        // isApproved is read right after setVisible returns, so the pane is expected to block
        // until it is closed.
        if (!dialog.isApproved()) {
            return;
        }

        String result = dialog.getSelectedVariable();
        if (result == null) {
            return;
        }

        // With no selection, start equals end and replace removes nothing, inserting at the caret;
        // with text selected from 4 to 9, the five selected characters are replaced by the tag.
        int selectionStart = component.getSelectionStart();
        int selectionEnd = component.getSelectionEnd();

        try {
            // VariableParser searches for the same delimiters, so the inserted tag is highlighted.
            variableDocument.replace(selectionStart, selectionEnd - selectionStart,
                    VariableModel.PREFIX + result + VariableModel.SUFFIX, null);
        } catch (BadLocationException e1) {
            // On failure nothing is inserted and the document is left unchanged.
            log.log(Level.SEVERE, "Unable to insert variable", e1);
        }
    }
}
