/*
 * Runs one external command on its own thread, clearing the dialog's result area and announcing
 * the start first. At depth 0 it replaces the shared MibGenDialog.agentProcess, destroying any
 * earlier one, and starts both stream pumps so output reaches the dialog. It then waits for the
 * process and appends the exit code.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import com.fenbetix.util.Logger;

class ProcessRunner extends Thread
{
    String[] command;
    String commandLine;
    MibGenDialog controller;
    String label;

    private final MibGenDialog owner;

    ProcessRunner(MibGenDialog owner, MibGenDialog controller, String label, String command)
    {
	this.owner = owner;
	this.commandLine = command;
	this.controller = controller;
	this.label = label;
    }

    public void run()
    {

	try
	{
	    controller.resultArea.setText("");
	    controller.resultArea.append(label + " start ...\n");

	    Process process = null;

	    if(commandLine != null)
		process = Runtime.getRuntime().exec(commandLine);
	    else
		process = Runtime.getRuntime().exec(command);

	    Process agentProcess = MibGenDialog.agentProcess;
	    if(UIApp.menuBuildDepth == 0)
	    {
		    if(agentProcess != null)
		    {
			MibGenDialog.agentProcess.destroy();
		    }
		    MibGenDialog.agentProcess = process;
		    new OutputStreamPump(this.owner, process).start();
		    new ErrorStreamPump(this.owner, process).start();
		    agentProcess = process;
	    }

	    // This blocks only this thread; for example, label Compile with status 1 appends "Compile
	    // finished (1)".
	    int ret = agentProcess.waitFor(); 

	    owner.resultArea.append("\n" + label + " finished (" + ret + ")\n");
	    // A newer runner may have stored its own process meanwhile; only this one's is cleared.
	    if (MibGenDialog.agentProcess == agentProcess)
		MibGenDialog.agentProcess = null;
	}
	catch (Exception e)
	{
	    Logger.error(e);
	}
    }
}
