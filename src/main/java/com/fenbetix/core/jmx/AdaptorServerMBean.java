/*
 * Declares the management operations of an adaptor server: its socket, port, bind address and
 * connection limit, starting and stopping the service, and reports of state, protocol, uptime and
 * active clients.
 */
package com.fenbetix.core.jmx;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Management interface of an AdaptorServer.
 */
public interface AdaptorServerMBean extends State
{
    Object getServerSocket();

    void setPort(int port);

    int getPort();

    void setIpAddress(InetAddress ipaddr);

    void setMaxConnections(int maxConnections);

    String getHost() throws UnknownHostException;

    void startService() throws Exception;

    void stopService();

    int getState();

    String getStateString();

    String getProtocol();

    String getName();

    long getUptime();

    int getActiveClientCount();
}
