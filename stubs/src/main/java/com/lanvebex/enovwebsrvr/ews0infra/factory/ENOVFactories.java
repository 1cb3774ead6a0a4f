// Stand-in helper of the web server's factories: creates the implementation that the
// ENOVWebFactories.properties file of the loaded wrapper names for a key.
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.utils.PropertyManager;

class ENOVFactories
{
	static Object create(String key, Class[] types, Object[] args)
	{
		String className = PropertyManager.getStringValue("ENOVWebFactories", key);
		if (className == null) throw new IllegalStateException("No implementation registered for " + key);
		try
		{
			return Class.forName(className).getConstructor(types).newInstance(args);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			throw new IllegalArgumentException(e.getCause());
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot create " + className, e);
		}
	}
}
