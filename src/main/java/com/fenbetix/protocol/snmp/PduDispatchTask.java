/*
 * Sends one queued notification on a worker thread through a static SnmpBaseAgent.sendNotification
 * overload. A request whose type is 1 is read as a PendingTrapNotification and any other as a
 * PendingInformNotification. Each uses its prebuilt sink when present, otherwise its oid and
 * varBinds, with sinkAddress added on the type-1 path.
 */
package com.fenbetix.protocol.snmp;

class PduDispatchTask implements Runnable {
   SnmpAgentConfig config;
   PendingNotification request;

   public PduDispatchTask(PendingNotification request, SnmpAgentConfig config) {
      this.request = request;
      this.config = config;
   }

   public void run() {
      if (this.request.type == 1) {
         PendingTrapNotification notif = (PendingTrapNotification)this.request;
         if (notif.sink == null) {
            SnmpBaseAgent.sendNotification(notif.oid, notif.varBinds, notif.sinkAddress, this.config);
         } else {
            SnmpBaseAgent.sendNotification(notif.sink, this.config);
         }
      } else {
         PendingInformNotification inform = (PendingInformNotification)this.request;
         if (inform.sink == null) {
            SnmpBaseAgent.sendNotification(inform.oid, inform.varBinds, this.config);
         } else {
            SnmpBaseAgent.sendNotification(inform.sink, this.config);
         }
      }

   }
}
