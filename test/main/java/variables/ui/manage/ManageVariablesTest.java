/*
 * Builds the dialog on the event thread over a fresh model in a temporary home. The controller's
 * delete confirmation is replaced by one that counts calls and answers yes, so no confirmation
 * blocks a test. Buttons are found by action command. Ok writes the items to the file and Cancel
 * goes back to the saved state; tests check this by building a new model or reading the keys.
 */
package main.java.variables.ui.manage;

import static main.java.TestSupport.answerMessage;
import static main.java.TestSupport.find;
import static main.java.TestSupport.findAll;
import static main.java.TestSupport.onEdt;
import static main.java.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import main.java.TestSupport;
import main.java.list.Reorderable;
import main.java.variables.controller.VariableController;
import main.java.variables.model.Environment;
import main.java.variables.model.Variable;
import main.java.variables.model.VariableModel;

/**
 * Drives the Manage Variables dialog's panes through the real controller; confirmations are
 * answered yes here and counted.
 */
public class ManageVariablesTest {

	private VariableModel model;
	private int confirmations;
	private ManageVariablesPane dialog;
	private JTable environments;
	private VariablesTable variables;

	@Before
	public void setUp() throws Exception {
		TestSupport.useTempHome();
		onEdt(() -> {
			model = new VariableModel();
			VariableController controller = new VariableController(model) {
				@Override
				protected int showConfirmDeleteDialog(Container container) {
					confirmations++;
					return JOptionPane.YES_OPTION;
				}
			};
			dialog = new ManageVariablesPane(model, controller);
			environments = find(find(dialog, EnvironmentListPane.class), JTable.class);
			variables = find(dialog, VariablesTable.class);
		});
	}

	private void click(String command) {
		findAll(dialog, AbstractButton.class).stream()
				.filter(b -> command.equals(b.getActionCommand())).findFirst().get().doClick();
	}

	private List<String> names() {
		return model.getItems().stream().map(Environment::getName).toList();
	}

	private List<String> keys() {
		return model.getFirstSelectedItem().getVariables().stream().map(Variable::getKey).toList();
	}

	private void edit(int row, int column, String value) {
		variables.setRowSelectionInterval(row, row);
		variables.setValueAt(value, row, column);
	}

	/**
	 * Add, rename, copy and paste, reorder and remove environments (a removed current one
	 * leaves Globals current); Ok saves them.
	 */
	@Test
	public void manageEnvironments() throws Exception {
		onEdt(() -> {
			click("add-environment");
			click("add-environment");
			assertEquals(Arrays.asList("Globals", "new 1", "new 2"), names());
			// A newly added environment becomes the current one.
			assertEquals("new 2", model.getCurrentEnvironment().getName());

			// The Globals name cell is not editable.
			assertFalse(environments.isCellEditable(0, 0));
			environments.setValueAt("staging", 1, 0);
			environments.setRowSelectionInterval(1, 1);
			KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
			KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);
			press(environments, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, copy);
			// Copy, then two pastes, append staging-copy and staging-copy(2) at the end.
			press(environments, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, paste);
			press(environments, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, paste);
			assertEquals(Arrays.asList("Globals", "staging", "new 2", "staging-copy", "staging-copy(2)"), names());

			((Reorderable) environments.getModel()).reorder(1, 3);
			assertEquals(Arrays.asList("Globals", "new 2", "staging", "staging-copy", "staging-copy(2)"), names());

			environments.setRowSelectionInterval(1, 1);
			// Selecting a row in the environment table makes that environment current.
			assertEquals("new 2", model.getCurrentEnvironment().getName());
			click("remove-environment");
			// Removing the current environment makes Globals current.
			assertEquals(VariableModel.GLOBALS, model.getCurrentEnvironment().getName());
			environments.setRowSelectionInterval(0, 0);
			click("remove-environment");
			// The attempt on Globals asked nothing, so only the earlier removal counted, and
			// Globals stays in the list.
			assertEquals(1, confirmations);
			assertEquals(Arrays.asList("Globals", "staging", "staging-copy", "staging-copy(2)"), names());

			click("ok");
			// A model read back from the file sees the same names, so Ok saved them.
			assertEquals(names(), new VariableModel().getItems().stream().map(Environment::getName).toList());
		});
	}

	/** Add, edit, refuse a duplicate and delete variables; Ok saves and Cancel discards. */
	@Test
	public void manageVariables() throws Exception {
		onEdt(() -> {
			// Editing the value in the blank last row adds a variable with the default key
			// Variable 1; the table keeps a blank row after the variables, hence 3 rows for 2.
			edit(0, 1, "v");
			edit(1, 0, "host");
			edit(1, 1, "example.com");
			assertEquals(Arrays.asList("Variable 1", "host"), keys());
			assertEquals("example.com", model.getCurrentVariables().get("host"));
			assertEquals(3, variables.getRowCount());
		});
		// Run later, since the duplicate-name message is a modal dialog that would block the
		// event-thread task.
		SwingUtilities.invokeLater(() -> edit(0, 0, "host"));
		assertEquals("A variable with the same name already exists!", answerMessage());
		onEdt(() -> {
			assertEquals(Arrays.asList("Variable 1", "host"), keys());
			// The refused edit leaves the cell showing the old key.
			assertEquals("Variable 1", variables.getValueAt(0, 0));

			// Ok saves the two variables, so the later Cancel returns to them.
			click("ok");
			variables.setRowSelectionInterval(0, 1);
			// Delete on both rows asks once, for the whole selection.
			press(variables, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			assertEquals(1, confirmations);
			assertTrue(keys().isEmpty());
			click("cancel");
			assertEquals(Arrays.asList("Variable 1", "host"), keys());
		});
	}

	/** Deleting after a sort removes the rows the user sees selected. */
	@Test
	public void deleteAfterSortingRemovesTheSelectedRow() throws Exception {
		onEdt(() -> {
			edit(0, 0, "alpha");
			edit(1, 0, "beta");
			edit(2, 0, "gamma");
			variables.getRowSorter().toggleSortOrder(0);
			// Two toggles sort descending: gamma comes first and the blank row stays last at index
			// 3.
			variables.getRowSorter().toggleSortOrder(0);
			assertEquals("gamma", variables.getValueAt(0, 0));
			assertEquals("", variables.getValueAt(3, 0));
			variables.setRowSelectionInterval(0, 0);
			// The selected view row 0 is mapped back to gamma's model index, so gamma is the one
			// removed.
			press(variables, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			assertEquals(Arrays.asList("alpha", "beta"), keys());
		});
	}

	/** Cancel after adding an environment leaves Globals current, since the new one is gone. */
	@Test
	public void cancelAfterAddingMakesGlobalsCurrent() throws Exception {
		onEdt(() -> {
			click("add-environment");
			// Cancel drops the unsaved new environment, and since it was current, Globals becomes
			// current.
			click("cancel");
			assertEquals(Arrays.asList("Globals"), names());
			assertEquals(VariableModel.GLOBALS, model.getCurrentEnvironment().getName());
		});
	}
}
