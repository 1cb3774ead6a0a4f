// Stand-in for the web server's server message: one message of a server command.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIServerMessage;

public class ENOVServerMessage implements ENOVIServerMessage
{
	private final int severity;
	private final String message;
	private final String fileName;
	private final int line;

	public ENOVServerMessage(int severity, String message, String fileName, int line)
	{
		this.severity = severity;
		this.message = message;
		this.fileName = fileName;
		this.line = line;
	}

	public int getSeverity()
	{
		return severity;
	}

	public String getMessage()
	{
		return message;
	}

	public String toString()
	{
		return severity + ": " + message + " (" + fileName + ":" + line + ")";
	}
}
