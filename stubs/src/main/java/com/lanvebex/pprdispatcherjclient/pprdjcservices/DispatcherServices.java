// Stand-in for the dispatcher client's services: logs a user on to the stand-in VPM server, which
// checks the crypted password. In unpooled mode (2) the logon also opens a client connection
// under the connection handler of the address, unless that handler already has one for the user.
package com.lanvebex.pprdispatcherjclient.pprdjcservices;

import com.lanvebex.catweb.base.util.CorbaClientConnection;
import com.lanvebex.catweb.base.util.CorbaConnectionHandler;
import com.lanvebex.catweb.base.util.ServerAuthenticationServices;
import com.lanvebex.vpm.server.VPMServer;

public class DispatcherServices
{
	private final VPMServer server;
	private final String host;
	private final int port;
	private SessionToken sessionToken;

	DispatcherServices(VPMServer server, String host, int port)
	{
		this.server = server;
		this.host = host;
		this.port = port;
	}

	public void logon(String user, String password) throws DispatcherException
	{
		VPMServer.User u = server.users.get(user);
		if (u == null) throw new DispatcherException("Message.UnknownUser: " + user);
		if (!ServerAuthenticationServices.cryptPassword(u.password).equals(password))
			throw new DispatcherException("Message.InvalidPassword: " + user);
		String clientId = null;
		if (DispatcherFactory.getMode() == 2)
		{
			CorbaConnectionHandler handler = CorbaConnectionHandler.get(host + ":" + port);
			if (handler == null) handler = new CorbaConnectionHandler(host, port);
			clientId = handler.isClientConnected(user, password);
			if (clientId == null)
			{
				clientId = server.newId("CLIENT");
				new CorbaClientConnection(clientId, user, password, handler);
			}
		}
		sessionToken = new SessionToken(server, u, host, clientId);
		server.sessions.add(sessionToken);
	}

	public SessionToken getSessionToken()
	{
		return sessionToken;
	}

	public void logoff()
	{
		if (sessionToken != null) sessionToken.close();
		server.sessions.remove(sessionToken);
	}
}
