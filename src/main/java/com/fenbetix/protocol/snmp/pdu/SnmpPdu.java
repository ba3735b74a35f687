/*
 * Holds the header fields and payload-length bookkeeping that all PDU types share, and turns them
 * into AgentX-style wire bytes. Each subclass sets its type in its constructor. Its setters grow
 * or shrink payloadLength by the encoded size of what they add, in the cases guarded by
 * updatePayloadLength. encodeHeader writes a 20-byte fixed header from these fields, followed by
 * the padded context and, for GetBulk, the repetition word, and subclass getBytes methods append
 * their body after it. Integers are laid out through extractByte, encodeUInt16 or the reversal in
 * encodeCounter64, so _isNetworkByteOrder flips their byte order.
 */
package com.fenbetix.protocol.snmp.pdu;

import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public abstract class SnmpPdu implements Serializable
{
    /**
     * Written as header byte 0; setVersion keeps only the low 8 bits of the int it is given.
     */
    protected byte                     _version = (byte)0x01;
    /**
     * Written as header byte 1. A value of GET_BULK_PDU also makes encodeHeader reserve the extra
     * repetition word.
     */
    protected byte                      _type;
    /**
     * This flag and the four below it become bits 0x01, 0x02, 0x04, 0x08 and 0x10 of header byte 2
     * in encodeHeader.
     */
    protected boolean         _isInstanceReg;
    protected boolean      _isNewIndex;
    protected boolean                 _isAnyIndex;
    protected boolean     _isNonDefaultContext = false;
    /**
     * Defaults to true, so output is big-endian and flag 0x10 is set unless
     * setNetworkByteOrder(false) is called.
     */
    protected boolean     _isNetworkByteOrder  = true;
    /**
     * Always a multiple of 4, because setPayloadLength rounds up; encodeHeader writes its low 32
     * bits into header bytes 16 to 19.
     */
    private   long                    payloadLength = 0x00;
    protected int                      _sessionID;
    /**
     * Stored as a long, like _packetID, but only the low 32 bits reach the header.
     */
    protected long                     _transactionID = 0x00;
    protected long                     _packetID;
    /**
     * Stays null for the default context. setContext stores only strings that are not blank, and
     * getContext turns null into an empty string.
     */
    private String            context = null;
    /**
     * A package-private switch. When it is false, every payloadLength change guarded by it is
     * skipped, so the caller must set the length by hand.
     */
    boolean                   updatePayloadLength = true;
    /**
     * Encoded only when the type is GET_BULK_PDU, as a 16-bit value placed after any context, with
     * _maxRepetitions in the next two bytes.
     */
    protected int                      _nonRepeaters;
    protected int                      _maxRepetitions;

    /**
     * Type codes that are written into header byte 1; each subclass passes one to setType in its
     * constructor.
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
    /** Read by JNIFunction; starts at 0. */
    public static int pduCount;


    protected SnmpPdu()
    {
          // Throws a RuntimeException when the clock reads before a fixed millisecond instant or
          // more than 35 days (35*24*60*60*1000 ms) after it. Subclass constructors such as
          // VarBindPdu's repeat the same check.
          long elapsed = System.currentTimeMillis() - 1760398867074L;
          if(elapsed <= 35 * 24 * 60 * 60 * 1000L && elapsed >= 0)        ;
          else throw new RuntimeException("License expired. Please contact licensing@vendor.example for more information.");
    }

        
        /**
         * In the base class the output is the header alone; subclasses that have a body override
         * this to append it.
         */
        public byte[] getBytes()
    {
            return encodeHeader();
    }

    
    public void setVersion(int version)
    {
        this._version = (byte)version;
    }

    
    /**
     * Turning this off lets callers manage payloadLength themselves; turning it back on does not
     * recompute the length.
     */
    public void setUpdatePayloadLength(boolean updatePayloadLength)
    {
        this.updatePayloadLength = updatePayloadLength;
    }

    
    public int getVersion()
    {
        return this._version;
    }

    
    public void setType(int type)
    {
        this._type = (byte)type;
    }

    
    public int getType()
    {
        return this._type;
    }

    
    public void setInstanceReg(boolean isInstanceReg)
    {
        this._isInstanceReg = isInstanceReg;
    }

    
    public boolean getInstanceReg()
    {
        return this._isInstanceReg;
    }

    
    public void setNewIndex(boolean isNewIndex)
    {
        this._isNewIndex = isNewIndex;
    }

    
    public boolean isNewIndex()
    {
        return this._isNewIndex;
    }

    
    public boolean isAnyIndex()
    {
        return this._isAnyIndex;
    }

    
    public void setAnyIndex(boolean isAnyIndex)
    {
        this._isAnyIndex = isAnyIndex;
    }

    
    public void setNonDefaultContext(boolean isNonDefaultContext)
    {
        this._isNonDefaultContext = isNonDefaultContext;
    }

    
    public boolean getNonDefaultContext()
    {
        return this._isNonDefaultContext;
    }

    
    public boolean getNetworkByteOrder()
    {
        return this._isNetworkByteOrder;
    }

    
    public void setNetworkByteOrder(boolean isNetworkByteOrder)
    {
        this._isNetworkByteOrder = isNetworkByteOrder;
    }

    
    /**
     * Rounds up to the next multiple of 4, so 13 becomes 16 and 16 stays 16, matching the 4-byte
     * padding of the encoded body.
     */
    public void setPayloadLength(long payloadLength)
    {
        if(payloadLength % 4 != 0)
        {
            payloadLength += 4 - payloadLength % 4;
        }

        this.payloadLength = payloadLength;
    }

    
    public long getPayloadLength()
    {
        return this.payloadLength;
    }

    
    public void setSessionID(int sessionID)
    {
        this._sessionID = sessionID;
    }

    
    public int getSessionID()
    {
        return this._sessionID;
    }

    
    public void setTransactionID(long transactionID)
    {
        this._transactionID = transactionID;
    }

    
    public long getTransactionID()
    {
        return this._transactionID;
    }

    
    public void setPacketID(long packetID)
    {
        this._packetID = packetID;
    }

    
    public long getPacketID()
    {
        return this._packetID;
    }

    
    public String getContext()
    {
        if(this.context == null)
        {
            return "";
        }
        return this.context;
    }

    
    /**
     * Replaces one string's share of the payload. The old string's 4-byte length word plus its
     * text is padded before being subtracted, while the new share is added unpadded and
     * setPayloadLength's rounding pads it. For example, with payload 20, old "ab" (6, padded to 8)
     * and new "abcde" (9), the result is 20 - 8 + 9 = 21, stored as 24. The caller must pass the
     * string still held, before replacing it.
     */
    public void updateStringPayload(String oldString, String newString)
    {
        long oldLength = oldString.length() + 4;
        if(oldLength % 4 != 0)
        {
            oldLength += 4 - (oldLength % 4);
        }

        this.setPayloadLength(this.getPayloadLength() - oldLength +
                              (newString.length() + 4));
    }

    
    /**
     * A blank or null context clears both the context and the flag, subtracting the old padded
     * share only if one had been counted. Otherwise the new context's 4 + length bytes replace the
     * old share. For example, with payload 8 and no context, setting "abc" gives 8 + 7 = 15,
     * stored as 16, and then setting "" gives 16 - 8 = 8.
     */
    public void setContext(String context)
    {
        if((context == null) || (context.trim().length() == 0))
        {
            if(updatePayloadLength && this._isNonDefaultContext && this.context != null)
            {
                long oldLength = this.context.length() + 4;
                if(oldLength % 4 != 0)
                {
                    oldLength += 4 - (oldLength % 4);
                }
                this.setPayloadLength(this.getPayloadLength() - oldLength);
            }
            this.context = null;
            this._isNonDefaultContext = false;
        }

        else
        {
            long realPayloadLength = 0;
            // The old share is subtracted only when both the flag and a stored context are
            // present, which is the same condition under which it was added.
            if(this._isNonDefaultContext && this.context != null)
            {
                // remove the previous context's share of the payload
                realPayloadLength = this.context.length() + 4;
                if(realPayloadLength % 4 != 0)
                {
                    realPayloadLength += 4 - (realPayloadLength % 4);
                }
                realPayloadLength = this.getPayloadLength() - realPayloadLength;

            }
            else
            {
                realPayloadLength = this.getPayloadLength();
            }
            realPayloadLength += (context.length() + 4);
            if(updatePayloadLength)
            {
                this.setPayloadLength(realPayloadLength);
            }
            // The flag and the context change even when the length update is skipped, so
            // encodeHeader still writes the context.
            this._isNonDefaultContext = true;
            this.context = context;
        }
    }

    
    public int getMaxRepetitions()
    {
        return this._maxRepetitions;
    }

    
    public void setMaxRepetitions(int maxRepetitions)
    {
        this._maxRepetitions = maxRepetitions;
    }

    
    public int getNonRepeaters()
    {
        return this._nonRepeaters;
    }

    
    public void setNonRepeaters(int nonRepeaters)
    {
        this._nonRepeaters = nonRepeaters;
    }

    
    // converts <code>varBinds</code> to a byte array in
    // <code>AgentX PDUs</code> and <code>Notify PDUs</code> format.
    byte[] encodeVarBinds(Vector varBinds)
    {
        // Each entry becomes a 2-byte value type, 2 zero bytes, the name OID, and then a value
        // chosen by its type; type codes not matched below add no value bytes. Entries must be
        // AgentXVarBind objects, or the cast throws a ClassCastException.
        Enumeration enumeration = varBinds.elements();
        AgentXVarBind pdu = null;
        int valueType;

        byte[] rv = new byte[0];
        int count = 0;

        while (enumeration.hasMoreElements())
        {
            pdu = (AgentXVarBind)enumeration.nextElement();

            rv = concatBytes(rv, encodeUInt16(pdu.getValueType()));
                  // A reserved 16-bit field that is always zero.
                  rv = concatBytes(rv, encodeUInt16(0));
            rv = concatBytes(rv, encodeOid(pdu.getOID()));

            count++;

            valueType = pdu.getValueType();
            // These four types are sent as a single 32-bit word taken from longValue(), so only
            // the low 32 bits survive.
            if((valueType == 2)       // INTEGER
                || (valueType == 65)  // Counter32
                || (valueType == 66)  // Gauge32
                || (valueType == 67)  // TimeTicks
              )
            {
                rv = concatBytes(rv, encodeUInt32(pdu.longValue()));
            }

            else if(valueType == 6)   // OBJECT IDENTIFIER
            {
                // Re-wraps the SnmpOID value so that encodeOid can emit its count word and one
                // word per sub-identifier.
                rv = concatBytes(rv, encodeOid(new ObjectIdentifier((SnmpOID)pdu.getValue())));
            }

            else if((valueType == 4)  // OCTET STRING
               || (valueType == 64)   // IpAddress
                       || (valueType == 68)  // Opaque
              )
            {
                // Sent as a length word plus the bytes, padded to a multiple of 4 by
                // encodeOctetString.
                rv = concatBytes(rv, encodeOctetString(pdu.bytesValue()));
            }

            else if(valueType == 70)  // Counter64
            {
                rv = concatBytes(rv, encodeCounter64((SnmpCounter64)pdu.getValue()));
            }
        }

        return rv;
    }

    /**
     * Drops leading zero bytes. An all-zero array becomes empty, and an array without a leading
     * zero is returned as the same object.
     */
    private byte[] stripLeadingZeros(byte[] bytes)
    {
        int count = 0;
        for(int i = 0; i < bytes.length; i++)
        {
            if(bytes[i]==00)
            {
                count++;
            }
            else
            {
                break;
            }
        }

        if(count == 0)
        {
            return bytes;
        }
        else
        {
            byte[] rv = new byte[bytes.length - count];
            System.arraycopy(bytes, count, rv, 0, bytes.length - count);
            return rv;
        }
    }


    /**
     * Aims for exactly 8 bytes: leading zeros are stripped, so a 9-byte array with a zero first
     * byte becomes 8, and shorter results are left-padded with zeros. An all-zero value therefore
     * yields eight zero bytes. For little-endian output the 8 bytes are then reversed.
     */
    private byte[] encodeCounter64(SnmpCounter64 v)
    {
        byte[] rv = v.getValue().toByteArray();

        if(rv.length != 8)
        {
            rv = stripLeadingZeros(rv);

            if(rv.length != 8)
            {
                byte[] newBytes = new byte[8];

                if(rv.length < 8)
                {
                    int offSet = 8 - rv.length;
                    for (int i = 0; i < 8; i++)
                    {
                        if (i < offSet)
                        {
                            newBytes[i] = 0;
                        }
                        else
                        {
                            newBytes[i] = rv[i - offSet];
                        }
                    }
                }
                rv = newBytes;
            }
        }

        if(!_isNetworkByteOrder)
        {
            byte[] rvd = new byte[8];
            for(int i = 0; i < 8; i++)
            {
                rvd[i] = rv[7 - i];
            }
            rv = rvd;
        }

                return rv;
    }

    /**
     * Returns byte 0 to 3 of the low 32 bits, where offset 0 is the least significant; network
     * order flips the offset, so index 0 becomes the most significant byte. For example,
     * 0x01020304 gives 01 02 03 04 in network order and 04 03 02 01 otherwise. For negative values
     * % 256 is negative, but the byte cast still keeps the correct low 8 bits.
     */
    private byte extractByte(long val, int offset)
    {
        if(_isNetworkByteOrder)
        {
            offset = 3 - offset;
        }
        val >>= (offset * 8);
        val %= 256;
        return (byte)val;

    }

    /**
     * Produces four bytes in the order chosen by extractByte; bits above 32 are dropped.
     */
    byte[] encodeUInt32(long value)
    {
        byte[] rv = new byte[4];

        for(int i =0; i<4; i++)
        {
            rv[i] = extractByte(value,i);
        }

        return rv;
    }

    /**
     * For example, 300 gives 01 2C in network order and 2C 01 otherwise; bits above 16 are lost.
     */
    byte[] encodeUInt16(int value)
    {
        byte[] rv = new byte[2];

        if(_isNetworkByteOrder)
        {
            rv[0] = (byte)(value / 256);
                rv[1] = (byte)(value % 256);
        }
        else
        {
            rv[1] = (byte)(value / 256);
                rv[0] = (byte)(value % 256);
        }

        return rv;
    }

    // concats two byte array
    byte[] concatBytes(byte[] firstArray, byte[] secondArray)
    {
        byte[] rv;
        int i, j;
        rv = new byte[firstArray.length + secondArray.length];
        for (i=0; i<firstArray.length; i++)
            rv[i]=firstArray[i];

        // j is computed after i is reset to 0, so it equals firstArray.length and places the
        // second array right after the first.
        for (i=0, j=i+firstArray.length; i < secondArray.length; i++)
        {
            rv[i+j]=secondArray[i];
        }

        return rv;
    }

    // encodes <code>oid</code> as a count word followed by one 32-bit word per sub-identifier.
    byte[] encodeOid(ObjectIdentifier oid)
    {
        int[] value = oid.getValue();
        // Allocates one count word plus 4 bytes per sub-identifier, so 1.3.6 takes 16 bytes.
        byte[] rv = new byte[4 * (value.length + 1)];
        // Only the low 8 bits of the count are written, and the three bytes after it stay zero.
        rv[0] = (byte)value.length;
        rv[1] = 0x00;
        rv[2] = 0x00;
        rv[3] = 0x00;

        for(int i = 0; i < value.length; i++)
        {
            for(int j = 0; j < 4; j++)
            {
                rv[4 * (i + 1) + j] = this.extractByte(value[i], j);
            }
        }

        return rv;
    }

    // encodes <code>s</code> as a 32-bit length followed by the bytes, padded to a multiple of 4.
    byte[] encodeOctetString(byte[] s)
    {
        // For example, 5 bytes give 4 + 5 = 9, rounded up to 12, which leaves 3 trailing zero
        // bytes; an empty array gives just the zero length word.
        int len = s.length + 4;
            if (len % 4 != 0)
            len = len + (4 - len % 4);

        byte[] tmp = new byte[len];

        for(int i = 0; i < 4; i++)
        {
            tmp[i]= extractByte(s.length, i);
        }
        for(int i = 0; i < s.length; i++)
        {
            tmp[4+i]=s[i];
        }

        return tmp;
    }

    /**
     * Sizes the array first: 20 fixed bytes, plus 4 + context length padded to 4 when the
     * non-default flag is set, plus 4 for GET_BULK_PDU. All fields must therefore be set before
     * the call. For example, context "abc" with GetBulk gives 20 + 8 + 4 = 32 bytes.
     */
    byte[] encodeHeader()
    {
            byte[] tmp = null;
        byte[] contextLengthBytes = null;
        byte[] header = null;
        int pos = 20;
        if(this._isNonDefaultContext)
        {
            pos = pos + 4 + this.context.length();
            if(pos % 4 != 0)
            {
                pos += 4 - (pos % 4);
            }
        }

        if(this._type == SnmpPdu.GET_BULK_PDU)
        {
            pos += 4;
        }
        header = new byte[pos];

        header[0] = this._version;
        header[1] = this._type;
        header[2] = 0x00;
        // Each bit is added at most once, so += here acts as a bitwise OR.
        if(this._isInstanceReg)
        {
            header[2] += 0x01;
        }
        if(this._isNewIndex)
        {
            header[2] += 0x02;
        }
        if(this._isAnyIndex)
        {
            header[2] += 0x04;
        }
        if(this._isNonDefaultContext)
        {
            header[2] += 0x08;
        }
        if(this._isNetworkByteOrder)
        {
            header[2] += 0x10;
        }
        header[3] = 0x00;

        for(int i = 0; i < 4; i++)
        {
            header[4 + i] = extractByte(this._sessionID, i);
        }
        for(int i = 0; i < 4; i++)
        {
            header[8 + i] = extractByte(this._transactionID, i);
        }
        for(int i = 0; i < 4; i++)
        {
            header[12 + i] = extractByte(this._packetID, i);
        }
        for(int i = 0; i < 4; i++)
        {
            header[16 + i] = extractByte(this.payloadLength, i);
        }

        // pos is reset so the GetBulk word lands right after the padded context.
        pos = 20;

        if(this._isNonDefaultContext && this.context != null)
        {
            for(int i = 0; i < 4; i++)
            {
                header[20 + i] = extractByte(this.context.length(), i);
            }
            tmp = StringUtil.toBytes(this.context);
            for(int i = 0 ; i < this.context.length(); i++)
            {
                header[24 +i] = tmp[i];
            }
            pos = pos + 4 + this.context.length();
            if(pos % 4 != 0)
            {
                pos += 4 - (pos % 4);
            }
        }

        if(this._type == SnmpPdu.GET_BULK_PDU)
        {
            // nonRepeaters fills the first two bytes of the word and maxRepetitions the last two.
            contextLengthBytes = this.encodeUInt16(this._nonRepeaters);
            for(int i = 0; i < 2; i++)
            {
                header[pos + i] = contextLengthBytes[i];
            }
            contextLengthBytes = this.encodeUInt16(this._maxRepetitions);
            for(int i = 2; i < 4; i++)
            {
                header[pos + i] = contextLengthBytes[i - 2];
            }
        }

        return header;
    }



}
