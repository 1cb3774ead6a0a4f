// Stand-in for the web server's exception: a message key or text, with the catalog it belongs to.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.util.Locale;

public class ENOVWebException extends Exception
{
	private final String catalog;

	public ENOVWebException(String catalog, String message, Locale locale)
	{
		super(message);
		this.catalog = catalog;
	}

	public ENOVWebException(String key, Locale locale)
	{
		this(null, key, locale);
	}

	public ENOVWebException(String key, ENOVILogonToken token)
	{
		this(null, key, token == null ? null : token.getLocale());
	}

	public String getCatalog()
	{
		return catalog;
	}
}
