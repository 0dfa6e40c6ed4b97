/*
 * A modal dialog for editing variables. It puts EnvironmentsPane on the left and VariablesPane on
 * the right, with Ok and Cancel buttons below. Both panes share the dialog's model and controller.
 * Ok calls controller.commit() and Cancel calls controller.cancel(), and each then hides the
 * dialog. Closing by the window frame calls neither.
 */
package main.java.variables.ui.manage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import main.java.variables.controller.VariableController;
import main.java.variables.model.VariableModel;

public class ManageVariablesPane extends JDialog {

    private VariableModel model;
    private VariableController controller;

    public ManageVariablesPane(VariableModel model, VariableController controller) {
        super();

        setTitle("Manage Variables");
        setModal(true);
        // A blank 1x1 ARGB image replaces the default window icon.
        setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

        this.model = model;
        this.controller = controller;
        addComponents();

        setSize(new Dimension(640, 480));
    }

    private void addComponents() {
        JPanel centerPane = new JPanel();
        centerPane.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        // Spare width is split 0.2 to 0.8. For example, 500 extra pixels give 100 to the
        // environments and 400 to the variables; both fill their cells and all the height.
        constraints.weighty = 1;
        constraints.weightx = 0.2;
        // The left pane has no right inset, so the 8-pixel gap between the panes comes only from
        // the right pane's left inset.
        constraints.insets = new Insets(8, 8, 8, 0);
        centerPane.add(new EnvironmentsPane(model, controller), constraints);

        constraints.gridx = 1;
        constraints.weightx = 0.8;
        constraints.insets = new Insets(8, 8, 8, 8);
        centerPane.add(new VariablesPane(model, controller), constraints);
        getContentPane().add(centerPane, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel();
        JButton okButton = new JButton(new OkAction());
        JButton cancelButton = new JButton(new CancelAction());
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
    }

    private class OkAction extends AbstractAction {

        private OkAction() {
            putValue(Action.NAME, "Ok");
            putValue(Action.ACTION_COMMAND_KEY, "ok");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The commit runs before the dialog is hidden, so it completes before a caller blocked
            // in the modal setVisible(true) continues.
            controller.commit();
            setVisible(false);
        }
    }

    private class CancelAction extends AbstractAction {

        private CancelAction() {
            putValue(Action.NAME, "Cancel");
            putValue(Action.ACTION_COMMAND_KEY, "cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            controller.cancel();
            setVisible(false);
        }
    }
}
