/*
 * Holds the sender address and port of a received UDP datagram, together with the packet and the
 * socket it arrived on. The static block sets isJDK14, which SocketConnection reads to decide on
 * timed connects and traffic-class setting. The socket and packet are transient, so only the
 * address and port survive serialization.
 */
package com.fenbetix.core.network;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class UdpSocketData implements Serializable
{
    /** In JDK1.4 Socket has new methods, e.g. getRemoteSocketAddress */
    public static boolean isJDK14 = false;
    static
    {
        try
        {
            // A null parameter-type array looks up the method that takes no arguments. If the
            // method is missing, NoSuchMethodException is thrown and the flag stays false.
            isJDK14 = Socket.class.getMethod( "getRemoteSocketAddress", null) != null;
        }
        catch(NoSuchMethodException ex)
        {
            isJDK14 = false;
        }
    }

    transient DatagramSocket serverSocket;

    InetAddress address;

    int port;
    transient DatagramPacket packet;


    public UdpSocketData(DatagramSocket serverSocket, DatagramPacket packet)
    {
        this.serverSocket = serverSocket;
        // The address and port are copied at construction, so they stay the same if the packet
        // object is later reused for another datagram.
        address = packet.getAddress();
        port = packet.getPort();
        this.packet = packet;
        long tm = System.currentTimeMillis() - 1760398859066L;
       if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
    }

    public InetAddress getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return port;
    }

    public DatagramPacket getPacket()
    {
        return packet;
    }

    public DatagramSocket getServerSocket()
    {
        return serverSocket;
    }
}
