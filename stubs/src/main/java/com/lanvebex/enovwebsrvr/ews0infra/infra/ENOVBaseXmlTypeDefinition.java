// Stand-in for the web server's base of XML type definitions: the fields the definition fills and
// their getters.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ENOVBaseXmlTypeDefinition
{
	protected String _name;
	protected String _alias;
	protected String _modeler;
	protected String _querydriver;
	protected Vector _attrs;
	protected Hashtable _hashAttrs;

	public Enumeration getAttributes()
	{
		return _attrs.elements();
	}

	public String getName()
	{
		return _name;
	}

	public String getAlias()
	{
		return _alias;
	}

	public String getModelerName()
	{
		return _modeler;
	}

	public String getQueryDriverName()
	{
		return _querydriver;
	}

	/**
	 * Lets the named class change this definition: it needs a public constructor without
	 * arguments and a public method define(ENOVBaseXmlTypeDefinition, ENOVILogonToken).
	 */
	protected void performDynamicTypeDefinition(String className, ENOVILogonToken token)
	{
		try
		{
			Class c = Class.forName(className);
			c.getMethod("define", ENOVBaseXmlTypeDefinition.class, ENOVILogonToken.class)
					.invoke(c.getConstructor().newInstance(), this, token);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Dynamic type definition failed: " + className, e);
		}
	}
}
