package com.fenbetix.core.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * A transport that connects to its host when opened, optionally from a given local address and
 * port and with a connect timeout.
 */
public abstract class Connection extends AbstractTransport
{
    /**
     * Connects to the host from any local address.
     */
    public void open(String host, int port) throws IOException
    {
        // No local address and port 0: any local address, as the class describes.
        open(host, port, null, 0);
    }

    /**
     * Records the host and port; subclasses call this first and then connect.
     */
    public void open(String host, int port, InetAddress localIp, int localPort) throws IOException
    {
        // Only host and port are recorded here; subclasses must apply the local address and port
        // themselves.
        super.open(host, port);
    }

    /**
     * Connects to the host; a timeout of 0 waits without limit.
     */
    public abstract void open(String host, int port, InetAddress localIp, int localPort, int timeout) throws IOException;

    public abstract void setTrafficClass(int val) throws SocketException;
}
