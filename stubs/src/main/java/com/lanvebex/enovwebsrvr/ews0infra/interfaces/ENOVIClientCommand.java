// Stand-in for the web server's ENOVIClientCommand interface: a named server command with typed parameters and results.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;

public interface ENOVIClientCommand
{
	String getCommandName();
	void setParameter(String name, ENOVIDataObject object, boolean parameterIsKey);
	void setParameter(String name, ENOVIDataObject value);
	void setParameter(String name, ENOVIDataObject[] values, boolean parameterIsKey);
	void setParameter(String name, ENOVIDataObject[] values);
	void setUUIDParameter(String name, String value);
	void setUUIDParameter(String name, String[] values);
	void setParameter(String name, int value);
	void setParameter(String name, double value);
	void setParameter(String name, boolean value);
	void setParameter(String name, String value);
	void setParameter(String name, String[] value);
	void setParameter(String name, int[] value);
	void setParameter(String name, double[] value);
	void setParameter(String name, byte[] value);
	boolean execute();
	ENOVIDataObject getObjectResult(String name, ENOVTypeMask mask);
	ENOVIDataObject getObjectResult(String name);
	ENOVIDataObject[] getObjectResults(String name, ENOVTypeMask mask);
	ENOVIDataObject[] getObjectResults(String name);
	Integer getIntegerResult(String name);
	Double getDoubleResult(String name);
	Boolean getBooleanResult(String name);
	String getStringResult(String name);
	byte[] getByteArrayResult(String name);
	String[] getStringResults(String name);
	int[] getIntegerResults(String name);
	double[] getDoubleResults(String name);
	ENOVIServerMessage[] getMessages();
}
