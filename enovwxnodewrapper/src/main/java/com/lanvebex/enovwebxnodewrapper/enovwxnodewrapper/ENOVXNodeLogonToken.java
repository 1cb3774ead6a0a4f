/*
 * Adapts a LogonSession to the base logon token and reacts to server crashes and timeouts. Its
 * getters delegate to the session, and the role string is split on dots into role, organization
 * and project. In dispatcher mode 2 the token registers itself with ServerTerminationMgr, keyed by
 * a client id that is looked up once from the CORBA connection handler. A crash or timeout removes
 * the token from the settings and records why. invalidate unregisters the token, clears its cache
 * and closes the session.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.catweb.base.event.ServerConnectionEvent;
import com.lanvebex.catweb.base.event.ServerConnectionListener;
import com.lanvebex.catweb.base.util.CorbaConnectionHandler;
import com.lanvebex.enovwebsrvr.ews0infra.infra.CacheManager;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseLogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVISettings;
import com.lanvebex.enovwebsrvr.ews0infra.utils.LCACATSessionWrapper;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.LogonSession;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ServerTerminationMgr;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.DispatcherFactory;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;

public class ENOVXNodeLogonToken extends ENOVBaseLogonToken implements
		ServerConnectionListener {
	private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVXNodeLogonToken";
	private LogonSession session;

	/**
	 * Constructor
	 * 
	 * @param iSession
	 *            the connection
	 */
	public ENOVXNodeLogonToken(LogonSession iSession) {
		// The session must be assigned before registerCrashListener, since the client id lookup
		// reads host, port, user and password from it.
		session = iSession;
		super.setLocale(iSession.getLocale());
		registerCrashListener();
	}

	/**
	 * @return the server host
	 */
	public String getServerHost() {
		return session.getServerHost();
	}

	/**
	 * @return the server port
	 */
	public int getServerPort() {
		return session.getServerPort();
	}

	/**
	 * @return the user id
	 */
	public String getUserId() {
		return session.getUser();
	}

	/**
	 * @return the encrypted password
	 */
	public String getEncryptedPassword() {
		return session.getPassword();
	}

	/**
	 * @return the session token
	 */
	public SessionToken getSessionToken() {
		return session.getSessionToken();
	}

	/**
	 * @return the logon context
	 */
	public String getLogonContext() {
		return session.getRole();
	}

	/**
	 * @return the organization
	 */
	public String getLogonOrg() {
		String ret = null;
		String role = session.getRole();
		if (role != null) {
			// With role "R.O.P" the first dot is at 1 and the last at 3, giving org "O". With
			// "R.P" both indexes are equal, so org stays null. With "R.O.X.P" org is "O.X".
			int org_idx = role.indexOf('.');
			int project_idx = role.lastIndexOf('.');
			if (project_idx > org_idx)
				ret = role.substring(org_idx + 1, project_idx);
		}
		return ret;
	}

	/**
	 * @return the project
	 */
	public String getLogonProject() {
		String ret = null;
		String role = session.getRole();
		if (role != null) {
			int project_idx = role.lastIndexOf('.');
			// Everything after the last dot is the project, for example "P" in "R.O.P". Without a
			// dot the project is null.
			if (project_idx > -1)
				ret = role.substring(project_idx + 1);
		}
		return ret;
	}

	/**
	 * @return the role
	 */
	public String getLogonRole() {
		String ret = null;
		String role = session.getRole();
		if (role != null) {
			int org_idx = role.indexOf('.');
			// The role is the text before the first dot, for example "R" in "R.O.P", and it is
			// null when there is no dot.
			if (org_idx > -1) {
				ret = role.substring(0, org_idx);
			}
		}
		return ret;
	}

	/**
	 * @return our connection
	 */
	public LogonSession getLogonSession() {
		return session;
	}

	/**
	 * Clean up
	 */
	public void invalidate() {
		// cleanUp runs before close while the session is still open, because unregistering may
		// need to look up the client id from it.
		cleanUp();
		session.close();
	}

	/*
	 * Clean up
	 */
	private void cleanUp() {
		unregisterCrashListener();
		CacheManager cm = getCacheManager();
		if (cm != null)
			cm.clear();
	}

	/*
	 * Register for server crashes
	 */
	private void registerCrashListener() {
		// The listener is registered only when DispatcherFactory reports mode 2.
		// unregisterCrashListener applies the same test, so the two calls stay paired.
		if (DispatcherFactory.getMode() == 2)
			ServerTerminationMgr.addListener(this, getClientId());
	}

	/*
	 * Unregister for server crashes
	 */
	private void unregisterCrashListener() {
		if (DispatcherFactory.getMode() == 2)
			ServerTerminationMgr.removeListener(this, getClientId());
	}

	public void serverCrashed(ServerConnectionEvent e) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
				"ENOVXNodeLogonToken::serverCrashed");
		try {
			trace.println(e.toString());
			// A crash and a timeout take the same path and differ only in the message recorded in
			// the settings.
			commitSuicide("ServerCrash");
		} finally {
			trace.endMethod();
		}
	}

	public void serverTimeout(ServerConnectionEvent e) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
				"ENOVXNodeLogonToken::serverTimeout");
		try {
			trace.println(e.toString());
			commitSuicide("ServerTimeout");
		} finally {
			trace.endMethod();
		}
	}

	/**
	 * The client id is cached once found. A missing handler or a null lookup leaves it null, so
	 * the lookup is retried on the next call.
	 */
	private String myClientId = null;

	/*
	 * This token's server connection
	 */
	private String getClientId() {
		if (myClientId == null) {
			// The handler is looked up by a "host:port" key, for example "srv:1234".
			String hostPort = getServerHost() + ":" + getServerPort();
			CorbaConnectionHandler handler = CorbaConnectionHandler.get(hostPort);
			if (handler == null)
				return null;
			myClientId = handler.isClientConnected(session.getUser(), session.getPassword());
		}
		return myClientId;
	}

	/*
	 * Remove the token from the settings and record why, and unregister the
	 * 3D COM, so that the next request finds no token.
	 */
	private void commitSuicide(String msg) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
				"ENOVXNodeLogonToken::commitSuicide");
		try {
			ENOVISettings st = getSettings();
			if (st != null) {
				// The settings entry that holds the token is named by "EV5.TOKEN_NAME", or is
				// "token" when that value is unset.
				String tkn_key = (String) st
						.getSettingsValue("EV5.TOKEN_NAME");
				if (tkn_key == null)
					tkn_key = "token";
				st.removeSettingsValue(tkn_key);
				// The reason, "ServerCrash" or "ServerTimeout", is stored under no_token_msg for
				// later requests to read.
				st.setSettingsValue("no_token_msg", msg);
				// unregister3dcom is called only when the settings object is an
				// LCACATSessionWrapper, and other settings types only lose the token entry.
				if (st instanceof LCACATSessionWrapper)
					session.unregister3dcom((LCACATSessionWrapper) st);
			}
		} finally {
			trace.endMethod();
		}
	}
}
