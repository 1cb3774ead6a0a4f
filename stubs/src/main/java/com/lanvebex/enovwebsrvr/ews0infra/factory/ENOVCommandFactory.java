// Stand-in for the web server's command factory.
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class ENOVCommandFactory
{
	public static ENOVIClientCommand createClientCommand(String name, ENOVILogonToken token)
	{
		return (ENOVIClientCommand) ENOVFactories.create("ClientCommand",
				new Class[] {String.class, ENOVILogonToken.class}, new Object[] {name, token});
	}

	public static ENOVICommand getCommandEngine(ENOVILogonToken token)
	{
		return (ENOVICommand) ENOVFactories.create("CommandEngine", new Class[] {ENOVILogonToken.class}, new Object[] {token});
	}
}
