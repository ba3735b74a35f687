package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Registration record belonging to an agent.
 */
class AgentRegistration implements Serializable
{
    /**
     * This registration's name.
     */
    String name;

    /**
     * The root OID of this registration.
     */
    SnmpOID rootOid;

    int index;

    ArrayList entries;

    /**
     * The agent this registration belongs to.
     */
    final SnmpBaseAgent owningAgent;

    /**
     * Creates a new registration for the specified agent.
     * @param agent The agent this registration belongs to.
     */
    AgentRegistration(SnmpBaseAgent agent)
    {
        // Name, root OID and index are left unset, and the entry list starts empty.
        this.owningAgent=agent;
        entries = new ArrayList();
    }
}
