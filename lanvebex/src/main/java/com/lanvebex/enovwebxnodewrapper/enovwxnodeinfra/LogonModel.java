package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.catweb.base.util.CorbaClientConnectionWrapper;
import com.lanvebex.catweb.base.util.CorbaConnectionHandler;
import com.lanvebex.catweb.base.util.CorbaConnectionHandlerWrapper;
import com.lanvebex.catweb.base.util.ServerAuthenticationServices;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.DispatcherException;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.DispatcherFactory;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.DispatcherServices;
import com.lanvebex.vpm.infra.ENOVIBaseCommand;
import com.lanvebex.vpm.infrastructure.ENOVIAppCommand;

import java.util.Locale;

/**
 * Logs users on to a dispatcher and sets their role and project. The static entry points are
 * synchronized on the class, so only one logon or session creation runs at a time across all
 * instances.
 */
public class LogonModel extends Model {
    private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.LogonModel";

    /**
     * Constructor for a session
     */
    public LogonModel(LogonSession aSession) {
        super(aSession);
    }

    /**
     * Authenticates and returns a session object for a given user.
     *
     * @param Username
     *            String the user's name
     * @param Password
     *            String the user's password
     * @param Server
     *            String the host name and port number of the server in the format
     *            <host>:<port>
     * @param Locale
     *            Locale
     * @return LogonSession
     */
    public static synchronized LogonSession authenticate(String Username, String Password, String Server, Locale locale) {
        try {
            // The server string is split at the first colon; for example "host:1234" gives host
            // "host" and port 1234. With no colon, pos is -1 and substring throws. A non-numeric
            // port makes parseInt throw.
            int pos = Server.indexOf(':');
            return authenticate(Username, Password, Server.substring(0, pos), Integer.parseInt(Server.substring(pos + 1)),
                    locale);

        } catch (Exception exp) {
            // Every failure here, including a rejected logon, is traced and turned into a null
            // return instead of an exception.
            WSTraceMgr.printError(exp);
        }
        return null;
    }

