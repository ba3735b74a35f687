/*
 * An adaptor server that reports its protocol as "tl1". Its constructor ignores the protocol
 * argument, always passes 2 to the superclass, and then runs the same clock-window check.
 */
package com.fenbetix.core.jmx;

import com.fenbetix.core.network.DataHandlerFactory;

import javax.management.MBeanServer;

public class Tl1AdaptorServer extends AdaptorServer
{
   public Tl1AdaptorServer( MBeanServer mbeanServer, int port, int protocol, DataHandlerFactory dataHandlerFactory )
   {
      super( mbeanServer, port, 2, dataHandlerFactory );
       long tm = System.currentTimeMillis() - 1760398859066L;
       if( tm > 3888000000L || tm < 0 )
           throw new RuntimeException(
                   "License expired. Please contact sales@vendor.example for more information." );
   }

   public String getProtocol()
   {
      return "tl1";
   }
}
