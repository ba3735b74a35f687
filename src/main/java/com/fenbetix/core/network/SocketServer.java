package com.fenbetix.core.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

/**
 * A server socket that hands what it receives to DataHandlers. open binds it, process serves it
 * until close.
 */
public interface SocketServer
{
    void setMBeanServer(MBeanServer server);

    MBeanServer getMBeanServer();

    /**
     * Sets the one handler used for all data (UDP).
     */
    void setDataHandler(DataHandler handler);

    /**
     * Sets the factory giving each client its handler.
     */
    void setDataHandlerFactory(DataHandlerFactory factory);

    /**
     * Returns the ServerSocket or DatagramSocket, or null when closed.
     */
    Object getServerSocket();

    /**
     * Binds on all local addresses. The second argument is the connection limit for TCP and the
     * receive buffer size for UDP.
     */
    void open(int port, int n) throws IOException;

    /**
     * Same meaning of n as open(port, n), bound to localAddress.
     */
    void open(int port, int n, InetAddress localAddress) throws IOException;

    void setMaxConnections(int value);

    void setTimeout(int timeout) throws SocketException;

    /**
     * After close, getServerSocket returns null.
     */
    void close();

    int getActiveClientCount();

    /**
     * Returns Protocol.UDP or Protocol.TCP.
     */
    int getType();

    /**
     * Serves the socket until the server is closed or a handler asks to exit.
     */
    int process() throws IOException;
}
