// Stand-in for the catweb client connection: one client id with its user and password, under a
// connection handler. Connections register themselves by client id.
package com.lanvebex.catweb.base.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CorbaClientConnection
{
	private static final Hashtable connections = new Hashtable();

	private final String clientId;
	private final String user;
	private final String password;
	private final CorbaConnectionHandler handler;

	public CorbaClientConnection(String clientId, String user, String password, CorbaConnectionHandler handler)
	{
		this.clientId = clientId;
		this.user = user;
		this.password = password;
		this.handler = handler;
		connections.put(clientId, this);
	}

	public static CorbaClientConnection get(String clientId)
	{
		return clientId == null ? null : (CorbaClientConnection) connections.get(clientId);
	}

	static synchronized List<CorbaClientConnection> all()
	{
		return new ArrayList<>(connections.values());
	}

	void remove()
	{
		connections.remove(clientId);
	}

	public String getClientID()
	{
		return clientId;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	public CorbaConnectionHandler getConnectionHandler()
	{
		return handler;
	}

	/** Stops every running server of this client. */
	public void stopAllServers()
	{
		for (CorbaServer server : CorbaServer.all())
		{
			if (clientId.equals(server.getClientID())) server.stop();
		}
	}
}
