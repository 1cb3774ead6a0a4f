// Stand-in for the web server's ENOVIAuthentication interface: logs users on and sets their role.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public interface ENOVIAuthentication
{
	ENOVILogonToken createToken(Hashtable h);
	ENOVILogonToken createToken(Hashtable h, Locale locale);
	ENOVILogonToken simpleAuthenticate(String user, String password, String serverName);
	ENOVILogonToken simpleAuthenticate(String user, String password, String serverName, String role);
	ENOVILogonToken simpleAuthenticate(String user, String password, String serverName, String role, Locale locale);
	ENOVILogonToken authenticateUser(String user, String password, String serverAddress, Locale locale) throws ENOVWebException;
	void getRoleAndProjectList(ENOVILogonToken lt, Vector roles, Vector projects);
	void setUserRole(String role, ENOVILogonToken lt) throws ENOVWebException;
	void setUserRoleAndProject(String role, String project, ENOVILogonToken lt) throws ENOVWebException;
}
