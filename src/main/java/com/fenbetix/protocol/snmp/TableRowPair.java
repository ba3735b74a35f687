/*
 * Pairs an SnmpTable with an SnmpTableEntry in one value.
 */
package com.fenbetix.protocol.snmp;

class TableRowPair
{
  SnmpTable table;
  SnmpTableEntry row;

  TableRowPair(SnmpTable table, SnmpTableEntry row)
  {
    this.table = table;
    this.row = row;
  }
}
