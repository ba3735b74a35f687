/*
 * Event-thread task, queued from the UIApp constructor, that displays the splash screen.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

class SplashShowTask implements Runnable
{
    private final UIApp app;

    SplashShowTask(UIApp app)
    {
        this.app = app;
    }

    public void run()
    {
        app.showSplashScreen();
    }
}
