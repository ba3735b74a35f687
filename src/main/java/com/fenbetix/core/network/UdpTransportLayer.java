package com.fenbetix.core.network;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Implementation of <code>TransportLayer</code> for UDP network stack
 */
public class UdpTransportLayer extends AbstractTransport
{
    /** socket */
    protected DatagramSocket _socket;
    /** packet used for receiving */
    protected DatagramPacket _packet;
    /** IP Address for the host */
    protected InetAddress _address;

    /**
     * Sends the data to the destination. The <code>TransportData</code> object
     * encapsulates the data in the form of a byte array and the length of
     * the data. The length must be equal to or less than the length of the
     * byte array.
     * @param data data to be sent
     */
    public void send(TransportData data) throws IOException
    {
        // Every datagram goes to the address and port set by open.
        DatagramPacket packet = new DatagramPacket(data._data,data._length,
                _address, _port);
        _socket.send(packet);
    }

    /**
     * Receives the data from the remote host.
     * @param data the TransportData object used to hold the received data
     * @return number of bytes received
     * @exception IOException thrown when error occurs
     */
    public int receive (TransportData data)
        throws IOException
    {
        // A receive shrinks the packet length to the size of the datagram received. Without this
        // reset, later datagrams would be cut to that size.
        _packet.setLength(_recvBufSize);
        _socket.receive(_packet);
        byte[] d = _packet.getData();
        int len = _packet.getLength();
        // Copied into a fresh array so the shared receive buffer can be reused. data gets its own
        // array sized to the datagram, replacing its old buffer.
        byte[] d1 = new byte[len];
        System.arraycopy(d,0,d1,0,len);
        data.setData(d1);
        data.setLength(len);

        return len;
    }

    /**
     * Set the timeout in milliseconds for the stream.
     * @param millis timeout in miliseconds
     * @exception SocketException thrown if error occurs while setting the
     *                            timeout.
     */
    public void setTimeout(int millis)  throws SocketException
    {
        _socket.setSoTimeout(millis);
    }

    /**
     * Called to connect to the host. If this method is called twice,
     * the second call is equivalent to the first call.
     * @param host the hostname of the remote host
     * @param port the port number of the remote host
     * @exception IOException thrown when error occurs
     */
    public void open(String host, int port)  throws IOException
    {
        super.open(host,port);

        if (host.equals("localhost"))
        {
            _host = "127.0.0.1";
        }
        _address = InetAddress.getByName(_host);
        Logger.info(host + ":" + port);
        // Unconnected socket on a system-chosen local port.
        _socket = new DatagramSocket();
        // Applies the stored size now that the socket exists. This also creates the receive
        // packet, which receive depends on.
        setReceiveBufferSize(_recvBufSize);
        _isConnected = true;
    }

    /**
     * Replaces the socket made by open with one bound to the given local address and port.
     */
    public void bind(InetAddress localAddress, int localPort) throws IOException
    {
        _socket.close();
        _socket = new DatagramSocket(localPort, localAddress);
        setReceiveBufferSize(_recvBufSize);
    }

    /**
     * Sets the receive buffer size.
     */
    public void setReceiveBufferSize(int size)
    {
        // Must run after open because it touches the socket. If the size is rejected, the socket's
        // current size is used instead, and the packet buffer is sized to whichever value stands.
        _recvBufSize = size;
        try
        {
            _socket.setReceiveBufferSize(_recvBufSize);
        }
        catch(SocketException e1)
        {
            try
            {
                _recvBufSize = _socket.getReceiveBufferSize();
            }
            catch(SocketException e2)
            {
                Logger.error (e2);
            }
        }

        byte[] data = new byte[_recvBufSize];
        _packet = new DatagramPacket(data, _recvBufSize);
        _packet.setLength(_recvBufSize);

    }

    /**
     * Called to disconnect from the host.
     */
    public void close()
    {
        _isConnected = false;

        if (_socket !=null)
        {
            _socket.close();
        }
    }
    public int getType(){
        return Protocol.UDP;
    }

}
