// Stand-in for the dispatcher client's session token: a user's open session on the stand-in VPM
// server, with the role and project it set and the names of the commands it ran.
package com.lanvebex.pprdispatcherjclient.pprdjcservices;

import com.lanvebex.vpm.server.VPMServer;

import java.util.ArrayList;
import java.util.List;

public class SessionToken
{
	public final VPMServer server;
	public final VPMServer.User user;
	public final String host;
	/** The client connection of an unpooled session, else null. */
	public final String clientId;
	public final List<String> history = new ArrayList<>();
	public String role;
	public String project;
	private boolean open = true;

	SessionToken(VPMServer server, VPMServer.User user, String host, String clientId)
	{
		this.server = server;
		this.user = user;
		this.host = host;
		this.clientId = clientId;
	}

	public boolean isOpen()
	{
		return open;
	}

	void close()
	{
		open = false;
	}
}
