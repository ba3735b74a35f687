/*
 * Holds the six user-based security model error counters. Each counter is paired with a public
 * constant that gives its scalar instance OID under .1.3.6.1.6.3.15.1.1. The counters start at 0,
 * and their get, set and add accessors delegate to CounterStat just as those in AgentStats do.
 */
package com.fenbetix.protocol.snmp;

public class AgentUsmStats extends StatsBase {

	CounterStat usmStatsUnsupportedSecLevels = new CounterStat(this, "usmStatsUnsupportedSecLevels", 0L);
	/**
	 * Each OID ends in .0, the instance suffix for a scalar. The subidentifier before it runs from
	 * 1 to 6 in the same order as the counters declared in this class.
	 */
	public static final SnmpOID USM_STATS_UNSUPPORTED_SEC_LEVELS = new SnmpOID(".1.3.6.1.6.3.15.1.1.1.0");

	CounterStat usmStatsNotInTimeWindows = new CounterStat(this, "usmStatsNotInTimeWindows", 0L);
	public static final SnmpOID USM_STATS_NOT_IN_TIMEWINDOWS = new SnmpOID(".1.3.6.1.6.3.15.1.1.2.0");

	CounterStat usmStatsUnknownUserNames = new CounterStat(this, "usmStatsUnknownUserNames", 0L);
	public static final SnmpOID USM_STATS_UNKNOWN_USER_NAMES = new SnmpOID(".1.3.6.1.6.3.15.1.1.3.0");

	CounterStat usmStatsUnknownEngineIDs = new CounterStat(this, "usmStatsUnknownEngineIDs", 0L);
	public static final SnmpOID USM_STATS_UNKNOWN_ENGINE_IDS = new SnmpOID(".1.3.6.1.6.3.15.1.1.4.0");

	CounterStat usmStatsWrongDigests = new CounterStat(this, "usmStatsWrongDigests", 0L);
	public static final SnmpOID USM_STATS_WRONG_DIGESTS = new SnmpOID(".1.3.6.1.6.3.15.1.1.5.0");

	CounterStat usmStatsDecryptionErrors = new CounterStat(this, "usmStatsDecryptionErrors", 0L);
	public static final SnmpOID USM_STATS_DECRYPTION_ERRORS = new SnmpOID(".1.3.6.1.6.3.15.1.1.6.0");

	/**
	 * The getter returns the counter's current value. The setter replaces it, and the adder
	 * applies val through CounterStat.add, as in the five pairs below.
	 */
	public long getUsmStatsUnsupportedSecLevels(){
		return usmStatsUnsupportedSecLevels.get();
	}
	public void setUsmStatsUnsupportedSecLevels(long val){
        usmStatsUnsupportedSecLevels.set(val);
	}
	public void addUsmStatsUnsupportedSecLevels(long val){
        usmStatsUnsupportedSecLevels.add(val);
	}
	public long getUsmStatsNotInTimeWindows(){
		return usmStatsNotInTimeWindows.get();
	}
	public void setUsmStatsNotInTimeWindows(long val){
        usmStatsNotInTimeWindows.set(val);
	}
	public void addUsmStatsNotInTimeWindows(long val){
        usmStatsNotInTimeWindows.add(val);
	}
	public long getUsmStatsUnknownUserNames(){
		return usmStatsUnknownUserNames.get();
	}
	public void setUsmStatsUnknownUserNames(long val){
        usmStatsUnknownUserNames.set(val);
	}
	public void addUsmStatsUnknownUserNames(long val){
        usmStatsUnknownUserNames.add(val);
	}
	public long getUsmStatsUnknownEngineIDs(){
		return usmStatsUnknownEngineIDs.get();
	}
	public void setUsmStatsUnknownEngineIDs(long val){
        usmStatsUnknownEngineIDs.set(val);
	}
	public void addUsmStatsUnknownEngineIDs(long val){
        usmStatsUnknownEngineIDs.add(val);
	}
	public long getUsmStatsWrongDigests(){
		return usmStatsWrongDigests.get();
	}
	public void setUsmStatsWrongDigests(long val){
        usmStatsWrongDigests.set(val);
	}
	public void addUsmStatsWrongDigests(long val){
        usmStatsWrongDigests.add(val);
	}
	public long getUsmStatsDecryptionErrors(){
		return usmStatsDecryptionErrors.get();
	}
	public void setUsmStatsDecryptionErrors(long val){
        usmStatsDecryptionErrors.set(val);
	}
	public void addUsmStatsDecryptionErrors(long val){
        usmStatsDecryptionErrors.add(val);
	}
}
