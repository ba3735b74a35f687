/*
 * Extends SnmpVarBind with an integer type code that CounterHolder.encodeVarBinds reads through
 * getValueType to choose the value layout. Constructors pair each code with the matching
 * SnmpDataType subclass and throw IllegalArgumentException for codes they do not handle. The
 * numeric and byte accessors read the value back according to the stored code.
 */
package com.fenbetix.protocol.snmp.pdu;

import com.fenbetix.protocol.snmp.SnmpCounter32;
import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpGauge32;
import com.fenbetix.protocol.snmp.SnmpInt;
import com.fenbetix.protocol.snmp.SnmpIpAddress;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpOctetString;
import com.fenbetix.protocol.snmp.SnmpOpaque;
import com.fenbetix.protocol.snmp.SnmpTimeTicks;
import com.fenbetix.protocol.snmp.SnmpUInt;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.StringUtil;

import java.math.BigInteger;

public class AgentXVarBind extends SnmpVarBind {
   /**
    * Stays 0 with the no-argument constructor; getType returns this field, not a code derived from
    * the value.
    */
   int valueType;

   public AgentXVarBind() {
   }

   public AgentXVarBind(ObjectIdentifier oid) {
      super(new SnmpOID(oid.getValue()));
   }

   /**
    * 128, 129 and 130 install the shared exception objects; any other code only sets the field and
    * leaves the value as the name-only constructor left it.
    */
   public AgentXVarBind(ObjectIdentifier oid, int valueType) {
      this(oid);
      this.valueType = valueType;
      if (valueType == 130) {
         this._value = SnmpDataType.END_OF_MIB_VIEW_OBJECT;
      } else if (valueType == 128) {
         this._value = SnmpDataType.NO_SUCH_OBJECT_OBJECT;
      } else if (valueType == 129) {
         this._value = SnmpDataType.NO_SUCH_INSTANCE_OBJECT;
      }

   }

   public AgentXVarBind(ObjectIdentifier oid, SnmpDataType value) {
      this(new SnmpOID(oid.getValue()), value);
   }

   public AgentXVarBind(SnmpVarBind varbind) {
      this(varbind.getName(), varbind.getValue());
   }

   /**
    * The code is copied from the value, so a null value throws NullPointerException.
    */
   public AgentXVarBind(SnmpOID oid, SnmpDataType value) {
      super(oid, value);
      this.valueType = value.getType();
   }

   /**
    * Accepts only codes 2, 65, 66, 67 and 70; the int is widened to long for every code except 2.
    */
   public AgentXVarBind(ObjectIdentifier oid, int valueType, int value) {
      this(oid);
      this.valueType = valueType;
      switch(valueType) {
      case 2:
         this._value = new SnmpInt(value);
         break;
      case 65:
         this._value = new SnmpCounter32((long)value);
         break;
      case 66:
         this._value = new SnmpGauge32((long)value);
         break;
      case 67:
         this._value = new SnmpTimeTicks((long)value);
         break;
      case 70:
         this._value = new SnmpCounter64((long)value);
         break;
      default:
         throw new IllegalArgumentException("unknown type:" + valueType);
      }

   }

   public AgentXVarBind(ObjectIdentifier oid, SnmpCounter64 value) {
      this(oid);
      this.valueType = 70;
      this._value = value;
   }

   public AgentXVarBind(ObjectIdentifier oid, BigInteger value) {
      this(oid, new SnmpCounter64(value));
   }

   public AgentXVarBind(ObjectIdentifier oid, int valueType, ObjectIdentifier value) {
      this(oid, value);
   }

   public AgentXVarBind(ObjectIdentifier oid, ObjectIdentifier value) {
      this(oid);
      this.valueType = 6;
      this._value = new SnmpOID(value.getValue());
   }

