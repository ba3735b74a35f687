/*
 * Base Runnable that carries a UIApp and an untyped payload for subclasses; its own run does
 * nothing.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

class DemoTask implements Runnable
{
    protected UIApp swingset;
    protected Object obj;
    private final UIApp owner;

    public DemoTask(UIApp owner, UIApp swingset, Object obj)
    {
        this.owner = owner;
	this.swingset = swingset;
        this.obj = obj;
    }

    public void run()
    {
    }
}
