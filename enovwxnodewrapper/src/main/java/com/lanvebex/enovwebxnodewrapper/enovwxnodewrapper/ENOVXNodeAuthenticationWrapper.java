/*
 * Authenticates users against a server given as "host:port" and returns logon tokens that wrap a
 * LogonSession, then lists, chooses and sets a role and project on those tokens. The main path
 * runs simpleAuthenticate, then authenticateUser, which fills missing values from the
 * "ENOVWebLogon" properties, then authenticate, which calls LogonModel.authenticate and in
 * dispatcher mode 2 also obtains and releases a server token, and finally setUserRole and
 * setUserRoleAndProject. createToken instead builds a session from a Hashtable with
 * LogonModel.createSession. The "GotRoles" settings flag on a token is shared state: getRoleListSU
 * sets it, setUserRoleAndProject clears it, and in mode 2 ensureGetRoleListCalled fetches roles
 * first when it is absent. Several methods cast the token to ENOVXNodeLogonToken, so they need
 * tokens made by this class.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.catweb.base.util.ServerAuthenticationServices;
import com.lanvebex.catweb.tools.resource.Language;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAuthentication;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVISettings;
import com.lanvebex.enovwebsrvr.ews0infra.utils.PropertyManager;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.GetRoles;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.LogonModel;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.LogonSession;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.DispatcherException;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.DispatcherFactory;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.ServerToken;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.infrastructure.EnoviaServerTokenProvider;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class ENOVXNodeAuthenticationWrapper implements ENOVIAuthentication {

    /**
     * Trace category for every startMethod call below; each method closes its trace with endMethod
     * in a finally block, so early returns and exceptions still end the trace.
     */
    private final static String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVXNodeAuthenticationWrapper";

    /**
     * Uses the JVM default locale.
     */
    public ENOVILogonToken createToken(Hashtable h) {
        return createToken(h, Locale.getDefault());
    }

    /**
     * Reads clientID, user, password and host from the table. Any null or empty value, a host
     * without a colon, or a non-numeric port returns null rather than throwing. Role is optional
     * and is passed to the session as found, even when null.
     */
    public ENOVILogonToken createToken(Hashtable h, Locale locale) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::createToken");
        try {
            trace.println(Calendar.getInstance().getTime().toString());
            String clientID = (String)h.get("clientID");
            trace.println("clientID = " + clientID);

            if (clientID == null || clientID.length() == 0) {
                return null;
            }

            String user = (String)h.get("user");
            trace.println("user = " + user);
            if (user == null || user.length() == 0) {
                return null;
            }

            String passwd = (String)h.get("password");
            // Only whether the password is null reaches the trace; any value is masked.
            trace.println("password = " + (passwd == null ? null : "********"));
            if (passwd == null || passwd.length() == 0) {
                return null;
            }

            String host = (String)h.get("host");
            trace.println("host = " + host);
            if (host == null || host.length() == 0) {
                return null;
            }

            // extract hostname and port no from <hostname:portno> string
            int colon = host.indexOf(':');
            // The split happens at the first colon. "srv:6000" gives name "srv" and port 6000,
            // while "a:b:1" gives port text "b:1", which fails parsing and returns null.
            if (colon == -1) {
                return null;
            }

            String port = host.substring(colon + 1);
            int port_no = -1;
            try {
                port_no = Integer.parseInt(port);
            } catch (NumberFormatException nfe) {
                return null;
            }

            // A value such as ":6000" passes the checks and hands an empty host name to
            // createSession.
            LogonSession session = LogonModel.createSession(
                user, passwd, host.substring(0, colon), port_no, clientID, locale);

            String role = (String)h.get("role");
            trace.println("role = " + role);
            session.setRole(role);

            return new ENOVXNodeLogonToken(session);
        } catch (ENOVWebException ewe) {
            if (trace.isEnabled()) {
                trace.printError(ewe);
            }
            return null;
        } finally {
            trace.endMethod();
        }
    }

    /**
     * Passing a null role makes simpleAuthenticate read the role from the properties file.
     */
    public ENOVILogonToken simpleAuthenticate(String user, String password, String serverName) {
        return simpleAuthenticate(user, password, serverName, null);
    }

    public ENOVILogonToken simpleAuthenticate(
        String user, String password, String serverName, String role) {
        return simpleAuthenticate(user, password, serverName, role, Locale.getDefault());
    }

    /**
     * Returns a token only when authentication succeeds and a role is accepted. Every failure path
     * returns null, and it invalidates the token first when authentication had already produced
     * one.
     */
    public ENOVILogonToken simpleAuthenticate(
        String user, String password, String serverName, String role, Locale locale) {
        // a null or empty role means the role is taken from the properties file

        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::simpleAuthenticate");
        ENOVILogonToken lt = null;
        try {
            // authenticateUser returns null for missing or malformed settings and throws for
            // server failures; a null result is passed straight on.
            lt = authenticateUser(user, password, serverName, locale);
            if (lt == null) {
                return null;
            }
            // The role comes from the argument first, then from the properties file. If neither
            // has a value, or the role is refused, the already authenticated token is invalidated.
            if (role == null || role.length() == 0) {
                role = PropertyManager.getStringValue("ENOVWebLogon", "role");
                if (role == null || role.length() == 0) {
                    trace.printWarning("role not specified in properties file");
                    // The token is invalidated before null is returned, so a successfully
                    // authenticated session is not left behind without a role.
                    lt.invalidate();
                    return null;
                }
            }
            // If the role is refused, setUserRole throws ENOVWebException. The handler below then
            // invalidates lt.
            setUserRole(role, lt);
            return lt;
        } catch (ENOVWebException ewe) {
            if (trace.isEnabled()) {
                trace.printError(ewe);
            }
            // lt is still null here when authenticateUser itself threw.
            if (lt != null) {
                lt.invalidate();
            }
            return null;
        } finally {
            trace.endMethod();
        }
    }

    /**
     * User, password and server address each fall back to the "ENOVWebLogon" properties when the
     * argument is null or empty. If a value is still missing or malformed, a warning is traced and
     * null is returned. Server failures propagate as ENOVWebException.
     */
    public ENOVILogonToken authenticateUser(String user, String password, String serverAddress, Locale locale)
    throws ENOVWebException {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::simpleAuthenticate");
        try {
            trace.println(Calendar.getInstance().getTime().toString());
            if (user == null || user.length() == 0) {
                // get user name from properties file
                user = PropertyManager.getStringValue("ENOVWebLogon", "user");
            }
            if (user == null || user.length() == 0) {
                trace.printWarning("userID not specified");
                return null;
            }

            String pass = null;
            // Only a caller-supplied password goes through cryptPassword. The property value is
            // passed on unchanged, so both forms reach authenticate as the same parameter.
            if (password != null && password.length() != 0){
                pass = ServerAuthenticationServices.cryptPassword(password);
            }
            else {
                pass = PropertyManager.getStringValue("ENOVWebLogon", "password");
            }

            if (pass == null || pass.length() == 0) {
                trace.printWarning("password not specified");
                return null;
            }

            if (serverAddress == null || serverAddress.length() == 0) {
                // get host and port from properties file
                serverAddress = PropertyManager.getStringValue("ENOVWebLogon", "host");
            }
            if (serverAddress == null || serverAddress.length() == 0) {
                trace.printWarning("host/port not specified");
                return null;
            }

            // extract hostname and port no from <hostname:portno> string
            int colon = serverAddress.indexOf(':');
            if (colon == -1) {
                trace.printWarning("Invalid host:port value: " + serverAddress);
                return null;
            }

            String host = serverAddress.substring(0, colon);
            String port = serverAddress.substring(colon + 1);
            int port_no = -1;
            try {
                port_no = Integer.parseInt(port);
            } catch (NumberFormatException nfe) {
                trace.printWarning("Invalid host:port value: " + serverAddress);
                return null;
            }

            return authenticate(user, pass, host, port_no, locale);
        } finally {
            trace.endMethod();
        }
    }

    /**
     * Authenticates through LogonModel and then sets the Language locale. In dispatcher mode 2 it
     * also asks for a server token derived from the session token. A null server token closes the
     * session and throws "Server.LaunchFailed", and any DispatcherException is rethrown as
     * ENOVWebException.
     */
    private ENOVILogonToken authenticate(
        String user, String password, String hostname, int port, Locale locale)
    throws ENOVWebException {
        WSTrace trace =
            WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::authenticate");

        EnoviaServerTokenProvider provider = null;
        try {
            trace.println("userID = " + user);
            trace.println("password = " + (password == null ? null : "********"));
            trace.println("serverHost = " + hostname);
            trace.println("port = " + port);

            LogonSession session =
                LogonModel.authenticate(user, password, hostname, port, locale);

            // The locale is applied only after authentication has succeeded.
            Language.setLocale(locale);

            // mode 2 is the unpooled dispatcher mode
            if (DispatcherFactory.getMode() == 2) {
                SessionToken sessionToken = session.getSessionToken();
                provider = new EnoviaServerTokenProvider(sessionToken);
                trace.println("attempting to start lca server");

                // The server token is used only as a launch check; the returned logon token is
                // built from the session alone.
                ServerToken sToken = provider.getServerToken2();
                trace.println("");
                trace.println("yippee! We got a server token");
                if (sToken == null) {
                    // close session and throw an ENOVWebException
                    session.close();
                    throw new ENOVWebException("Server.LaunchFailed", locale);
                }
            }

            return new ENOVXNodeLogonToken(session);
        } catch (DispatcherException de) {
            String errMesg = de.getMessage();
            // A message starting with "Message" is rethrown with the "basemessages" name. Any
            // other message, including null, is rethrown with a null name.
            if (errMesg != null && errMesg.startsWith("Message")) {
                throw new ENOVWebException("basemessages", errMesg, locale);
            } else {
                throw new ENOVWebException(null, errMesg, locale);
            }
        } finally {
            // release the server token acquired above
            if(provider != null){provider.releaseServerToken();}
            trace.endMethod();
        }
    }

    /**
     * Settings key on a token. Boolean.TRUE under this key records that getRoleListSU ran for the
     * token; the key is removed once a role is set successfully.
     */
    private final static String GOT_ROLES = "GotRoles";

    /**
     * Both vectors must be non-null, because they are emptied first. If a lookup fails they stay
     * empty or partly filled, and failures are only traced. Roles come from the session or from a
     * command, depending on dispatcher mode; projects always come from the "VDO_GetListOfProjects"
     * command.
     */
    public void getRoleAndProjectList(ENOVILogonToken lt, Vector roles, Vector projects) {
        WSTrace trace =
            WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::getRoleAndProjectList");
        try {
            roles.removeAllElements();
            projects.removeAllElements();
            // mode 1 is the multi-user dispatcher mode
            if (DispatcherFactory.getMode() != 1) {
                getRoleListSU(lt, roles);
            } else {
                getRoleListMU(lt, roles);
            }

            ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("VDO_GetListOfProjects", lt);
            if (cmd.execute()) {
                String[] vals = cmd.getStringResults("result");
                // A null result gives -1, so the loop adds nothing. The role loops below use the
                // same guard.
                int numProjects = vals != null ? vals.length : -1;
                trace.println("num projects = " + numProjects);
                for (int i = 0; i < numProjects; i++) {
                    trace.println("project[" + i + "] = " + vals[i]);
                    projects.addElement(vals[i]);
                }
            } else {
                trace.printError("Failed to get list of projects");
            }
        } finally {
            trace.endMethod();
        }
    }

    /**
     * The token must be an ENOVXNodeLogonToken. roles may be null, as ensureGetRoleListCalled
     * passes: the lookup still runs and the GOT_ROLES flag is still set, but the names are
     * discarded.
     */
    private void getRoleListSU(ENOVILogonToken lt, Vector roles) {
        WSTrace trace =
            WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::getRoleListSU");
        try {
            ENOVXNodeLogonToken sToken = (ENOVXNodeLogonToken)lt;
            LogonSession ls = sToken.getLogonSession();
            String[] results = GetRoles.getRoles(ls);
            int numRoles = results != null ? results.length : -1;
            trace.println("num roles = " + numRoles);
            if (roles != null) {
                for (int i = 0; i < numRoles; i++) {
                    trace.println("role[" + i + "] = " + results[i]);
                    roles.addElement(results[i]);
                }
            }
            ENOVISettings settings = lt.getSettings();
            trace.println("settings = " + settings);
            if (settings != null) {
                settings.setSettingsValue(GOT_ROLES, Boolean.TRUE);
            }
        } finally {
            trace.endMethod();
        }
    }

    /**
     * Runs the "VDA_ENOVGetListOfRoles" command for the token's user id. Unlike getRoleListSU, it
     * never sets GOT_ROLES.
     */
    private void getRoleListMU(ENOVILogonToken lt, Vector roles) {
        WSTrace trace =
            WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::getRoleListMU");
        try {
            ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("VDA_ENOVGetListOfRoles", lt);
            String user = lt.getUserId();
            trace.println("user = " + user);
            cmd.setParameter("iUserName", user);

            if (cmd.execute()) {
                String[] vals = cmd.getStringResults("oListOfRoles");
                int numRoles = vals != null ? vals.length : -1;
                trace.println("num roles = " + numRoles);
                for (int i = 0; i < numRoles; i++) {
                    if (trace.isEnabled()) {
                        trace.println("role[" + i + "] = " + vals[i]);
                    }
                    roles.addElement(vals[i]);
                }
            } else {
                trace.printError("Failed to get list of roles");
            }
        } finally {
            trace.endMethod();
        }
    }

    /**
     * The project always comes from the properties file; a null or empty value is passed on
     * unchanged.
     */
    public void setUserRole(String role, ENOVILogonToken lt) throws ENOVWebException {
        WSTrace trace =
            WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::setUserRole");
        try {
            // get default project name from properties file
            String project = PropertyManager.getStringValue("ENOVWebLogon", "project");
            setUserRoleAndProject(role, project, lt);
        } finally {
            trace.endMethod();
        }
    }

    /**
     * In mode 2, roles must have been fetched before the role is set, so ensureGetRoleListCalled
     * runs first. If the model refuses the role or project, "Logon.InvalidRole" is thrown and the
     * session role is left unchanged.
     */
    public void setUserRoleAndProject(String role, String project, ENOVILogonToken lt)
    throws ENOVWebException {
        WSTrace trace =
            WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::setUserRoleAndProject");
        try {
            trace.println("iRole = " + role);
            trace.println("iProject = " + project);

            ensureGetRoleListCalled(lt);

            ENOVXNodeLogonToken sToken = (ENOVXNodeLogonToken)lt;
            LogonSession ls = sToken.getLogonSession();
            LogonModel model = new LogonModel(ls);
            boolean status = model.setUserRoleAndProject(role, project);
            if (!status) {
                throw new ENOVWebException("Logon.InvalidRole", lt);
            }

            // Recording the role and clearing GOT_ROLES only after acceptance means a later call
            // in mode 2 will fetch the roles again.
            ls.setRole(role);
            ENOVISettings settings = lt.getSettings();
            if (settings != null) {
                settings.removeSettingsValue(GOT_ROLES);
            }
        } finally {
            trace.endMethod();
        }
    }

    /**
     * Does nothing outside mode 2. In mode 2 it calls getRoleListSU unless the token's settings
     * hold GOT_ROLES, and null settings always trigger the call.
     */
    private void ensureGetRoleListCalled(ENOVILogonToken lt) {
        WSTrace trace =
            WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeAuthenticationWrapper::ensureGetRoleListCalled");
        try {
            // mode 2 is the unpooled dispatcher mode
            if (DispatcherFactory.getMode() != 2) {
                trace.println("not in unpooled mode, returning");
                return;
            }

            ENOVISettings settings = lt.getSettings();
            trace.println("settings = " + settings);
            boolean gotRoles = false;
            if (settings != null) {
                Object o = settings.getSettingsValue(GOT_ROLES);
                trace.println("GOT_ROLES = " + o);
                // Identity comparison against Boolean.TRUE, which is the constant getRoleListSU
                // stores.
                if (o == Boolean.TRUE) {
                    gotRoles = true;
                }
            }

            if (gotRoles == false) {
                getRoleListSU(lt, null);
            }
        } finally {
            trace.endMethod();
        }
    }
}
