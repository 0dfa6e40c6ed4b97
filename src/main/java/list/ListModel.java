/*
 * Holds a list of items whose own selected and changed flags carry the selection and unsaved
 * state, and fires a ListEvent type string through fireEvent after each change. Loading and saving
 * go through the storage that a subclass supplies, and both clear the changed flags. Selection
 * found by scanning the flags drives deletion, cloning, saving and reverting of the current item.
 * Subclasses provide the storage and fresh items.
 */
package main.java.list;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.java.common.Model;
import main.java.util.UidGenerator;

public abstract class ListModel<E extends ListItem> extends Model {

	public static final String COPY_SUFFIX = "-copy";
	public static final String NEW_PREFIX = "new ";

	/** The list of items. */
	protected List<E> items;

	/**
	 * createStorage runs while this superclass is initialized, before any subclass field
	 * initializers or constructor body, so an override cannot rely on the subclass's own fields.
	 */
	protected ListStorage<E> storage = createStorage();
	
	protected static Logger log = Logger.getLogger(ListModel.class.getName());
	
	/**
	 * Indexes come out in ascending order, which deleteItems relies on; a null list gives an empty
	 * array.
	 */
	public Integer[] getSelectedIndexes() {
		ArrayList<Integer> ret = new ArrayList<>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				ListItem curItem = items.get(i);
				if (curItem.isSelected()) {
					ret.add(i);
				}
			}
		}
		Integer[] retArray = new Integer[ret.size()];
		ret.toArray(retArray);

		return retArray;
	}

	/**
	 * Same scan as getSelectedIndexes but as a primitive array, so setSelectedItems can compare
	 * with Arrays.equals.
	 */
	public int[] getSelectedAsInt() {
		ArrayList<Integer> ret = new ArrayList<>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				ListItem curItem = items.get(i);
				if (curItem.isSelected()) {
					ret.add(i);
				}
			}
		}
		int[] retArray = new int[ret.size()];
		for (int i=0; i<ret.size(); i++) {
			retArray[i] = ret.get(i);
		}

		return retArray;
	}

	public void setSelectedItems(int[] selectedItems) {
		// Order matters: the same rows in another order count as different and reselect and fire
		// again; an equal array fires nothing.
		if (Arrays.equals(getSelectedAsInt(), selectedItems)) {
			return;
		}
		deselectAll();
		for (int row : selectedItems) {
			// Out-of-range rows are skipped silently.
			if (row >= 0 && row < items.size()) {
				ListItem item = items.get(row);
				item.setSelected(true);
			}
		}
		fireEvent(ListEvent.SELECTION);
	}
	
	/**
	 * Returns the items.
	 * @return the items.
	 */
	public List<E> getItems() {
		return items;
	}

	/**
	 * Set the items.
	 * @param items
	 *            The items to set.
	 */
	public void setItems(List<E> items) {
		// The given list is kept by reference, so later changes by the caller show through without
		// an event.
		this.items = items;
		fireEvent(ListEvent.LIST);
	}

	/**
	 * Returns null when the list is null or nothing is selected.
	 */
	public E getFirstSelectedItem() {
		ListItem item = null;
		if (items == null) {
			return (E)item;
		}
		for (ListItem curItem : items) {
			if (curItem.isSelected()) {
				item = curItem;
				break;
			}
		}
		return (E)item;
	}



	public void addItems(Collection<E> newItems) {
		items.addAll(newItems);
		fireEvent(ListEvent.LIST);
	}

	/**
	 * Copies each in-range row, giving the copy a fresh id, a copy name and the changed flag, then
	 * appends all copies at the end with one LIST event; the originals keep their selection.
	 */
	public ArrayList<E> cloneItems(int[] selectedItems) {
		ArrayList<E> pasteItems = new ArrayList<E>();
		for (int rowIdx : selectedItems) {
			if (rowIdx >= 0 && rowIdx < items.size()) {
				ListItem source = items.get(rowIdx);
				@SuppressWarnings("unchecked")
				E item = (E)source.getCopy();
				item.setId(UidGenerator.nextId());
				item.setName(getCopyName(source.getName()));
				item.setChanged(true);
				pasteItems.add(item);
			}
		}
		addItems(pasteItems);
		return pasteItems;
	}

	/**
	 * Appends one above the highest copy number among names containing the copy name: copying "a"
	 * gives "a-copy", with "a-copy" present it gives "a-copy(2)", and with "a-copy(2)" also
	 * present "a-copy(3)".
	 */
	private String getCopyName(String name) {
		String retVal;
		if (name.contains(COPY_SUFFIX)) {
			retVal = name;
		} else {
			retVal = name + COPY_SUFFIX;
		}
		int highestIdx = 0;
		for (ListItem curItem : items) {
			String curName = curItem.getName();
			if (curName.contains(retVal)) {
				int start = curName.lastIndexOf('(');
				if (start == -1) {
					highestIdx = Math.max(highestIdx, 1);
					continue;
				}
				int end = curName.lastIndexOf(')');
				// A missing or misplaced ')' yields an empty string, which fails to parse and
				// counts as the first copy.
				String curSuffixStr = end > start ? curName.substring(start + 1, end) : "";
				int curCopyIdx;
				try {
					curCopyIdx = Integer.parseInt(curSuffixStr);
				} catch (NumberFormatException e) {
					// Parentheses without a number, as in "prod (eu)-copy", also mean the first copy.
					curCopyIdx = 1;
				}
				if (curCopyIdx > highestIdx) {
					highestIdx = curCopyIdx;
				}
			}
		}
		highestIdx++;
		if (highestIdx > 1) {
			StringBuilder sb = new StringBuilder(retVal);
			sb.append('(');
			sb.append(Integer.toString(highestIdx));
			sb.append(')');
			retVal = sb.toString();
		}
		return retVal;
	}

	/**
	 * Creates the list on first use; the LIST event carries the added item as data.
	 */
	public void addItem(E item) {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.add(item);
		fireEvent(ListEvent.LIST, item);
	}
	
	/**
	 * The new item is appended and made the only selection, so LIST fires before SELECTION.
	 */
	public E addItem() {
		E item = createItem();
		addItem(item);
		selectItem(item);
		return item;
	}

	public void deleteSelectedItems() {
		deleteItems(getSelectedIndexes());
	}
	/**
	 * Walks ascending indexes from last to first so each removal leaves the indexes still to be
	 * removed unshifted; locked items stay.
	 */
	protected void deleteItems(Integer[] selectedItems) {
		if ((selectedItems == null) || (selectedItems.length == 0)) {
			return;
		}
		for (int i=selectedItems.length-1; i>=0; i--) {
			ListItem curItem = items.get(selectedItems[i]);
			if (!curItem.isLocked()) {
				items.remove(selectedItems[i].intValue());
			}
		}

		// A list left empty gets one fresh item, so the selection step below always finds an item.
		if (items.size() == 0) {
			items.add(createItem());
		}
		// Selects the item just before the first selected index, or index 0; deleting rows 2 and 3
		// of five selects row 1. Kept locked items remain selected too.
		int idx = selectedItems[0];
		if (idx == 0) {
			idx = 0;
		} else {
			idx = idx - 1;
		}
		items.get(idx).setSelected(true);
		fireEvent(ListEvent.LIST);
	}

	/**
	 * Set the name of the item with the given idx.
	 * Fires a ListEvent.LIST.
	 * @param rowIdx the idx of the item
	 * @param newName the new name
	 */
	public void setItemName(int rowIdx, String newName) {
		if (rowIdx >= 0 && rowIdx < items.size()) {
			ListItem item = items.get(rowIdx);
			item.setName(newName);
			// setChanged fires CHANGED only if the flag flips, so a rename fires CHANGED then
			// LIST, or only LIST.
			setChanged(item, true);
			fireEvent(ListEvent.LIST, item);
		}
	}

	/**
	 * Empties the list and detaches the storage file, leaving nothing selected.
	 */
	public void reset() {
		items = new ArrayList<>();
		storage.setFile(null);
		fireEvent(ListEvent.LIST);
	}
	
	/**
	 * Selects the given item. All other items are deselected.
	 * @param item The item to select.
	 */
	public void selectItem(ListItem item) {
		deselectAll();
		item.setSelected(true);
		fireEvent(ListEvent.SELECTION);
	}

	/**
	 * Deselects all items.
	 */
	protected void deselectAll() {
		if (items == null) {
			return;
		}

		for (ListItem item : items) {
			if (item.isSelected()) {
				item.setSelected(false);
			}
		}
	}

	/**
	 * Provides the index of the item.
	 * @param item the item
	 * @return the index of the item
	 */
	public int getItemIndex(ListItem item) {
		// Matches by equals; the first equal item wins and -1 means absent.
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(item)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Swaps two items in the list.
	 * @param srcIdx the index of the first item
	 * @param destIdx the index of the second item
	 */
	public void swapItems(int srcIdx, int destIdx) {
		// An out-of-range index is logged and nothing changes or fires.
		if (srcIdx<0 || srcIdx >= items.size() ||
			destIdx<0 || destIdx >= items.size()) {
			log.log(Level.SEVERE, "Unable to swap requests");
			return;
		}
		E item = items.get(srcIdx);
		items.set(srcIdx, items.get(destIdx));
		items.set(destIdx, item);
		fireEvent(ListEvent.LIST);
	}

	/**
	 * Fires CHANGED with the item only when the flag actually changes.
	 */
	protected void setChanged(ListItem item, boolean changed) {
		boolean wasChanged = item.isChanged();
		if (wasChanged != changed) {
			item.setChanged(changed);
			fireEvent(ListEvent.CHANGED, item);	
		}
	}

	/**
	 * Provides the default name for a new item.
	 * @return the default name
	 */
	public String getDefaultName() {
		// Parses the text after the last space of names containing NEW_PREFIX and returns one
		// above the highest: "new 1" and "new 4" give "new 5", none gives "new 1".
		int highestIdByName = 0;
		if (items != null) {
			for (ListItem curItem : items) {
				String name = curItem.getName();
				if (name.contains(NEW_PREFIX)) {
					int i = name.lastIndexOf(' ');
					if (i != -1) {
						String idByName = name.substring(i + 1);
						try {
							int idFromName = Integer.parseInt(idByName);
							if (idFromName > highestIdByName) {
								highestIdByName = idFromName;
							}
						} catch (NumberFormatException e) {
							log.log(Level.SEVERE, "Unable to parse number " + idByName);
						}
					}
				}

			}
		}
		highestIdByName++;
		return NEW_PREFIX + highestIdByName;
	}

	/**
	 * Loads the stored list, replaces the entry with the current item's id by a copy or appends
	 * the item itself, clears its changed flag and writes the whole list back. A selected item
	 * must exist.
	 */
	public void saveCurrentItem() throws FileNotFoundException {
		try {
			List<E> storedItems = storage.loadItems();
			E currentItem = getCurrentItem();
			boolean found = false;
			for (int i=0; i<storedItems.size(); i++) {
				ListItem item = storedItems.get(i);
				if (item.getId() == currentItem.getId()) {
					storedItems.set(i, (E)currentItem.getCopy());
					found = true;
					break;
				}
			}
			if (!found) {
				storedItems.add(currentItem);
			}
			setChanged(currentItem, false);
			storage.saveItems(storedItems);
		} catch (JsonSyntaxException e) {
			log.log(Level.SEVERE, "Unable to save item", e);
			// Nothing was saved, so the caller is told.
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	public void revertCurrentItem() throws FileNotFoundException {
		try {
			List<E> storedItems = storage.loadItems();
			ListItem currentItem = getCurrentItem();
			//Don't revert, if is not changed
			if (currentItem == null || !currentItem.isChanged()) {
				return;
			}
			boolean found = false;
			for (ListItem item : storedItems) {
				if (item.getId() == currentItem.getId()) {
					// The index is taken before currentItem is reassigned to the copy.
					int index = items.indexOf(currentItem);
					currentItem = item.getCopy();
					currentItem.setSelected(true);
					items.set(index, (E)currentItem);
					found = true;
					break;
				}
			}
			if (!found) {
				currentItem.reset();
			}
			currentItem.setChanged(false);
			fireEvent(ListEvent.ITEM, currentItem);
		} catch (JsonSyntaxException e) {
			log.log(Level.SEVERE, "Unable to revert item", e);
		}
	}

	public E getCurrentItem() {
		return getFirstSelectedItem();
	}

	public File getFile() {
		return storage.getFile();
	}
	
	public void setFile(File currentFile) {
		storage.setFile(currentFile);
}

	public void load(File file) throws FileNotFoundException {
		storage.setFile(file);
		load();
	}
	/**
	 * The first loaded item is selected; a null or empty result clears the list. Flags are cleared
	 * after setItems, so LIST fires before CHANGED.
	 */
	public void load() throws JsonSyntaxException, FileNotFoundException {
		List<E> readItems = storage.loadItems();
		if (readItems != null && readItems.size() > 0) {
			readItems.get(0).setSelected(true);
			setItems(readItems);
			markAllSaved();
		} else {
			setItems(new ArrayList<E>());
		}
	}
		
	/**
	 * Writes the whole list, then clears every changed flag with one CHANGED event.
	 */
	public void save() {
		storage.saveItems(items);
		markAllSaved();
	}

	private void markAllSaved() {
		for (ListItem item : items) {
			item.setChanged(false);
		}
		fireEvent(ListEvent.CHANGED);
	}

	/**
	 * Scans every item, so with duplicate names the last match wins; null if none.
	 */
	public E getItem(String name) {
		E returnItem = null;
		for (E item: items) {
			if (item.getName().equals(name)) {
				returnItem = item;
			}
		}
		return returnItem;
	}

	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	public E getItem(int rowIdx) {
		E returnItem = null;
		if (rowIdx >= 0 && rowIdx < items.size()) {
			returnItem = items.get(rowIdx);
		}
		return returnItem;
	}

	protected abstract ListStorage<E> createStorage();

	/**
	 * Used by addItem and by deleteItems to refill an emptied list.
	 */
	protected abstract E createItem();

}
