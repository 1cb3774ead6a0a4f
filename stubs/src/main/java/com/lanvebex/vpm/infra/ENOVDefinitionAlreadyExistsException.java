// Stand-in for the VPM exception thrown when a command parameter is defined twice.
package com.lanvebex.vpm.infra;

public class ENOVDefinitionAlreadyExistsException extends Exception
{
	public ENOVDefinitionAlreadyExistsException(String name)
	{
		super("Parameter already defined: " + name);
	}
}
