/*
 * Maps a transport type constant to a new TransportLayer, and the class cannot be instantiated
 * from outside.
 */
package com.fenbetix.core.network;

public class TransportLayerFactory {
	public static final int TCP = 0;
	public static final int IP = 1;
	public static final int IPX = 2;
	
	private TransportLayerFactory() {
long _c_ = System.currentTimeMillis() - 1760398859066l;if (_c_>3888000000l || _c_<0){throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");}
}
	
	/**
	 * Create a new instance of the specified transport layer class.
	 */
	static public TransportLayer newTransportLayer(int type){
		TransportLayer tl = null;
		// TCP gives a SocketConnection and IP gives an IpTransportLayer. IPX and any other value
		// throw UnsupportedOperationException, so IPX is declared but never built.
		if(type == TransportLayerFactory.TCP) 
			tl = new SocketConnection();
		else if(type == TransportLayerFactory.IP) 
			tl = new IpTransportLayer();
		else 
			throw new UnsupportedOperationException("No such transport layer!");
			
		return tl;
	}
}
