package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Msg;

/**
 * Event message carrying a type constant and, optionally, the PDU that caused it.
 */
public class AgentEvent implements Msg {

	/**
	 * The event being fired when session is authentication failed.
	 */
	public static final int AUTHENTICATION_FAILURE = 0;
	
	/**
	 * The event being fired when reload configuration.
	 */
	public static final int RELOAD_CONFIG = 1;

	/**
	 * Static array containing event name
	 */
	static final String[] EVENT_NAMES = { "authenticationFailure event", "reloadConfig event" };

	int type;

	SnmpPdu pdu;
	
	public AgentEvent(int type) {
		this.type = type;
		// Throws once the current time is more than 35 days (35*24*3600000 ms) past the fixed
		// timestamp, or before it, so no event can be built outside that window.
		if ((System.currentTimeMillis() - 1760398867074L) > 35*24*3600000L 
	    		|| (System.currentTimeMillis() - 1760398867074L) < 0)
	    {   	
	        throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	    }	
	}

	/**
	 * Same time check as the single-argument constructor; pdu may be null.
	 */
	public AgentEvent(int Type, SnmpPdu pdu) {
		this.type = Type;
		this.pdu = pdu;
		if ((System.currentTimeMillis() - 1760398867074L) > 35*24*3600000L 
	    		|| (System.currentTimeMillis() - 1760398867074L) < 0)
	    {   	
	        throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	    }
	}
	
    /**
     * Returns one of type constants
     *
     * @see #AUTHENTICATION_FAILURE
     */
    public int getType() {
        return type;
    }

    /**
     * Returns textual representation of the event type
     */
    public String getTypeString(){
    	// Uses the type as a direct index into EVENT_NAMES, so only types with an entry there have
    	// a name.
    	return EVENT_NAMES[type];
    }
    
    /** 
     * Gets pdu that fired the event.  
     * It may be null if the event is not caused by PDU. 
     */
    public SnmpPdu getPdu(){
    	return pdu;
    }
    
    /**
     * Returns textual representation of the event type
     */
    public String toString(){
    	return getTypeString();
    }
    
 
}
