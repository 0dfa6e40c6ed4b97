/*
 * Builds a Swing search bar, with a query field, whole-word and match-case boxes, a match count
 * and next, previous and close buttons, and ties it to its own SearchModel. User edits flow into
 * the model through listeners, and the model's notifications flow back through update, which
 * copies model state into the widgets and refreshes the count. Results are supplied from outside
 * through setResults, and the navigation buttons step the model's current match. Escape or the
 * close button hides the pane and resets the model, while startSearch shows it and focuses the
 * query field.
 */
package main.java.search;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Pane containing search component (query field, search options
 * and result navigation)
 *
 */
public class SearchPane extends JPanel implements Observer {

  private JTextField queryField;

  private JCheckBox wordBox;

  private JCheckBox caseBox;

  private JLabel matchesLabel;

  private SearchModel model;

  private Action closeAction = new CloseAction();

  /**
   * Widgets are built first because addListeners and the Escape binding walk and reference them;
   * the model exists and is observed before any listener can push an edit into it.
   */
  public SearchPane() {
    super();
    addComponents();
    model = new SearchModel();
    model.addObserver(this);
    addListeners();
  }

  private void addComponents() {
    queryField = new JTextField();
    // Maximum and preferred widths are both pinned at 200 so the X_AXIS BoxLayout neither
    // stretches nor squeezes the field; the height stays the field's own preferred height.
    queryField.setMaximumSize(new Dimension(200, queryField.getPreferredSize().height));
    queryField.setPreferredSize(new Dimension(200, queryField.getPreferredSize().height));

    JLabel wordLabel = new JLabel("Whole Word");
    wordBox = new JCheckBox();

    JLabel caseLabel = new JLabel("Match Case");
    caseBox = new JCheckBox();

    matchesLabel = new JLabel();

    JButton downButton = createButton(new DownAction());
    JButton upButton = createButton(new UpAction());
    JButton closeButton = createButton(closeAction);

    JPanel queryPanel = new JPanel();
    queryPanel.setLayout(new BoxLayout(queryPanel, BoxLayout.X_AXIS));

    queryPanel.add(Box.createHorizontalStrut(5));
    queryPanel.add(queryField);

    JPanel wordPanel = new JPanel();
    wordPanel.add(wordBox);
    wordPanel.add(wordLabel);
    queryPanel.add(wordPanel);

    JPanel casePanel = new JPanel();
    casePanel.add(caseBox);
    casePanel.add(caseLabel);
    queryPanel.add(casePanel);

    // Result navigation widgets
    JPanel controlPanel = new JPanel();
    controlPanel.add(matchesLabel);
    controlPanel.add(downButton);
    controlPanel.add(upButton);
    controlPanel.add(closeButton);

    // BorderLayout keeps the query controls at the left edge and the navigation at the right; the
    // center is left empty, so extra width becomes a gap between them.
    setLayout(new BorderLayout());
    add(queryPanel, BorderLayout.WEST);
    add(controlPanel, BorderLayout.EAST);
  }

  /**
   * Gives the button a 4-pixel empty border with no fill and no focus ring, so it looks flat until
   * ButtonMouseListener fills it while the pointer hovers.
   */
  private JButton createButton(Action a) {
    JButton button = new JButton(a);
    button.setBorder(new EmptyBorder(4, 4, 4, 4));
    button.setContentAreaFilled(false);
    button.setFocusPainted(false);
    button.addMouseListener(new ButtonMouseListener(button));
    return button;
  }

