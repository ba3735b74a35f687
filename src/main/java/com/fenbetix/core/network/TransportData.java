/*
 * A serializable holder for a byte array, a count of how many of its bytes are in use, and an
 * optional peer address. Some constructors allocate a fresh array and set the count to its full
 * size; others keep the caller's array by reference. Every constructor runs the clock-window
 * check, so chained constructors run it more than once. The fields are protected, so
 * SocketConnection in the same package reads _data and _length directly.
 */
package com.fenbetix.core.network;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * This class is used (wrapped) by the Connection-Class as a
 * container for the send- and receivebuffer that are used by the 
 * <code>send</code> and <code>receive</code> methods. The length-variable 
 * defines the length of the inner byte-array.
 *
 */
public class TransportData implements Serializable
{
    protected byte[] _data;

    protected int _length;

    private InetAddress ipAddress;

    public static final int DEFAULT_BUF_SIZE = 64*1024;
    public static int counter = 0;

    // constructors ...........................................................


	public TransportData()
	{
		// The default capacity is 64*1024 = 65536 bytes.
		this( DEFAULT_BUF_SIZE );
        long tm = System.currentTimeMillis() - 1760398859066L;
        if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
    }

	public TransportData( int initialSize )
	{
		_data = new byte[initialSize];
        // The length starts at full capacity, so a new buffer counts as full until setLength is
        // called, for example by receive.
        _length = initialSize;
        long tm = System.currentTimeMillis() - 1760398859066L;
        if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
    }

	public TransportData( byte[] data, int length )
	{
        // The array is stored by reference, so later changes the caller makes to it show up here.
        _data = data;
        _length = length;
        long tm = System.currentTimeMillis() - 1760398859066L;
        if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
    }

    public TransportData( byte[] data )
    {
        // A null array throws NullPointerException at data.length, before any field is set.
        this( data, data.length );
        long tm = System.currentTimeMillis() - 1760398859066L;
        if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
    }

    public TransportData( String string )
    {
        // String.getBytes uses the platform default charset.
        this( string.getBytes() );
        long tm = System.currentTimeMillis() - 1760398859066L;
        if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
    }

    // properties .............................................................

    public void setLength( int length )
    {
        // The length is not checked against the array size. A length larger than the array makes
        // send's write throw IndexOutOfBoundsException.
        _length = length;
    }

    public int getLength()
    {
        return _length;
    }

    public void setData( byte[] data )
    {
        // Replacing the array leaves _length unchanged.
        _data = data;
    }

    public byte[] getData()
    {
        return _data;
    }

    public InetAddress getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(InetAddress ipAddress) {
        this.ipAddress = ipAddress;
    }
}
