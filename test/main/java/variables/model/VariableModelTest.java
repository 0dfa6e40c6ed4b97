/*
 * Each test gives user.home a new temporary folder, so every VariableModel built in it reads and
 * writes its own variables.json. A second model built later shows what the first one saved.
 */
package main.java.variables.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonSyntaxException;

import org.junit.Before;
import org.junit.Test;

import main.java.TestSupport;

public class VariableModelTest {

	private File home;

	@Before
	public void setUp() throws Exception {
		home = TestSupport.useTempHome();
	}

	private static List<String> names(List<Environment> items) {
		return items.stream().map(Environment::getName).toList();
	}

	/** The first start writes a locked Globals, later starts load the file. */
	@Test
	public void variablesFileIsCreatedWithLockedGlobalsAndLoadedAgain() throws Exception {
		// The constructor alone writes the file when none exists.
		VariableModel first = new VariableModel();
		File file = new File(home, ".variables/variables.json");
		assertTrue(file.isFile());
		assertEquals(VariableModel.GLOBALS, first.getCurrentEnvironment().getName());
		first.updateVariable(-1, "host", "example.com");
		first.addItem();
		first.save();

		// A fresh model loads what the first saved, with Globals still locked and current.
		VariableModel second = new VariableModel();
		assertEquals(Arrays.asList("Globals", "new 1"), names(second.getItems()));
		Environment globals = second.getItem(VariableModel.GLOBALS);
		assertTrue(globals.isLocked());
		assertEquals("example.com", globals.getVariablesAsMap().get("host"));
		assertEquals(globals, second.getCurrentEnvironment());

		// An empty file is treated like a missing one, leaving only Globals; malformed JSON throws
		// instead, as the last test shows.
		Files.writeString(file.toPath(), "");
		assertEquals(Arrays.asList("Globals"), names(new VariableModel().getItems()));
	}

	/** Saving one item twice keeps one stored entry; revert brings back the stored state. */
	@Test
	public void saveAndRevertCurrentItem() throws Exception {
		VariableModel model = new VariableModel();
		model.addItem();
		model.updateVariable(-1, "a", "1");
		model.saveCurrentItem();
		// The second save of the same item must not add another stored entry, as the reloaded list
		// shows.
		model.saveCurrentItem();
		assertEquals(Arrays.asList("Globals", "new 1"), names(new VariableModel().getItems()));

		model.setItemName(1, "renamed");
		model.updateVariable(0, "a", "2");
		// Revert restores both the stored name and value and clears the changed flag.
		model.revertCurrentItem();
		Environment reverted = model.getCurrentItem();
		assertEquals("new 1", reverted.getName());
		assertEquals("1", reverted.getVariablesAsMap().get("a"));
		assertFalse(reverted.isChanged());
	}

	@Test
	public void currentVariablesOverrideGlobals() {
		VariableModel model = new VariableModel();
		model.updateVariable(-1, "host", "global");
		model.updateVariable(-1, "port", "80");
		model.addItem();
		// addItem made new 1 current, so its host shadows the Globals one while port still comes
		// from Globals.
		model.updateVariable(-1, "host", "local");
		Map<String, String> current = model.getCurrentVariables();
		assertEquals("local", current.get("host"));
		assertEquals("80", current.get("port"));

		model.setCurrentEnvironment(model.getItem(VariableModel.GLOBALS));
		assertEquals("global", model.getCurrentVariables().get("host"));
		// getAllVariables also takes in environments other than the current one, and here new 1's
		// host wins.
		assertEquals("local", model.getAllVariables().get("host"));
	}

	@Test
	public void newNamesAndCopyNames() {
		VariableModel model = new VariableModel();
		model.addItem();
		model.addItem();
		model.setItemName(1, "new 7");
		// The default name goes one past the highest new N, even one set by hand.
		assertEquals("new 8", model.getDefaultName());

		// Copies are appended. new 7 gives new 7-copy, then new 7-copy(2), and copying new 7-copy
		// counts on from that base as new 7-copy(3) rather than adding another suffix.
		model.cloneItems(new int[] {1});
		model.cloneItems(new int[] {1});
		model.cloneItems(new int[] {3});
		assertEquals(Arrays.asList("Globals", "new 7", "new 2", "new 7-copy", "new 7-copy(2)",
				"new 7-copy(3)"), names(model.getItems()));
		Environment copy = model.getItem(3);
		// A copy starts unsaved and with its own id.
		assertTrue(copy.isChanged());
		assertTrue(copy.getId() != model.getItem(1).getId());

		model.swapItems(3, 5);
		model.setItemName(2, "prod (eu)");
		// After the swap and rename, copying indexes 1 and 2 appends one copy of each; the
		// parentheses in prod (eu) are not taken for a copy counter.
		model.cloneItems(new int[] {1, 2});
		model.cloneItems(new int[] {2});
		assertEquals(Arrays.asList("new 7-copy(4)", "prod (eu)-copy", "prod (eu)-copy(2)"),
				names(model.getItems()).subList(6, 9));
	}

	@Test
	public void deletingKeepsLockedGlobalsAndSelectsThePreviousItem() {
		VariableModel model = new VariableModel();
		model.addItem();
		model.addItem();
		model.addItem();
		model.setSelectedItems(new int[] {2, 3});
		// Deleting the selected indexes 2 and 3 leaves new 1, the item before them, selected.
		model.deleteSelectedItems();
		assertEquals(Arrays.asList("Globals", "new 1"), names(model.getItems()));
		assertEquals("new 1", model.getFirstSelectedItem().getName());
		model.setSelectedItems(new int[] {0, 1});
		// The locked Globals is kept while new 1 goes, and Globals remains the selection.
		model.deleteSelectedItems();
		assertEquals(Arrays.asList("Globals"), names(model.getItems()));

		model.getItem(0).setLocked(false);
		// Once unlocked, the still-selected Globals is deleted and the remaining item becomes
		// selected.
		model.deleteSelectedItems();
		assertEquals(Arrays.asList("new 1"), names(model.getItems()));
		assertTrue(model.getItem(0).isSelected());
	}

	@Test
	public void variableRulesOfAnEnvironment() {
		Environment env = new Environment("e");
		// An empty key gets the default name Variable 1, and a null value is stored as an empty
		// string.
		env.updateVariable(-1, "", null);
		env.updateVariable(-1, "Variable 7", "x");
		env.updateVariable(-1, "Variable x", "y");
		assertEquals("Variable 1", env.getVariables().get(0).getKey());
		assertEquals("", env.getVariables().get(0).getValue());
		// Variable x has no number, so the next default follows Variable 7.
		assertEquals("Variable 8", env.getDefaultVariableName());
		assertEquals(1, env.indexOf("Variable 7"));
		assertEquals(-1, env.indexOf(null));

		// Index 9 is out of range and skipped; indexes 0 and 2 are removed.
		env.removeVariables(new int[] {0, 2, 9});
		assertEquals(Arrays.asList("Variable 7"),
				env.getVariables().stream().map(Variable::getKey).toList());
		// getCopy copies the variables deeply, so editing the copy leaves env alone, but unlike
		// cloneItems it keeps the same id.
		Environment copy = (Environment) env.getCopy();
		copy.getVariables().get(0).setValue("changed");
		assertEquals("x", env.getVariables().get(0).getValue());
		assertEquals(env.getId(), copy.getId());
	}

	@Test(expected = JsonSyntaxException.class)
	public void malformedFileReachesTheCaller() throws Exception {
		new VariableModel();
		Files.writeString(new File(home, ".variables/variables.json").toPath(), "{oops");
		new VariableModel();
	}
}
