/*
 * Serves one accepted TCP connection as a pool task: runIt takes the server, data handler and
 * socket from the init array and gives the connection its own copy of the handler. It then feeds
 * each chunk or line it reads to that copy until the server stops running, the stream ends or
 * fails, or the handler asks to exit. The handler sees handleNewConnection, then initialize, then
 * handleData calls, then cleanup once the loop ends. Once the socket has been taken, it is closed
 * on every way out.
 */
package com.fenbetix.core.network;

import com.fenbetix.core.threadpool.PoolTask;
import com.fenbetix.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

class SocketConnectionHandler implements PoolTask
{

    /**
     * Only returned by getInitData; runIt works on the array passed to it instead.
     */
    private Object[] initData=null;

    /**
     * When true, input is read line by line through LineReader over ISO-8859-1, which maps each
     * byte to one char; otherwise raw bytes are read.
     */
    private boolean textMode;

   public SocketConnectionHandler(Object[] initData, boolean textMode) {
        this.textMode = textMode;
        this.initData=initData;
    }

    public Object[]  getInitData()
    {
        return initData;
    }

    public void runIt(Object[] initData)
    {

        DataInputStream dis = null;
        LineReader reader = null;
        Socket socket = null;

        try
        {
            TcpSocketServer socketServer =
                (TcpSocketServer)initData[TcpSocketServer.SOCKET_SERVER_INDEX];
            DataHandler dataHandler =
                (DataHandler)initData[TcpSocketServer.DATA_HANDLER_INDEX];
            socket = (Socket)initData[TcpSocketServer.SOCKET_INDEX];
            // each connection works on its own copy of the data handler
            dataHandler = dataHandler.copy();
            try
            {
                if (!textMode)
                    dis = new DataInputStream(socket.getInputStream());
                else
                    reader = new LineReader(new InputStreamReader(
                        socket.getInputStream(), StandardCharsets.ISO_8859_1));
                int ret =
                    dataHandler.handleNewConnection(socketServer, socket);
                // A negative result ends the task before initialize or cleanup is called; the
                // finally blocks still close the stream and socket.
                if (ret < 0)
                {
                    //data handler indicates there is no need to read from
                    //this socket so it close the socket and quit.
                    return;
                }

                dataHandler.initialize();
                // One TransportData is reused for every read, so handleData sees the same buffer
                // refilled each time.
                TransportData tdata = new TransportData();

                // _isRunning is checked only between reads, so a blocked read keeps the loop alive
                // until it returns or throws.
                while (socketServer._isRunning)
                {
                    int len ;
                    try
                    {
                        if (!textMode)
                            len = dis.read(tdata._data);
                        else
                            len = reader.readLine(tdata._data, 0, tdata._data.length);
                    }
                    catch (IOException ioe)
                    {
                        // A read failure is handled like end of stream, so cleanup still runs.
                        break;
                    }
                    if (len < 0)
                    {
                        // the stream has reached to the end
                        break;
                    }
                    tdata.setLength(len);
                    dataHandler.handleData(socketServer, socket, tdata);
                    if (dataHandler.shouldExit())
                    {
                        break;
                    }
                }
                Logger.info("socket is broken");
                // Reached only when the loop ends, not on the early return or when opening the
                // stream throws.
                dataHandler.cleanup();
            }
            catch (IOException e)
            {
                Logger.error(e);
            }
            finally
            {
                try
                {
                    if (dis != null)
                    {
                        dis.close();
                    }
                    if (reader != null)
                    {
                        reader.close();
                    }
                }
                catch (IOException ioe)
                {
                }
                try
                {
                    if (socket != null)
                        socket.close();
                }
                catch (IOException ioe)
                {
                }
                // Nulling these makes the outer finally skip a second close of the same objects.
                socket = null;
                dis = null;
                reader = null;
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            // Only has work to do when the failure came before the inner try, such as copy
            // throwing after the socket was taken.
            try
            {
                if (dis != null)
                {
                    dis.close();
                }
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException ioe)
            {
            }
            try
            {
                if (socket != null)
                    socket.close();
            }
            catch (IOException ioe)
            {
            }
            socket = null;
            dis = null;
            reader = null;
        }

    }

}
