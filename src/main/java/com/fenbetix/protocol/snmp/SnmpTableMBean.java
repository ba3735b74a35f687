/*
 * Declares a management view of an SNMP table whose rows are SnmpTableEntry objects, addressed by
 * position or by index suffix. It declares hooks that run before and after adding rows, deleting
 * rows and setting values, plus exact and next-OID lookups, each with or without the request PDU.
 */
package com.fenbetix.protocol.snmp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public interface SnmpTableMBean {
   ArrayList addRow(SnmpTableEntry entry, String suffix);

   ArrayList addRow(SnmpTableEntry entry);

   ArrayList addRow(Collection varBinds);

   ArrayList deleteRow(SnmpTableEntry entry);

   ArrayList deleteRow(String suffix);

   String getIndexSuffix(int index);

   int getRowCount();

   int getColumnCount();

   SnmpTableEntry getRow(int index);

   SnmpTableEntry getRow(String suffix);

   Vector getRows();

   boolean preAddRow(SnmpTableEntry entry);

   void postAddRow(SnmpTableEntry entry);

   boolean preDeleteRow(SnmpTableEntry entry);

   void postDeleteRow(SnmpTableEntry entry);

   /**
    * This overload returns nothing; the Collection overload returns a boolean.
    */
   void preSetValue(SnmpTableEntry entry, SnmpVarBind bind, SnmpPdu pdu);

   boolean preSetValue(SnmpTableEntry entry, SnmpVarBind bind, Collection varBinds);

   void postSetValue(SnmpTableEntry entry, SnmpVarBind bind, SnmpPdu pdu);

   void postSetValue(SnmpTableEntry entry, SnmpVarBind bind, Collection varBinds);

   SnmpTableEntry getNextOID(SnmpOID oid, SnmpPdu pdu);

   SnmpTableEntry getNextOID(SnmpOID oid);

   SnmpTableEntry getOID(SnmpOID oid, SnmpPdu pdu);

   SnmpTableEntry getOID(SnmpOID oid);
}
