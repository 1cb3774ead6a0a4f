// Stand-in for the web server's trace object: prints one method's trace lines to stderr while
// tracing is on (see WSTraceMgr).
package com.lanvebex.enovwebsrvr.ews0infra.utils;

public class WSTrace
{
	private final String name;
	private final boolean enabled;

	WSTrace(String name, boolean enabled)
	{
		this.name = name;
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void println(String text)
	{
		if (enabled) System.err.println("[" + name + "] " + text);
	}

	public void printVerbose(String text)
	{
		println(text);
	}

	public void printWarning(String text)
	{
		println("WARNING: " + text);
	}

	public void printError(String text)
	{
		println("ERROR: " + text);
	}

	public void printError(Throwable e)
	{
		printError(String.valueOf(e));
	}

	public void endMethod()
	{
		println("end");
	}

	public void endVerboseMethod()
	{
		endMethod();
	}
}
