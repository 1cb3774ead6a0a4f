// Stand-in for the VPM server token provider. getServerToken attaches a server of the stand-in VPM
// server to the session; getServerToken2 also launches a CorbaServer for the session's client
// (unpooled mode), gives null when the system property "vpm.launch.fail" is "true" and throws
// when the session is closed.
// releaseServerToken releases what was taken.
package com.lanvebex.vpm.infrastructure;

import com.lanvebex.catweb.base.util.CorbaServer;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.DispatcherException;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.ServerToken;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;

public class EnoviaServerTokenProvider
{
	private final SessionToken session;
	private ServerToken token;

	public EnoviaServerTokenProvider(SessionToken session)
	{
		this.session = session;
	}

	/** Null when the session is closed. */
	public ServerToken getServerToken()
	{
		if (token == null && session != null && session.isOpen())
			token = new ServerToken(session.host, session.server.attachServer(session));
		return token;
	}

	public ServerToken getServerToken2() throws DispatcherException
	{
		if (session == null || !session.isOpen()) throw new DispatcherException("Message.SessionClosed");
		if (Boolean.getBoolean("vpm.launch.fail") || getServerToken() == null) return null;
		new CorbaServer(token.getServerId(), session.clientId, "VPMServer");
		return token;
	}

	public void releaseServerToken()
	{
		if (token != null)
		{
			session.server.detachServer(token.getServerId());
			CorbaServer server = CorbaServer.get(token.getServerId());
			if (server != null) server.stop();
			token = null;
		}
	}
}
