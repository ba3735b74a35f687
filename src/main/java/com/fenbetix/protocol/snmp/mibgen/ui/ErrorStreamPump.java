/*
 * Background thread that copies a child process's standard error into the MibGenDialog result area
 * line by line, adding back the newline that readLine strips.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import com.fenbetix.util.LineBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class ErrorStreamPump extends Thread
{
    
    Process process;
    private final MibGenDialog controller;
    ErrorStreamPump(MibGenDialog controller, Process process)
    {
	this.controller = controller;
	this.process = process;
    }

    public void run()
    {

	String line = "";

	try
	{
	    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
	    LineBuffer buffer = new LineBuffer();

	    // Reading to end of stream keeps the child from blocking on a full pipe, and an
	    // IOException ends the thread silently.
	    while((line = reader.readLine()) != null)
	    {
		controller.resultArea.append(line);
		controller.resultArea.append("\n");
	    }
	}
	catch (IOException e)
	{
	}
    }
}
