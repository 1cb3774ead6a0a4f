/*
 * Fetches the role names for a logon session. It gets a server token for the session token,
 * resolves a global factory object on that server's id and host, creates a security manager
 * through it, and reads the list that securityLogin fills. A missing token or any exception leaves
 * the result null. Whenever the token provider was created, its server token is released in the
 * finally block.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.catweb.base.catlet.model.CATGlobalFactoryIDL;
import com.lanvebex.catweb.base.util.ServerConnectionServices;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.ServerToken;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.idl_interfaces.VPM_OrbixTypes.StringSeqHolder;
import com.lanvebex.vpm.idl_interfaces.VPM_SecurityFactoryHelper;
import com.lanvebex.vpm.infrastructure.EnoviaServerTokenProvider;

public class GetRoles
{
	private static final String	TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.GetRoles";
	
	public static String[] getRoles(LogonSession iSession)
	{
		String[]					xResult = null;
		EnoviaServerTokenProvider 	xTokenProvider = null;
		WSTrace	 					xTrace = WSTraceMgr.startMethod(TRACE_NAME,"GetRoles::getRoles");
		
		try 
		{
			//
			// Get current session token
			//			
			SessionToken xSessionToken = iSession.getSessionToken();
			
			//
			// Get server token
			//
			xTokenProvider = new EnoviaServerTokenProvider(xSessionToken);
			ServerToken xServerToken =  xTokenProvider.getServerToken();

			// A null token is only traced, so the method goes on to return null.
			if (xServerToken == null)
			{
				xTrace.printError("Failed to get server token");
			}
			else
			{
				String xServerHost = xServerToken.getHost();
				xTrace.println("serverHost = [" + xServerHost + "]");
			
				String xServerMarker = xServerToken.getServerId();
				xTrace.println("serverMarker = [" + xServerMarker + "]");			
				
				//
				// Create security manager
				//
				CATGlobalFactoryIDL xGlobalFactoryIDL = 
					 (CATGlobalFactoryIDL)ServerConnectionServices.resolveCorbaObject (
							 		xServerMarker,
							 		xServerHost,
									"com.lanvebex.catweb.base.catlet.model.CATGlobalFactoryIDL" );		
						
				com.lanvebex.vpm.idl_interfaces.VPM_Security.SecurityManager xSecurityManager =
					VPM_SecurityFactoryHelper.narrow(xGlobalFactoryIDL.createFactory(
	    					"VPM_SecurityFactoryImplementation",
	    					"VDA0OrbSecurity")).create();
				
				StringSeqHolder xStringSeqHolder = new StringSeqHolder();			  
				// The holder is an out parameter: securityLogin stores the returned string list in
				// its value field.
				xSecurityManager.securityLogin (xStringSeqHolder);

				// Copy all returned entries except the last one
				String[] xTmpList = xStringSeqHolder.value;
				// A list of 3 entries yields the first 2, a single entry yields an empty array,
				// and a null or empty list leaves the result null.
				if (xTmpList != null && xTmpList.length > 0)
				{
					xResult = new String[xTmpList.length-1];
				
					System.arraycopy(xTmpList, 0, xResult, 0, xResult.length);
				}				
			}
		}
		catch (Exception e)
		{
			WSTraceMgr.printError(e);
		}
		finally
		{
			if (xTokenProvider != null)
			{
				// This runs on success, on failure and on exception, so the server token is
				// released whenever the provider exists.
				xTokenProvider.releaseServerToken();
			}
					
			xTrace.endMethod();
		}
		
		return xResult;
	}
}
