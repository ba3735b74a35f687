/*
 * Runs a background thread that repeatedly sends a Get or GetNext request for a fixed set of OIDs
 * through an InformSession and passes each response PDU to the registered listeners. startPolling
 * stores the OIDs, the interval and the request type, then either starts the thread or wakes it.
 * pause, resume and stop talk to the thread through flags and notifyAll on the poller's monitor.
 * An IOException is stored and logged rather than thrown, and each send that does not throw clears
 * lastException.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.ListenerManager;
import com.fenbetix.protocol.Msg;
import com.fenbetix.util.Logger;

import java.io.IOException;

public class SnmpPoller extends ListenerManager implements Runnable {
   InformSession session;
   long pollInterval;
   int requestType;
   SnmpOID[] oids;
   Exception lastException;
   private boolean running = false;
   private boolean firstRun = true;
   private boolean stopped = false;
   private boolean paused = false;

   public SnmpPoller(InformSession session) {
      this.session = session;
   }

   public void snmpGetPoll(SnmpOID[] oids, long interval) {
      this.startPolling(oids, interval, -96);
   }

   public void snmpGetPoll(String[] oids, long interval) {
      this.snmpGetPoll(InformSession.toOIDs(oids), interval);
   }

   public void snmpGetNextPoll(SnmpOID[] oids, long interval) {
      this.startPolling(oids, interval, -95);
   }

   public void snmpGetNextPoll(String[] oids, long interval) {
      this.snmpGetNextPoll(InformSession.toOIDs(oids), interval);
   }

   // The interval is given in seconds.
   private void startPolling(SnmpOID[] oids, long interval, int requestType) {
      this.oids = oids;
      this.pollInterval = interval * 1000L;
      this.requestType = requestType;
      this.stopped = false;
      // Because firstRun is cleared here, a thread started by startPolling never blocks in the
      // initial wait in run.
      this.firstRun = false;
      if(!this.running) {
         this.startThread();
         return;
      }

      this.wakeUp();
   }

   void startThread() {
      (new Thread(this)).start();
   }

   /**
    * Loops until stop is called or the interval is not positive. The paused flag is checked only
    * after a send and after the sleep, so a stop issued during the sleep takes effect once the
    * sleep ends.
    */
   public void run() {
      this.running = true;
      if(this.firstRun) {
         this.waitUntilNotified();
      }

      while(this.pollInterval > 0L) {
         if(this.stopped) {
            break;
         }

         try {
            this.sendRequest();
         } catch (IOException e) {
            this.lastException = e;
            Logger.error(e);
         }

         if(this.paused) {
            this.waitUntilNotified();
         }

         try {
            Thread.sleep(this.pollInterval);
         } catch (InterruptedException e) {
            Logger.error(e);
         }

         if(this.paused) {
            this.waitUntilNotified();
         }
      }

      this.running = false;
   }

   private synchronized void waitUntilNotified() {
      try {
         // The loop checks the flags again after each wakeup. stop clears paused and sets stopped,
         // so it always ends this wait.
         while((this.paused || this.firstRun) && !this.stopped) {
            this.wait();
         }
      } catch (InterruptedException e) {
         Logger.error(e);
      }

   }

   /**
    * notifyAll requires holding the poller's monitor, hence synchronized.
    */
   private synchronized void wakeUp() {
      this.notifyAll();
   }

   public void pause() {
      this.paused = true;
   }

   public void resume() {
      this.paused = false;
      this.wakeUp();
   }

   public void stop() {
      this.paused = false;
      this.stopped = true;
      this.wakeUp();
   }

   public Exception getLastException() {
      return this.lastException;
   }

   // -96 and -95 are the GetRequest and GetNextRequest PDU tags as signed bytes.
   private void sendRequest() throws IOException {
      SnmpPdu pdu = null;
      if(this.requestType == -96) {
         pdu = this.session.snmpGetRequest(this.oids);
         this.lastException = null;
         this.notifyListeners(new Msg[]{pdu});
         return;
      }

      if(this.requestType == -95) {
         pdu = this.session.snmpGetNextRequest(this.oids);
      }

      this.lastException = null;
      this.notifyListeners(new Msg[]{pdu});
   }
}
