// Stand-in for the catweb server process of a client: registered by server id while it runs.
// States: 0 running, 2 closing (set by a handler), 3 stopped.
package com.lanvebex.catweb.base.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CorbaServer
{
	private static final Hashtable servers = new Hashtable();

	private final String serverId;
	private final String clientId;
	private final String shell;
	private int state;

	public CorbaServer(String serverId, String clientId, String shell)
	{
		this.serverId = serverId;
		this.clientId = clientId;
		this.shell = shell;
		servers.put(serverId, this);
	}

	public static CorbaServer get(String serverId)
	{
		return serverId == null ? null : (CorbaServer) servers.get(serverId);
	}

	static synchronized List<CorbaServer> all()
	{
		return new ArrayList<>(servers.values());
	}

	public void stop()
	{
		state = 3;
		servers.remove(serverId);
	}

	public String getClientID()
	{
		return clientId;
	}

	public String getShell()
	{
		return shell;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
}
