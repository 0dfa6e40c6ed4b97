/*
 * Observable base for models: fireEvent marks the model changed, then notifies observers with a
 * ModelEvent carrying a type string and optional data.
 */
package main.java.common;

import java.util.Observable;

public class Model extends Observable {

	protected void fireEvent(String property) {
		fireEvent(property, null);
	}
	
	protected void fireEvent(final String property, final Object data) {
		setChanged();
		super.notifyObservers(new ModelEvent() {
			@Override
			public String getType() {
				return property;
			}
			
			@Override
			public Object getData() {
				return data;
			}
		});
	}
}
