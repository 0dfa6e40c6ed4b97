/*
 * A styled text pane held to one line: its document filter cuts each inserted or replacing string
 * at its first newline, and its width tracking lets a long line run past the viewport instead of
 * wrapping. A VisibleCaretListener keeps the caret in view as it moves.
 */
package main.java.ui;

import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class SingleLineTextPane extends JTextPane {

  public SingleLineTextPane() {
  	addCaretListener(new VisibleCaretListener());
  }

  /**
   * The filter is installed before the document is handed to the pane, and the cast means only an
   * AbstractDocument is accepted.
   */
  public void setDocument(Document doc) {
    ((AbstractDocument) doc).setDocumentFilter(new DocFilter());
    super.setDocument(doc);
  }

  /**
   * Tracks the viewport's width only while the line fits, so a longer line scrolls instead of
   * wrapping.
   */
  public boolean getScrollableTracksViewportWidth() {
    // Outside a viewport it never tracks the width.
    return getParent() instanceof JViewport
        && getUI().getPreferredSize(this).width <= getParent().getWidth();
  }

  public class DocFilter extends DocumentFilter {

    public void insertString(FilterBypass fb, int offset, String str, AttributeSet attributeSet)
        throws BadLocationException {
      fb.insertString(offset, filter(str), attributeSet);
    }

    public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attributeSet)
        throws BadLocationException {
      fb.replace(offset, length, filter(str), attributeSet);
    }

    /**
     * Text after the first newline is dropped, not joined: "abc\ndef" becomes "abc".
     */
    private String filter(String str) {
      int i = str.indexOf('\n');
      return (i >= 0) ? str.substring(0, i) : str;
    }
  }
}
