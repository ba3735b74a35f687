package com.fenbetix.core.network;

/**
 * This is a factory class which creates different types of transport layers.
 */

public class TransportFactory
{
    /**
     * Here TCP is 0 and UDP is IP, 1, the reverse of Protocol. IPX has no transport and throws.
     */
    public static final int TCP = 0;
    /** IP/UDP */
    public static final int IP = 1;
    /** IPX */
    public static final int IPX = 2;

    private TransportFactory()
    {
    }

    public static TransportLayer newTransportLayer(int protocol)
    {
        if (protocol == TransportFactory.TCP)
        {
            return new TcpTransportLayer();
        } else if (protocol == TransportFactory.IP)
        {
            return new UdpTransportLayer();
        }

        throw new UnsupportedOperationException("No such transport layer!");
    }
}
