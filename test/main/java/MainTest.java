/*
 * Starts the real program once for the class, with user.home on a temporary folder, and digs the
 * field, body and shared model out of the frame. All tests share that one frame and model, so each
 * sets the current environment and text it relies on. Component work runs on the event thread
 * through onEdt. Actions that open a modal dialog are queued with invokeLater instead, so the test
 * thread stays free to wait for the dialog and answer it.
 */
package main.java;

import static main.java.TestSupport.answerMessage;
import static main.java.TestSupport.find;
import static main.java.TestSupport.findAll;
import static main.java.TestSupport.onEdt;
import static main.java.TestSupport.press;
import static main.java.TestSupport.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import main.java.search.SearchPane;
import main.java.ui.SingleLineTextPane;
import main.java.util.Version;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.VariablesToolBar;
import main.java.variables.ui.action.ManageVariablesAction;
import main.java.variables.ui.editor.VariableDocument;
import main.java.variables.ui.editor.VariableEditorKit;
import main.java.variables.ui.editor.VariableStyles;
import main.java.variables.ui.insert.InsertVariablePane;
import main.java.variables.ui.manage.ManageVariablesPane;

/**
 * Drives the window that Main opens: Globals holds alpha, "new 1" beta and gamma, "new 2" delta.
 */
public class MainTest {

	private static JFrame frame;
	private static VariableModel model;
	private static JEditorPane body;
	private static SingleLineTextPane field;

