/*
 * A TCP Connection that owns one Socket and the data streams wrapped around it. open creates the
 * socket, closing any previous one first, then sets a receive buffer, wraps the streams and marks
 * the connection as connected. send writes and flushes through the output stream, receive fills a
 * TransportData buffer from the input stream, and close tears everything down and nulls the
 * fields. Only the send methods check for a closed connection; receive, setTimeout and
 * setTrafficClass use the fields directly, so before open or after close they throw
 * NullPointerException.
 */
package com.fenbetix.core.network;

import com.fenbetix.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * A special case of Connection used for socket communication.
 *
 */
public class SocketConnection extends Connection
{
    /**
     * These fields are transient, so a deserialized instance has no socket or streams until open
     * is called again.
     */
    protected transient Socket _socket ;

    protected transient DataInputStream _dis;

    protected transient DataOutputStream _dos;


    /**
     * @see com.fenbetix.core.network.Connection#send(com.fenbetix.core.network.TransportData)
     */
    public void send(TransportData transportData) throws IOException
    {

        if (_dos != null)
        {
            // Writes only the first _length bytes, so a buffer that is only partly filled sends
            // just its filled part.
            _dos.write(transportData._data, 0, transportData._length);
            _dos.flush();
        }
        else
        {
            throw new IOException("Data was not sent out because connection is already closed");
        }
    }

    /**
     * @see com.fenbetix.core.network.Connection#send(java.lang.String)
     */
    public void send(String message) throws IOException
    {
        if (_dos != null)
        {
            byte[] data = StringUtil.toBytes(message);
            _dos.write(data, 0, data.length);
            _dos.flush();
        }
        else
        {
            throw new IOException("Data was not sent out because connection is already closed");
        }
    }

    /**
     * @see com.fenbetix.core.network.Connection#setTimeout(int)
     */
    public void setTimeout(int milli) throws SocketException
    {
        _socket.setSoTimeout(milli);
    }

    /**
     * @see com.fenbetix.core.network.Connection#receive(com.fenbetix.core.network.TransportData)
     */
    public int receive(TransportData transportData) throws IOException
    {
        int length;
        // Reads at most the whole array, whatever the current length is. A return of -1 means the
        // peer closed the stream; the connection is then marked disconnected and IOException is
        // thrown.
        if ((length = _dis.read(transportData.getData())) < 0)
        {
            _isConnected = false;
            throw new IOException("end of the stream has been reached.");
        }
        // The length becomes the number of bytes actually read, so sending the same object
        // afterwards writes exactly those bytes.
        transportData.setLength(length);
        return length;
    }

    /**
     * @see com.fenbetix.core.network.Connection#open(java.lang.String,int,java.net.InetAddress,int)
     */
    public synchronized void open(String host, int port, InetAddress localIp, int localPort) throws IOException
    {
        // A timeout of 0 never takes the timed-connect path.
        open(host, port, localIp, localPort, 0);
    }

    /**
     * @see com.fenbetix.core.network.Connection#open(java.lang.String,int,java.net.InetAddress,int,int)
     */
    public synchronized void open(String host, int port, InetAddress localIp, int localPort, int timeout) throws IOException
    {
        // The superclass open runs first, then any existing socket is closed before the new one is
        // created.
        super.open(host, port, localIp, localPort);
        if (_socket != null)
        {
            close();
        }
        if (localIp == null)
        {
            // The timed connect is used only when no local address is given, the timeout is
            // positive and isJDK14 is set. When a local address is given, the timeout is ignored.
            if (timeout > 0 && UdpSocketData.isJDK14)
                _socket = TimedSocketFactory.createSocket(host, port, timeout);
            else
                _socket = new Socket(InetAddress.getByName(host), port);
        }
        else
        {
            _socket = new Socket(InetAddress.getByName(host), port, localIp, localPort);
        }
        // Sets the receive buffer to 32*1024 = 32768 bytes.
        _socket.setReceiveBufferSize(32*1024);

        _dis = new DataInputStream(_socket.getInputStream());
        _dos = new DataOutputStream(_socket.getOutputStream());

        _isConnected = true;
    }

    /**
     * @see com.fenbetix.core.network.Connection#close()
     */
    public synchronized void close()
    {
        // Each close sits in its own try, so a failure on one stream does not skip the others. The
        // finally block resets all fields, so close can be called again and a later send throws
        // IOException.
        try
        {
            if (_dos != null) _dos.close();
        }
        catch (IOException e)
        {
        }

        try
        {
            if (_dis != null) _dis.close();
        }
        catch (IOException e)
        {
        }
        try
        {
            if (_socket != null) _socket.close();
        }
        catch (IOException e)
        {
        }
        finally
        {
            _isConnected = false;
            _socket = null;
            _dis = null;
            _dos = null;
        }

    }

    /**
     * @see com.fenbetix.core.network.Connection#getType()
     */
    public int getType()
    {
        return 1;
    }

    /**
     * set Traffic Class
     * @param val value
     */
    public void setTrafficClass(int val) throws SocketException
    {
        // Does nothing when isJDK14 is false.
        if (UdpSocketData.isJDK14)
            _socket.setTrafficClass(val);
    }

    /**
     * Get socket
     * @return socket
     */
    public Socket getSocket()
    {
        return _socket;
    }
}
