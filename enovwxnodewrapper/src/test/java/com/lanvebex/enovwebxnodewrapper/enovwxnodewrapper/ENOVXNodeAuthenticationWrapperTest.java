/*
 * Drives ENOVXNodeAuthenticationWrapper through logon, token creation for a client that already
 * exists, and role and project changes, then checks the token fields and the commands that the
 * session records. Two system properties choose the dispatcher mode and whether a server launch
 * fails. The tests fire server crash and timeout events through ServerConnectionServices by hand.
 * They then check that tokens stored in settings are removed and their sessions closed.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.catweb.base.util.CorbaConnectionHandler;
import com.lanvebex.catweb.base.util.CorbaConnectionHandlerWrapper;
import com.lanvebex.catweb.base.util.ServerAuthenticationServices;
import com.lanvebex.catweb.base.util.ServerConnectionServices;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVISettings;
import com.lanvebex.vpm.server.VPMServer;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Logon, tokens, roles and projects, server crashes and shared connections, run as the web server
 * runs them against the stand-in VPM server.
 */
class ENOVXNodeAuthenticationWrapperTest
{
	/**
	 * Given as "host:port". The tests expect host "localhost" and port 7010 from it. A value
	 * without a colon, with another port or with a port that is not a number makes logon fail.
	 */
	private static final String SERVER = "localhost:7010";
	private final ENOVXNodeAuthenticationWrapper auth = new ENOVXNodeAuthenticationWrapper();

	/**
	 * Runs after every test so that a mode or a launch failure set by one test never carries into
	 * the next.
	 */
	@AfterEach
	void resetSettings()
	{
		System.clearProperty("dispatcher.mode");
		System.clearProperty("vpm.launch.fail");
	}

	/**
	 * Tests use 1 for the multi-user mode and 2 for the unpooled mode. With the property cleared,
	 * the wrapper runs in its default mode.
	 */
	private static void mode(int mode)
	{
		System.setProperty("dispatcher.mode", String.valueOf(mode));
	}

	/**
	 * Names of the commands the session token has sent, in order. The cast fails with
	 * ClassCastException for any token that is not an ENOVXNodeLogonToken.
	 */
	private static List<String> history(ENOVILogonToken token)
	{
		return ((ENOVXNodeLogonToken) token).getSessionToken().history;
	}

	/**
	 * Builds the raw client description that createToken reads. The role is in "Role.Org.Project"
	 * form, and the password goes through cryptPassword before it is stored.
	 */
	private Hashtable client(String clientID, String password, String host)
	{
		Hashtable h = new Hashtable();
		h.put("clientID", clientID);
		h.put("user", "jdoe");
		h.put("password", ServerAuthenticationServices.cryptPassword(password));
		h.put("host", host);
		h.put("role", "Designer.Engineering.Alpha");
		return h;
	}

	@Test
	void logsOnWithRoleAndProjectAndReadsTheToken()
	{
		// The role string is cut at its dots: "Manager.Engineering.Beta" gives role Manager, org
		// Engineering and project Beta. SERVER is cut at its colon into host and port.
		ENOVILogonToken token = auth.simpleAuthenticate("jdoe", "secret", SERVER, "Manager.Engineering.Beta", Locale.FRENCH);

		assertEquals("jdoe", token.getUserId());
		assertEquals("Manager", token.getLogonRole());
		assertEquals("Engineering", token.getLogonOrg());
		assertEquals("Beta", token.getLogonProject());
		assertEquals("localhost", token.getServerHost());
		assertEquals(7010, token.getServerPort());
		assertEquals(Locale.FRENCH, token.getLocale());
		// the project comes from the logon defaults
		assertEquals("Alpha", ((ENOVXNodeLogonToken) token).getSessionToken().project);

		((ENOVXNodeLogonToken) token).getCacheManager().put("x", token);
		// Invalidating closes the session token and empties the cache manager, so the "x" entry
		// put just before is gone.
		token.invalidate();
		assertFalse(((ENOVXNodeLogonToken) token).getSessionToken().isOpen());
		assertNull(((ENOVXNodeLogonToken) token).getCacheManager().get("x"));
	}

