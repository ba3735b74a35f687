/*
 * Carries a SocketConnection's data stream over an SSH shell channel. open records the host, port
 * and timeout, then connect builds a password-authenticated JSch session and opens a "shell"
 * channel. The channel's input and output streams are wrapped as the inherited _dis and _dos.
 * close tears down the channel and then the session.
 */
package com.fenbetix.core.network;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Properties;

/**
 * Used for communication over ssh.
 * SshConnection do the data send and receive over ssh.
 *
 */
public class SshConnection extends SocketConnection
{

	private String userName = "";
	private String password = "";
	private transient Channel channel;
	private transient Session session;
	/**
	 * Milliseconds passed to the session; the four-argument open sets it to 0.
	 */
	int timeout;

	public SshConnection(String userName, String password)
	{
        super();
        this.userName = userName;
        this.password = password;
        // Construction throws a RuntimeException when the current time lies before a fixed instant
        // or more than a fixed span after it.
        long tm = System.currentTimeMillis() - 1760398859066L;
        if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
    }

	public void close()
	{
        disconnect();
    }

	/**
	 * Before open there is no session, so the call does nothing and the timeout field also stays
	 * unchanged.
	 */
	public void setTimeout(int milli) throws SocketException
	{
        if(session != null)
        {

            try
            {
                this.timeout = milli;
                session.setTimeout(milli);
            }
            catch(JSchException ex)
            {
                throw new SocketException( "Timeout" );
            }
        }
    }

    public int getType() {
        return 2;
    }

    /**
     * Exceptions from either disconnect are swallowed, so _isConnected is always cleared
     * afterwards.
     */
    private void disconnect()
    {
        try
        {
            if(channel != null)
            {
                channel.disconnect();
                channel = null;
            }
            if(session != null)
            {
                session.disconnect();
                session = null;
            }
        }
        catch( Exception ex )
        {
        }
        _isConnected = false;
    }

	/**
	 * localIp and localPort are not used; SSH binds no local address here.
	 */
	public void open(String host, int port, InetAddress localIp, int localPort, int timeout) throws IOException
	{
        _host = host;
        _port = port;
        this.timeout = timeout;
        connect();

    }
	
	private void connect() throws IOException
	{
        JSch jsch=new JSch();        
        try
        {
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            Session session = jsch.getSession(userName, _host, _port);
            this.session = session;
            this.session.setTimeout(timeout);
            this.session.setPassword(password);
            Properties config = new Properties();
            // With strict checking, a host missing from the known_hosts file, or one whose key
            // differs from it, makes session.connect fail.
            config.put("StrictHostKeyChecking", "yes");
            this.session.setConfig(config);           
            session.setUserInfo( new PasswordUserInfo( password ));
            session.connect();
            Channel channel=session.openChannel("shell");
            channel.connect();
            this.channel = channel;
            _dis = new DataInputStream(channel.getInputStream());
            _dos = new DataOutputStream(channel.getOutputStream());
        }
        catch( JSchException ex )
        {
           // An authentication failure is recognised only by its exact message text and becomes a
           // NetworkException; any other failure becomes an IOException.
           if( "Auth fail".equals( ex.getMessage() ))
                throw new NetworkException();
            else
                throw new IOException( ex.toString() );
        }
        _isConnected = true;

    }

	public void open(String host, int port, InetAddress localIp, int localPort) throws IOException
	{
        open(host, port, localIp, localPort, 0);
    }

	public void setTrafficClass(int val) throws SocketException
    {
    }

}
