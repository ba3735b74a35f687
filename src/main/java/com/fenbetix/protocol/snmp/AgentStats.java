/*
 * Keeps the agent's SNMP protocol statistics as named counters, together with the flag that says
 * whether authentication-failure traps are enabled. Each counter is a CounterStat built with this
 * object as its owner, its own name and a start value of 0. Each counter is reached only through a
 * getter, a setter and an adder, which delegate to CounterStat's get, set and add. Only the trap
 * flag is held directly in this class, and it reports changes through the inherited
 * firePropertyChange.
 */
package com.fenbetix.protocol.snmp;

public class AgentStats extends StatsBase {

	/**
	 * Total packets received and sent. The string passed to each CounterStat repeats the field
	 * name, so a counter's name matches the suffix of its accessors, e.g. "snmpInPkts" for
	 * getSnmpInPkts.
	 */
	CounterStat snmpInPkts = new CounterStat(this, "snmpInPkts", 0L);
	CounterStat snmpOutPkts = new CounterStat(this, "snmpOutPkts", 0L);
	/**
	 * Counters for incoming messages rejected before any PDU is handled, named after the standard
	 * SNMP MIB objects for bad versions, bad or misused community names and undecodable encodings.
	 */
	CounterStat snmpInBadVersions = new CounterStat(this, "snmpInBadVersions", 0L);
	CounterStat snmpInBadCommunityNames = new CounterStat(this, "snmpInBadCommunityNames", 0L);
	CounterStat snmpInBadCommunityUses = new CounterStat(this, "snmpInBadCommunityUses", 0L);
	CounterStat snmpInASNParseErrs = new CounterStat(this, "snmpInASNParseErrs", 0L);
	/**
	 * One counter per error status received in incoming PDUs.
	 */
	CounterStat snmpInTooBigs = new CounterStat(this, "snmpInTooBigs", 0L);
	CounterStat snmpInNoSuchNames = new CounterStat(this, "snmpInNoSuchNames", 0L);
	CounterStat snmpInBadValues = new CounterStat(this, "snmpInBadValues", 0L);
	CounterStat snmpInReadOnlys = new CounterStat(this, "snmpInReadOnlys", 0L);
	CounterStat snmpInGenErrs = new CounterStat(this, "snmpInGenErrs", 0L);
	/**
	 * Per-variable totals rather than per-PDU totals, following the standard MIB objects for
	 * variables fetched and variables set by incoming requests.
	 */
	CounterStat snmpInTotalReqVars = new CounterStat(this, "snmpInTotalReqVars", 0L);
	CounterStat snmpInTotalSetVars = new CounterStat(this, "snmpInTotalSetVars", 0L);
	/**
	 * Incoming PDUs counted by PDU type.
	 */
	CounterStat snmpInGetRequests = new CounterStat(this, "snmpInGetRequests", 0L);
	CounterStat snmpInGetNexts = new CounterStat(this, "snmpInGetNexts", 0L);
	CounterStat snmpInGetBulks = new CounterStat(this, "snmpInGetBulks", 0L);
	CounterStat snmpInSetRequests = new CounterStat(this, "snmpInSetRequests", 0L);
	CounterStat snmpInGetResponses = new CounterStat(this, "snmpInGetResponses", 0L);
	CounterStat snmpInTraps = new CounterStat(this, "snmpInTraps", 0L);
	/**
	 * Outbound counterparts of the error and PDU-type counters. This group has no read-only
	 * counter and no version or community counters.
	 */
	CounterStat snmpOutTooBigs = new CounterStat(this, "snmpOutTooBigs", 0L);
	CounterStat snmpOutNoSuchNames = new CounterStat(this, "snmpOutNoSuchNames", 0L);
	CounterStat snmpOutBadValues = new CounterStat(this, "snmpOutBadValues", 0L);
	CounterStat snmpOutGenErrs = new CounterStat(this, "snmpOutGenErrs", 0L);
	CounterStat snmpOutGetRequests = new CounterStat(this, "snmpOutGetRequests", 0L);
    CounterStat snmpOutGetNexts = new CounterStat(this, "snmpOutGetNexts", 0L);
    CounterStat snmpOutGetBulks = new CounterStat(this, "snmpOutGetBulks", 0L);
	CounterStat snmpOutSetRequests = new CounterStat(this, "snmpOutSetRequests", 0L);
	CounterStat snmpOutGetResponses = new CounterStat(this, "snmpOutGetResponses", 0L);
	CounterStat snmpOutTraps = new CounterStat(this, "snmpOutTraps", 0L);
	/**
	 * Drop counters, declared last; their accessors also come after the trap flag at the end of
	 * the class.
	 */
	CounterStat snmpSilentDrops = new CounterStat(this, "snmpSilentDrops", 0L);
	CounterStat snmpProxyDrops = new CounterStat(this, "snmpProxyDrops", 0L);