    /**
     * Authenticates and returns a session object for a given user.
     *
     * @param Username
     *            String the user's name
     * @param Password
     *            String the user's password
     * @param Host
     *            String the host name of the server
     * @param Port
     *            int the port number of the server
     * @param Locale
     *            Locale
     * @return LogonSession
     * @throws ENOVWebException
     */
    public static synchronized LogonSession authenticate(String Username, String Password, String Host, int Port, Locale locale)
            throws ENOVWebException {
        CorbaConnectionHandlerWrapper wrapper = null;
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "LogonModel::authenticate");
        try {
            trace.println("iUsername = " + Username);
            trace.println("iPassword = ****");
            trace.println("iServerHost = " + Host);
            trace.println("iServerPort = " + Port);

            CorbaConnectionHandler handler = CorbaConnectionHandler.get(Host + ":" + Port);

            // Sharing is checked with false only while the logon runs. The finally block always
            // restores it with true, even when logon fails.
            if (handler instanceof CorbaConnectionHandlerWrapper) {
                wrapper = (CorbaConnectionHandlerWrapper) handler;
                wrapper.checkShare(false);
            }

            DispatcherServices aDispatchService = DispatcherFactory.getInstance(Host, Port, true);
            aDispatchService.logon(Username, Password);

            return new LogonSession(Username, Password, Host, Port, aDispatchService, locale);
        } catch (DispatcherException ex) {
            String msg = ex.getMessage();

            // Messages that start with "Message" are passed with the "basemessages" catalog name.
            // All others are passed as plain text.
            if (msg != null && msg.startsWith("Message")) {
                throw new ENOVWebException("basemessages", msg, locale);
            } else {
                throw new ENOVWebException(null, msg, locale);
            }
        } catch (Exception ex) {
            trace.printError(ex);
            String msg = ex.getMessage();
            // A null or empty message is replaced by the exception class name, so the caller never
            // gets a blank error.
            if (msg == null || msg.length() == 0) {
                msg = ex.getClass().getName();
            }
            throw new ENOVWebException(null, msg, locale);
        } finally {
            // wrapper is non-null only if checkShare(false) was reached, so this call undoes
            // exactly that one.
            if (wrapper != null) {
                wrapper.checkShare(true);
            }

            trace.endMethod();
        }
    }

    /**
     * Authenticates and returns a session object for a given user.
     *
     * @param Username
     *            String the user's name
     * @param Password
     *            String the user's password
     * @param Host
     *            String the host name of the server
     * @param Port
     *            int the port number of the server
     * @param ClientID
     *            String the ClientID
     * @param Locale
     *            Locale
     * @return LogonSession
     * @throws ENOVWebException
     */
    public static synchronized LogonSession createSession(String Username, String Password, String Host, int Port, String ClientID,
            Locale locale) throws ENOVWebException {
        // Works like authenticate, but in mode 2 it first registers a shared client connection for
        // ClientID. This path does not toggle checkShare.
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "LogonModel::createSession");
        try {
            trace.println("iUsername = [" + Username + "]");
            trace.println("iClientID = [" + ClientID + "]");
            DispatcherServices aDispatchService = DispatcherFactory.getInstance(Host, Port, true);

            if (DispatcherFactory.getMode() == 2) {
                String oldUser = ServerAuthenticationServices.getUserNameFromClientID(ClientID);
                trace.println("user before = [" + oldUser + "]");
                // A shared connection is registered only when no user is known yet for this
                // ClientID. Repeated calls with the same ClientID reuse the existing mapping.
                if (oldUser == null) {
                    trace.println("creating wrapper connection");

                    CorbaConnectionHandler handler = CorbaConnectionHandler.get(Host + ":" + Port);
                    trace.println("current handler = " + handler);
                    CorbaConnectionHandlerWrapper wrapper = null;

                    // An existing wrapper for host:port is reused. Otherwise the current handler
                    // is wrapped.
                    if (handler instanceof CorbaConnectionHandlerWrapper) {
                        wrapper = (CorbaConnectionHandlerWrapper) handler;
                    } else {
                        wrapper = new CorbaConnectionHandlerWrapper(Host, Port, handler);

                    }

                    wrapper.shareConnection(ClientID, new CorbaClientConnectionWrapper(ClientID, Username, Password, wrapper));
                    String newUser = ServerAuthenticationServices.getUserNameFromClientID(ClientID);
                    trace.println("user after = [" + newUser + "]");
                }
            }
            // Logon runs after the shared connection is registered, whatever the mode.
            aDispatchService.logon(Username, Password);
            return new LogonSession(Username, Password, Host, Port, aDispatchService, locale);
        } catch (DispatcherException ex) {
            String msg = ex.getMessage();

            if (msg != null && msg.startsWith("Message")) {
                throw new ENOVWebException("basemessages", msg, locale);
            } else {
                throw new ENOVWebException(null, msg, locale);
            }
        } catch (Exception ex) {
            trace.printError(ex);
            String msg = ex.getMessage();
            if (msg == null || msg.length() == 0) {
                msg = ex.getClass().getName();
            }
            throw new ENOVWebException(null, msg, locale);
        } finally {
            trace.endMethod();

        }
    }

    /**
     * Initializes the user's role and the user's current project
     *
     * @param aRole
     *            String the role that defines the user's privileges and/or
     *            responsibilities
     * @param aProject
     *            String the user's current project
     */
    public boolean setUserRoleAndProject(String aRole, String aProject) {
        // In mode 1, VDA_ENOVSetUserAndRole applies the role first. If it succeeds, the role
        // becomes "", and that empty role is what EWX_SetUserRole and the session receive. If it
        // fails, false is returned and the session role is left unchanged. Any exception also
        // returns false.
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "LogonModel::setUserRoleAndProject");
        try {
            trace.println("setting user role: " + aRole);
            trace.println("setting project: " + aProject);

            if (DispatcherFactory.getMode() == 1) {
                ENOVIAppCommand cmd = CommandUtils.createCommand("VDA_ENOVSetUserAndRole", session);
                ((ENOVIBaseCommand) cmd).setParameter("iUserName", session.getUser());
                ((ENOVIBaseCommand) cmd).setParameter("iRoleName", aRole);
                if (cmd.execute()) {
                    aRole = "";
                } else {
                    return false;
                }
            }

            ENOVIAppCommand aCmd = CommandUtils.createCommand("EWX_SetUserRole", session);
            ((ENOVIBaseCommand) aCmd).setParameter("role", aRole);
            // The project parameter is sent only when it is non-null.
            if (aProject != null) {
                ((ENOVIBaseCommand) aCmd).setParameter("project", aProject);
            }

            boolean bValid = aCmd.execute();
            if (!bValid) {
                trace.println("Invalid role: " + aRole);
                // A rejected role triggers a server refresh. The role is still stored on the
                // session below, and false is returned.
                refreshServer();
            }

            session.setRole(aRole);

            return bValid;

        } catch (Exception ex) {
            WSTraceMgr.printError(ex);
            return false;

        } finally {
            trace.endMethod();
        }
    }

    /**
     * The refresh result is only traced. Exceptions propagate to setUserRoleAndProject, which
     * catches them.
     */
    private void refreshServer() {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "LogonModel::refreshServer");
        try {
            ENOVIAppCommand aCmd = CommandUtils.createCommand("RefreshCmd", session);
            boolean valid = aCmd.execute();
            trace.println("Server refresh success: " + valid);
        } finally {
            trace.endMethod();
        }
    }

}