	@Test
	void emptyFieldsComeFromTheLogonDefaults()
	{
		// Empty user, password and server all fall back to the logon defaults, which give the test
		// user and the Designer role.
		ENOVILogonToken token = auth.simpleAuthenticate("", "", "");
		assertEquals("jdoe", token.getUserId());
		assertEquals("Designer", token.getLogonRole());
	}

	@Test
	void failedLogonsGiveNull() throws Exception
	{
		// simpleAuthenticate answers each bad input with null: wrong password, unknown user, no
		// colon, unused port, non-numeric port. authenticateUser instead throws ENOVWebException,
		// whose message catalog is "basemessages".
		assertNull(auth.simpleAuthenticate("jdoe", "wrong", SERVER));
		assertNull(auth.simpleAuthenticate("nobody", "secret", SERVER));
		assertNull(auth.simpleAuthenticate("jdoe", "secret", "localhost7010"));
		assertNull(auth.simpleAuthenticate("jdoe", "secret", "localhost:7011"));
		assertNull(auth.simpleAuthenticate("jdoe", "secret", "localhost:x"));
		ENOVWebException e = assertThrows(ENOVWebException.class,
				() -> auth.authenticateUser("jdoe", "wrong", SERVER, Locale.US));
		assertEquals("basemessages", e.getCatalog());
	}

	@Test
	void aRoleTheUserLacksIsRefusedAndRefreshesTheServer()
	{
		ENOVILogonToken token = auth.simpleAuthenticate("jdoe", "secret", SERVER);
		ENOVWebException e = assertThrows(ENOVWebException.class,
				() -> auth.setUserRoleAndProject("Viewer.Support.Alpha", null, token));
		assertEquals("Logon.InvalidRole", e.getMessage());
		// The refused role leaves EWX_SetUserRole twice in the history, followed by RefreshCmd.
		assertEquals(Arrays.asList("EWX_SetUserRole", "EWX_SetUserRole", "RefreshCmd"), history(token));
		// the refused logon's session is closed
		int open = VPMServer.get().sessions.size();
		assertNull(auth.simpleAuthenticate("jdoe", "secret", SERVER, "Designer.Engineering.Gamma"));
		assertEquals(open, VPMServer.get().sessions.size());
	}

	@Test
	void multiUserModeSetsTheRoleFirstAndListsRolesByCommand() throws Exception
	{
		mode(1);
		ENOVILogonToken token = auth.simpleAuthenticate("jdoe", "secret", SERVER, "Manager.Engineering.Beta");
		// In mode 1, VDA_ENOVSetUserAndRole is sent before EWX_SetUserRole.
		assertEquals(Arrays.asList("VDA_ENOVSetUserAndRole", "EWX_SetUserRole"), history(token));
		assertEquals("Manager", token.getLogonRole());

		Vector roles = new Vector();
		Vector projects = new Vector();
		// The two vectors are output parameters that the call fills. The projects come out
		// distinct, Alpha and Beta, one for each role listed.
		auth.getRoleAndProjectList(token, roles, projects);
		assertEquals(Arrays.asList("Designer.Engineering.Alpha", "Manager.Engineering.Beta"), roles);
		assertEquals(Arrays.asList("Alpha", "Beta"), projects);
	}

	@Test
	void unpooledModeListsRolesFromTheSecurityManager() throws Exception
	{
		mode(2);
		ENOVILogonToken token = auth.simpleAuthenticate("asmith", "welcome", SERVER, "Viewer.Support.Alpha");
		Vector roles = new Vector();
		Vector projects = new Vector();
		auth.getRoleAndProjectList(token, roles, projects);
		// the user's name that the security manager adds last is dropped
		assertEquals(Arrays.asList("Viewer.Support.Alpha"), roles);
		assertEquals(Arrays.asList("Alpha"), projects);
		// Listing roles in mode 2 stores Boolean.TRUE under "GotRoles", and setUserRole clears it.
		assertSame(Boolean.TRUE, token.getSettings().getSettingsValue("GotRoles"));

		auth.setUserRole("Viewer.Support.Alpha", token);
		assertNull(token.getSettings().getSettingsValue("GotRoles"));

		// once invalidated, the token no longer listens to its client's server
		token.getSettings().setSettingsValue("token", token);
		token.invalidate();
		// The crash event targets this token's own client id, yet the "token" entry stays because
		// the token was invalidated first.
		ServerConnectionServices.serverCrashed(((ENOVXNodeLogonToken) token).getSessionToken().clientId);
		assertSame(token, token.getSettings().getSettingsValue("token"));
	}

