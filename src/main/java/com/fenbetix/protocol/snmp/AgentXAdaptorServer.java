/*
 * Specializes AdaptorServer for AgentX: it hands the MBean server, port and handler factory to the
 * base class and reports its protocol as AGENTX.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.jmx.AdaptorServer;
import com.fenbetix.core.network.DataHandlerFactory;

import javax.management.MBeanServer;

class AgentXAdaptorServer extends AdaptorServer {
    public AgentXAdaptorServer(MBeanServer mbs, int port, DataHandlerFactory factory) {
        super(mbs, port, 1, factory);
    }

    @Override
    public String getProtocol() {
        return "AGENTX";
    }
}
