// Stand-in for the dispatcher client's exception.
package com.lanvebex.pprdispatcherjclient.pprdjcservices;

public class DispatcherException extends Exception
{
	public DispatcherException(String message)
	{
		super(message);
	}
}
