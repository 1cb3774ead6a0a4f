// Stand-in for the dispatcher client's factory: connects to the stand-in VPM server when it
// listens at the address. The dispatcher mode is the system property "dispatcher.mode":
// 0 pooled (the default), 1 multi-user, 2 unpooled.
package com.lanvebex.pprdispatcherjclient.pprdjcservices;

import com.lanvebex.vpm.server.VPMServer;

public class DispatcherFactory
{
	public static DispatcherServices getInstance(String host, int port, boolean connect) throws DispatcherException
	{
		VPMServer server = VPMServer.get();
		if (!server.listensAt(host, port)) throw new DispatcherException("No dispatcher at " + host + ":" + port);
		return new DispatcherServices(server, host, port);
	}

	public static int getMode()
	{
		return Integer.getInteger("dispatcher.mode", 0);
	}
}
