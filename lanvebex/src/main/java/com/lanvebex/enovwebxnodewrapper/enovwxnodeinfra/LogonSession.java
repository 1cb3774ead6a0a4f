package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.enovwebsrvr.ews0infra.utils.LCACATSessionWrapper;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.DispatcherServices;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;

import java.util.Locale;

/**
 * The dispatcher session of one logged-on user, with the server it runs on and the user's role.
 */
public class LogonSession
{
	private static final String	TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.LogonSession";

	private String				user;
	private String				password;
	private String				serverHost;
	private int					serverPort;
	private DispatcherServices	dispatcher;
	private Locale				locale;
	private String				role;

	public LogonSession(String iUser, String iPassword, String iHost, int iPort, DispatcherServices iDispatcher, Locale iLocale)
	{
		user = iUser;
		password = iPassword;
		serverHost = iHost;
		serverPort = iPort;
		dispatcher = iDispatcher;
		locale = iLocale;
	}

	public SessionToken getSessionToken()
	{
		return dispatcher.getSessionToken();
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String getUser()
	{
		return user;
	}

	/**
	 * The password as the dispatcher got it at logon.
	 */
	public String getPassword()
	{
		return password;
	}

	public String getRole()
	{
		return role;
	}

	public void setRole(String iRole)
	{
		role = iRole;
	}

	public String getServerHost()
	{
		return serverHost;
	}

	public int getServerPort()
	{
		return serverPort;
	}

	/**
	 * Logs the dispatcher session off.
	 */
	public void close()
	{
		WSTrace xTrace = WSTraceMgr.startMethod(TRACE_NAME, "LogonSession::close");
		try
		{
			xTrace.println("user = " + user);
			dispatcher.logoff();
		}
		finally
		{
			xTrace.endMethod();
		}
	}

	/**
	 * The session wrapper's server is gone, so the dispatcher session that served it is closed
	 * too.
	 */
	public void unregister3dcom(LCACATSessionWrapper iWrapper)
	{
		WSTrace xTrace = WSTraceMgr.startMethod(TRACE_NAME, "LogonSession::unregister3dcom");
		try
		{
			xTrace.println("wrapper = " + iWrapper);
			close();
		}
		finally
		{
			xTrace.endMethod();
		}
	}
}
