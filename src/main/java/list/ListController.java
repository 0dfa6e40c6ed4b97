/*
 * Forwards list actions from the view to a ListModel, adding one rule: deleting with a container
 * asks the user to confirm first, and skips both dialog and deletion when every selected item is
 * locked.
 */
package main.java.list;

import java.awt.Container;

import javax.swing.JOptionPane;

import main.java.common.Controller;

public class ListController extends Controller {

	private ListModel model;

	public ListController(ListModel model) {
		this.model = model;
		
	}

	public void cloneItems(int[] selectedItems) {
		model.cloneItems(selectedItems);
	}
	
	public void selectItems(int[] selectedItems) {
		model.setSelectedItems(selectedItems);
	}
	
	public void selectItem(ListItem item) {
		model.selectItem(item);
	}
	
	public void deleteSelectedItems(Container container) {
		if (!isSelectionLocked()) {
			int userOption = showConfirmDeleteDialog(container);
			if (userOption == JOptionPane.YES_OPTION) {
				model.deleteSelectedItems();
			}
		}
	}
	
	/**
	 * Returns true when no selected item is unlocked, which also holds for an empty selection, so
	 * deleting with nothing selected shows no dialog.
	 */
	private boolean isSelectionLocked() {
		Integer[] selectedItems = model.getSelectedIndexes();
		boolean allLocked = true;
		for (int i : selectedItems) {
			ListItem item = model.getItem(i);
			if (!item.isLocked()) {
				allLocked = false;
				break;
			}
		}
		return allLocked;
	}

	/**
	 * Open dialog asking user if he wants to delete the selected items from the list. 
	 */
	protected int showConfirmDeleteDialog(Container container) {
		return JOptionPane.showConfirmDialog(container,
				"Are you sure you want to remove the selected items?",
				"Confirm remove",
				JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Deletes without confirmation or lock check; the model itself still keeps locked items.
	 */
	public void deleteSelectedItems() {
		model.deleteSelectedItems();
	}

	public void renameItem(int rowIdx, String newName) {
		model.setItemName(rowIdx, newName);
	}

	public void swapItems(int fromRow, int toRow) {
		model.swapItems(fromRow, toRow);
	}

	public void addItem() {
		model.addItem();
	}
}
