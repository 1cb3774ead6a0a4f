// Stand-in for the catweb server connection event: the client whose server ended, and how
// (0 timeout, 1 crash).
package com.lanvebex.catweb.base.event;

public class ServerConnectionEvent
{
	private final String clientId;
	private final int type;

	public ServerConnectionEvent(String clientId, int type)
	{
		this.clientId = clientId;
		this.type = type;
	}

	public String getClientID()
	{
		return clientId;
	}

	public int getType()
	{
		return type;
	}

	public String toString()
	{
		return "ServerConnectionEvent[client=" + clientId + ", type=" + type + "]";
	}
}