	/**
	 * Plain boolean rather than a CounterStat. It defaults to false, so authentication-failure
	 * traps count as disabled until setSnmpEnableAuthenTraps(true) is called.
	 */
	boolean enableAuthenTraps;

	/**
	 * Returns the counter's current value directly from CounterStat; no separate copy is kept in
	 * this class.
	 */
	public long getSnmpInPkts(){
		return snmpInPkts.get();
	}
	/**
	 * Replaces the counter's value through CounterStat.set instead of adding to it. Every other
	 * set method in the class follows this same pattern.
	 */
	public void setSnmpInPkts(long val){
        snmpInPkts.set(val);
	}
	/**
	 * Passes val to CounterStat.add; recording one received packet means calling addSnmpInPkts(1).
	 * Every other add method in the class follows this same pattern.
	 */
	public void addSnmpInPkts(long val){
        snmpInPkts.add(val);
	}
	public long getSnmpOutPkts(){
		return snmpOutPkts.get();
	}
	public void setSnmpOutPkts(long val){
        snmpOutPkts.set(val);
	}

	/**
	 * Outbound packet total, which is kept apart from the per-type outbound counters declared
	 * further down.
	 */
	public void addSnmpOutPkts(long val){
        snmpOutPkts.add(val);
	}
	public long getSnmpInBadVersions(){
		return snmpInBadVersions.get();
	}
	public void setSnmpInBadVersions(long val){
        snmpInBadVersions.set(val);
	}
	public void addSnmpInBadVersions(long val){
        snmpInBadVersions.add(val);
	}
	public long getSnmpInBadCommunityNames(){
		return snmpInBadCommunityNames.get();
	}
	public void setSnmpInBadCommunityNames(long val){
        snmpInBadCommunityNames.set(val);
	}
	public void addSnmpInBadCommunityNames(long val){
        snmpInBadCommunityNames.add(val);
	}
	public long getSnmpInBadCommunityUses(){
		return snmpInBadCommunityUses.get();
	}
	public void setSnmpInBadCommunityUses(long val){
        snmpInBadCommunityUses.set(val);
	}
	public void addSnmpInBadCommunityUses(long val){
        snmpInBadCommunityUses.add(val);
	}
	public long getSnmpInASNParseErrs(){
		return snmpInASNParseErrs.get();
	}
	public void setSnmpInASNParseErrs(long val){
        snmpInASNParseErrs.set(val);
	}
	public void addSnmpInASNParseErrs(long val){
        snmpInASNParseErrs.add(val);
	}
	public long getSnmpInTooBigs(){
		return snmpInTooBigs.get();
	}
	public void setSnmpInTooBigs(long val){
        snmpInTooBigs.set(val);
	}
	public void addSnmpInTooBigs(long val){
        snmpInTooBigs.add(val);
	}
	public long getSnmpInNoSuchNames(){
		return snmpInNoSuchNames.get();
	}
	public void setSnmpInNoSuchNames(long val){
        snmpInNoSuchNames.set(val);
	}
	public void addSnmpInNoSuchNames(long val){
        snmpInNoSuchNames.add(val);
	}
	public long getSnmpInBadValues(){
		return snmpInBadValues.get();
	}
	public void setSnmpInBadValues(long val){
        snmpInBadValues.set(val);
	}
	public void addSnmpInBadValues(long val){
        snmpInBadValues.add(val);
	}
	public long getSnmpInReadOnlys(){
		return snmpInReadOnlys.get();
	}
	public void setSnmpInReadOnlys(long val){
        snmpInReadOnlys.set(val);
	}
	public void addSnmpInReadOnlys(long val){
        snmpInReadOnlys.add(val);
	}
	public long getSnmpInGenErrs(){
		return snmpInGenErrs.get();
	}
	public void setSnmpInGenErrs(long val){
		snmpInGenErrs.set(val);
	}
	public void addSnmpInGenErrs(long val){
        snmpInGenErrs.add(val);
	}
	public long getSnmpInTotalReqVars(){
		return snmpInTotalReqVars.get();
	}
	public void setSnmpInTotalReqVars(long val){
        snmpInTotalReqVars.set(val);
	}
	public void addSnmpInTotalReqVars(long val){
        snmpInTotalReqVars.add(val);
	}
	public long getSnmpInTotalSetVars(){
		return snmpInTotalSetVars.get();
	}
	public void setSnmpInTotalSetVars(long val){
        snmpInTotalSetVars.set(val);
	}
	public void addSnmpInTotalSetVars(long val){
        snmpInTotalSetVars.add(val);
	}
	public long getSnmpInGetRequests(){
		return snmpInGetRequests.get();
	}
	public void setSnmpInGetRequests(long val){
        snmpInGetRequests.set(val);
	}
	public void addSnmpInGetRequests(long val){
        snmpInGetRequests.add(val);
	}
	public long getSnmpInGetNexts(){
		return snmpInGetNexts.get();
	}
	public void setSnmpInGetNexts(long val){
        snmpInGetNexts.set(val);
	}
	public void addSnmpInGetNexts(long val){
        snmpInGetNexts.add(val);
	}
	public long getSnmpInGetBulks(){
		return snmpInGetBulks.get();
	}
	public void setSnmpInGetBulks(long val){
        snmpInGetBulks.set(val);
	}
	public void addSnmpInGetBulks(long val){
        snmpInGetBulks.add(val);
	}
	public long getSnmpInSetRequests(){
		return snmpInSetRequests.get();
	}
	public void setSnmpInSetRequests(long val){
        snmpInSetRequests.set(val);
	}
	public void addSnmpInSetRequests(long val){
        snmpInSetRequests.add(val);
	}
	public long getSnmpInGetResponses(){
		return snmpInGetResponses.get();
	}
	public void setSnmpInGetResponses(long val){
        snmpInGetResponses.set(val);
	}
	public void addSnmpInGetResponses(long val){
        snmpInGetResponses.add(val);
	}
	public long getSnmpInTraps(){
		return snmpInTraps.get();
	}
	public void setSnmpInTraps(long val){
        snmpInTraps.set(val);
	}
	public void addSnmpInTraps(long val){
        snmpInTraps.add(val);
	}
	public long getSnmpOutTooBigs(){
		return snmpOutTooBigs.get();
	}
	public void setSnmpOutTooBigs(long val){
        snmpOutTooBigs.set(val);
	}
	public void addSnmpOutTooBigs(long val){
        snmpOutTooBigs.add(val);
	}
	public long getSnmpOutNoSuchNames(){
		return snmpOutNoSuchNames.get();
	}
	public void setSnmpOutNoSuchNames(long val){
        snmpOutNoSuchNames.set(val);
	}
	public void addSnmpOutNoSuchNames(long val){
        snmpOutNoSuchNames.add(val);
	}
	public long getSnmpOutBadValues(){
		return snmpOutBadValues.get();
	}
	public void setSnmpOutBadValues(long val){
        snmpOutBadValues.set(val);
	}
	public void addSnmpOutBadValues(long val){
        snmpOutBadValues.add(val);
	}
	public long getSnmpOutGenErrs(){
		return snmpOutGenErrs.get();
	}
	public void setSnmpOutGenErrs(long val){
        snmpOutGenErrs.set(val);
	}
	public void addSnmpOutGenErrs(long val){
        snmpOutGenErrs.add(val);
	}
	public long getSnmpOutGetRequests(){
		return snmpOutGetRequests.get();
	}
	public void setSnmpOutGetRequests(long val){
        snmpOutGetRequests.set(val);
	}
	public void addSnmpOutGetRequests(long val){
        snmpOutGetRequests.add(val);
	}
	public long getSnmpOutGetNexts(){
		return snmpOutGetNexts.get();
	}
	public void setSnmpOutGetNexts(long val){
        snmpOutGetNexts.set(val);
	}
	public void addSnmpOutGetNexts(long val){
        snmpOutGetNexts.add(val);
	}
	public long getSnmpOutGetBulks(){
		return snmpOutGetBulks.get();
	}
	public void setSnmpOutGetBulks(long val){
        snmpOutGetBulks.set(val);
	}
	public void addSnmpOutGetBulks(long val){
        snmpOutGetBulks.add(val);
	}
	public long getSnmpOutSetRequests(){
		return snmpOutSetRequests.get();
	}
	public void setSnmpOutSetRequests(long val){
        snmpOutSetRequests.set(val);
	}
	public void addSnmpOutSetRequests(long val){
        snmpOutSetRequests.add(val);
	}
	public long getSnmpOutGetResponses(){
		return snmpOutGetResponses.get();
	}
	public void setSnmpOutGetResponses(long val){
        snmpOutGetResponses.set(val);
	}
	public void addSnmpOutGetResponses(long val){
        snmpOutGetResponses.add(val);
	}
	public long getSnmpOutTraps(){
		return snmpOutTraps.get();
	}
	public void setSnmpOutTraps(long val){
        snmpOutTraps.set(val);
	}
	public void addSnmpOutTraps(long val){
        snmpOutTraps.add(val);
	}

