// Stand-in for the web server's base type object: the web type name and attribute lookup by id.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;

import java.util.Enumeration;

public abstract class ENOVBaseTypeObject
{
	protected String _webTypeName;

	public abstract Enumeration getAttributes();

	public String getWebTypeName()
	{
		return _webTypeName;
	}

	/** The attribute whose id is the given one, or null. */
	public ENOVIAttribute getAttribute(String id)
	{
		for (Enumeration e = getAttributes(); e.hasMoreElements();)
		{
			ENOVIAttribute attr = (ENOVIAttribute) e.nextElement();
			if (attr.getID().equals(id)) return attr;
		}
		return null;
	}
}
