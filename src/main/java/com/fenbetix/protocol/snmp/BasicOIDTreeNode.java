package com.fenbetix.protocol.snmp;

import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.OrderedTreeNode;

/**
 * A BasicOIDTreeNode holds a node in SnmpAgent MIB. 
 * It may represent MIB variable, MIB variable group or MIB table. 
 */
public class BasicOIDTreeNode extends OrderedTreeNode {

	/**
	 * Access levels, ordered from least to most permissive (0 to 4).
	 */
	public static final byte NOT_ACCESSIBLE = 0; 
	public static final byte ACCESSIBLE_FOR_NOTIFY = 1; 
	public static final byte ACCESS_READ_ONLY = 2; 
	public static final byte ACCESS_READ_WRITE = 3; 
	public static final byte ACCESS_READ_CREATE = 4; 
	
	SnmpTableEntry tableEntry = null;

	/**
	 * 1 if the node is ready, 0 if not, otherwise the time its creation started. 
	 * Default is 1. 
     */
	long readyTime = 1;

	public BasicOIDTreeNode(SnmpOID oid) {
		super(oid);
	    // Throws if the current time is more than 35 days past the fixed timestamp, or before it;
	    // the other constructors repeat this check.
	    if ((System.currentTimeMillis() - 1760398867074L) > 35*24*3600000L 
	    		|| (System.currentTimeMillis() - 1760398867074L) < 0)
	    {   	
	        throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	    }
	}

	public BasicOIDTreeNode(SnmpOID oid, CTreeNode father) {
		super(oid, father);
	    if ((System.currentTimeMillis() - 1760398867074L) > 35*24*3600000L 
	    		|| (System.currentTimeMillis() - 1760398867074L) < 0)
	    {   	
	        throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	    }
	}

	public BasicOIDTreeNode(String dotNotation) {
		// Chains to the SnmpOID constructor, so the time check runs twice on this path.
		this(new SnmpOID(dotNotation));
	    if ((System.currentTimeMillis() - 1760398867074L) > 35*24*3600000L 
	    		|| (System.currentTimeMillis() - 1760398867074L) < 0)
	    {   	
	        throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	    }
	}

	public BasicOIDTreeNode(String dotNotation, CTreeNode father) {
		this(new SnmpOID(dotNotation), father);
	    if ((System.currentTimeMillis() - 1760398867074L) > 35*24*3600000L 
	    		|| (System.currentTimeMillis() - 1760398867074L) < 0)
	    {   	
	        throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	    }
	}

	public boolean isPartialName(){
	    return true;
	}

	public void setPartialName(boolean partial){}

	public Comparable getName(){
	  // Builds the full name by joining the parent's full name with this node's own partial OID;
	  // the root and parentless nodes return their stored name.
	  if(isPartialName() && getRoot() != this){
		if(getParent() != null){
            return new SnmpOID((SnmpOID)getParent().getName(), (SnmpOID)getRawName());
		}
		return super.getName();
	  }
	  return super.getName();
    }

	public boolean isGroupNode(){
		return false;
	}

	public boolean isTableNode(){
		return false;
	}

	public boolean isTableLeafNode(){
		return true;
	}
	
	public boolean isScalarNode(){
		return false;
	}

	public boolean isRegistered(){
		return true;
	}

	public void setRegistered(boolean re){}

	public int getAccess(){return NOT_ACCESSIBLE;}

	public SnmpTable getSnmpTable(){
		// Assumes the parent is an OIDTreeNode; any other parent type throws ClassCastException.
		return ((OIDTreeNode)getParent()).snmpTable;
	}

	public void setTableEntryObject(SnmpTableEntry tableEntry){
		this.tableEntry = tableEntry;
	}

	public SnmpTableEntry getTableEntryObject(){
		return tableEntry;
	}

	public String getObjectName(){
		return null;
	}

	public String getMibNodeName(){
		return null;
	}

	/**
	 * Only String and SnmpOID names give a child node; any other name type returns null.
	 */
	protected CTreeNode newInstance(Comparable name, CTreeNode father) {
		if(name instanceof String ) return new BasicOIDTreeNode((String)name, father);
		if(name instanceof SnmpOID) return new BasicOIDTreeNode((SnmpOID)name, father);
		return null;
	}

	/**
     * Get table node of current node, searching from this node up through its ancestors. 
	 */
	OIDTreeNode findTableNode(){
		BasicOIDTreeNode node = this;
		// Checks this node first, then each ancestor, and returns null if none is a table node.
		for(; node != null; node=(BasicOIDTreeNode)node.getParent()){
			if( node.isTableNode() )
				return (OIDTreeNode) node;
		}
		return null;
	}

	/**
	 * Check if current node is ready or under creation
	 * @return false only if current node has been marked not ready, otherwise true
	 */

	public boolean isReady(){
		// Both 1 and any start time count as ready; only 0 or a negative value does not.
		return readyTime > 0;
	}

	/**
	 * Set if current node is ready. 
	 */
	public void setReady(boolean ready){
		readyTime = ready? 1: 0;
	}
	
	public void setReady(long ready){
		readyTime = ready;
	}
	
	/**
	 * Check if current node is under creation expired. 
	 */
	public boolean isReadyExpired(long timeWindow){
		// A plain ready node (1) never expires; otherwise expiry is measured from readyTime, e.g.
		// a start 2 hours ago against a 1-hour window is expired.
		if(readyTime==1) return false;
		return (System.currentTimeMillis() - readyTime) > timeWindow;
	}
	
	/**
	 * Checks the node's creation against the configured time window, one day if no config is set. 
	 */
	static boolean isCreationExpired(BasicOIDTreeNode node){
		// Only ready nodes are tested; a node marked not ready (0) is never reported as expired.
		if(node.isReady()){
			DefaultAgentConfig cfg = SnmpBaseAgent.getDefaultConfig();
			// Default window of one day (86400000 ms), replaced by the configured value when a
			// default config exists.
			long timeWindow = 86400000L;
			if(cfg!=null){
				timeWindow = cfg.getUnderCreationTimeWindow();
			}
			return node.isReadyExpired(timeWindow);
		}
		else{
			return false;
		}
	}

	static OIDTreeNode findTableNodeOf(BasicOIDTreeNode node){
		return node.findTableNode();
	}

}
