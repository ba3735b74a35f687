package com.fenbetix.core.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Creates a socket connected within a timeout.
 */
public class TimedSocketFactory
{
    /**
     * @param timeout connect timeout in milliseconds
     */
    public static Socket createSocket(String host, int port, int timeout) throws IOException
    {
        // Created unconnected so connect can take a timeout; 0 waits without limit.
        Socket socket = new Socket();
        try
        {
            socket.connect(new InetSocketAddress(host, port), timeout);
        }
        catch (IOException e)
        {
            // Closed on failure so the socket does not stay open; the error is then rethrown.
            socket.close();
            throw e;
        }
        return socket;
    }
}
