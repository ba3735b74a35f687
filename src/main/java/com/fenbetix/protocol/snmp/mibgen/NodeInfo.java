/*
 * Mutable holder for one node's name, type, optional flag and comment, all as public fields.
 */
package com.fenbetix.protocol.snmp.mibgen;

public class NodeInfo
{
    public String name;
    public String type;
    /**
     * The false default is always replaced by the constructor argument.
     */
    public boolean optional = false;
    public String comment;

    public NodeInfo(String name, String type, boolean optional, String comment)
    {
        this.name = name;
        this.type = type;
        this.optional = optional;
        this.comment = comment;
    }
}
