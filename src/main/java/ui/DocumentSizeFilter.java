/*
 * Caps a Swing text document's length by refusing any insert or replace whose result would exceed
 * the limit, four million characters by default, and tells the user with a message dialog instead.
 */
package main.java.ui;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import main.java.util.UIUtils;

public class DocumentSizeFilter extends DocumentFilter {

  public static final int MAX_CHARACTERS = 4000000;
  private int maxCharacters;

  public DocumentSizeFilter(int maxChars) {
    maxCharacters = maxChars;
  }

  public DocumentSizeFilter() {
    this(MAX_CHARACTERS);
  }

  public void insertString(FilterBypass fb, int offset, String str, AttributeSet a)
      throws BadLocationException {

    // This rejects the entire insertion if it would make
    //  the contents too large.

    if ((fb.getDocument().getLength() + str.length()) > maxCharacters) {
      handleError(fb, offset, str);
    } else {
      super.insertString(fb, offset, str, a);
    }
  }

  /**
   * The replaced span is subtracted: with 3,999,990 characters, replacing 5 of them with 20 gives
   * 4,000,005, so the whole replacement is dropped.
   */
  public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet a)
      throws BadLocationException {

    // This rejects the entire replacement if it would make
    //  the contents too large.

    if ((fb.getDocument().getLength() + str.length() - length) > maxCharacters) {
      handleError(fb, offset, str);
    } else {
      super.replace(fb, offset, length, str, a);
    }
  }

  protected void handleError(FilterBypass fb, int offset, String str) {
    // The dialog is queued on the event thread instead of shown inside the filter call, so the
    // rejected edit returns at once and the document is left unchanged.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        JOptionPane.showMessageDialog(UIUtils.getMainFrame(), "Content is too large");
      }
    });
  }
}
