// Part of the stand-in VPM server: a command created for a session. It collects the parameters,
// runs the server's command of that name on execute(), and holds the results and messages.
// Defining a parameter twice throws; reading a result that the command did not give throws.
package com.lanvebex.vpm.server;

import com.lanvebex.FeatureModeler.CATSystemModule.CATDoubleList;
import com.lanvebex.FeatureModeler.CATSystemModule.CATIntList;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.idl_interfaces.VPM_NlsProductTypes.BObjectKey;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;
import com.lanvebex.vpm.infra.ENOVDefinitionAlreadyExistsException;
import com.lanvebex.vpm.infra.ENOVIBaseCommand;
import com.lanvebex.vpm.infra.ENOVIStreamable;
import com.lanvebex.vpm.infrastructure.ENOVIAppCommand;
import com.lanvebex.vpm.infrastructure.ENOVIMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerCommand implements ENOVIAppCommand, ENOVIBaseCommand
{
	public final String name;
	public final SessionToken session;
	public final Map<String, Object> parameters = new HashMap<>();
	public final Map<String, Object> results = new HashMap<>();
	public final List<ENOVIMessage> messages = new ArrayList<>();

	public ServerCommand(String name, SessionToken session)
	{
		this.name = name;
		this.session = session;
	}

	/** False when the session is closed, the server has no such command, or the command fails. */
	public boolean execute()
	{
		VPMServer.Command command = VPMServer.get().getCommand(name);
		if (session == null || !session.isOpen() || command == null) return false;
		session.history.add(name);
		try
		{
			return command.run(this);
		}
		catch (Exception e)
		{
			addMessage(2, String.valueOf(e));
			return false;
		}
	}

	public void addMessage(final int severity, final String text)
	{
		messages.add(new ENOVIMessage()
		{
			public int getSeverity() { return severity; }
			public String getMessage() { return text; }
			public String getFileName() { return name; }
			public int getFileLineNumber() { return 0; }
		});
	}

	public Object get(String key)
	{
		return parameters.get(key);
	}

	private void define(String key, Object value) throws ENOVDefinitionAlreadyExistsException
	{
		if (parameters.containsKey(key)) throw new ENOVDefinitionAlreadyExistsException(key);
		parameters.put(key, value);
	}

	private Object result(String key)
	{
		if (!results.containsKey(key)) throw new IllegalArgumentException("No result " + key + " for " + name);
		return results.get(key);
	}

	public void setParameter(String key, boolean value) throws ENOVDefinitionAlreadyExistsException { define(key, value); }
	public void setParameter(String key, int value) throws ENOVDefinitionAlreadyExistsException { define(key, value); }
	public void setParameter(String key, double value) throws ENOVDefinitionAlreadyExistsException { define(key, value); }
	public void setParameter(String key, String value) throws ENOVDefinitionAlreadyExistsException { define(key, value); }
	public void setParameter(String key, CATIntList value) throws ENOVDefinitionAlreadyExistsException { define(key, value); }
	public void setParameter(String key, CATDoubleList value) throws ENOVDefinitionAlreadyExistsException { define(key, value); }

	public void setXNodeParameter(String key, XNode value) { parameters.put(key, value); }
	public void setXNodeSeqParameter(String key, XNode[] value) { parameters.put(key, value); }
	public void setByteArrayParameter(String key, byte[] value) { parameters.put(key, value); }
	public void setStringArrayParameter(String key, String[] value) { parameters.put(key, value); }
	public void setBObjectKeySeqParameter(String key, BObjectKey[] value) { parameters.put(key, value); }

	public String getStringResult(String key) { return (String) result(key); }
	public int getIntResult(String key) { return (Integer) result(key); }
	public double getDoubleResult(String key) { return (Double) result(key); }
	public boolean getBooleanResult(String key) { return (Boolean) result(key); }
	public CATIntList getIntListResult(String key) { return (CATIntList) result(key); }
	public CATDoubleList getDoubleListResult(String key) { return (CATDoubleList) result(key); }
	public ENOVIStreamable getStreamableResult(String key) { return (ENOVIStreamable) result(key); }
	public XNode getXNodeResult(String key) { return (XNode) result(key); }
	public XNode[] getXNodeSeqResult(String key) { return (XNode[]) result(key); }
	public byte[] getByteArrayResult(String key) { return (byte[]) result(key); }
	public String[] getStringArrayResult(String key) { return (String[]) result(key); }

	public ENOVIMessage[] getMessages()
	{
		return messages.toArray(new ENOVIMessage[0]);
	}
}