	/**
	 * Returns the stored flag; unlike the counters, it is not routed through any stats object.
	 */
	public boolean isSnmpEnableAuthenTraps(){
		return enableAuthenTraps;
	}
	/**
	 * Publishes the change under the property name "snmpEnableAuthenTraps", which matches the
	 * accessor names and not the field name enableAuthenTraps.
	 */
	public void setSnmpEnableAuthenTraps(boolean val){
		// Saves the old value before the write, so it can be compared with the new one and passed
		// as the event's old value.
		boolean b = this.enableAuthenTraps;
		this.enableAuthenTraps = val;
		// Fires only on a real change. Going from false to true fires once with old false and new
		// true, while setting true again fires nothing.
		if(b != enableAuthenTraps){
			firePropertyChange("snmpEnableAuthenTraps",new Boolean(b),new Boolean(enableAuthenTraps));
		}
	}

	/**
	 * Silent-drop counter, with the same get, set and add delegation as the protocol counters
	 * above.
	 */
	public long getSnmpSilentDrops(){
		return snmpSilentDrops.get();
	}
	public void setSnmpSilentDrops(long val){
        snmpSilentDrops.set(val);
	}

	public void addSnmpSilentDrops(long val){
        snmpSilentDrops.add(val);
	}

	/**
	 * Proxy-drop counter, with the same get, set and add delegation as the other counters.
	 */
	public long getSnmpProxyDrops(){
		return snmpProxyDrops.get();
	}

	public void setSnmpProxyDrops(long val){
        snmpProxyDrops.set(val);
	}

	public void addSnmpProxyDrops(long val){
        snmpProxyDrops.add(val);
	}
}
