/*
 * An editable key/value table for the variables of the model's first selected environment. The
 * pane observes the model and rebuilds the rows on every notification. When an environment with a
 * variable list is selected, one blank row always ends the table as an entry slot. Cell edits come
 * back through TableListener to controller.updateVariable(), and the Delete key removes the
 * selected rows through controller.deleteVariables(). After each data replacement,
 * VariablesTable.setupSorter() installs a new row sorter.
 */
package main.java.variables.ui.manage;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import main.java.variables.controller.VariableController;
import main.java.variables.model.Environment;
import main.java.variables.model.Variable;
import main.java.variables.model.VariableModel;

public class VariablesPane extends JPanel implements Observer {

    private VariableModel model;
    private VariableController controller;
    private VariablesTable table;

    public VariablesPane(VariableModel model, VariableController controller) {
        this.model = model;
        // The pane is registered as an observer before the table exists; the first fill happens at
        // the end of the constructor.
        this.model.addObserver(this);

        this.controller = controller;

        setBorder(new TitledBorder("Variables"));
        addComponents();
        updateTable();
    }

    private void addComponents() {
        initTable();
        JScrollPane contentPane = new JScrollPane(table);
        contentPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(4, 0, 0, 0);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(contentPane, constraints);
    }

    private void initTable() {
        table = new VariablesTable();
        table.setGridColor(Color.LIGHT_GRAY);
        // The listener stays attached across refreshes, because updateTable calls setDataVector on
        // this same DefaultTableModel instead of replacing it.
        table.getModel().addTableModelListener(new TableListener());

        RemoveVariableAction removeAction = new RemoveVariableAction();
        Object actionCommand = removeAction.getValue(Action.ACTION_COMMAND_KEY);
        table.getActionMap().put(actionCommand, removeAction);
        InputMap inputMap = table.getInputMap();
        // Delete maps to the action's command string, "remove-variable", which is also its key in
        // the ActionMap.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), actionCommand);
    }

    @Override
    public void update(Observable o, Object arg) {
        updateTable();
    }

    /**
     * Vector.equals compares rows cell by cell, so a notification that leaves the content
     * unchanged does nothing: the selection, any edit and the sort order stay. Otherwise the old
     * selected view index is restored if it is still in range. For example, row 3 survives a
     * change to 5 rows but is dropped when only 3 rows remain.
     */
    protected void updateTable() {
        Vector newColumnHeader = createHeader();
        Vector newDataVector = createDataVector();
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

        // Keep selection on the same row after the data is replaced.
        final int selected;
        if (!tableModel.getDataVector().equals(newDataVector)) {

            selected = table.getSelectedRow();

            // This fires a structure-change event with HEADER_ROW, which TableListener skips.
            tableModel.setDataVector(newDataVector, newColumnHeader);

            if (selected >= 0 && selected < newDataVector.size()) {
                restoreSelection(selected);
            }

            // The new TableRowSorter starts with no sort keys, so the rows show in model order and
            // any previous sort is dropped.
            table.setupSorter();
        }
    }

    private Vector<String> createHeader() {
        Vector<String> columnHeader = new Vector<>();
        columnHeader.addElement("Key");
        columnHeader.addElement("Value");
        return columnHeader;
    }

    private Vector createDataVector() {
        Vector dataVector = new Vector();

        // Only the first selected environment is shown. With none selected, or with a null
        // variable list, the table is left empty, with no blank row.
        Environment environment = model.getFirstSelectedItem();
        if (environment != null) {
            List<Variable> variables = environment.getVariables();
            if (variables != null) {
                for (Variable variable : variables) {
                    dataVector.addElement(createRowVector(variable));
                }

                // The trailing blank row of two empty strings is where a new variable is typed;
                // VariablesTable grows the table when it is edited, and its comparator keeps empty
                // cells last.
                dataVector.addElement(createRowVector(null));
            }
        }

        return dataVector;
    }

    private Vector<Object> createRowVector(Variable variable) {
        Vector<Object> vector = new Vector<>();
        if (variable == null) {
            vector.addElement("");
            vector.addElement("");
        } else {
            vector.addElement(variable.getKey());
            String value = variable.getValue();
            // A null value is shown as an empty string, like the blank row's cells; the key is put
            // in unchanged.
            vector.addElement(value == null ? "" : value);
        }
        return vector;
    }

    /**
     * The selection is queued on the event thread, so it runs after updateTable has returned,
     * including the sorter replacement.
     */
    private void restoreSelection(final int selected) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                table.setRowSelectionInterval(selected, selected);
            }
        });
    }

    private class TableListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {
            int firstRow = e.getFirstRow();
            int lastRow = e.getLastRow();
            // setDataVector sends HEADER_ROW for a structure change. These events are ignored.
            if (firstRow == TableModelEvent.HEADER_ROW || lastRow == TableModelEvent.HEADER_ROW) {
                return;
            }

            int type = e.getType();
            // Only in-place changes, such as cell edits, reach the controller; row inserts from
            // growing the blank row and deletes are ignored. The controller gets the model index
            // of the selected row together with that row's key and value as they show in the view.
            if (type != TableModelEvent.INSERT && type != TableModelEvent.DELETE) {
                int selected = table.getSelectedRow();
                controller.updateVariable(VariablesPane.this, table.convertRowIndexToModel(selected),
                        (String) table.getValueAt(selected, 0), (String) table.getValueAt(selected, 1));
            }
        }
    }

    private class RemoveVariableAction extends AbstractAction {

        private RemoveVariableAction() {
            putValue(Action.ACTION_COMMAND_KEY, "remove-variable");
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // With only the blank row, or an empty table, there is nothing to delete.
            if (table.getRowCount() <= 1) {
                return;
            }

            // The controller removes by model index, in ascending order.
            int[] rows = table.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                rows[i] = table.convertRowIndexToModel(rows[i]);
            }
            // The conversion can leave indices out of order under a sort. For example, view rows 0
            // and 1 mapping to model rows 4 and 2 become [2, 4].
            Arrays.sort(rows);
            controller.deleteVariables(rows, getParent());
        }
    }
}
