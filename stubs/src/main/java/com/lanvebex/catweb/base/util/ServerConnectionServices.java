// Stand-in for the catweb server connection services: the listeners told of a client's server
// crash or timeout (reported by the host side through serverCrashed / serverTimeout), and the
// CORBA objects of a server.
package com.lanvebex.catweb.base.util;

import com.lanvebex.catweb.base.catlet.model.CATGlobalFactoryIDL;
import com.lanvebex.catweb.base.event.ServerConnectionEvent;
import com.lanvebex.catweb.base.event.ServerConnectionListener;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.server.VPMServer;

import java.util.Vector;

public class ServerConnectionServices
{
	private static final Vector listeners = new Vector();

	public static void addServerConnectionListener(ServerConnectionListener listener)
	{
		listeners.addElement(listener);
	}

	public static void serverCrashed(String clientId)
	{
		ServerConnectionEvent e = new ServerConnectionEvent(clientId, 1);
		for (Object l : listeners.toArray())
			((ServerConnectionListener) l).serverCrashed(e);
	}

	public static void serverTimeout(String clientId)
	{
		ServerConnectionEvent e = new ServerConnectionEvent(clientId, 0);
		for (Object l : listeners.toArray())
			((ServerConnectionListener) l).serverTimeout(e);
	}

	/** The global factory of a running server of the stand-in VPM server. */
	public static Object resolveCorbaObject(String serverId, String host, String className)
	{
		SessionToken session = VPMServer.get().getServerSession(serverId);
		if (session == null || !CATGlobalFactoryIDL.class.getName().equals(className))
			throw new IllegalArgumentException("Cannot resolve " + className + " on " + serverId);
		return new CATGlobalFactoryIDL(session);
	}
}
