// Stand-in for the web server's property manager: reads <bundle>.properties from the classpath.
package com.lanvebex.enovwebsrvr.ews0infra.utils;

import java.io.InputStream;
import java.util.Properties;

public class PropertyManager
{
	public static String getStringValue(String bundle, String key)
	{
		try (InputStream in = PropertyManager.class.getClassLoader().getResourceAsStream(bundle + ".properties"))
		{
			if (in == null) return null;
			Properties props = new Properties();
			props.load(in);
			return props.getProperty(key);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
