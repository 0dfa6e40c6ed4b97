package main.java.list;

import main.java.common.ModelEvent;

/**
 * These constants are the event types passed to fireEvent; ITEM holds the string "query", so
 * compare against the constant.
 */
public class ListEvent implements ModelEvent {

	/** The selection has changed. */
	public static final String SELECTION = "selection";
	/** The whole list changed. */
	public static final String LIST = "list";
	/** A single item is name, id, ... has changed. */
	public static final String NAME = "name";
	/** A property has changed. */
	public static final String CHANGED = "changed";
	/** The query has changed. */
	public static final String ITEM = "query";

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
