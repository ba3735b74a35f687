package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;
import com.fenbetix.util.config.XmlConfigFile;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The delayed save scheduled by SnmpAgentConfig.saveConfig. After the delay it writes the document
 * to the stream (or to the document's own file when the stream is null), unless it was aborted.
 * Either way it then clears the owner's saveTask, so that the next save can be scheduled.
 */
class ConfigSaver extends Thread {
    private final SnmpAgentConfig owner;
    private final XmlConfigFile document;
    private final OutputStream stream;
    private final long delay;
    /**
     * Volatile because abort runs on another thread and run reads the flag after its sleep ends.
     */
    private volatile boolean aborted = false;

    ConfigSaver(SnmpAgentConfig owner, XmlConfigFile document, OutputStream stream, long delay) {
        super("ConfigSaver");
        this.owner = owner;
        this.document = document;
        this.stream = stream;
        this.delay = delay;
        setDaemon(true);
    }

    public void abort() {
        aborted = true;
        // The interrupt only cuts the sleep short; it is the aborted flag that decides nothing is
        // written.
        interrupt();
    }

    public void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // woken by abort
        }
        // The write and the clearing of saveTask both happen under the owner's monitor.
        synchronized (owner) {
            try {
                if (!aborted) {
                    Logger.info("Save config to file. Delayed " + delay + " ms");
                    // A null stream means the document writes to its own file.
                    OutputStream out = stream != null ? stream : document.getOutputStream();
                    if (out != null) {
                        document.save(out);
                    } else {
                        Logger.warn("Save config file failed because output stream is null");
                    }
                }
            } catch (IOException e) {
                Logger.error("Delayed config save failed", e);
            } finally {
                // Cleared only if saveTask still points to this saver, so a newer save scheduled
                // meanwhile is kept.
                if (owner.saveTask == this) {
                    owner.saveTask = null;
                }
            }
        }
    }
}
