package com.fenbetix.core.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Implementation of <code>TransportLayer</code> for TCP network stack
 */
public class TcpTransportLayer extends AbstractTransport
{
    /** socket */
    protected Socket _socket;
    /**
     * Both streams are created by open. send and receive need a prior open.
     */
    protected DataInputStream _dis;
    protected DataOutputStream _dos;


    /**
     * Sends the data to the destination. The <code>TransportData</code> object
     * encapsulates the data in the form of a byte array and the length of
     * the data. The length must be equal to or less than the length of the
     * byte array.
     * @param data data to be sent
     */
    public void send(TransportData data) throws IOException
    {
        // Sends only the first _length bytes. The flush pushes them out at once.
        _dos.write(data._data, 0, data._length);
        _dos.flush();
    }

    /**
     * Sends the String message to the destination.
     * @param ipxAddr the message to be sent
     */
    public void send(String ipxAddr) throws IOException
    {
        // writeBytes keeps only the low 8 bits of each char, unlike the inherited send(String),
        // which encodes with getBytes.
        _dos.writeBytes(ipxAddr);
        _dos.flush();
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
     * Receives the data from the remote host.
     * @param data the TransportData object used to hold the received data
     * @return number of bytes received
     * @exception IOException thrown when error occurs or the end of the
     *                        stream has been reached
     */
    public int receive (TransportData data)
        throws IOException
    {
        // Reads up to the whole array, not up to _length, and may return fewer bytes than one
        // message. The length field of data is not updated here.
        int len = _dis.read(data._data);
        if (len<0)
        {
            _isConnected = false;
            throw new IOException("end of the stream has been reached.");
        }
        return len;
    }

    /**
     * Called to connect to the host. An existing connection is closed first.
     * @param host the hostname of the remote host
     * @param port the port number of the remote host
     * @exception IOException thrown when error occurs
     */
    public void open(String host, int port)  throws IOException
    {
        // Host and port are recorded before connecting, so they change even if the connect below
        // fails.
        super.open(host, port);

        // remove previous connection
        if (_socket!=null)
            close();

        // Connects at once. An unknown host or a refused connection throws from here.
        _socket = new Socket(InetAddress.getByName(host), port);
        _dis = new DataInputStream(_socket.getInputStream());
        _dos = new DataOutputStream(_socket.getOutputStream());
        _isConnected = true;
    }

    /**
     * Called to disconnect from the host.
     */
    public void close()
    {
        // Each stream and the socket is closed in its own try, so one failure does not stop the
        // rest. The finally block clears all state so open can start fresh.
        try
        {
            if (_dos!=null)
                _dos.close();
        }
        catch (IOException e)
        {
        }

        try
        {
            if (_dis!=null)
                _dis.close();
        }
        catch (IOException e)
        {
        }

        try
        {
            if (_socket!=null)
                _socket.close();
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

    public int getType(){
        return Protocol.TCP;
    }

    /**
     * Returns the connected socket, or null when closed.
     */
    public Socket getSocket()
    {
        return _socket;
    }
}
