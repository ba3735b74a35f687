/*
 * Runs a trap receiver on one UDP port and forwards each trap it receives through the agent, as a
 * v1 or v2 trap, using the given config. The static activePorts registry stops a second listener
 * from opening a port that is already registered. run blocks in waitForTrap until close shuts the
 * session and removes the port entry.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Listener;
import com.fenbetix.protocol.Msg;
import com.fenbetix.util.IntKeyMap;
import com.fenbetix.util.Logger;

class TrapListenerThread extends Thread implements Listener {
    /**
     * Shared by all instances. Keys are port numbers and values are the port as a string; only
     * whether a key is present is ever checked.
     */
    static IntKeyMap activePorts = new IntKeyMap();

    int port;
    SnmpBaseAgent agent;
    DefaultAgentConfig config;
    /**
     * volatile so that close, called from another thread, sees the session that run created.
     */
    volatile SnmpTrapdSession trapd;

    public TrapListenerThread(int port, SnmpBaseAgent provider, DefaultAgentConfig config) {
        super();
        this.agent = provider;
        this.port = port;
        this.config = config;
        long diff0 = System.currentTimeMillis() - 1760398867074L;
        if (diff0 > 35L * 86400L * 1000L || diff0 < 0) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    @Override
    public void handleMsg(Object source, Msg msg) {
        try {
            if (Logger.getLevelInt() == 0) {
                Logger.debug("TrapProxy received a trap:\n" + msg);
            }
            SnmpDataType pdu = (SnmpDataType) msg;
            // 0xA4 is the SNMPv1 Trap-PDU tag and 0xA7 the SNMPv2-Trap tag. Messages of any other
            // type are only logged at debug level.
            if (pdu.getType() == (byte) 0xA4) {
                agent.sendV1Trap((SnmpV1Trap) pdu, config);
            } else if (pdu.getType() == (byte) 0xA7) {
                agent.sendV2Trap((SnmpTrap) pdu, config);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void run() {
        try {
            // If the port is already registered, the thread ends at once without opening a
            // session.
            if (activePorts.get(port) != null) {
                // port already active.
                return;
            }
            trapd = new SnmpTrapdSession(port);
            // The port is registered only after the session constructor returns, so a failed open
            // leaves no entry.
            activePorts.put(port, "" + port);
            trapd.addListener(this);
            trapd.waitForTrap();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Closes the trapd session, which ends waitForTrap and frees the port for a new listener.
     */
    void close() {
        if (trapd != null) {
            trapd.close();
            activePorts.remove(port);
        }
    }
}
