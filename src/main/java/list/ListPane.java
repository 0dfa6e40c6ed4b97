/*
 * Shows the items of a ListModel as rows of a JTable in a scroll pane, and keeps the table and the
 * model in step in both directions. Model changes arrive through the Observer callback. Each one
 * either rewrites one row or rebuilds the whole data vector, and then the model's selection is
 * applied to the table again. User edits travel the other way. Table model events become rename or
 * swap calls on the controller, and selection changes become selectItems calls. Cut, copy, paste
 * and delete actions are bound in the table's action map and offered in a popup menu. Subclasses
 * supply the concrete table, header and row vectors.
 */
package main.java.list;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.DropMode;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import main.java.common.ModelEvent;
import main.java.ui.Actions;

/**
 * A panel that shows the list items in a table and offers
 * copy, paste, delete and drag-and-drop reordering.
 */
public abstract class ListPane extends JPanel implements Observer {

	protected ListModel model;
	protected ListController controller;
	JTable table;
	
	JPopupMenu popUp;
	JMenuItem copyMenuItem;
	JMenuItem pasteMenuItem;
	JMenuItem deleteMenuItem;

	/**
	 * Row indexes recorded by the last copy. Paste hands them to the controller, and the popup
	 * enables Paste only when this is non-null and non-empty.
	 */
	private int[] rowsToCopy;

	/**
	 * The model is observed before the components exist. addComponents calls createTable, which is
	 * a subclass method, so it runs before any subclass field initializers or constructor body.
	 */
	public ListPane(ListModel model, ListController controller) {
		this.model = model;
		model.addObserver(this);
		this.controller = controller;
		addComponents();
	}
	
	private void addComponents() {
		setLayout(new BorderLayout());
		
		initTable();
		setMappings(table);
		
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		
		add(scrollPane, BorderLayout.CENTER);
		
		// This must follow setMappings, because the menu items fetch their actions from the
		// table's action map. Called earlier, those lookups would return null.
		initPopUp();
	}
	
	private void initTable() {
		
		table = createTable();
		table.setShowGrid(false);
		table.setBorder(new LineBorder(Color.LIGHT_GRAY));
		table.addMouseListener(new TableMouseListener());
		// The listener stays attached to this same DefaultTableModel object, because updateTable
		// replaces its contents through setDataVector instead of installing a new model.
		table.getModel().addTableModelListener(new ListTableModelListener());
		table.setFillsViewportHeight(true);
		table.setBorder(null);
		
		table.setTableHeader(null);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		table.setDragEnabled(true);
		table.setDropMode(DropMode.INSERT_ROWS);
		table.setTransferHandler(new ListItemTransferHandler(table));
		
		table.getSelectionModel().addListSelectionListener(new TableSelectionListener());
	}
	
	protected abstract JTable createTable();
	
	private int[] getSelectedRows() {
		return table.getSelectedRows();
	}
	
	/**
	 * arg must be a ModelEvent. NAME, ITEM and CHANGED events that carry an item rewrite only that
	 * row. The same events with null data, and LIST events, rebuild every row. SELECTION events
	 * only reapply the selection, and any other type just repaints.
	 */
	@Override
	public void update(Observable o, Object arg) {
		ModelEvent event = (ModelEvent)arg;
		String type = event.getType();
		if (ListEvent.NAME.equals(type) || ListEvent.ITEM.equals(type) 
				|| ListEvent.CHANGED.equals(type)) {
			ListItem i = (ListItem)event.getData();
			if (i != null) {
				updateRow(i);
				updateSelection();
			} else {
				updateAll();
			}
		}
		else if (ListEvent.LIST.equals(type)) {
			updateAll();
		}
		else if (ListEvent.SELECTION.equals(type)) {
			updateSelection();
		}
		
		revalidate();
		repaint();
	}
	
