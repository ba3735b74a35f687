/*
 * Builds the open message that starts a session: a header of type 1, then a body of one timeout
 * byte, three zero bytes, an encoded OID and a length-prefixed description. While
 * updatePayloadLength is on, the OID and description setters shift the running payload length by
 * the change in encoded size, so the header written by getBytes matches the body.
 */
package com.fenbetix.protocol.snmp.a;

public class AgentXOpenPdu extends CounterHolder {
   private AgentXOid oid = new AgentXOid();
   private int timeout;
   private String description = "";

   public AgentXOpenPdu() {
      this.setType(1);
      // 12 is the body size when the OID encodes to just its 4-byte count word and the description
      // is empty: 4 timeout bytes, plus 4, plus 4.
      this.setPayloadLength(12L);
   }

   byte[] encodeBody() {
      byte[] body = new byte[]{(byte)this.timeout, 0, 0, 0};
      body = this.concat(body, this.encodeOid(this.oid));
      body = this.concat(body, this.encodeOctetString(this.description.getBytes()));
      return body;
   }

   public byte[] getBytes() {
      byte[] message = this.encodeHeader();
      byte[] body = this.encodeBody();
      message = this.concat(message, body);
      return message;
   }

   public void setOID(AgentXOid oid) {
      if (this.updatePayloadLength) {
         // encodeOid spends 4 bytes per subidentifier, so replacing a 3-part OID with a 5-part one
         // adds 8.
         this.setPayloadLength(this.getPayloadLength() + (long)(oid.getLength() * 4 - this.oid.getLength() * 4));
      }

      this.oid = oid;
   }

   public AgentXOid getOID() {
      return this.oid;
   }

   public void setTimeout(int timeout) {
      if (timeout > 256) {
         throw new IllegalArgumentException("Invalid timeout value:" + timeout);
      } else {
         this.timeout = timeout;
      }
   }

   public int getTimeout() {
      return this.timeout;
   }

   // an open PDU carries no context
   public void setNonDefaultContext(boolean non_default_context) {
   }

   public void setContext(String context) {
   }

   public void setDescription(String description) {
      if (this.updatePayloadLength) {
         this.updateStringPayload(this.description, description);
      }

      this.description = description;
   }

   public String getDescription() {
      return this.description;
   }
}
