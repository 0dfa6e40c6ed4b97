package main.java.variables.ui.manage;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import main.java.list.ListPane;
import main.java.variables.controller.VariableController;
import main.java.variables.model.Environment;
import main.java.variables.model.VariableModel;

/**
 * Single-column list of environment names.
 */
public class EnvironmentListPane extends ListPane {

    public EnvironmentListPane(VariableModel model, VariableController controller) {
        super(model, controller);
        super.updateAll();
    }

    @Override
    protected JTable createTable() {
        JTable table = new JTable();
        table.setModel(new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                // A row is editable only while the environment at that index is unlocked. The row
                // index is passed to the model unchanged.
                return !model.getItem(row).isLocked();
            }
        });
        return table;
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
