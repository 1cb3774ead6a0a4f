// Stand-in for the web server's ENOVICommand interface: a command sent to the server as XNodes.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVICommand
{
	void setCommandName(String name);
	String getCommandName();
	void setObject(String object);
	String getObject();
	void addParameter(String name, Object value);
	void addObjectParameter(String name, ENOVIDataObject value);
	boolean execute();
	String[] getMessages();
	ENOVIDataObject[] getResults();
	String[] getResultNames();
	Object getResultValue(String name);
}
