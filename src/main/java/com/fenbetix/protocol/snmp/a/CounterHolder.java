/*
 * Base for AgentX-style messages that keeps the common header fields, a running payload length and
 * the optional context and bulk fields, and supplies the encoders subclasses use for their bodies.
 * A subclass's getBytes joins encodeHeader with its body bytes. Its setters shift the payload
 * length by the change in encoded size, so the length written in the header matches the body.
 * Every multi-byte integer written here follows _isNetworkByteOrder, big-endian when true and
 * little-endian otherwise, and the same flag is reported in the header flags.
 */
package com.fenbetix.protocol.snmp.a;

import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.pdu.AgentXVarBind;
import com.fenbetix.protocol.snmp.pdu.ObjectIdentifier;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public abstract class CounterHolder implements Serializable {
   protected byte _version = 1;
   protected byte _type;
   protected boolean _isInstanceReg;
   protected boolean _isNewIndex;
   protected boolean _isAnyIndex;
   protected boolean _isNonDefaultContext = false;
   protected boolean _isNetworkByteOrder = true;
   private long payloadLength = 0L;
   protected int _sessionID;
   protected long _transactionID = 0L;
   protected long _packetID;
   private String context = null;
   /**
    * When false, setContext and the subclasses' setters change their values without touching
    * payloadLength, so the caller must set the length.
    */
   boolean updatePayloadLength = true;
   protected int _nonRepeaters;
   protected int _maxRepetitions;
   /**
    * Type codes are written into header byte 1; code 7 also adds the 4-byte non-repeaters and
    * max-repetitions block in encodeHeader.
    */
   public static final int OPEN_PDU = 1;
   public static final int CLOSE_PDU = 2;
   public static final int REGISTER_PDU = 3;
   public static final int UNREGISTER_PDU = 4;
   public static final int GET_PDU = 5;
   public static final int GET_NEXT_PDU = 6;
   public static final int GET_BULK_PDU = 7;
   public static final int TEST_SET_PDU = 8;
   public static final int COMMIT_SET_PDU = 9;
   public static final int UNDO_SET_PDU = 10;
   public static final int CLEAN_UP_SET_PDU = 11;
   public static final int NOTIFY_PDU = 12;
   public static final int PING_PDU = 13;
   public static final int INDEX_ALLOCATE_PDU = 14;
   public static final int INDEX_DEALLOCATE_PDU = 15;
   public static final int ADD_AGENT_CAPS_PDU = 16;
   public static final int REMOVE_AGENT_CAPS_PDU = 17;
   public static final int RESPONSE_PDU = 18;
   public static int pduCounter = 0;

   protected CounterHolder() {
   }

   public byte[] getBytes() {
      return this.encodeHeader();
   }

   public void setVersion(int version) {
      this._version = (byte)version;
   }

   public void setUpdatePayloadLength(boolean b) {
      this.updatePayloadLength = b;
   }

   public int getVersion() {
      return this._version;
   }

   public void setType(int type) {
      this._type = (byte)type;
   }

   public int getType() {
      return this._type;
   }

   public void setInstanceReg(boolean instanceReg) {
      this._isInstanceReg = instanceReg;
   }

   public boolean getInstanceReg() {
      return this._isInstanceReg;
   }

   public void setNewIndex(boolean newIndex) {
      this._isNewIndex = newIndex;
   }

   public boolean isNewIndex() {
      return this._isNewIndex;
   }

   public boolean isAnyIndex() {
      return this._isAnyIndex;
   }

   public void setAnyIndex(boolean anyIndex) {
      this._isAnyIndex = anyIndex;
   }

   public void setNonDefaultContext(boolean isnondefault) {
      this._isNonDefaultContext = isnondefault;
   }

   public boolean getNonDefaultContext() {
      return this._isNonDefaultContext;
   }

   public boolean getNetworkByteOrder() {
      return this._isNetworkByteOrder;
   }

   public void setNetworkByteOrder(boolean b) {
      this._isNetworkByteOrder = b;
   }

   /**
    * For example, 13 becomes 16 and 12 stays 12; since this is the only writer, the stored length
    * is always a multiple of 4.
    */
   public void setPayloadLength(long payloadlength) {
      // round up to a multiple of 4 bytes
      if (payloadlength % 4L != 0L) {
         payloadlength += 4L - payloadlength % 4L;
      }

      this.payloadLength = payloadlength;
   }

   public long getPayloadLength() {
      return this.payloadLength;
   }

   public void setSessionID(int sessionID) {
      this._sessionID = sessionID;
   }

   public int getSessionID() {
      return this._sessionID;
   }

   public void setTransactionID(long transactionID) {
      this._transactionID = transactionID;
   }

   public long getTransactionID() {
      return this._transactionID;
   }

   public void setPacketID(long packetID) {
      this._packetID = packetID;
   }

   public long getPacketID() {
      return this._packetID;
   }

   public String getContext() {
      return this.context == null ? "" : this.context;
   }

   /**
    * The old string's size (4-byte prefix plus characters, padded to 4) is removed and the new
    * unpadded size is added, and setPayloadLength pads the total. Example: payload 20 with old
    * "ab" counts 8 and new "abcde" counts 9, giving 21, which is stored as 24. Sizes are counted
    * in chars.
    */
   public void updateStringPayload(String oldValue, String newValue) {
      long oldlen = (long)(oldValue.length() + 4);
      if (oldlen % 4L != 0L) {
         oldlen += 4L - oldlen % 4L;
      }

      this.setPayloadLength(this.getPayloadLength() - oldlen + (long)(newValue.length() + 4));
   }

   public void setContext(String newContext) {
      // A non-blank value installs the context; null or a blank value clears it.
      if (newContext != null && newContext.trim().length() != 0) {
         long packetLength = 0L;
         // A context already counted has its padded size removed first, so replacing one context
         // does not count both.
         if (this._isNonDefaultContext) {
            long contextlen = (long)(this.context.length() + 4);
            if (contextlen % 4L != 0L) {
               contextlen += 4L - contextlen % 4L;
            }

            packetLength = this.getPayloadLength() - contextlen;
         } else {
            packetLength = this.getPayloadLength();
         }

         // Example: payload 8 plus "public" gives 8 + 10 = 18, which setPayloadLength stores as
         // 20.
         packetLength += (long)(newContext.length() + 4);
         if (this.updatePayloadLength) {
            this.setPayloadLength(packetLength);
         }

         this._isNonDefaultContext = true;
         this.context = newContext;
      } else {
         // Removes the current context's padded size; for "public" that is 12, taking 20 back to
         // 8.
         if (this.updatePayloadLength && this._isNonDefaultContext && this.context != null) {
            long contextlen = (long)(this.context.length() + 4);
            if (contextlen % 4L != 0L) {
               contextlen += 4L - contextlen % 4L;
            }

            this.setPayloadLength(this.getPayloadLength() - contextlen);
         }

         this.context = null;
         this._isNonDefaultContext = false;
      }

   }

   public int getMaxRepetitions() {
      return this._maxRepetitions;
   }

   public void setMaxRepetitions(int maxRepetitions) {
      this._maxRepetitions = maxRepetitions;
   }

   public int getNonRepeaters() {
      return this._nonRepeaters;
   }

   public void setNonRepeaters(int nonRepeaters) {
      this._nonRepeaters = nonRepeaters;
   }

   /**
    * Each entry becomes a 2-byte type code, 2 zero bytes, the encoded name, then a value chosen by
    * type. Codes 2, 65, 66 and 67 give a 4-byte integer from longValue, 6 gives an encoded OID, 4,
    * 64 and 68 give a padded length-prefixed string from bytesValue, and 70 gives 8 bytes. Any
    * other code, such as 128 to 130, writes no value bytes. An empty list yields an empty array.
    */
   byte[] encodeVarBinds(Vector varBinds) {
      Enumeration enum1 = varBinds.elements();
      AgentXVarBind varBind = null;
      byte[] packet = new byte[0];
      int varBindCount = 0;

      while(enum1.hasMoreElements()) {
         varBind = (AgentXVarBind)enum1.nextElement();
         packet = this.concat(packet, this.encodeUInt16(varBind.getValueType()));
         packet = this.concat(packet, this.encodeUInt16(0));
         packet = this.concat(packet, this.encodeOid(varBind.getOID()));
         ++varBindCount;
         int type = varBind.getValueType();
         if (type != 2 && type != 65 && type != 66 && type != 67) {
            if (type == 6) {
               packet = this.concat(packet, this.encodeOid(new ObjectIdentifier((SnmpOID)varBind.getValue())));
            } else if (type != 4 && type != 64 && type != 68) {
               if (type == 70) {
                  packet = this.concat(packet, this.encodeCounter64((SnmpCounter64)varBind.getValue()));
               }
            } else {
               packet = this.concat(packet, this.encodeOctetString(varBind.bytesValue()));
            }
         } else {
            packet = this.concat(packet, this.encodeUInt32(varBind.longValue()));
         }
      }

      return packet;
   }

   /**
    * Returns the input itself when its first byte is nonzero, otherwise a shorter copy; an
    * all-zero array yields an empty one.
    */
   private byte[] stripLeadingZeros(byte[] bs) {
      int index;
      for(index = 0; index < bs.length && bs[index] == 0; ++index) {
      }

      if (index == 0) {
         return bs;
      } else {
         byte[] stripped = new byte[bs.length - index];
         System.arraycopy(bs, index, stripped, 0, bs.length - index);
         return stripped;
      }
   }

   private byte[] encodeCounter64(SnmpCounter64 ct64) {
      // toByteArray gives a minimal big-endian two's-complement form. The value 1 gives one byte;
      // 2^63 gives nine bytes starting with a zero sign byte, and stripping brings those back to
      // eight.
      byte[] bytes = ct64.getValue().toByteArray();
      if (bytes.length != 8) {
         bytes = this.stripLeadingZeros(bytes);
         if (bytes.length != 8) {
            byte[] todo = new byte[8];
            if (bytes.length < 8) {
               // Left-pads with zeros, so the value 1 becomes 00 00 00 00 00 00 00 01.
               int diff = 8 - bytes.length;

               for(int i = 0; i < 8; ++i) {
                  if (i < diff) {
                     todo[i] = 0;
                  } else {
                     todo[i] = bytes[i - diff];
                  }
               }
            }

            bytes = todo;
         }
      }

      byte[] result;
      if (!this._isNetworkByteOrder) {
         result = new byte[8];

         for(int i = 0; i < 8; ++i) {
            result[i] = bytes[7 - i];
         }

         return result;
      } else {
         return bytes;
      }
   }

   /**
    * Takes byte whichOctet (0 to 3) of the low 32 bits, counting from the least significant. In
    * network order the index is flipped so position 0 gets the most significant byte. Example:
    * 0x01020304 encodes as 01 02 03 04 in network order and 04 03 02 01 otherwise.
    */
   private byte encodeByte(long octetlevel, int whichOctet) {
      if (this._isNetworkByteOrder) {
         whichOctet = 3 - whichOctet;
      }

      return (byte)((int)((octetlevel >> whichOctet * 8) % 256L));
   }

   byte[] encodeUInt32(long uint) {
      byte[] rval = new byte[4];

      for(int i = 0; i < 4; ++i) {
         rval[i] = this.encodeByte(uint, i);
      }

      return rval;
   }

   /**
    * Example: 258 gives 01 02 in network order and 02 01 otherwise.
    */
   byte[] encodeUInt16(int sint) {
      byte[] rval = new byte[2];
      if (this._isNetworkByteOrder) {
         rval[0] = (byte)(sint / 256);
         rval[1] = (byte)(sint % 256);
      } else {
         rval[1] = (byte)(sint / 256);
         rval[0] = (byte)(sint % 256);
      }

      return rval;
   }

   /**
    * Returns a new array with payload1 then payload2; after the first loop, j equals
    * payload1.length, which is where payload2 starts.
    */
   byte[] concat(byte[] payload1, byte[] payload2) {
      byte[] newpayload = new byte[payload1.length + payload2.length];
      int i = 1;

      int j;
      for(j = 0; j < payload1.length; ++j) {
         newpayload[j] = payload1[j];
      }

      for(i = 0; i < payload2.length; ++i) {
         newpayload[j + i] = payload2[i];
      }

      return newpayload;
   }

   /**
    * Writes a count word (the first byte is the number of subidentifiers, the other three are
    * zero), then 4 bytes per subidentifier, so [1, 3, 6] takes 16 bytes.
    */
   byte[] encodeOid(ObjectIdentifier oid) {
      int[] o = oid.getValue();
      byte[] encodedOid = new byte[(o.length + 1) * 4];
      encodedOid[0] = (byte)o.length;
      encodedOid[1] = 0;
      encodedOid[2] = 0;
      encodedOid[3] = 0;

      for(int i = 0; i < o.length; ++i) {
         for(int j = 0; j < 4; ++j) {
            encodedOid[4 * (i + 1) + j] = this.encodeByte((long)o[i], j);
         }
      }

      return encodedOid;
   }

   /**
    * Writes a 4-byte length and the data, zero-padded to a multiple of 4: 5 data bytes give 4 + 5
    * = 9, allocated as 12.
    */
   byte[] encodeOctetString(byte[] string) {
      int allocationlen = string.length + 4;
      if (allocationlen % 4 != 0) {
         allocationlen += 4 - allocationlen % 4;
      }

      byte[] encodedString = new byte[allocationlen];

      for(int i = 0; i < 4; ++i) {
         encodedString[i] = this.encodeByte((long)string.length, i);
      }

      for(int i = 0; i < string.length; ++i) {
         encodedString[4 + i] = string[i];
      }

      return encodedString;
   }

   /**
    * Lays out 20 fixed bytes: version, type, flags and a zero byte, then session ID, transaction
    * ID, packet ID and payload length as 4-byte integers. A set context follows as a padded
    * length-prefixed string, and type 7 then adds the 2-byte non-repeaters and max-repetitions.
    * Example: context "public" gives 20 + 10 = 30, padded to 32, and type 7 raises that to 36.
    */
   byte[] encodeHeader() {
      byte[] context = null;
      byte[] encodedContext = null;
      int headerSize = 20;
      if (this._isNonDefaultContext) {
         headerSize = headerSize + 4 + this.context.length();
         if (headerSize % 4 != 0) {
            headerSize += 4 - headerSize % 4;
         }
      }

      if (this._type == 7) {
         headerSize += 4;
      }

      byte[] header = new byte[headerSize];
      header[0] = this._version;
      header[1] = this._type;
      // flags byte
      header[2] = 0;
      // Flag bits are 1 for instance registration, 2 for new index, 4 for any index, 8 for
      // non-default context and 16 for network byte order; the defaults alone give 16.
      if (this._isInstanceReg) {
         ++header[2];
      }

      if (this._isNewIndex) {
         header[2] += 2;
      }

      if (this._isAnyIndex) {
         header[2] += 4;
      }

      if (this._isNonDefaultContext) {
         header[2] += 8;
      }

      if (this._isNetworkByteOrder) {
         header[2] += 16;
      }

      header[3] = 0;

      for(int i = 0; i < 4; ++i) {
         header[4 + i] = this.encodeByte((long)this._sessionID, i);
      }

      for(int i = 0; i < 4; ++i) {
         header[8 + i] = this.encodeByte(this._transactionID, i);
      }

      for(int i = 0; i < 4; ++i) {
         header[12 + i] = this.encodeByte(this._packetID, i);
      }

      for(int i = 0; i < 4; ++i) {
         header[16 + i] = this.encodeByte(this.payloadLength, i);
      }

      int pos = 20;
      if (this._isNonDefaultContext && this.context != null) {
         int i;
         for(i = 0; i < 4; ++i) {
            header[20 + i] = this.encodeByte((long)this.context.length(), i);
         }

         encodedContext = StringUtil.toBytes(this.context);

         for(i = 0; i < this.context.length(); ++i) {
            header[24 + i] = encodedContext[i];
         }

         pos += 4 + this.context.length();
         if (pos % 4 != 0) {
            pos += 4 - pos % 4;
         }
      }

      // pos already sits past any context, so the bulk fields follow it.
      if (this._type == 7) {
         byte[] nonRepeaters = this.encodeUInt16(this._nonRepeaters);

         int i;
         for(i = 0; i < 2; ++i) {
            header[pos + i] = nonRepeaters[i];
         }

         nonRepeaters = this.encodeUInt16(this._maxRepetitions);

         for(i = 2; i < 4; ++i) {
            header[pos + i] = nonRepeaters[i - 2];
         }

         return header;
      } else {
         return header;
      }
   }
}
