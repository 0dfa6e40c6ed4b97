/*
 * A JTable for the variables editor that adds three behaviors. The first character typed into a
 * cell of the last row appends a new empty row. Entering edit mode selects the cell's whole text.
 * setupSorter installs a one-key sorter whose comparator keeps empty cells at the end in either
 * direction. A single CellDocumentListener is shared: prepareEditor attaches it for last-row
 * edits, and it is detached after the first insertion or by removeEditor.
 */
package main.java.variables.ui.manage;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

public class VariablesTable extends JTable {

    /**
     * A single instance, added to and removed from the editor's document as last-row edits begin
     * and end.
     */
    private CellDocumentListener documentListener;

    public VariablesTable() {
        super();
        init();
    }

    private void init() {
        documentListener = new CellDocumentListener();
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        // The editor component is fetched so the listener can be attached before
        // super.prepareEditor. The cast requires a JTextField-based editor, such as the default
        // one for these String cells.
        Component component = editor.getTableCellEditorComponent(this, getValueAt(row, column), isCellSelected(row, column), row, column);
        JTextField textField = (JTextField) component;
        // row is a view index; the last view row is the blank row because empty cells sort last.
        if (row == this.getRowCount() - 1) {
            textField.getDocument().addDocumentListener(documentListener);
        }
        return super.prepareEditor(editor, row, column);
    }

    @Override
    public void removeEditor() {
        // An edit of the blank row that ends without typing leaves no listener on the shared field.
        if (getEditorComponent() instanceof JTextComponent) {
            ((JTextComponent) getEditorComponent()).getDocument().removeDocumentListener(documentListener);
        }
        super.removeEditor();
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject event) {
        // When editing does not start, getEditorComponent() is null, so the instanceof check
        // returns the result unchanged.
        boolean result = super.editCellAt(row, column, event);
        final Component editorComponent = getEditorComponent();
        if (!(editorComponent instanceof JTextComponent)) {
            return result;
        }

        final JTextComponent text = (JTextComponent) editorComponent;
        // For a mouse-started edit, selectAll is queued to run after the current event;
        // keyboard-started edits select at once.
        if (event instanceof MouseEvent) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    text.selectAll();
                }
            });
        } else {
            text.selectAll();
        }
        return result;
    }

    private class CellDocumentListener implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent e) {
            // For example, with 3 variables plus the blank row (4 rows), typing "a" in row 3 makes
            // 5 rows. Removing the listener here means only the first character grows the table.
            int rowCount = getRowCount();
            ((DefaultTableModel) getModel()).setRowCount(rowCount + 1);
            e.getDocument().removeDocumentListener(this);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {

        }

        @Override
        public void changedUpdate(DocumentEvent e) {

        }
    }

    public void setupSorter() {
        int columnCount = getColumnCount();
        if (columnCount > 0) {
            TableRowSorter< ? extends TableModel> sorter = new TableRowSorter<>(getModel());
            // With at most one sort key, get(0) in the comparator is the only key there can be.
            sorter.setMaxSortKeys(1);

            for(int i = 0; i< columnCount; i++) {
                // The same comparator serves both columns, so every cell the sorter compares must
                // be a String.
                sorter.setComparator(i, new VariableComparator());
            }
            setRowSorter(sorter);
        }
    }

    private class VariableComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            List <? extends RowSorter.SortKey> sortKeys = getRowSorter().getSortKeys();

            // The sorter reverses the comparator's result for DESCENDING, and multiplying by
            // direction cancels that for empty cells. For example, ascending "" vs "a" returns 1
            // ("" after). Descending returns -1, and the sorter flips it to 1, so "" is still
            // after.
            int direction = 1;
            if (!sortKeys.isEmpty() && sortKeys.get(0).getSortOrder() == SortOrder.DESCENDING) {
                direction = -1;
            }
            
            // if both values are empty, return equal (might happen when compare
            // empty last row cell with itself or if two cells are empty).
            if (o1.length() == 0 && o2.length() == 0) {
                return 0;
            }

            // An empty value (e.g. last row cell) always sorts last, whatever the direction
            if (o1.length() == 0 && o2.length() > 0) {
                return direction;
            }

            // An empty value (e.g. last row cell) always sorts last, whatever the direction
            if (o2.length() == 0 && o1.length() > 0) {
                return -direction;
            }

            // The standard comparator in that case.
            return o1.compareTo(o2);
        }
    }
}
