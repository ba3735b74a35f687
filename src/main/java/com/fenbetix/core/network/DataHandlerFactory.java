package com.fenbetix.core.network;

/**
 * Creates the DataHandler for a client of a SocketServer.
 */
public interface DataHandlerFactory
{
    /**
     * Called per client, so every client gets a handler of its own.
     */
    DataHandler newDataHandler();
}