   /**
    * Accepts the same codes as the int form; for code 2 the long is narrowed to int, keeping only
    * its low 32 bits.
    */
   public AgentXVarBind(ObjectIdentifier oid, int valueType, long value) {
      this(oid);
      this.valueType = valueType;
      switch(valueType) {
      case 2:
         this._value = new SnmpInt((int)value);
         break;
      case 65:
         this._value = new SnmpCounter32(value);
         break;
      case 66:
         this._value = new SnmpGauge32(value);
         break;
      case 67:
         this._value = new SnmpTimeTicks(value);
         break;
      case 70:
         this._value = new SnmpCounter64(value);
         break;
      default:
         throw new IllegalArgumentException("unknown type:" + valueType);
      }

   }

   /**
    * Accepts only codes 4, 64 and 68; for 68 the string is turned into bytes with
    * StringUtil.toBytes.
    */
   public AgentXVarBind(ObjectIdentifier oid, int valueType, String value) {
      this(oid);
      this.valueType = valueType;
      switch(valueType) {
      case 4:
         this._value = new SnmpOctetString(value);
         break;
      case 64:
         this._value = new SnmpIpAddress(value);
         break;
      case 68:
         this._value = new SnmpOpaque(StringUtil.toBytes(value));
         break;
      default:
         throw new IllegalArgumentException("unknown type:" + valueType);
      }

   }

   public AgentXVarBind(ObjectIdentifier oid, int valueType, byte[] value) {
      this(oid);
      this.valueType = valueType;
      switch(valueType) {
      case 4:
         this._value = new SnmpOctetString(value);
         break;
      case 64:
         this._value = new SnmpIpAddress(value);
         break;
      case 68:
         this._value = new SnmpOpaque(value);
         break;
      default:
         throw new IllegalArgumentException("unknown type:" + valueType);
      }

   }

   /**
    * A new ObjectIdentifier is built on each call.
    */
   public ObjectIdentifier getOID() {
      return new ObjectIdentifier(this._name);
   }

   public void setOID(ObjectIdentifier oid) {
      this._name = new SnmpOID(oid.getValue());
   }

   /**
    * Code 2 reads the SnmpInt. Codes 65, 66 and 67 read through SnmpUInt and narrow the long to
    * int, and 70 keeps the low 32 bits of the BigInteger. Any other code, including 0, throws. The
    * dispatch uses the stored code, so a value of another class gives ClassCastException.
    */
   public int intValue() {
      int val = 0;
      int type = this.getType();
      if (type == 2) {
         val = ((SnmpInt)this._value).getValue();
      } else if (type != 66 && type != 65 && type != 67) {
         if (type == 70) {
            val = ((SnmpCounter64)this._value).getValue().intValue();
         } else {
            throw new IllegalArgumentException("Unknown type:" + this.getType());
         }
      } else {
         val = (int)((SnmpUInt)this._value).getValue();
      }

      return val;
   }

   /**
    * Uses the same dispatch as intValue without narrowing; encodeVarBinds calls this for codes 2,
    * 65, 66 and 67.
    */
   public long longValue() {
      long val = 0L;
      int type = this.getType();
      if (type == 2) {
         val = (long)((SnmpInt)this._value).getValue();
      } else if (type != 66 && type != 65 && type != 67) {
         if (type == 70) {
            val = ((SnmpCounter64)this._value).getValue().longValue();
         } else {
            throw new IllegalArgumentException("Unknown type:" + this.getType());
         }
      } else {
         val = ((SnmpUInt)this._value).getValue();
      }

      return val;
   }

   public String stringValue() {
      return this._value.toString();
   }

   /**
    * A value that is not an SnmpOctetString gives ClassCastException.
    */
   public byte[] bytesValue() {
      return ((SnmpOctetString)this._value).getValue();
   }

   public int getValueType() {
      return this.getType();
   }

   public int getType() {
      return this.valueType;
   }

   /**
    * Changes only the code, not the value, so later encoding and accessors follow the new code.
    */
   public void setValueType(int valueType) {
      this.valueType = valueType;
   }
}
