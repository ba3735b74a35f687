/*
 * Queued by UIApp.setStatus, it writes its String payload into the status field on the event
 * thread.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

class StatusUpdateTask extends DemoTask
{
    private final UIApp owner3;

    StatusUpdateTask(UIApp owner3, UIApp swingset, Object obj)
    {
        super(owner3, swingset, obj);
	this.owner3 = owner3;
    }

    public void run()
    {
        UIApp.getStatusField(swingset).setText((String)obj);
    }
}
