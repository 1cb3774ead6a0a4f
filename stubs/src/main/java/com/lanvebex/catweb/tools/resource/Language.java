// Stand-in for the catweb language setting: the locale of the resources.
package com.lanvebex.catweb.tools.resource;

import java.util.Locale;

public class Language
{
	private static Locale locale = Locale.getDefault();

	public static void setLocale(Locale aLocale)
	{
		locale = aLocale;
	}

	public static Locale getLocale()
	{
		return locale;
	}
}
