// Stand-in for the web server's ENOVIServerMessage interface: one message of a server command.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIServerMessage
{
	int getSeverity();
	String getMessage();
}
