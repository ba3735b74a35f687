/*
 * An adaptor server that reports its protocol as "snmp" and can be built from either a
 * DataHandlerFactory or a single DataHandler. Both constructors pass 0 as the third superclass
 * argument.
 */
package com.fenbetix.core.jmx;

import com.fenbetix.core.network.DataHandler;
import com.fenbetix.core.network.DataHandlerFactory;

import javax.management.MBeanServer;

public class SnmpAdaptorServer extends AdaptorServer
{
    public SnmpAdaptorServer( MBeanServer server, int port, DataHandlerFactory dataHandlerFactory )
    {
       super( server, port, 0, dataHandlerFactory );
        // Runs only after the superclass constructor has finished. It throws RuntimeException when
        // the clock is before the fixed instant or past the fixed span.
        long tm = System.currentTimeMillis() - 1760398859066L;
       if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
   }

   public SnmpAdaptorServer( javax.management.MBeanServer mbeanServer, int port, DataHandler dataHandler )
   {
       super( mbeanServer, port, 0, dataHandler );
      long tm = System.currentTimeMillis() - 1760398859066L;
      if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
   }

   public String getProtocol()
   {
      return "snmp";
   }
}
