// Stand-in for the web server's ENOVILogonToken interface: a logged-on user's token.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import java.util.Locale;

public interface ENOVILogonToken
{
	Locale getLocale();
	ENOVISettings getSettings();
	String getUserId();
	String getServerHost();
	int getServerPort();
	String getLogonRole();
	String getLogonOrg();
	String getLogonProject();
	void invalidate();
}
