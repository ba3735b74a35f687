/*
 * Holds an ordered list of AgentXVarBind entries and writes their encoding after the header. While
 * updatePayloadLength is on, each add, remove or list replacement shifts the inherited payload
 * length by the encoded size of the entries involved. Every encoded varbind is a multiple of 4
 * bytes, so the rounding in setPayloadLength never changes these sums.
 */
package com.fenbetix.protocol.snmp.a;

import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.util.Vector;

public class AgentXVarBindPdu extends CounterHolder {
   protected Vector _varbinds;
   public static boolean strictMode = false;

   public AgentXVarBindPdu() {
      this.setPayloadLength(0L);
      this._varbinds = new Vector();
   }

   public void addVarBind(AgentXVarBind varbind) {
      this.addVarBinds(new AgentXVarBind[]{varbind});
   }

   /**
    * Converts each SnmpVarBind through the copying constructor, which takes the type code from the
    * value.
    */
   public void addVarBinds(SnmpVarBind[] varbinds) {
      AgentXVarBind[] temp = new AgentXVarBind[varbinds.length];

      for(int i = 0; i < temp.length; ++i) {
         temp[i] = new AgentXVarBind(varbinds[i]);
      }

      this.addVarBinds(temp);
   }

   public void addVarBinds(AgentXVarBind[] varbinds) {
      Vector added = new Vector();
      for(int i = 0; i < varbinds.length; ++i) {
         this._varbinds.add(varbinds[i]);
         added.add(varbinds[i]);
      }

      if (this.updatePayloadLength) {
         // Only the new entries are encoded here: encodeVarBinds just concatenates per-entry
         // bytes, and the earlier entries are already counted.
         this.setPayloadLength(this.getPayloadLength() + (long)this.encodeVarBinds(added).length);
      }

   }

   /**
    * The payload length is reduced by the removed varbind's encoded size.
    */
   public AgentXVarBind remove(int index) {
      AgentXVarBind removed = (AgentXVarBind)this._varbinds.remove(index);
      if (this.updatePayloadLength) {
         Vector removedVarBinds = new Vector();
         removedVarBinds.add(removed);
         this.setPayloadLength(this.getPayloadLength() - (long)this.encodeVarBinds(removedVarBinds).length);
      }

      return removed;
   }

   protected byte[] getVarBindBytes() {
      byte[] varbindBytes = new byte[0];
      if (!this._varbinds.isEmpty()) {
         varbindBytes = this.encodeVarBinds(this._varbinds);
      }

      return varbindBytes;
   }

   public byte[] getBytes() {
      byte[] message = this.encodeHeader();
      byte[] varbinds = this.getVarBindBytes();
      message = this.concat(message, varbinds);
      return message;
   }

   /**
    * Returns the live list, so changes made through it bypass payload length tracking.
    */
   public Vector getVarBindList() {
      return this._varbinds;
   }

   /**
    * The old list's encoded size is replaced with the new list's.
    */
   public void setVarBindList(Vector varbindlist) {
      if (this.updatePayloadLength) {
         this.setPayloadLength(this.getPayloadLength() - (long)this.getVarBindBytes().length + (long)this.encodeVarBinds(varbindlist).length);
      }

      this._varbinds = varbindlist;
   }
}
