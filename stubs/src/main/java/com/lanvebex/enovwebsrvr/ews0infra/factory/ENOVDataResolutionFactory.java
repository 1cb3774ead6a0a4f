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

	/**
	 * Ids with a '-' at index 3 belong to the host's engine of aggregated objects, which this
	 * stand-in does not hold (null); every other id goes to the engine the wrapper registers.
	 */
	public static ENOVIDataResolutionObject getDataResolutionEngine(ENOVILogonToken token, String uuid)
	{
		return (uuid != null && uuid.length() > 3 && uuid.charAt(3) == '-') ? null : getDataResolutionEngine(token);
	}
}
