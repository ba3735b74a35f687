package com.fenbetix.protocol.snmp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base of the agent's statistics groups: reports every change of a counter or flag to the
 * registered property-change listeners, under the property name of that counter.
 */
public abstract class StatsBase implements Serializable {

	/**
	 * Built with this object as the event source; serialized, it keeps only the listeners that are
	 * themselves Serializable.
	 */
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	/**
	 * Equal non-null old and new values send no notice.
	 */
	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		// Two nulls still send a notice, as do any unequal values.
		changes.firePropertyChange(property, oldValue, newValue);
	}
}
