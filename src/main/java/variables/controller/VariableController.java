/*
 * Handles user actions on the variables list and passes them to its VariableModel. It opens the
 * manage dialog over the main window, rejects renames that clash with another row, saves or
 * reloads, and keeps the model's current environment in step with list selection.
 */
package main.java.variables.controller;

import java.awt.Container;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import main.java.list.ListController;
import main.java.list.ListItem;
import main.java.util.UIUtils;
import main.java.variables.model.Environment;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.manage.ManageVariablesPane;
import main.java.variables.ui.manage.VariablesPane;

public class VariableController extends ListController {

	protected static Logger log = Logger.getLogger(VariableController.class.getName());

	private VariableModel model;

	public VariableController(VariableModel model) {
		super(model);
		this.model = model;
	}

	public void manageVariables() {
		JDialog pane = new ManageVariablesPane(model, this);
		pane.setLocationRelativeTo(UIUtils.getMainFrame());
		pane.setVisible(true);
	}

	public void updateVariable(VariablesPane pane, int index, String key, String value) {
		// Row of the key in the first selected environment, or -1 when absent.
		int i = model.getFirstSelectedItem().indexOf(key);
		// A match on the row being edited is allowed: editing row 2 whose key stays "host" finds
		// it at 2 and updates, while finding it at 0 is a clash.
		if (i > -1 && i != index ) {
			JOptionPane.showMessageDialog(pane, "A variable with the same name already exists!", "Already Exists", JOptionPane.ERROR_MESSAGE);
			pane.update(model, null);
		} else {
			model.updateVariable(index, key, value);
		}
	}

	public void commit() {
		model.save();
	}

	/**
	 * Discards unsaved edits by reloading the file. The current environment is found again by name
	 * because the reload replaces the Environment objects; when it is gone, Globals becomes current.
	 */
	public void cancel() {
		try {
			Environment currentEnvironment = model.getCurrentEnvironment();
			model.load();
			Environment reloaded = model.getItem(currentEnvironment.getName());
			model.setCurrentEnvironment(reloaded != null ? reloaded : model.getItem(VariableModel.GLOBALS));
		} catch (FileNotFoundException e) {
			log.log(Level.SEVERE, "Variables file not found.");
		}
	}

	public void deleteVariables(int[] selectedRows, Container parent) {
		// A single row is removed without asking; more rows need a Yes in the confirm dialog.
		if (selectedRows.length > 1) {
			if (showConfirmDeleteDialog(parent) != JOptionPane.YES_OPTION) {
				return;
			}
		}
		model.deleteVariables(selectedRows);
	}

	@Override
	public void selectItem(ListItem item) {
		super.selectItem(item);
		model.setCurrentEnvironment((Environment) item);
	}

	@Override
	public void selectItems(int[] selectedItems) {
		super.selectItems(selectedItems);
		// The first selected environment other than Globals becomes current. For example, rows {0,
		// 2} with Globals at 0 make row 2 current, and selecting only Globals sets nothing here.
		for (int i : selectedItems) {
			Environment env = model.getItem(i);
			if (!env.getName().equals(VariableModel.GLOBALS)) {
				model.setCurrentEnvironment(env);
				break;
			}
		}
	}

}
