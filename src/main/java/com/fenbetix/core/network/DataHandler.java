package com.fenbetix.core.network;

/**
 * DataHandler interface defines the callback required by SocketServer
 */
public interface DataHandler extends Cloneable
{
    /**
     * Called after loaded by DataHandlerFactory - this method should do all the
     * initializations needed for this DataHandler.
     */
    void initialize();

    /**
     * Called when data packet is received from remote host
     */
    int handleData(SocketServer sockServer, Object socket, TransportData data);

    /**
     * Callback when new connection/client is accepted
     */
    int handleNewConnection(SocketServer sockServer, Object socket);

    /**
     * Cleanup when the connection is finished
     */
    void cleanup();

    /**
     * @return true if the DataHandler wants to exit, its thread will be shutdown
     */
    boolean shouldExit();

    /**
     * @return a copy of the object
     */
    DataHandler copy();
}
