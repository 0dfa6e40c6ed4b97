/*
 * A titled panel shows the environment list: a header strip with two icon-only buttons sits above
 * an EnvironmentListPane that takes all the remaining height. The buttons forward to the shared
 * VariableController. Add calls addItem(). Remove calls deleteSelectedItems() and passes the
 * container that holds this panel. The buttons are drawn flat, and their background is filled only
 * while the mouse is over them.
 */
package main.java.variables.ui.manage;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import main.java.variables.controller.VariableController;
import main.java.variables.model.VariableModel;

public class EnvironmentsPane extends JPanel {

    /**
     * Used only to build the list pane; this panel reads nothing from it itself.
     */
    private final VariableModel model;
    private VariableController controller;

    public EnvironmentsPane(VariableModel model, VariableController controller) {
        this.model = model;
        this.controller = controller;

        setBorder(new TitledBorder("Environments"));
        addComponents();
    }

    private void addComponents() {
        JPanel titlePane = createTitlePane();

        EnvironmentListPane contentPane = new EnvironmentListPane(model, controller);

        // Row 0 has weighty 0 and keeps its natural height. Row 1 sets weighty 1 and takes all the
        // extra vertical space.
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.insets = new Insets(2, 0, 4, 0);
        add(titlePane, constraints);

        // The insets are reset so that the list pane has no margin of its own.
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridy = 1;
        constraints.weighty = 1;
        add(contentPane, constraints);
    }

    private JPanel createTitlePane() {
        JPanel titlePane = new JPanel();
        titlePane.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.insets = new Insets(1, 0, 2, 0);
        // An empty panel with weightx 1 fills column 0 and absorbs the spare width, which pushes
        // the two buttons (weightx 0) to the right edge.
        titlePane.add(new JPanel(), constraints);
        constraints.gridx = 1;
        constraints.weightx = 0;
        titlePane.add(createButton(new AddEnvironmentAction()), constraints);
        constraints.gridx = 2;
        titlePane.add(createButton(new RemoveEnvironmentAction()), constraints);
        return titlePane;
    }

    private JButton createButton(Action action) {
        JButton button = new JButton(action);
        // The 4-pixel empty border replaces the button's usual border, and with no content-area
        // fill only the icon shows until the mouse hovers.
        button.setBorder(new EmptyBorder(4, 4, 4, 4));
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.addMouseListener(new ButtonMouseListener(button));
        return button;
    }

    /**
     * Turns the content-area fill on when the mouse enters a button and off when it leaves, giving
     * a hover highlight; click events are left to the button's action.
     */
    private class ButtonMouseListener implements MouseListener {
        private JButton button;

        public ButtonMouseListener(JButton button) {
            this.button = button;
        }

        @Override
        public void mouseClicked(MouseEvent e) {

        }

        @Override
        public void mousePressed(MouseEvent e) {

        }

        @Override
        public void mouseReleased(MouseEvent e) {

        }

        @Override
        public void mouseEntered(MouseEvent e) {
            button.setContentAreaFilled(true);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            button.setContentAreaFilled(false);
        }
    }

    /**
     * No NAME is set, so the button shows only its icon.
     */
    private class AddEnvironmentAction extends AbstractAction {

        private AddEnvironmentAction() {
            putValue(Action.ACTION_COMMAND_KEY, "add-environment");
            putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Event.CTRL_MASK));
            putValue(Action.LARGE_ICON_KEY,
                    new ImageIcon(getClass().getResource("/images/add-small.png")));
            putValue(Action.SMALL_ICON,
                    new ImageIcon(getClass().getResource("/images/add-small.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            controller.addItem();
        }
    }

    private class RemoveEnvironmentAction extends AbstractAction {

        private RemoveEnvironmentAction() {
            putValue(Action.ACTION_COMMAND_KEY, "remove-environment");
            putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK));
            putValue(Action.LARGE_ICON_KEY,
                    new ImageIcon(getClass().getResource("/images/remove-small.png")));
            putValue(Action.SMALL_ICON,
                    new ImageIcon(getClass().getResource("/images/remove-small.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // getParent() is EnvironmentsPane's, so it passes the container holding this panel,
            // not the button.
            controller.deleteSelectedItems(getParent());
        }
    }
}
