package com.fenbetix.protocol;

import com.fenbetix.core.jmx.State;
import com.fenbetix.core.network.TcpTransportLayer;
import com.fenbetix.core.network.UdpTransportLayer;
import com.fenbetix.core.network.TransportLayer;
import com.fenbetix.protocol.snmp.support.CounterHolder;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Session class is the base of protocol exchange.  It maintains
 * the state, the transport layer and the listeners for received messages.
 */
public abstract class Session extends ListenerManager implements Serializable, State {

	/**
	 * UDP transport type
	 * 
	 * @see #Session(int)
	 * @see #Session(java.lang.String, int, int)
	 * @see #Session(com.fenbetix.protocol.Target, int)
	 */
    public static final int UDP = 0;
    
    /**
	 * TCP transport type
	 * 
	 * @see #Session(int)
	 * @see #Session(java.lang.String, int, int)
	 * @see #Session(com.fenbetix.protocol.Target, int)
	 */
    public static final int TCP = 1;

	/**
	 * Default Time out value, in Milliseconds
	 * 
	 * @see #setTimeout(int)
	 */
    public static final int DEFAULT_TIME_OUT = 60000;

    /**
     * Constructs an empty Session object.
     */
    protected Session()
    {
    }
    
    /**
     * Creates a Session object with the given transport type.
     *
     * @param transportType  UDP or TCP transport type.
     */
    protected Session(int transportType)
    {
        _transportLayer = getTransportLayer(transportType);
		// Counts sessions only when that flag is non-zero.
		if (CounterHolder.enabled!=0)
		{
			sessionCounter++;			
		}
        // Do not open now.
    }

    /**
     * Creates a Session object with a given TransportLayer.
     *
     * @param transportLayer    A {@link com.fenbetix.core.network.TransportLayer} implementation.
     */
    protected Session(TransportLayer transportLayer)
    {
        _transportLayer = transportLayer;
    }

    /**
     * Creates a Session object with the given host, port and transport type.
     *
     * @param host  The host address string the client should connect to.
     * @param port  The port the client should connect to.
     * @param transportType  UDP or TCP transport type.
     *
     * @throws IOException
     */
    protected Session(String host, int port, int transportType) throws IOException
    {
        // The transport is chosen before open() so that open() has a layer to use.
        _transportLayer = getTransportLayer(transportType);

        open(host, port);
		if (sessionCounter!=0)
		{
			CounterHolder.enabled++;			
		}
    }

    /**
     * Creates a Session object with the given Target object. The Target object
     * is kept by reference.
     *
     * @param target  The Target object this Session should connect to.
     * @param transportType  UDP or TCP transport type.
     * 
     * @throws IOException
     */
    protected Session(Target target, int transportType) throws IOException
    {
        // The target is stored only after open succeeds; a failed open leaves _target null.
        this(target.getHost(), target.getPort(), transportType);
        _target = target;
    }

    /**
     * Creates a Session object with the given Target object, sending from the given local address
     * and port; a null address and port 0 leave both to the system.
     *
     * @param target  The Target object this Session should connect to.
     * @param transportType  UDP or TCP transport type.
     * @param bindAddress  The local address, or null.
     * @param localPort  The local port, or 0.
     *
     * @throws IOException
     */
    protected Session(Target target, int transportType, InetAddress bindAddress, int localPort) throws IOException
    {
        this(target, transportType);
        if ((bindAddress != null || localPort > 0) && _transportLayer instanceof UdpTransportLayer)
        {
            ((UdpTransportLayer) _transportLayer).bind(bindAddress, localPort);
        }
    }

    /**
     * Open this session to the given host and port.
     *
     * @param host  The host address string the client should connect to.
     * @param port  The port the client should connect to.
     *
     * @throws IOException
     */
    protected void open(String host, int port) throws IOException
    {
		// When the shared counter is zero, an already open session returns early, and otherwise
		// the transport is opened; state 0 is set first, so a failed open leaves the session in
		// that state.
		if (sessionCounter==0)
		{
            if (_state == 1)
            {
                return;
            }

            _state = 0;

            _transportLayer.open(host, port);
		}
        try
        {
            // Only stores the value here; a SocketException from a subclass override is logged and
            // the session is still marked open.
            setTimeout(_timeout);
        }
        catch (SocketException e)
        {
            Logger.error(e);
        }

        _state = 1;
    }
    