  /**
   * Runs once from the constructor; calling it again would attach a second set of listeners, so
   * each edit would reach the model twice.
   */
  public void addListeners() {
    wordBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent arg0) {
        model.setWord(wordBox.isSelected());
      }
    });

    caseBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent arg0) {
        model.setCaseSensitive(caseBox.isSelected());
      }
    });

    // Both insert and remove push the field's whole text as the new query, and setQuery resets the
    // current match and fires QUERY, which brings the pane back through update.
    queryField.getDocument().addDocumentListener(new DocumentListener() {

      @Override
      public void insertUpdate(DocumentEvent arg0) {
        model.setQuery(queryField.getText());
      }

      @Override
      public void removeUpdate(DocumentEvent arg0) {
        model.setQuery(queryField.getText());
      }

      @Override
      public void changedUpdate(DocumentEvent arg0) {
        // no use for this kind of event in this context
      }
    });

    // Runs last so the recursive walk sees every child that addComponents created.
    addCloseAction(this);
  }

  /**
   * Recurses down to leaf components and binds Escape in each leaf's focused input map to the
   * close action under its "close" command, so Escape works whichever field, box or button holds
   * focus; container panels get no binding themselves, and every child is cast to JComponent.
   */
  private void addCloseAction(JComponent c) {
    Component[] children = c.getComponents();
    if (children.length == 0) {
      ActionMap am = c.getActionMap();
      Object key = closeAction.getValue(Action.ACTION_COMMAND_KEY);
      am.put(key, closeAction);

      c.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key);
    } else {
      for (Component child : children) {
        addCloseAction((JComponent) child);
      }
    }
  }

  /**
   * Ignores which event arrived and re-syncs every widget from the model, touching a widget only
   * when its state differs.
   */
  @Override
  public void update(Observable o, Object arg) {
    String query = model.getQuery();
    // When the user types, the model already holds the field's text, so setText is skipped; this
    // matters because the call arrives inside the document listener, where the document may not be
    // changed. After reset, setText("") clears the field, removeUpdate sends "" back to the model,
    // and the nested update finds the texts equal and stops.
    if (!queryField.getText().equals(query)) {
      queryField.setText(query);
    }

    boolean word = model.isWord();
    if (wordBox.isSelected() != word) {
      wordBox.setSelected(word);
    }

    boolean caseS = model.isCaseSensitive();
    if (caseBox.isSelected() != caseS) {
      caseBox.setSelected(caseS);
    }

    // The count comes from the last list given to setResults, which a query change does not clear;
    // an empty or null query shows nothing, and a list of 3 shows "3 matches".
    String status =
        query == null || query.length() == 0 ? "" : (model.getMatches().size() + " matches");
    matchesLabel.setText(status);
  }

  public SearchModel getModel() {
    return model;
  }

  /**
   * Hands in results found elsewhere; setMatches clears the current position and fires RESULTS,
   * which refreshes the count label.
   */
  public void setResults(ArrayList<SearchResult> results) {
    model.setMatches(results);
  }

  /**
   * Fills the flat button's background while the pointer is over it and clears it on exit.
   */
  private class ButtonMouseListener implements MouseListener {

    private JButton button;

    private ButtonMouseListener(JButton button) {
      this.button = button;
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {
      // no use for this kind of event in this context
    }

    @Override
    public void mousePressed(MouseEvent arg0) {
      // no use for this kind of event in this context

    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
      // no use for this kind of event in this context
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
      button.setContentAreaFilled(true);
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
      button.setContentAreaFilled(false);
    }
  }

  /**
   * Its "close" command doubles as the ActionMap key that addCloseAction binds to Escape; both
   * icon keys load the same image from the classpath.
   */
  private class CloseAction extends AbstractAction {

    private CloseAction() {
      super();
      putValue(Action.ACTION_COMMAND_KEY, "close");
      putValue(Action.LARGE_ICON_KEY, new ImageIcon(getClass().getResource("/images/grey-cross.png")));
      putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/images/grey-cross.png")));
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Hiding comes first, then reset fires RESET, and update empties the field and unticks both
      // boxes.
      setVisible(false);
      model.reset();
    }
  }

  private class UpAction extends AbstractAction {

    private UpAction() {
      super();
      putValue(Action.ACTION_COMMAND_KEY, "prev");
      putValue(Action.LARGE_ICON_KEY, new ImageIcon(getClass().getResource("/images/up.png")));
      putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/images/up.png")));
      setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // prevResult wraps from the first match to the last, and starts at the last when none is
      // current.
      model.prevResult();
    }
  }

  private class DownAction extends AbstractAction {

    private DownAction() {
      super();
      putValue(Action.ACTION_COMMAND_KEY, "next");
      putValue(Action.LARGE_ICON_KEY, new ImageIcon(getClass().getResource("/images/down.png")));
      putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/images/down.png")));
      setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // nextResult wraps from the last match to the first, and starts at the first when none is
      // current.
      model.nextResult();
    }
  }

  public void startSearch() {
    // The pane is made visible before the field asks for focus, since a hidden component cannot
    // take it.
    setVisible(true);
    queryField.requestFocus();
  }

  /**
   * Does the same as the close action without going through an ActionEvent.
   */
  public void endSearch() {
    setVisible(false);
    model.reset();
  }
}
