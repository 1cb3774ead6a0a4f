// Stand-in for the web server's per-token object cache.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import java.util.Hashtable;

public class CacheManager
{
	private final Hashtable table = new Hashtable();

	public void put(String key, Object value)
	{
		table.put(key, value);
	}

	public Object get(String key)
	{
		return table.get(key);
	}

	public void clear()
	{
		table.clear();
	}
}
