/*
 * Pairs an SnmpTable with an SnmpTableEntry so the two travel together.
 */
package com.fenbetix.protocol.snmp;

class TableRowRef {
    SnmpTable table;
    SnmpTableEntry entry;

    TableRowRef(SnmpTable table, SnmpTableEntry entry) {
        this.table = table;
        this.entry = entry;
    }
}
