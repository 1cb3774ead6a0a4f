// Stand-in for the VPM security factory of a server.
package com.lanvebex.vpm.idl_interfaces;

import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.idl_interfaces.VPM_Security.SecurityManager;

public class VPM_SecurityFactory
{
	private final SessionToken session;

	public VPM_SecurityFactory(SessionToken session)
	{
		this.session = session;
	}

	public SecurityManager create()
	{
		return new SecurityManager(session);
	}
}
