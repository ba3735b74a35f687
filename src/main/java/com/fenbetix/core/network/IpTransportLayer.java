package com.fenbetix.core.network;

/**
 * The IP (UDP) transport, as TransportLayerFactory names it: the UdpTransportLayer.
 */
public class IpTransportLayer extends UdpTransportLayer
{
    /** In JDK1.4 sockets can be created unbound and bound later */
    public static boolean isJDK14 = UdpSocketData.isJDK14;
}