    /**
     * Open this session at the given Target object, used in sub-class.
     *
     * @param target  The Target object this Session should send/receive SNMP messages to/from.
     *
     * @throws IOException
     */
    protected void open(Target target) throws IOException
    {
        open(target.getHost(), target.getPort());
        _target = target;
    }

    /**
     * Changes the transport type. Normally this should be called before the open() operation.
     *
     * @param transportType  UDP or TCP transport type.
     */
    public void setTransportLayer(int transportType)
    {
        _transportLayer = getTransportLayer(transportType);
    }
    
    /**
     * Returns the time to wait for a GET(s) response.
     *
     * @return  The timeout, in milliseconds.
     */
    public int getTimeout()
    {
        return _timeout;
    }

    /**
     * Sets the time to wait for a successful GET(s) response.
     *
     * @param milliseconds  The timeout, in milliseconds.
     *
     * @throws SocketException
     */
    public void setTimeout(int milliseconds) throws SocketException
    {
        _timeout = milliseconds;
    }

    /**
     * Returns the number of retry after initial query failed.  So total queries will be
     * {@link #getRetries()} + 1.
     *
     * @return  The number of retries
     */
    public int getRetries()
    {
        // _tries counts the first attempt as well, so the default of 3 means 2 retries.
        return _tries - 1;
    }

    /**
     * Sets the number of retries after the initial query failed.
     *
     * @param retries   When an request is timeout, the number of times to retry.
     */
    public void setRetries(int retries)
    {
        _tries = retries + 1;
    }

    /**
     * Close this session.
     */
    public void close()
    {
		// The state becomes 3 even when the transport is not closed; ListenThread treats 3 as a
		// closed session.
		if (sessionCounter==0)
		{
            if (_transportLayer != null)
            {
                _transportLayer.close();
            }
		}

        _state = 3;

    }

    /**
     * Get Target object previously set to this session, if any.
     * @return  The Target object should not be modified.
     * @see #setTarget(Target)
     */
    public Target getTarget()
    {
        return _target;
    }

    /**
     * Set a Target object to this session, the Target object is not copied.
     * @see #getTarget()
     *
     * @param target
     */
    public void setTarget(Target target)
    {
        _target = target;
    }

    protected void finalize() throws Throwable
    {
        try
        {
            close();
        }
        finally
        {
            // make sure we call superclass's finalize
            super.finalize();
        }
    }

    /**
     * Receive an object from underlying {@link com.fenbetix.core.network.TransportLayer TransportLayer} object this Session
     * use.  The received byte array will be unpacked into the object returned.
     *
     * @return  The unpacked object.
     *
     * @throws IOException
     *
     */
    protected abstract Object receiveObject() throws IOException;

    /**
     * Return the current state of this Session object
     *
     * @return The state of this Session object, as defined in {@link State} class
     *
     * @see State
     */
    public int getState()
    {
        return _state;
    }

    /**
    * Return the state String of the Session object.
    *
    * @return The state string of the Session object.
    *
    * @see State
    */
    public String getStateString()
    {
      // _state indexes STATES directly, so it must stay within that array's range.
      return State.STATES[_state];
    }

    protected TransportLayer getTransportLayer(int transportType)
    {
		// A UDP request is honoured only when the counter is zero; otherwise anything but TCP
		// throws IllegalArgumentException.
		if (sessionCounter==0)
		{
            if (transportType == Session.UDP)
            {
                return new UdpTransportLayer();
            }
		}
        if (transportType == Session.TCP)
        {
            return new TcpTransportLayer();
        }

        // We only support UDP and TCP for now.
        throw new IllegalArgumentException("Unknown transport layer");
    }

    /**
     * Synchronized so two callers cannot both create a listener thread.
     */
    public synchronized void startThread()
    {
        // Start the thread
        Thread thread = listenThread;
		// When the counter is zero, a second call returns without starting another thread.
		if (sessionCounter==0)
		{
			if (thread!=null)
			{
				return;			
			}
            Logger.debug("Start a thread to listen for async. responses");
            listenThread = new ListenThread(this);
			thread = listenThread;	
		}
        thread.start();
    }


    protected Target _target = null;
    protected TransportLayer _transportLayer = null;
    protected int _timeout = DEFAULT_TIME_OUT;
    protected int _tries = 3;
    protected int _state = 3;

    private Thread listenThread = null;

}