	/**
	 * Writes straight into the live data vector, so no TableModelEvent fires and the controller is
	 * not asked to rename. The repaint in update shows the new row. An index outside the rows,
	 * such as -1 for an item the model does not hold, is ignored.
	 */
	private void updateRow(ListItem i) {
		int index = model.getItemIndex(i);
		Vector dataVector = ((DefaultTableModel)table.getModel()).getDataVector();
		if (index >= 0 && index < dataVector.size()) {
			dataVector.setElementAt(createRowVector(i), index);
		}
	}
	
	/**
	 * setDataVector fires a structure-changed event, whose first row is -1, so
	 * ListTableModelListener drops it.
	 */
	protected void updateTable() {
		Vector data = createDataVector();
		Vector header = createHeader();
		((DefaultTableModel)table.getModel()).setDataVector(data, header);
	}
	
	protected abstract Vector<String> createHeader();
	
	/**
	 * Builds one row per model item, in model order. A null item list gives an empty table.
	 */
	protected Vector createDataVector() {
		Vector vector = new Vector();
		List items = model.getItems();
		if (items != null) {
			for (Object item : items) {
				Vector row = createRowVector(item);
				vector.addElement(row);
			}
		}
		
		return vector;
	}
	
	protected abstract Vector<Object> createRowVector(Object item);
	
	protected void updateAll() {
		updateTable();
		updateSelection();
	}
	
	/**
	 * The table is rewritten only when its selection differs from the model's. For example, with
	 * model [1, 3] and table [1], the selection is cleared and then 1 and 3 are added. Each add
	 * fires a selection event that reaches TableSelectionListener.
	 */
	private void updateSelection() {
		if (model == null) return;
		int[] selected = model.getSelectedAsInt();
		if (!Arrays.equals(getSelectedRows(), selected)) {
			ListSelectionModel selectionModel = table.getSelectionModel();
			selectionModel.clearSelection();
			for (int s : selected) {
				selectionModel.addSelectionInterval(s, s);
			}
		}
	}


	private void initPopUp() {
		popUp = new JPopupMenu();
		ActionMap actions = table.getActionMap();
		
		copyMenuItem = new JMenuItem(actions.get(Actions.COPY));
		popUp.add(copyMenuItem);
		pasteMenuItem = new JMenuItem(actions.get(Actions.PASTE));
		popUp.add(pasteMenuItem);

		deleteMenuItem = new JMenuItem(actions.get("delete-item"));
		popUp.add(deleteMenuItem);
	}

	/**
	 * Enablement is worked out each time the popup opens, from the current table selection and
	 * rowsToCopy.
	 */
	private void updatePopUp() {
		int[] selectedRows = getSelectedRows();
		boolean haveSelected = selectedRows.length > 0;
		copyMenuItem.setEnabled(haveSelected);
		deleteMenuItem.setEnabled(haveSelected);

		boolean canPaste = rowsToCopy != null && rowsToCopy.length > 0;
		pasteMenuItem.setEnabled(canPaste);
	}
	
