/*
 * Supplies data handlers for AgentX connections: each newDataHandler call creates a fresh
 * SnmpAgentSession, and all of them share the one SnmpAgentX agent given here.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.DataHandler;
import com.fenbetix.core.network.DataHandlerFactory;

class AgentXHandlerFactory implements DataHandlerFactory {
    final SnmpAgentX agent;

    AgentXHandlerFactory(SnmpAgentX agent) {
        this.agent = agent;
    }

    @Override
    public DataHandler newDataHandler() {
        return new SnmpAgentSession(agent);
    }
}
