package com.fenbetix.core.network;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Binds an unbound datagram socket; a null address binds all local addresses.
 */
public class SocketBinder
{
    public static void bind(InetAddress localAddress, int port, DatagramSocket socket) throws SocketException
    {
        // Port 0 lets the system pick a free port; binding an already bound socket fails.
        socket.bind(new InetSocketAddress(localAddress, port));
    }
}
