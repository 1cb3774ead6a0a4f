// Stand-in for the dispatcher client's server token: the host and id of a session's server.
package com.lanvebex.pprdispatcherjclient.pprdjcservices;

public class ServerToken
{
	private final String host;
	private final String serverId;

	public ServerToken(String host, String serverId)
	{
		this.host = host;
		this.serverId = serverId;
	}

	public String getHost()
	{
		return host;
	}

	public String getServerId()
	{
		return serverId;
	}
}
