/*
 * Makes every cell of the insert dialog's table read-only.
 */
package main.java.variables.ui.insert;

import javax.swing.table.DefaultTableModel;

public class VariablesTableModel extends DefaultTableModel {

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
