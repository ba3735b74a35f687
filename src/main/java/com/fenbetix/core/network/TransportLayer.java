package com.fenbetix.core.network;

import java.io.IOException;
import java.net.SocketException;

/**
 * TransportLayer interface defines an abstract transport layer.
 * The implementing classes of this interface will provide
 * transport layer specific functionalities, for example
 * UDP layer (UdpTransportLayer), TCP layer (TcpTransportLayer)
 * etc...
 */
public interface TransportLayer extends Protocol
{
    /**
     * Sends the data to the destination. The <code>TransportData</code> object
     * encapsulates the data in the form of a byte array and the length of
     * the data. The length must be equal to or less than the length of the
     * byte array.
     * @param data data to be sent
     */
    public void send(TransportData data) throws IOException;


    /**
     * Sends the String message to the destination.
     * @param message the message to be sent
     */
    public void send(String message) throws IOException;

    /**
     * Receives the data from the remote host.
     * @param data the TransportData object used to hold the received data
     * @return number of bytes received
     * @exception IOException thrown when error occurs
     */
    public int receive(TransportData data) throws IOException;

    /**
     * Called to connect to the host.
     * @param host the hostname of the remote host
     * @param port the port number of the remote host
     * @exception IOException thrown when error occurs
     */
    public void open(String host, int port)  throws IOException;

    /**
     * Called to disconnect from the host.
     */
    public void close();

    /**
     * Set the timeout in milliseconds for the stream.
     * @param millis timeout in miliseconds
     * @exception SocketException thrown if error occurs while setting the
     *                            timeout.
     */
    public void setTimeout(int millis)  throws SocketException;

    /**
     * Returns true if the stream has connected; false otherwise.
     * @return true if the stream has connected; false otherwise.
     */
    public boolean isConnected();

    /**
     * Sets the receive buffer size.
     */
    public void setReceiveBufferSize(int size);

    /**
     * Returns the receive buffer size.
     */
    public int getReceiveBufferSize();

    /**
     * Returns the host name of the remote host for this stream.
     * @return the host name of the remote host for this stream.
     */
    public String getHostName();

    /**
     * Returns the port number of the remote host for this stream.
     * @return the port number of the remote host for this stream.
     */
    public int getPort();

    /**
     * Returns Protocol.UDP or Protocol.TCP. These differ from the TransportFactory codes, so a
     * value from here cannot be passed to newTransportLayer to get the same kind of transport.
     */
    public int getType();
}
