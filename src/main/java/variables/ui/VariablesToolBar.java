/*
 * Toolbar that shows the variable model's environments in a combo box and adds buttons for
 * inserting a variable and for managing variables. It observes the model: an "environment" event
 * only moves the combo selection, while list, name or item events rebuild the combo from the
 * model's items. When the user picks an environment, EnvListener passes it to the controller. The
 * model is read again on each event, so the toolbar keeps no copy of it beyond the combo box
 * contents.
 */
package main.java.variables.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import main.java.common.ModelEvent;
import main.java.list.ListEvent;
import main.java.ui.FocusDrivenAction;
import main.java.variables.controller.VariableController;
import main.java.variables.model.Environment;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.action.ManageVariablesAction;
import main.java.variables.ui.editor.VariableEditorKit;

public class VariablesToolBar extends JToolBar implements Observer {

    private VariableModel model;
    private VariableController controller;

    /**
     * Combo box for choosing the environment
     */
    private JComboBox envBox;

    public VariablesToolBar(VariableModel model, VariableController controller) {
        this.model = model;
        model.addObserver(this);

        this.controller = controller;

        // addComponents must run first because updateAll writes into envBox, which addComponents
        // creates.
        addComponents();
        updateAll();
    }

    private void addComponents() {
        envBox = new JComboBox();
        // The listener is attached before updateAll fills the box, so a SELECTED event fired by a
        // later programmatic selection also reaches the controller.
        envBox.addItemListener(new EnvListener());

        add(Box.createHorizontalStrut(5));
        add(envBox);
        envBox.setToolTipText("Choose Environment");

        add(Box.createHorizontalStrut(5));

        Action insertVariable = new FocusDrivenAction("Insert Variable", VariableEditorKit.insertVariableAction, KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK),
                new ImageIcon(VariablesToolBar.class.getResource("/images/x.png")));

        JButton button = add(insertVariable);
        button.setToolTipText("Insert Variable");

        JButton manageButton = add(new ManageVariablesAction(controller));
        manageButton.setToolTipText("Manage Variables");
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast assumes every notification from the observed model carries a ModelEvent.
        ModelEvent event = (ModelEvent)arg;

        String type = event.getType();

        // An environment switch only moves the selection. List, name and item changes rebuild the
        // whole box. Other event types are ignored.
        if ("environment".equals(type)) {
            updateSelection();
        } else if (ListEvent.LIST.equals(type) || ListEvent.NAME.equals(type) || ListEvent.ITEM.equals(type)) {
            updateAll();
        }
    }

    /**
     * Combo box handler for changing environment
     */
    private class EnvListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Only react to selection
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // The combo's items come from model.getItems(), so each selected item is an
                // Environment.
                Environment selected = (Environment)e.getItem();
                controller.selectItem(selected);
            }
        }
    }

    /**
     * Updates the current selection to the item in model
     */
    private void updateSelection() {
        Environment current = model.getCurrentEnvironment();

        // update combo box
        if (!current.equals(envBox.getSelectedItem())) {
            // Only set when it differs from what the box already shows, so picking an environment
            // in the box and the model echoing it back does not set it again.
            envBox.setSelectedItem(current);
        }
        repaint();
    }

    /**
     * Completely refreshes all fields
     */
    private void updateAll() {
        List<Environment> items = model.getItems();

        // update combo box
        Environment[] itemsAsArray = new Environment[items.size()];
        // toArray fills the presized array, so the combo model receives the environments in the
        // model's list order.
        envBox.setModel(new DefaultComboBoxModel(items.toArray(itemsAsArray)));
        envBox.setSelectedItem(model.getCurrentEnvironment());

        // force repaint, all components to current width
        envBox.setMaximumSize(getPreferredSize());
        repaint();

    }
}
