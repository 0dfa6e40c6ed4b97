/*
 * StyledEditorKit that creates VariableDocuments with highlighting turned on and adds
 * insert-variable, undo and redo actions to a JEditorPane. install puts the actions into the
 * pane's ActionMap under their names and binds Ctrl+I, Ctrl+Z and Ctrl+Shift+Z to them; deinstall
 * removes both again.
 */
package main.java.variables.ui.editor;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;

import main.java.undo.RedoAction;
import main.java.undo.UndoAction;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.action.InsertVariableAction;

public class VariableEditorKit extends StyledEditorKit {

    /**
     * installShortcuts looks actions up by these strings, so each must equal the name its action
     * is registered under in installActions.
     */
    public static final String undoAction = "undo";
    public static final String redoAction = "redo";
    public static final String insertVariableAction = "insert-variable";

    /**
     * Static, so one set of action instances is shared by every kit and every pane it is installed
     * on.
     */
    private static final Action[] variableActions = {new InsertVariableAction(), new UndoAction(), new RedoAction()};

    /**
     * Stays null with the no-argument constructor; VariableDocument then keeps no model and its
     * updateVariables returns without highlighting.
     */
    protected VariableModel variableModel;

    public VariableEditorKit() {

    }

    public VariableEditorKit(VariableModel variableModel) {
        this.variableModel = variableModel;
    }

    @Override
    public Action[] getActions() {
        return TextAction.augmentList(super.getActions(), variableActions);
    }

    @Override
    public Document createDefaultDocument() {
        VariableDocument document = new VariableDocument(variableModel);
        // Turning auto-update on makes every insert, remove and replace re-highlight the affected
        // lines.
        document.setAutoUpdate(true);
        return document;
    }


    @Override
    public void install(JEditorPane c) {
        super.install(c);
        // installActions runs first because installShortcuts reads the actions back from the
        // pane's ActionMap.
        installActions(c);
        installShortcuts(c);
    }

    @Override
    public void deinstall(JEditorPane c) {
        super.deinstall(c);
        uninstallActions(c);
        uninstallShortcuts(c);
    }

    private void installActions(JEditorPane c) {
        ActionMap map = c.getActionMap();


        for (Action a : variableActions) {
            map.put(a.getValue(Action.NAME), a);
        }
    }

    private void uninstallActions(JEditorPane c) {
        ActionMap map = c.getActionMap();

        for (Action a : variableActions) {
            map.remove(a.getValue(Action.NAME));
        }
    }


    private void installShortcuts(JEditorPane c) {
        InputMap input = c.getInputMap();
        ActionMap actions = c.getActionMap();

        KeyStroke insertVar = KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK);
        KeyStroke undo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
        KeyStroke redo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);

        input.put(insertVar, actions.get(insertVariableAction));
        input.put(undo, actions.get(undoAction));
        input.put(redo, actions.get(redoAction));
    }

    private void uninstallShortcuts(JEditorPane c) {
        InputMap input = c.getInputMap();

        // These keystrokes must match those in installShortcuts, or removal leaves the old
        // bindings in place.
        KeyStroke insertVar = KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK);
        KeyStroke undo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
        KeyStroke redo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);

        input.remove(insertVar);
        input.remove(undo);
        input.remove(redo);
    }
}
