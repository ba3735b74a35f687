package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * One counter of a statistics group. Every change is reported through its owner under the
 * counter's property name, with the old and new values.
 */
public class CounterStat implements Serializable {

	private final StatsBase owner;
	private final String property;
	private long value;

	public CounterStat(StatsBase owner, String property, long initial) {
		this.owner = owner;
		this.property = property;
		this.value = initial;
	}

	public synchronized long get() {
		return value;
	}

	public void set(long val) {
		long old;
		// Only the swap is locked; the event fires outside the lock, so a listener cannot hold up
		// other updates.
		synchronized (this) {
			old = value;
			value = val;
		}
		owner.firePropertyChange(property, new Long(old), new Long(val));
	}

	public void add(long val) {
		long old;
		long now;
		synchronized (this) {
			old = value;
			value += val;
			// now is taken inside the lock, because reading value later could include another
			// thread's add.
			now = value;
		}
		owner.firePropertyChange(property, new Long(old), new Long(now));
	}
}
