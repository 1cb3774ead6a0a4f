/*
 * Command-line driver for the XNode wrapper. It splits the criterion argument, logs on, and keeps
 * the token until the finally block invalidates it. A query is then built, counted and printed;
 * the printed attributes are those the Read mask marks visible. The first result is fetched again
 * by UUID for its owners and relationships. Every failed step prints a message and exits through
 * fail.
 */
package com.lanvebex.enovwebxnodewrapper.example;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIMasterVersionObject;
import com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper.ENOVXNodeAuthenticationWrapper;
import com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper.ENOVXNodeMasterVersionObject;
import com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper.ENOVXNodeQueryWrapper2;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Plays the web server that loads the wrapper: logs on, lists the user's roles and projects,
 * queries a web type with one criterion, shows the first result's master and version owners and
 * the objects of one of its relationships, and logs off.
 *
 * Arguments: host:port user password role webType attribute=expression [relationship]
 */
public class WebServerExample
{
	public static void main(String[] args) throws Exception
	{
		// The criterion must hold '=' after at least one character: "V_status=Released" gives
		// attribute V_status and expression Released, while "=x" is refused. Splitting happens at
		// the first '=', so "a=b=c" gives expression "b=c", and "a=" gives an empty expression.
		if (args.length < 6 || args[5].indexOf('=') < 1)
		{
			fail("Usage: host:port user password role webType attribute=expression [relationship]");
		}
		String webType = args[4];
		String attribute = args[5].substring(0, args[5].indexOf('='));
		String expression = args[5].substring(args[5].indexOf('=') + 1);

		ENOVXNodeAuthenticationWrapper auth = new ENOVXNodeAuthenticationWrapper();
		// The argument order differs from the command line: user, password, then host:port, then
		// role.
		ENOVILogonToken token = auth.simpleAuthenticate(args[1], args[2], args[0], args[3]);
		if (token == null)
		{
			fail("Logon failed for " + args[1] + " on " + args[0]);
		}
		try
		{
			Vector roles = new Vector();
			Vector projects = new Vector();
			// The two Vectors are filled by the call and printed afterwards.
			auth.getRoleAndProjectList(token, roles, projects);
			System.out.println("Roles: " + roles);
			System.out.println("Projects: " + projects);

			ENOVXNodeQueryWrapper2 query = new ENOVXNodeQueryWrapper2(token);
			if (!query.initialize(webType))
			{
				fail("Unknown type: " + webType);
			}
			if (!query.addCriteria(attribute, expression))
			{
				fail("Bad criterion: " + args[5]);
			}
			System.out.println("Count: " + query.runQuery());

			Vector visible = new Vector();
			// Visible attributes come from the Read-mask view of the web type and are reused for
			// every result line.
			for (Enumeration e = ENOVTypeFactory.getTypeEngine(token).getType(webType, ENOVTypeMask.READ_MASK).getAttributes(); e.hasMoreElements();)
			{
				ENOVIAttribute attr = (ENOVIAttribute) e.nextElement();
				if (attr.isVisible()) visible.addElement(attr);
			}
			ENOVIDataObject[] results = query.getQueryResults();
			for (int i = 0; i < results.length; i++)
			{
				StringBuffer line = new StringBuffer(results[i].getObjectName() + " [" + results[i].getObjectUUID() + "]");
				for (int a = 0; a < visible.size(); a++)
				{
					ENOVIAttribute attr = (ENOVIAttribute) visible.elementAt(a);
					Object value = results[i].getAttrValue(attr);
					// Translatable strings are printed in their external form.
					if (value instanceof String && attr.valueTranslatable()) value = attr.getExternalValue((String) value);
					// String arrays are wrapped as a List so that printing shows their elements.
					if (value instanceof String[]) value = Arrays.asList((String[]) value);
					line.append(" " + attr.getAlias() + "=" + value);
				}
				System.out.println(line);
			}

			if (results.length > 0)
			{
				// The first result is resolved again by its UUID, and that object is used for
				// owners and relationships.
				ENOVIDataObject first = ENOVDataResolutionFactory.getDataResolutionEngine(token).getObjectFromUUID(results[0].getObjectUUID());
				ENOVIMasterVersionObject mv = ENOVXNodeMasterVersionObject.CreateENOVIMasterVersionObject();
				System.out.println("Master owner: " + mv.getMasterOwner(first) + ", version owner: " + mv.getVersionOwner(first));
				if (args.length > 6)
				{
					// A null result is printed as "none", and the loop condition guards against
					// it.
					ENOVIDataObject[] related = first.getRelatedObjects(args[6]);
					System.out.println(args[6] + ": " + (related == null ? "none" : related.length + " object(s)"));
					for (int i = 0; related != null && i < related.length; i++)
					{
						System.out.println("  " + related[i].getObjectName() + " [" + related[i].getObjectUUID() + "]");
					}
				}
			}
		}
		finally
		{
			// Invalidation runs whether the work finishes or throws.
			token.invalidate();
		}
	}

	/**
	 * Prints the message to standard output and ends the process with status 1.
	 */
	private static void fail(String message)
	{
		System.out.println(message);
		System.exit(1);
	}
}
