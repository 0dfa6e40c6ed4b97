/*
 * Builds and shows the program's window on the Swing event thread. One VariableModel is shared by
 * the toolbar, by the controller behind the menu action and by both editors, whose
 * VariableEditorKits each work over it, so a change made through any of them reaches the rest.
 * BodySearch observes the search bar's model. A changed query, whole-word or case option reruns a
 * regex search over the body and hands the matches back to the bar, and a changed current result
 * selects that match in the body.
 */
package main.java;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

import main.java.search.SearchEvent;
import main.java.search.SearchModel;
import main.java.search.SearchPane;
import main.java.search.SearchResult;
import main.java.ui.DocumentSizeFilter;
import main.java.ui.SingleLineTextPane;
import main.java.util.Version;
import main.java.variables.controller.VariableController;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.VariablesToolBar;
import main.java.variables.ui.action.ManageVariablesAction;
import main.java.variables.ui.editor.VariableEditorKit;

/**
 * Starts the program: one window with the variables toolbar, a one-line field, a body editor and
 * the search bar for the body.
 */
public class Main {

	public static void main(String[] args) throws IOException {
		final String title = "Variables " + Version.getVersion();
		// The frame is built and shown on the event dispatch thread, where Swing components must
		// be created; main itself returns at once.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				createFrame(title).setVisible(true);
			}
		});
	}

	private static JFrame createFrame(String title) {
		VariableModel model = new VariableModel();
		VariableController controller = new VariableController(model);

		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JMenu menu = new JMenu("Variables");
		menu.add(new ManageVariablesAction(controller));
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		frame.setJMenuBar(menuBar);

		SingleLineTextPane field = new SingleLineTextPane();
		field.setEditorKit(new VariableEditorKit(model));

		final JEditorPane body = new JEditorPane();
		body.setEditorKit(new VariableEditorKit(model));
		((AbstractDocument) body.getDocument()).setDocumentFilter(new DocumentSizeFilter());

		final SearchPane searchPane = new SearchPane();
		searchPane.setVisible(false);
		// The observer is added while the bar is still hidden, so the very first query already
		// triggers a search.
		searchPane.getModel().addObserver(new BodySearch(searchPane, body));

		JPanel content = new JPanel(new BorderLayout());
		content.add(new JScrollPane(field, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.NORTH);
		content.add(new JScrollPane(body), BorderLayout.CENTER);
		content.add(searchPane, BorderLayout.SOUTH);

		frame.add(new VariablesToolBar(model, controller), BorderLayout.NORTH);
		frame.add(content, BorderLayout.CENTER);

		JComponent root = frame.getRootPane();
		// WHEN_IN_FOCUSED_WINDOW on the root pane lets Ctrl+F work whichever component in the
		// frame has focus.
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK), "start-search");
		root.getActionMap().put("start-search", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchPane.startSearch();
			}
		});

		frame.setSize(800, 600);
		frame.setLocationRelativeTo(null);
		return frame;
	}

	/**
	 * Finds the search bar's query in the body and selects the current match there.
	 */
	private static class BodySearch implements Observer {

		private SearchPane searchPane;
		private JEditorPane body;

		private BodySearch(SearchPane searchPane, JEditorPane body) {
			this.searchPane = searchPane;
			this.body = body;
		}

		@Override
		public void update(Observable o, Object arg) {
			SearchModel model = searchPane.getModel();
			String type = ((SearchEvent) arg).getType();
			if (SearchEvent.CURRENT_RESULT.equals(type)) {
				SearchResult match = model.getCurrentMatch();
				body.select(match.getStart(), match.getEnd());
				// Focus usually stays in the search bar, and a caret may hide its selection when
				// its component lacks focus, so the selection is made visible explicitly.
				body.getCaret().setSelectionVisible(true);
			} else if (SearchEvent.QUERY.equals(type) || SearchEvent.WORD.equals(type)
					|| SearchEvent.CASE.equals(type)) {
				// Any of these three changes makes the old matches stale, so the whole body is
				// searched again; other event types are ignored here.
				searchPane.setResults(find(model.getQuery(), model.isWord(), model.isCaseSensitive()));
			}
		}

		private ArrayList<SearchResult> find(String query, boolean word, boolean caseSensitive) {
			ArrayList<SearchResult> results = new ArrayList<>();
			// A null or empty query yields an empty list without reading the document.
			if (query == null || query.isEmpty()) {
				return results;
			}
			// Quoting makes regex metacharacters in the query match literally.
			String regex = Pattern.quote(query);
			if (word) {
				// The lookarounds need a non-word character or the text edge on both sides. In
				// "host Host hostname <$host$>", the case-insensitive search finds 4 matches, and
				// whole word drops hostname for 3, since $ is not a word character. Adding case
				// sensitivity leaves offsets 0 and 21.
				regex = "(?<!\\w)" + regex + "(?!\\w)";
			}
			// UNICODE_CASE makes case folding cover non-ASCII letters too.
			int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
			try {
				Matcher matcher = Pattern.compile(regex, flags).matcher(
						body.getDocument().getText(0, body.getDocument().getLength()));
				while (matcher.find()) {
					// Matcher.end is exclusive, which is the form JTextComponent.select takes for
					// its end.
					results.add(new SearchResult(matcher.start(), matcher.end(), body));
				}
			} catch (BadLocationException e) {
				// the whole document is always a valid range
			}
			return results;
		}
	}
}
