package com.fenbetix.protocol.snmp.a;

import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.util.Vector;

/**
 * PDU whose body is a varbind list.
 */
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

   public void addVarBinds(SnmpVarBind[] varbinds) {
      AgentXVarBind[] temp = new AgentXVarBind[varbinds.length];

      for(int i = 0; i < temp.length; ++i) {
         temp[i] = new AgentXVarBind(varbinds[i]);
      }

      this.addVarBinds(temp);
   }

   public void addVarBinds(AgentXVarBind[] varbinds) {
      for(int i = 0; i < varbinds.length; ++i) {
         this._varbinds.add(varbinds[i]);
      }

      if (this.updatePayloadLength) {
         this.setPayloadLength(this.getPayloadLength() + (long)this.encodeVarBinds(this._varbinds).length);
      }

   }

   /**
    * The payload length is not reduced when a varbind is removed.
    */
   public AgentXVarBind remove(int index) {
      return (AgentXVarBind)this._varbinds.remove(index);
   }

   protected byte[] getVarBindBytes() {
      byte[] varbindBytes = new byte[0];
      // An empty list contributes no bytes.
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
    * Returns the live Vector. Changes made through it bypass payload length tracking.
    */
   public Vector getVarBindList() {
      return this._varbinds;
   }

   /**
    * The new list's encoded size is added to the current payload length.
    */
   public void setVarBindList(Vector varbindlist) {
      if (this.updatePayloadLength) {
         this.setPayloadLength(this.getPayloadLength() + (long)this.encodeVarBinds(varbindlist).length);
      }

      this._varbinds = varbindlist;
   }
}
