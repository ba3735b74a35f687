/*
 * Carries one received trap datagram to its trap session. When the session's thread pool allows
 * more than one thread, the first run only resubmits the task to that pool. The pooled run then
 * hex-dumps the bytes at debug level and processes them, answering through the session socket.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.net.InetAddress;

class TrapPacketTask implements Runnable {
    int length;
    boolean queued;
    byte[] data;
    int port;
    InetAddress address;
    final SnmpTrapdSession session;

    public TrapPacketTask(SnmpTrapdSession session, byte[] data, int len, InetAddress address, int port) {
        this.session = session;
        queued = false;
        this.data = data;
        this.length = len;
        this.address = address;
        this.port = port;
    }

    public void run() {
        // queued is set before the resubmit, so the pooled run takes the else branch instead of
        // queuing again. A rejected execute is swallowed, and the packet is then not processed.
        if (SnmpTrapdSession.getThreadPool(session).getMaximumPoolSize() > 1 && !queued) {
            queued = true;
            try {
                SnmpTrapdSession.getThreadPool(session).execute(this);
            } catch (Exception e) {
                // ignored
            }
        } else {
            if (Logger.getLevelInt() == 0) {
                Logger.hexDump(data);
            }
            session.process(data, length, address, port, new UdpSender(SnmpTrapdSession.getSocket(session)));
        }
    }
}
