/*
 * Runs on the event thread and shows the main window first, then removes the splash.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

class AppShowTask implements Runnable
{
    private final UIApp app;

    AppShowTask(UIApp app)
    {
        this.app = app;
    }

    public void run()
    {
            app.showUIApp();
            app.hideSplash();
    }
}