	@BeforeClass
	public static void start() throws Exception {
		// Must come before Main.main, since the model writes its file under the home folder.
		TestSupport.useTempHome();
		Main.main(new String[0]);
		// Main.main only queues the frame's creation, so the window has to be waited for.
		frame = waitForWindow(JFrame.class);
		onEdt(() -> {
			field = find(frame, SingleLineTextPane.class);
			body = findAll(frame, JEditorPane.class).stream()
					.filter(c -> c.getClass() == JEditorPane.class).findFirst().get();
			// createFrame keeps the model local, so it is reached through the body's document.
			model = ((VariableDocument) body.getDocument()).getVariableModel();
			// Index -1 adds a variable to the selected item, and each addItem makes a new item
			// that takes the following additions, giving the layout in the class comment.
			model.updateVariable(-1, "alpha", "1");
			model.addItem();
			model.updateVariable(-1, "beta", "2");
			model.updateVariable(-1, "gamma", "3");
			model.addItem();
			model.updateVariable(-1, "delta", "4");
			model.save();
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		onEdt(() -> frame.dispose());
	}

	private static void useEnvironment(String name) throws Exception {
		onEdt(() -> model.setCurrentEnvironment(model.getItem(name)));
	}

	private static KeyStroke ctrl(int key) {
		return KeyStroke.getKeyStroke(key, KeyEvent.CTRL_DOWN_MASK);
	}

	/**
	 * Foreground of the character run at the offset, that is the colour the editor kit's styles
	 * gave it.
	 */
	private static Color color(JEditorPane pane, int offset) {
		StyledDocument doc = (StyledDocument) pane.getDocument();
		return StyleConstants.getForeground(doc.getCharacterElement(offset).getAttributes());
	}

	private static Color color(AttributeSet style) {
		return StyleConstants.getForeground(style);
	}

	/** The window holds every part on one model, and Ctrl+M opens Manage Variables. */
	@Test
	public void windowHoldsItsParts() throws Exception {
		assertTrue(frame.getTitle().endsWith(Version.getVersion()));
		VariablesToolBar toolBar = find(frame, VariablesToolBar.class);
		assertEquals(1, findAll(toolBar, JComboBox.class).size());
		assertEquals(Arrays.asList("Choose Environment", "Insert Variable", "Manage Variables"), findAll(toolBar, AbstractButton.class)
				.stream().map(AbstractButton::getToolTipText).filter(t -> t != null).toList());
		assertTrue(field.getEditorKit() instanceof VariableEditorKit);
		assertTrue(body.getEditorKit() instanceof VariableEditorKit);
		// assertSame proves both editors work over the one model, not over separate ones.
		assertSame(model, ((VariableDocument) field.getDocument()).getVariableModel());
		assertFalse(find(frame, SearchPane.class).isVisible());

		JMenuItem item = frame.getJMenuBar().getMenu(0).getItem(0);
		assertTrue(item.getAction() instanceof ManageVariablesAction);
		// Ctrl+M sits in the menu item's focused-window map; the press is queued because the
		// action opens a modal dialog, which would block onEdt until closed.
		SwingUtilities.invokeLater(() -> press(item, JComponent.WHEN_IN_FOCUSED_WINDOW, ctrl(KeyEvent.VK_M)));
		ManageVariablesPane dialog = waitForWindow(ManageVariablesPane.class);
		onEdt(() -> findAll(dialog, AbstractButton.class).stream()
				.filter(b -> "Cancel".equals(b.getText())).findFirst().get().doClick());
		assertFalse(dialog.isShowing());
	}

	/** The environment picked in the toolbar becomes current, with Globals beside it. */
	@Test
	public void chooserSetsCurrentEnvironment() throws Exception {
		useEnvironment("new 1");
		JComboBox<?> chooser = find(frame, JComboBox.class);
		onEdt(() -> chooser.setSelectedItem(model.getItem("new 2")));
		assertEquals("new 2", model.getCurrentEnvironment().getName());
		assertEquals(Arrays.asList("alpha", "delta"), model.getCurrentVariables().keySet().stream().toList());
	}

	/** Tags are coloured by kind, and again when the environment or variables change. */
	@Test
	public void tagsAreHighlighted() throws Exception {
		useEnvironment("new 1");
		// Offsets: alpha's tag spans 0 to 8, the space is 9, beta 10 to 17, delta 19 to 27 and
		// nope 29 to 36; in the field, 3 lies inside the beta tag.
		onEdt(() -> body.setText("<$alpha$> <$beta$> <$delta$> <$nope$>"));
		onEdt(() -> field.setText("x <$beta$>"));
		Color current = color(VariableStyles.CURRENT);
		Color defined = color(VariableStyles.DEFINED);
		Color undefined = color(VariableStyles.UNDEFINED);
		// With new 1 current, alpha from Globals and beta are current, delta lives only in new 2
		// so it is merely defined, and nope is undefined.
		assertEquals(current, color(body, 0));
		assertEquals(current, color(body, 10));
		assertEquals(defined, color(body, 20));
		assertEquals(undefined, color(body, 31));
		assertEquals(color(VariableStyles.NORMAL), color(body, 9));
		assertEquals(current, color(field, 3));

		useEnvironment("new 2");
		// Changing environment recolours existing tags without any edit: beta becomes defined and
		// delta current.
		assertEquals(defined, color(body, 10));
		assertEquals(current, color(body, 20));
		assertEquals(defined, color(field, 3));
		onEdt(() -> {
			// updateVariable acts on the selected item, so new 2 is selected first; nope is
			// appended at its index 1, after delta.
			model.selectItem(model.getItem("new 2"));
			model.updateVariable(-1, "nope", "");
		});
		assertEquals(current, color(body, 31));
		// Deleting index 1 removes nope again, which returns its tag to undefined and leaves the
		// shared model as set up.
		onEdt(() -> model.deleteVariables(new int[] {1}));
		assertEquals(undefined, color(body, 31));
	}

	/** Ctrl+I lists the current variables; Enter writes the chosen tag, Escape nothing. */
	@Test
	public void insertVariable() throws Exception {
		useEnvironment("new 1");
		onEdt(() -> {
			body.setText("x  y");
			// Caret between the two spaces at offset 2, so the tag lands there.
			body.select(2, 2);
		});
		SwingUtilities.invokeLater(() -> press(body, ctrl(KeyEvent.VK_I)));
		InsertVariablePane dialog = waitForWindow(InsertVariablePane.class);
		JTable table = find(dialog, JTable.class);
		onEdt(() -> {
			// Globals' alpha plus new 1's beta and gamma.
			assertEquals(3, table.getRowCount());
			// The later selection wins, so Enter writes beta, the row-1 entry.
			table.setRowSelectionInterval(2, 2);
			table.setRowSelectionInterval(1, 1);
			press(table, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		});
		onEdt(() -> assertEquals("x <$beta$> y", body.getText()));

		SwingUtilities.invokeLater(() -> press(body, ctrl(KeyEvent.VK_I)));
		InsertVariablePane second = waitForWindow(InsertVariablePane.class);
		JTable secondTable = find(second, JTable.class);
		onEdt(() -> {
			// Two toggles sort the first column descending, so view rows no longer match model
			// rows and the type-ahead below must still find gamma.
			secondTable.getRowSorter().toggleSortOrder(0);
			secondTable.getRowSorter().toggleSortOrder(0);
		});
		onEdt(() -> secondTable.dispatchEvent(new KeyEvent(secondTable, KeyEvent.KEY_TYPED,
				System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'g')));
		// Type-ahead runs on a timer thread, so the selection is polled for up to five seconds,
		// 100 rounds of 50 ms.
		for (int i = 0; i < 100 && !"gamma".equals(second.getSelectedVariable()); i++) {
			Thread.sleep(50);
		}
		assertEquals("gamma", second.getSelectedVariable());
		// Escape closes without writing, so the text is unchanged.
		onEdt(() -> press(secondTable, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)));
		onEdt(() -> assertEquals("x <$beta$> y", body.getText()));
	}

	/** A run of typing is one undo step, a paste another; Ctrl+Shift+Z redoes. */
	@Test
	public void undoAndRedo() throws Exception {
		onEdt(() -> {
			field.setText("");
			((VariableDocument) field.getDocument()).resetUndo();
			field.replaceSelection("a");
			field.replaceSelection("b");
			field.replaceSelection("XY");
			field.replaceSelection("c");
			// The text is now abXYc: the first undo returns it to ab, the second to empty, and the
			// redo below restores ab.
			press(field, ctrl(KeyEvent.VK_Z));
			assertEquals("ab", field.getText());
			press(field, ctrl(KeyEvent.VK_Z));
			assertEquals("", field.getText());
			press(field, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
			assertEquals("ab", field.getText());
		});
	}

	/**
	 * A paste into the one-line field keeps what stands before the first newline; a long line
	 * stays one row and the view follows the caret to its end.
	 */
	@Test
	public void singleLineFieldKeepsOneLineInView() throws Exception {
		// A one-slot array lets the lambdas pass the height between event-thread tasks.
		int[] height = new int[1];
		onEdt(() -> {
			field.setText("1");
			// Only what comes before the newline is kept, appended to the existing 1.
			field.replaceSelection("ab\ncd");
			assertEquals("1ab", field.getText());
			height[0] = field.getHeight();
			// 400 copies of a 5-character chunk add 2,000 characters on one line.
			field.replaceSelection(" word".repeat(400));
		});
		// An empty task waits until events queued by the large insert, such as layout and
		// scrolling, have run.
		onEdt(() -> { });
		onEdt(() -> {
			assertEquals(height[0], field.getHeight());
			Rectangle visible = field.getVisibleRect();
			Point rightEdge = new Point(visible.x + visible.width - 1, visible.y + visible.height / 2);
			// The point at the right edge of the visible area maps to the end of the text, so the
			// view has scrolled to the caret.
			assertEquals(field.getDocument().getLength(), field.viewToModel2D(rightEdge));
			field.setText("");
		});
	}

	/** The body refuses an edit past 4,000,000 characters and says so. */
	@Test
	public void bodyRefusesTooLargeContent() throws Exception {
		// 999 letters plus a newline make 1,000 characters, and 4,000 of those give exactly
		// 4,000,000, the most the body accepts.
		String full = ("a".repeat(999) + "\n").repeat(4000);
		onEdt(() -> body.setText(full));
		onEdt(() -> body.replaceSelection("b"));
		// answerMessage waits for the dialog, presses OK and returns the message text.
		assertEquals("Content is too large", answerMessage());
		onEdt(() -> assertEquals(4000000, body.getDocument().getLength()));
		onEdt(() -> body.setText(""));
	}

	/** Ctrl+F opens the bar; it counts and steps through the matches in the body. */
	@Test
	public void searchBarFindsAndStepsThroughMatches() throws Exception {
		SearchPane bar = find(frame, SearchPane.class);
		JTextField query = find(bar, JTextField.class);
		JLabel matches = findAll(bar, JLabel.class).stream()
				.filter(l -> l.getIcon() == null && !l.getText().startsWith("Whole")
						&& !l.getText().startsWith("Match")).findFirst().get();
		onEdt(() -> {
			body.setText("host Host hostname <$host$>");
			press(frame.getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, ctrl(KeyEvent.VK_F));
			assertTrue(bar.isVisible());
			// Setting the text fires the query event within this task, so the count is already
			// updated on the next line.
			query.setText("host");
			assertEquals("4 matches", matches.getText());
			AbstractButton next = button(bar, "next");
			// Four next clicks step once through every match.
			for (int i = 0; i < 4; i++) {
				next.doClick();
			}
			findAll(bar, JCheckBox.class).get(0).doClick();
			assertEquals("3 matches", matches.getText());
			findAll(bar, JCheckBox.class).get(1).doClick();
			assertEquals("2 matches", matches.getText());

			// With 2 matches left at 0 and 21, two nexts reach 21, a third wraps to 0 and prev
			// wraps back to 21.
			next.doClick();
			next.doClick();
			assertEquals("host", body.getSelectedText());
			assertEquals(21, body.getSelectionStart());
			assertTrue(body.getCaret().isSelectionVisible());
			next.doClick();
			assertEquals(0, body.getSelectionStart());
			button(bar, "prev").doClick();
			assertEquals(21, body.getSelectionStart());

			// Escape in the query field hides the bar and clears both the query and the count.
			press(query, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			assertFalse(bar.isVisible());
			assertEquals("", query.getText());
			assertEquals("", matches.getText());
		});
	}

	/**
	 * Returns the first button in the tree whose action command matches.
	 */
	private static AbstractButton button(JComponent parent, String command) {
		return findAll(parent, AbstractButton.class).stream()
				.filter(b -> command.equals(b.getActionCommand())).findFirst().get();
	}
}
