package main.java.common;

/**
 * getType is a property string such as a ListEvent constant; getData may be null.
 */
public interface ModelEvent {
	/** The type of the event. */
	public String getType();
	/** The data for the event. */
	public Object getData();
}
