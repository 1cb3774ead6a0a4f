// Stand-in for the web server's type mapper: reads ENOVWebTypeMapper.properties, where
// <WebType>.Modeler, <WebType>.Type and <WebType>.Driver give the modeler, the real type and the
// query driver of a web type, and <WebType>.Relationship.<Name> gives "attribute,target web type".
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.io.InputStream;
import java.util.Properties;

public class ENOVWebTypeMapper
{
	private static Properties props;

	private static String get(String key)
	{
		return props().getProperty(key);
	}

	private static synchronized Properties props()
	{
		if (props == null)
		{
			props = new Properties();
			try (InputStream in = ENOVWebTypeMapper.class.getClassLoader().getResourceAsStream("ENOVWebTypeMapper.properties"))
			{
				if (in != null) props.load(in);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		return props;
	}

	public static String getModelerName(String webType, ENOVILogonToken token)
	{
		return get(webType + ".Modeler");
	}

	public static String getRealTypeName(String webType, ENOVILogonToken token)
	{
		return get(webType + ".Type");
	}

	public static String getDriverName(String webType, ENOVILogonToken token)
	{
		return get(webType + ".Driver");
	}

	/** {attribute, target web type} of a relationship of the web type, or null. */
	public static String[] getRelationship(String webType, String relationship, ENOVILogonToken token)
	{
		String value = get(webType + ".Relationship." + relationship);
		return value == null ? null : value.split(",", 2);
	}

	/** The web type whose modeler and real type are the given ones, or null. */
	public static String getWebTypeName(String modeler, String realType, ENOVILogonToken token)
	{
		for (String key : props().stringPropertyNames())
		{
			if (key.endsWith(".Type") && get(key).equals(realType))
			{
				String webType = key.substring(0, key.length() - ".Type".length());
				if (modeler == null || modeler.length() == 0 || modeler.equals(get(webType + ".Modeler")))
					return webType;
			}
		}
		return null;
	}
}
