package main.java.list;

/**
 * ListModel matches items against stored ones by id, copies them for clones, saves and reverts,
 * and calls reset when no stored copy exists.
 */
public interface ListItem {

	/** Provides the uid of the ListItem */
	public abstract int getId();
	
	/**
	 * Set the uid of the ListItem
	 * @param id the uid value
	 */
	public abstract void setId(int id);
	
	/** Provides the name of the ListItem */
	public abstract String getName();
	
	/**
	 * Set the name of the ListItem
	 * @param name the name value
	 */
	public abstract void setName(String name);

	/** Provides whether the ListItem is selected. */
	public abstract boolean isSelected();

	/**
	 * Set the selection state of the ListItem
	 * @param selected the selection state
	 */
	public abstract void setSelected(boolean selected);

	/** Provides whether the ListItem is changed. */
	public abstract boolean isChanged();

	/**
	 * Set the changed state of the ListItem.
	 * @param changed the changed state
	 */
	public abstract void setChanged(boolean changed);

	/** Provides whether the ListItem is locked or not. */
	public abstract boolean isLocked();
	
	
	/**
	 * Set whether the Listitem is locked or not.
	 */
	public abstract void setLocked(boolean locked);
	
	/**
	 * Returns a Copy of this items member variables
	 * @return a Copy of this ListItem
	 */
	public abstract ListItem getCopy();

	/**
	 * Reset all member vars, not including name or uid
	 */
	public abstract void reset();
}
