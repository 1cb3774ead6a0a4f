// Stand-in for the VPM security manager: its login answers the session user's roles, followed by
// the user's name.
package com.lanvebex.vpm.idl_interfaces.VPM_Security;

import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.idl_interfaces.VPM_OrbixTypes.StringSeqHolder;

import java.util.ArrayList;
import java.util.List;

public class SecurityManager
{
	private final SessionToken session;

	public SecurityManager(SessionToken session)
	{
		this.session = session;
	}

	public void securityLogin(StringSeqHolder holder)
	{
		List<String> values = new ArrayList<>(session.user.roles);
		values.add(session.user.name);
		holder.value = values.toArray(new String[0]);
	}
}
