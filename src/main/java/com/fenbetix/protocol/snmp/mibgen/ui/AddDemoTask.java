/*
 * Queued by UIApp.addDemo, it builds a SetDemoAction for the added BasePanel without keeping it.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

class AddDemoTask extends DemoTask
{
    private final UIApp owner2;

    AddDemoTask(UIApp owner2, UIApp swingset, Object obj)
    {
        super(owner2, swingset, obj);
	this.owner2 = owner2;
    }

    public void run()
    {
        new SetDemoAction(owner2, swingset, (BasePanel)obj);
    }
}
