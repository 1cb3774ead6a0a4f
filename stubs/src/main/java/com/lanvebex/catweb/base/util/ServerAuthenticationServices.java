// Stand-in for the catweb authentication services: the password crypt that the VPM server expects
// (SHA-256, hex) and the user of a client connection.
package com.lanvebex.catweb.base.util;

import java.security.MessageDigest;

public class ServerAuthenticationServices
{
	public static String cryptPassword(String password)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String getUserNameFromClientID(String clientId)
	{
		CorbaClientConnection connection = CorbaClientConnection.get(clientId);
		return connection == null ? null : connection.getUser();
	}
}
