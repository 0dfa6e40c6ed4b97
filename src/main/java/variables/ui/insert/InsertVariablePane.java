/*
 * A modal dialog lists the model's current variables in a read-only, sortable two-column key/value
 * table and records which key the user picked. The table is filled once, at construction, from
 * getCurrentVariables(), and its first row is preselected. The Ok and Cancel buttons and the Enter
 * and Escape keys run the same kinds of action: each sets approved and hides the dialog. A
 * selection listener keeps selectedVariable equal to the selected row's key, so a caller reads
 * isApproved() and getSelectedVariable() once the modal setVisible(true) returns. Typing in the
 * table jumps to a matching key through TableSearchListener.
 */
package main.java.variables.ui.insert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import main.java.variables.model.VariableModel;

public class InsertVariablePane extends JDialog {

    private VariableModel model;

    private JTable table;

    private String selectedVariable;
    private boolean approved;

    public InsertVariablePane(VariableModel model) {
        super();

        setTitle("Insert Variable");
        setModal(true);
        // A blank 1x1 ARGB image replaces the default window icon.
        setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

        this.model = model;
        addComponents();

        // The size is fixed after the components are added; the dialog is not packed.
        setSize(new Dimension(430, 300));
    }

    private void addComponents() {
        initTable();
        JScrollPane tableScrollPane = new JScrollPane(table);
        tableScrollPane.setBorder(new LineBorder(Color.LIGHT_GRAY));

        JPanel tablePane = new JPanel();
        tablePane.setLayout(new BoxLayout(tablePane, BoxLayout.Y_AXIS));
        tablePane.setBorder(new EmptyBorder(5, 5, 5, 5));
        tablePane.add(tableScrollPane);
        getContentPane().add(tablePane, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel();
        JButton okButton = new JButton(new OkAction());
        JButton cancelButton = new JButton(new CancelAction());
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
    }

    private void initTable() {
        table = new JTable();
        table.addKeyListener(new TableSearchListener());
        table.setGridColor(Color.LIGHT_GRAY);
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(new TableSelectionListener());
        // Once a header is clicked, view rows differ from model rows; the selection listener reads
        // getValueAt with view indices, so it still gets the key of the row the user sees.
        table.setAutoCreateRowSorter(true);

        // Raw Vectors match DefaultTableModel.setDataVector, which takes a Vector of row Vectors
        // plus a header Vector.
        Vector columnHeader = createHeader();
        Vector rowData = createDataVector();
        VariablesTableModel tableModel = new VariablesTableModel();
        tableModel.setDataVector(rowData, columnHeader);
        table.setModel(tableModel);

        // This selection fires TableSelectionListener, so selectedVariable starts as the first
        // key. With no variables nothing is selected and it stays null.
        if (rowData.size() >= 1) {
            selectionModel.addSelectionInterval(0, 0);
        }

        ActionMap actionMap = table.getActionMap();

        // Each action is stored in the ActionMap under its NAME ("Ok" or "Cancel"), and the
        // InputMap maps a keystroke to that same name.
        Action okAction = new OkAction();
        actionMap.put(okAction.getValue(Action.NAME), okAction);

        Action cancelAction = new CancelAction();
        actionMap.put(cancelAction.getValue(Action.NAME), cancelAction);

        // getInputMap() returns the table's focused-condition map, so Enter and Escape act only
        // while the table has focus.
        InputMap inputMap = table.getInputMap();

        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        inputMap.put(enterKey, okAction.getValue(Action.NAME));

        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        inputMap.put(escapeKey, cancelAction.getValue(Action.NAME));
    }

    private Vector<String> createHeader() {
        Vector<String> columnHeader = new Vector<>();
        columnHeader.addElement("Key");
        columnHeader.addElement("Value");
        return columnHeader;
    }

    /**
     * Returns an empty vector when there is no model or no current variables. Otherwise it makes
     * one row per map entry, in the map's iteration order, with the key object placed in column 0
     * as it is.
     */
    private Vector createDataVector() {
        Vector dataVector = new Vector();

        if (model == null) {
            return dataVector;
        }

        Map data = model.getCurrentVariables();
        if (data == null) {
            return dataVector;
        }

        for (Object key : data.keySet()) {
            dataVector.addElement(createRowVector(key, data.get(key)));
        }

        return dataVector;
    }

    private Vector<Object> createRowVector(Object key, Object value) {
        Vector<Object> vector = new Vector<>();
        vector.addElement(key);
        vector.addElement(value);
        return vector;
    }

    /**
     * Null until a row is selected, and null again whenever the selection is cleared.
     */
    public String getSelectedVariable() {
        return selectedVariable;
    }

    /**
     * False until Ok runs, and Cancel sets it back to false. Closing the window by its frame
     * leaves it unchanged.
     */
    public boolean isApproved() {
        return approved;
    }

    /**
     * Both actions hide the dialog rather than dispose it, so the same table and fields remain if
     * the dialog is shown again.
     */
    private class CancelAction extends AbstractAction {

        private CancelAction() {
            putValue(Action.NAME, "Cancel");
            putValue(Action.ACTION_COMMAND_KEY, "cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            approved = false;
            setVisible(false);
        }
    }

    private class OkAction extends AbstractAction {

        private OkAction() {
            putValue(Action.NAME, "Ok");
            putValue(Action.ACTION_COMMAND_KEY, "ok");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            approved = true;
            setVisible(false);
        }
    }

    /**
     * Fires on every selection change, including the first-row preselection and the rows selected
     * by the type-to-find search.
     */
    private class TableSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // The selected row's column 0 value is the key; with no row selected there is none.
            int rowIndex = table.getSelectedRow();
            selectedVariable = rowIndex < 0 ? null : (String) table.getValueAt(rowIndex, 0);
        }
    }
}
