/*
 * A ListPane for environments: it supplies the base class's table, its one-column "Name" header,
 * and a row builder that shows each environment's name. Its table model blocks edits to rows whose
 * environment is locked and moves a row when the list is reordered.
 */
package main.java.variables.ui.manage;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import main.java.list.ListPane;
import main.java.list.Reorderable;
import main.java.variables.controller.VariableController;
import main.java.variables.model.Environment;
import main.java.variables.model.VariableModel;

public class EnvironmentListPane extends ListPane {

    public EnvironmentListPane(VariableModel model, VariableController controller) {
        super(model, controller);
        // The table is filled from the model only after the base constructor has run.
        super.updateAll();
    }

    @Override
    protected JTable createTable() {
        JTable table = new JTable();
        table.setModel(new EnvironmentTableModel());
        return table;
    }

    private class EnvironmentTableModel extends DefaultTableModel implements Reorderable {
        @Override
        public boolean isCellEditable(int row, int column) {
            // The row index goes straight to model.getItem, so this relies on table row i showing
            // item i.
            return !model.getItem(row).isLocked();
        }

        /**
         * The row ends where the transfer handler selects it, one before the drop row when
         * moving down; the rows-updated event reaches ListPane, which swaps the items.
         */
        @Override
        public void reorder(int from, int to) {
            // For example, moving from 1 to 4 ends at row 3, and moving from 3 to 1 ends at row 1.
            // Moving from 2 to 3 gives row 2, which equals from, so nothing moves and no event
            // fires.
            int row = to > from ? to - 1 : to;
            if (row != from) {
                moveRow(from, from, row);
            }
        }
    }

    @Override
    protected Vector<String> createHeader() {
        Vector<String> columnHeader = new Vector<>();
        columnHeader.addElement("Name");
        return columnHeader;
    }

    @Override
    protected Vector<Object> createRowVector(Object item) {
        Environment environment = (Environment) item;
        Vector<Object> vector = new Vector<>();
        vector.addElement(environment.getName());
        return vector;
    }
}
