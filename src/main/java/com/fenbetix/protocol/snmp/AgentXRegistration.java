/*
 * Records one registration: an OID with its index and label, the agent session that registered it,
 * and the agent. Registrations sort by OID alone.
 */
package com.fenbetix.protocol.snmp;

class AgentXRegistration implements Comparable {
    SnmpAgentSession handler;
    SnmpOID oid;
    int index;
    String label;

    final SnmpAgentX agent;

    AgentXRegistration(SnmpAgentX agent, SnmpOID oid, int index, SnmpAgentSession handler, String label) {
        this.agent = agent;
        this.oid = oid;
        this.handler = handler;
        this.index = index;
        this.label = label;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with a non-registration throws ClassCastException, and two registrations with
        // equal OIDs compare as 0.
        AgentXRegistration r = (AgentXRegistration) o;
        return this.oid.compareTo(r.oid);
    }
}
