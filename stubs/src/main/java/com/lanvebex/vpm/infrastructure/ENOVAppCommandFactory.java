// Stand-in for the VPM command factory: the command runs on the stand-in VPM server of the session.
package com.lanvebex.vpm.infrastructure;

import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.server.ServerCommand;

public class ENOVAppCommandFactory
{
	public static ENOVIAppCommand createCommand(String name, SessionToken session)
	{
		return new ServerCommand(name, session);
	}
}
