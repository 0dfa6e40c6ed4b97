package main.java.list;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

/**
 * Class that handles drag and drop in a ListTable in the gui
 *
 */
public class ListItemTransferHandler extends TransferHandler {
	private static Logger log =
	    Logger.getLogger(ListItemTransferHandler.class.getName());
	/** The data flavor for handling the drag and drop stuff. */
	private final DataFlavor dataFlavor;
	/** The table where the drag and drop is handled. */
	private JTable table;
	/**
	 * Creates a transfer handler for a JTable.
	 * @param table the table 
	 */
	public ListItemTransferHandler(JTable table) {
		this.table = table;
		dataFlavor = new ActivationDataFlavor(Integer.class,
					"Integer Row Index");
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		assert (c == table);
		// Only the first selected row travels, as an Integer; -1 when no row is selected.
		return new DataHandler(table.getSelectedRow(), dataFlavor.getMimeType());
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		// Each check also updates the cursor to show whether a drop is allowed here.
		boolean defaultRet = (support.getComponent() == table && support.isDrop()
				&& support.isDataFlavorSupported(dataFlavor));
		if (defaultRet) {
			table.setCursor(DragSource.DefaultMoveDrop);
			return defaultRet;
		} else {
			table.setCursor(DragSource.DefaultMoveNoDrop);
		}
		return defaultRet;
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Both copy and move are offered to the drag source.
		return TransferHandler.COPY_OR_MOVE;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		// A clipboard paste is no drop and has no drop location; ListPane's paste clones the rows.
		if (!support.isDrop()) {
			return false;
		}
		JTable target = (JTable) support.getComponent();
		JTable.DropLocation dl = (JTable.DropLocation) support.getDropLocation();
		int row = dl.getRow();
		int max = table.getModel().getRowCount();
		// Drops outside the rows go to the end; with 5 rows a row of -1 becomes 5.
		if (row < 0 || row > max) {
			row = max;
		}
		target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		try {
			Integer index = (Integer) support.getTransferable().getTransferData(dataFlavor);
			// No selection at drag start, or a drop onto the same row, changes nothing.
			if (index == -1 || index == row) {
				return false;
			}
			// The table model must implement Reorderable; otherwise the cast fails and is logged
			// below.
			Reorderable model = (Reorderable) table.getModel();
			model.reorder(index, row);
			// Moving down lands one row before the drop row; dragging row 1 to drop row 4 selects
			// row 3.
			if (row > index) {
				row--;
			}
			ListSelectionModel selectionModel = target.getSelectionModel();
			selectionModel.clearSelection();
			selectionModel.addSelectionInterval(row, row);
			return true;
		} catch (Exception e) {
			log.log(Level.SEVERE, "Unable to import data: ", e);
		}
		return false;
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int action) {
		// The cursor is reset only after a move.
		if (action == TransferHandler.MOVE) {
			table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