	@Test
	void unpooledLogonFailsWhenTheServerCannotBeLaunched()
	{
		mode(2);
		// With the launch failure set in mode 2, authenticateUser throws "Server.LaunchFailed" and
		// returns no token.
		System.setProperty("vpm.launch.fail", "true");
		ENOVWebException e = assertThrows(ENOVWebException.class,
				() -> auth.authenticateUser("jdoe", "secret", SERVER, Locale.US));
		assertEquals("Server.LaunchFailed", e.getMessage());
	}

	@Test
	void createsTokensForAnExistingClient()
	{
		ENOVILogonToken token = auth.createToken(client("C0", "secret", SERVER));
		assertEquals("Designer", token.getLogonRole());

		// createToken gives null for an empty client id, a wrong password, a host with no port and
		// a port that is not a number.
		assertNull(auth.createToken(client("", "secret", SERVER)));
		assertNull(auth.createToken(client("C0", "wrong", SERVER)));
		assertNull(auth.createToken(client("C0", "secret", "localhost")));
		assertNull(auth.createToken(client("C0", "secret", "localhost:port")));
	}

	@Test
	void unpooledClientsShareOneConnectionAndDieWithTheirServer()
	{
		mode(2);
		ENOVILogonToken token = auth.createToken(client("C2", "secret", SERVER));
		ENOVILogonToken again = auth.createToken(client("C2", "secret", SERVER));
		CorbaConnectionHandlerWrapper wrapper = (CorbaConnectionHandlerWrapper) CorbaConnectionHandler.get(SERVER);
		// Both createToken calls for C2 share one connection handler. It finds the client id from
		// the user and the crypted password, and ServerAuthenticationServices maps the id back to
		// the user.
		assertEquals("C2", wrapper.isClientConnected("jdoe", ServerAuthenticationServices.cryptPassword("secret")));
		assertEquals("jdoe", ServerAuthenticationServices.getUserNameFromClientID("C2"));

		ENOVISettings settings = token.getSettings();
		// A token can be kept under the fixed key "token" or under whatever name the
		// "EV5.TOKEN_NAME" setting holds. The crash must clear both.
		settings.setSettingsValue("token", token);
		again.getSettings().setSettingsValue("EV5.TOKEN_NAME", "myToken");
		again.getSettings().setSettingsValue("myToken", again);

		// an event for a client nobody listens to changes nothing
		ServerConnectionServices.serverCrashed("C-unknown");
		assertSame(token, settings.getSettingsValue("token"));

		// The crash of C2 removes both stored tokens, leaves "ServerCrash" under "no_token_msg"
		// and closes the session.
		ServerConnectionServices.serverCrashed("C2");
		assertNull(settings.getSettingsValue("token"));
		assertEquals("ServerCrash", settings.getSettingsValue("no_token_msg"));
		assertNull(again.getSettings().getSettingsValue("myToken"));
		assertFalse(((ENOVXNodeLogonToken) token).getSessionToken().isOpen());
	}

	@Test
	void aTimeoutRemovesTheTokenToo()
	{
		mode(2);
		ENOVILogonToken token = auth.createToken(client("C3", "secret", SERVER));
		token.getSettings().setSettingsValue("token", token);
		// A timeout works like a crash but leaves "ServerTimeout" as the message.
		ServerConnectionServices.serverTimeout("C3");
		assertNull(token.getSettings().getSettingsValue("token"));
		assertEquals("ServerTimeout", token.getSettings().getSettingsValue("no_token_msg"));
	}
}