	/**
	 * This is called on both press and release because platforms differ on which of the two is the
	 * popup trigger. The visibility check keeps an open popup from being shown again.
	 */
	private void tryShowPopup(MouseEvent e) {
		if (e.isPopupTrigger() && !popUp.isVisible()) {
			updatePopUp();
			popUp.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Each action is stored under its ACTION_COMMAND_KEY, which is the key initPopUp uses to look
	 * it up. The Delete key is also bound in the table's focused input map to the delete-item
	 * action.
	 */
	private void setMappings(final JTable table) {
	
	    ActionMap actionMap = table.getActionMap();
	
	    Action cutAction = new CutAction();
	    actionMap.put(cutAction.getValue(Action.ACTION_COMMAND_KEY), cutAction);
	    
	    Action copyAction = new CopyAction();	    
	    actionMap.put(copyAction.getValue(Action.ACTION_COMMAND_KEY), copyAction);
		
	    Action pasteAction = new PasteAction();
	    actionMap.put(pasteAction.getValue(Action.ACTION_COMMAND_KEY), pasteAction);
	    
	    Action deleteAction = new DeleteAction();
	    actionMap.put(deleteAction.getValue(Action.ACTION_COMMAND_KEY), deleteAction);
		table.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
				deleteAction.getValue(Action.ACTION_COMMAND_KEY));
	}
	
	/**
	 * Runs the transfer handler's cut first, then removes the selected items through the
	 * controller. The action starts disabled and is not placed in the popup.
	 */
	private class CutAction extends AbstractAction {
	    public CutAction() {
			putValue(Action.NAME, "Cut");
	        putValue(Action.ACTION_COMMAND_KEY, Actions.CUT);
	        putValue(Action.ACCELERATOR_KEY,
	                 KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
	        setEnabled(false);
	    }
	
	    @Override
	    public void actionPerformed(ActionEvent e) {
	    	Action transferCutAction = TransferHandler.getCutAction();
	    	transferCutAction.actionPerformed(e);
	    	
	    	// Delete the table elements from the model
	    	controller.deleteSelectedItems();
	    }
	}
	
	private class CopyAction extends AbstractAction {
		public CopyAction() {
			putValue(Action.NAME, "Copy");
			putValue(Action.ACTION_COMMAND_KEY, Actions.COPY);
			putValue(Action.ACCELERATOR_KEY,
					KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		}
		
		/**
		 * The selection is exported through the transfer handler, and the same row indexes are
		 * then kept so that a later paste can clone them.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
	    	Action transferCopyAction = TransferHandler.getCopyAction();
			transferCopyAction.actionPerformed(e);

	    	// Now we need to store the selected rows so they can be added later on
	    	rowsToCopy = getSelectedRows();
		}
	}
	
	private class PasteAction extends AbstractAction {
		public PasteAction() {
			putValue(Action.NAME, "Paste");
			putValue(Action.ACTION_COMMAND_KEY, Actions.PASTE);
			putValue(Action.ACCELERATOR_KEY,
					KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		}
		
	    /**
	     * After the transfer handler's paste, the controller clones the rows stored by the last
	     * copy. rowsToCopy is passed as it stands, which is null if no copy has run in this pane.
	     */
	    @Override
	    public void actionPerformed(ActionEvent e) {
	    	Action transferPasteAction = TransferHandler.getPasteAction();
	    	transferPasteAction.actionPerformed(e);
	    	
	    	// Now clone the rowsToCopy after pasting the items into the table
	    	controller.cloneItems(rowsToCopy);
	    }
	}
	
	/**
	 * Its command key "delete-item" must match both the popup lookup and the Delete keystroke
	 * binding. The controller also receives the pane's top-level ancestor.
	 */
	private class DeleteAction extends AbstractAction {
		private DeleteAction() {
			putValue(Action.NAME, "Delete");
			putValue(Action.ACTION_COMMAND_KEY, "delete-item");
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
	    	controller.deleteSelectedItems(getTopLevelAncestor());
		}
	}
	
	private class ListTableModelListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {

			final int firstRow = e.getFirstRow();
			final int lastRow = e.getLastRow();
			final int column = e.getColumn();
			
			// ignore changes outside the table's rows
			if (firstRow < 0 || firstRow >= table.getRowCount()
					|| lastRow < 0 || lastRow >= table.getRowCount()) {
				return;
			}
			// ignore changes outside the table's columns
			if (column >= table.getColumnCount()) {
				return;
			}
			// a one row change is actually a rename
			if (e.getFirstRow() == lastRow) {
				final String name = (String)table.getValueAt(firstRow, column);
				controller.renameItem(firstRow, name);
			}
			else {
				controller.swapItems(firstRow, lastRow);
			}
		}
	}
	
	private class TableSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			
			DefaultListSelectionModel source = (DefaultListSelectionModel)e.getSource();
			// Events that are still adjusting, and empty selections, are not forwarded. So the
			// clearSelection in updateSelection never reaches the controller.
			if (!e.getValueIsAdjusting() && !source.isSelectionEmpty()) {
				controller.selectItems(getSelectedRows());
			}
		}
	}
	
	class TableMouseListener implements MouseListener {

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
			tryShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			tryShowPopup(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
	}
}
