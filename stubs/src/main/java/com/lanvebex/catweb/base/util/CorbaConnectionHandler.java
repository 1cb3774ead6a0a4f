// Stand-in for the catweb connection handler of one host:port. A handler registers itself for its
// address on creation, so a later handler for the same address replaces it there. It knows the
// client connections made under it and closes their servers.
package com.lanvebex.catweb.base.util;

import java.util.Hashtable;

public class CorbaConnectionHandler
{
	private static final Hashtable handlers = new Hashtable();

	public CorbaConnectionHandler(String host, int port)
	{
		handlers.put(host + ":" + port, this);
	}

	public static CorbaConnectionHandler get(String hostPort)
	{
		return (CorbaConnectionHandler) handlers.get(hostPort);
	}

	/** The id of this handler's client connection for the user and password, or null. */
	public String isClientConnected(String user, String password)
	{
		for (CorbaClientConnection c : CorbaClientConnection.all())
		{
			if (c.getConnectionHandler() == this && c.getUser().equals(user) && c.getPassword().equals(password))
				return c.getClientID();
		}
		return null;
	}

	/** Stops the client's servers and drops its connection. */
	public void disconnectClient(String clientId)
	{
		CorbaClientConnection connection = CorbaClientConnection.get(clientId);
		if (connection != null)
		{
			connection.stopAllServers();
			connection.remove();
		}
	}

	/** Called when a server closes: it is stopped. */
	public void CloseCallBack(String serverId, Object obj)
	{
		CorbaServer server = CorbaServer.get(serverId);
		if (server != null) server.stop();
	}
}
