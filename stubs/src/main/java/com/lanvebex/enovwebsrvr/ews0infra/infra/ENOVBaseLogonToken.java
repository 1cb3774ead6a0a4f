// Stand-in for the web server's base logon token: locale, the session's settings and a cache
// that exists while caching is on.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVISettings;
import com.lanvebex.enovwebsrvr.ews0infra.utils.LCACATSessionWrapper;

import java.util.Locale;

public abstract class ENOVBaseLogonToken implements ENOVILogonToken
{
	private Locale locale = Locale.getDefault();
	private ENOVISettings settings = new LCACATSessionWrapper();
	private CacheManager cacheManager = new CacheManager();

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public ENOVISettings getSettings()
	{
		return settings;
	}

	public void setSettings(ENOVISettings settings)
	{
		this.settings = settings;
	}

	/** Null while caching is off. */
	public CacheManager getCacheManager()
	{
		return cacheManager;
	}

	public void setCachingEnabled(boolean enabled)
	{
		if (!enabled)
			cacheManager = null;
		else if (cacheManager == null)
			cacheManager = new CacheManager();
	}
}
