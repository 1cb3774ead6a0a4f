// Stand-in for the web server's type factory: one type engine per logon token.
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVITypeModel;

import java.util.Map;
import java.util.WeakHashMap;

public class ENOVTypeFactory
{
	private static final Map engines = new WeakHashMap();

	public static synchronized ENOVITypeModel getTypeEngine(ENOVILogonToken token)
	{
		ENOVITypeModel engine = (ENOVITypeModel) engines.get(token);
		if (engine == null)
		{
			engine = (ENOVITypeModel) ENOVFactories.create("TypeEngine", new Class[] {ENOVILogonToken.class}, new Object[] {token});
			engines.put(token, engine);
		}
		return engine;
	}
}
