// Stand-in for the web server's data resolution factory.
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class ENOVDataResolutionFactory
{
	public static ENOVIDataResolutionObject getDataResolutionEngine(ENOVILogonToken token)
	{
		return (ENOVIDataResolutionObject) ENOVFactories.create("DataResolutionEngine",
				new Class[] {ENOVILogonToken.class}, new Object[] {token});
	}

	/** One engine serves every kind of id here. */
	public static ENOVIDataResolutionObject getDataResolutionEngine(ENOVILogonToken token, String uuid)
	{
		return getDataResolutionEngine(token);
	}
}
