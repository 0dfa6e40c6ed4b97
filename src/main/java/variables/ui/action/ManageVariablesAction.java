/*
 * Action that opens variable management by handing off to the controller. The constructor sets its
 * name, command key, Ctrl+M accelerator and the same icon for small and large sizes.
 */
package main.java.variables.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.variables.controller.VariableController;

public class ManageVariablesAction extends AbstractAction {
    private VariableController controller;

    public ManageVariablesAction(VariableController controller) {
        this.controller = controller;
        putValue(Action.NAME, "Manage Variables");
        putValue(Action.ACTION_COMMAND_KEY, "manage-variables");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK));
        putValue(Action.LARGE_ICON_KEY, new ImageIcon(getClass().getResource("/images/configuration-icon.png")));
        putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/images/configuration-icon.png")));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All work is delegated; the action holds no state besides the controller.
        controller.manageVariables();
    }
}
