package com.fenbetix.core.network;

import java.io.IOException;
import java.net.SocketException;

/**
 * Abstract transport class which implements common transport methods, such
 * as the default implementation of the send(String) method
 */
public abstract class AbstractTransport implements TransportLayer{

    /**
     * 16384 bytes, the same as the TransportData default.
     */
    public static final int DEFAULT_BUF_SIZE = 16384;

    /** host name */
    protected String _host;
    /** port */
    protected int _port;

    /**
     * Subclasses size their receive buffers from this value.
     */
    protected int _recvBufSize = DEFAULT_BUF_SIZE;

    protected boolean _isConnected = false;

    public AbstractTransport()
    {

    }

    /**
    * Sends the data to the destination. The <code>TransportData</code> object
    * encapsulates the data in the form of a byte array and the length of 
    * the data. The length must be equal to or less than the length of the 
    * byte array.
    * @param data data to be sent
    */
    public abstract void send(TransportData data) throws IOException;


    /**
    * Sends the String message to the destination.
    * @param message the message to be sent
    */
    public void send(String message) throws IOException
    {
        // The string becomes bytes through TransportData(String), using the default charset, and
        // is sent in full.
        this.send(new TransportData(message));
    }

    /**
    * Receives the data from the remote host.
    *
    * @param data the TransportData object used to hold the received data
    * @return number of bytes received
    * @exception IOException thrown when error occurs
    */
    public abstract int receive(TransportData data) throws IOException;

    /**
    * Called to connect to the host. This method only sets the hostname and
    * the port number of the remote host. If this method is called twice,
    * the second call is equivalent to the first call.
    * @param host the hostname of the remote host
    * @param port the port number of the remote host
    * @exception IOException thrown when error occurs
    */
    public void open(String host, int port)  throws IOException
    {
        // Only records the target; no connection is made and _isConnected is left unchanged.
        // Subclasses call this first and then open their socket.
        this._host=host;
        this._port=port;
    }

    /**
    * Called to disconnect from the host.
    */
    public abstract void close();

    /**
    * Set the timeout in milliseconds for the stream.
    * @param millis timeout in miliseconds
    * @exception SocketException thrown if error occurs while setting the 
    *                            timeout.
    */
    public abstract void setTimeout(int millis)  throws SocketException;

    /**
    * Returns true if the stream has connected; false otherwise.
    * @return true if the stream has connected; false otherwise.
    */
    public boolean isConnected()
    {
        return _isConnected;
    }

    /**
    * Returns the host name of the remote host for this stream.
    * @return the host name of the remote host for this stream.
    */
    public String getHostName()
    {
        return _host;
    }

    /**
    * Returns the port number of the remote host for this stream.
    * @return the port number of the remote host for this stream.
    */
    public int getPort()
    {
        return _port;
    }

    /**
    * Sets the receive buffer size.
    */
    public void setReceiveBufferSize(int size)
    {
        // Only stores the value. Subclasses that own a socket override this to apply it.
        _recvBufSize = size;
    }

    /**
    * Returns the receive buffer size.
    */
    public int getReceiveBufferSize()
    {
        return _recvBufSize;
    }

    /**
     * Returns Protocol.UDP or Protocol.TCP.
     */
    public abstract int getType();             


}
