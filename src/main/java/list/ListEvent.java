package main.java.list;

import main.java.common.ModelEvent;

/**
 * These constants are the event types passed to fireEvent.
 */
public class ListEvent implements ModelEvent {

	/** The selection has changed. */
	public static final String SELECTION = "selection";
	/** The whole list changed. */
	public static final String LIST = "list";
	/** A single item's name, id, ... has changed. */
	public static final String NAME = "name";
	/** A property has changed. */
	public static final String CHANGED = "changed";
	/** A single item was replaced by its stored state. */
	public static final String ITEM = "item";

	/**
	 * data stays null when the one-argument constructor is used.
	 */
	protected String type;
	protected ListItem data;

	public ListEvent(String type) {
		this.type = type;
	}

	public ListEvent(String type, ListItem data) {
		this.type = type;
		this.data = data;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public Object getData() {
		return data;
	}
}
