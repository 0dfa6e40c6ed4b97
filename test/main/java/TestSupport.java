package main.java;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: a temporary home, work on the event thread, finding components, key
 * bindings and answering the message dialogs the program opens.
 */
public class TestSupport {

	/** Points user.home at a new temporary folder, so no test touches a real home. */
	public static File useTempHome() throws IOException {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		return home;
	}

	public static void onEdt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	public static <T> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type));
			}
		}
		return found;
	}

	public static <T> T find(Container root, Class<T> type) {
		return findAll(root, type).get(0);
	}

	/** Runs the action that the component's key binding holds for the stroke. */
	public static void press(JComponent c, int condition, KeyStroke stroke) {
		Action action = c.getActionMap().get(c.getInputMap(condition).get(stroke));
		assertNotNull("nothing bound to " + stroke, action);
		action.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, null));
	}

	public static void press(JComponent c, KeyStroke stroke) {
		press(c, JComponent.WHEN_FOCUSED, stroke);
	}

	/** Waits for a showing window of the type, such as a modal dialog opened by a later event. */
	public static <T> T waitForWindow(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	/** Waits for a message dialog, closes it with OK and returns its message. */
	public static Object answerMessage() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> panes = w.isShowing() ? findAll(w, JOptionPane.class) : List.of();
				if (!panes.isEmpty()) {
					JOptionPane pane = panes.get(0);
					onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
					onEdt(() -> { });
					return pane.getMessage();
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no message showed");
	}
}
