// Stand-in for the catweb server connection listener.
package com.lanvebex.catweb.base.event;

public interface ServerConnectionListener
{
	void serverCrashed(ServerConnectionEvent e);
	void serverTimeout(ServerConnectionEvent e);
}
