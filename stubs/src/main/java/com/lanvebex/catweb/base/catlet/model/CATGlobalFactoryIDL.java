// Stand-in for the catweb global factory of a server: creates the server's security factory.
package com.lanvebex.catweb.base.catlet.model;

import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.idl_interfaces.VPM_SecurityFactory;

public class CATGlobalFactoryIDL
{
	private final SessionToken session;

	public CATGlobalFactoryIDL(SessionToken session)
	{
		this.session = session;
	}

	public Object createFactory(String implementation, String library)
	{
		if (!"VPM_SecurityFactoryImplementation".equals(implementation))
			throw new IllegalArgumentException("Unknown factory " + implementation);
		return new VPM_SecurityFactory(session);
	}
}
