package com.fenbetix.protocol.snmp.pdu;

/**
 * Register PDU (type 3), which setType(4) turns into the matching Unregister PDU. The body is a
 * timeout, priority, range_subid and reserved byte, the subtree OID, and the upper bound when
 * range_subid is non-zero (RFC 2741, 6.2.3 and 6.2.4).
 */
public class RegisterPdu extends SnmpPdu
{
    private ObjectIdentifier subtree;
    private int rangeSubid;
    private long upperBound;
    private int timeout;
    private int priority;

    public RegisterPdu(ObjectIdentifier subtree, int rangeSubid, long upperBound, int timeout,
                       int priority, String context)
    {
        this.setType(SnmpPdu.REGISTER_PDU);
        this.subtree = subtree;
        this.rangeSubid = rangeSubid;
        this.upperBound = upperBound;
        this.timeout = timeout;
        this.priority = priority;
        // the 4-byte timeout/priority/range word, the OID, and the upper bound of a range
        this.setPayloadLength(4 + 4 * (1 + subtree.getLength()) + (rangeSubid != 0 ? 4 : 0));
        this.setContext(context);
    }

    // encodes body of <code>Register PDU</code>: the byte word, the subtree and the upper bound.
    byte[] encodeBody()
    {
        // Each cast keeps only the low 8 bits, so a timeout of 300 is sent as 44.
        byte[] t1 = {(byte)timeout, (byte)priority, (byte)rangeSubid, 0x00};
        byte[] rv = concatBytes(t1, encodeOid(subtree));
        // This must test the same condition as the payload length in the constructor.
        if(rangeSubid != 0)
        {
            rv = concatBytes(rv, encodeUInt32(upperBound));
        }
        return rv;
    }

    public byte[] getBytes()
    {
        return concatBytes(encodeHeader(), encodeBody());
    }

    public ObjectIdentifier getSubtree()
    {
        return subtree;
    }

    public int getRangeSubid()
    {
        return rangeSubid;
    }

    public long getUpperBound()
    {
        return upperBound;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setTimeout(int timeout)
    {
        // The payload length stays right, since the timeout is always one byte.
        this.timeout = timeout;
    }
}
