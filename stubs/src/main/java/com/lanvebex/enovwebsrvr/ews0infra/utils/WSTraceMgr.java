// Stand-in for the web server's trace manager: tracing is on when the system property
// "wstrace" is "true"; errors are always printed to stderr.
package com.lanvebex.enovwebsrvr.ews0infra.utils;

public class WSTraceMgr
{
	static boolean isOn()
	{
		return Boolean.getBoolean("wstrace");
	}

	public static WSTrace getTrace(String name)
	{
		return new WSTrace(name, isOn());
	}

	public static WSTrace startMethod(String name, String method)
	{
		WSTrace trace = new WSTrace(name + " " + method, isOn());
		trace.println("start");
		return trace;
	}

	public static WSTrace startVerboseMethod(String name, String method)
	{
		return startMethod(name, method);
	}

	public static void println(String text)
	{
		getTrace("ENOVWeb").println(text);
	}

	public static void printError(String text)
	{
		System.err.println("ERROR: " + text);
	}

	public static void printError(Throwable e)
	{
		printError(String.valueOf(e));
		if (isOn()) e.printStackTrace();
	}
}
