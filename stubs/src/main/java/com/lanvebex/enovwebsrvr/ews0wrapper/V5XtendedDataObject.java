// Stand-in for the web server's extended data object: a new, unsaved object of an XML type whose
// values are held in memory.
package com.lanvebex.enovwebsrvr.ews0wrapper;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;

import java.util.Hashtable;

public class V5XtendedDataObject extends ENOVBaseDataObject
{
	private final Hashtable values = new Hashtable();

	private V5XtendedDataObject(ENOVIType type, ENOVILogonToken token)
	{
		super(type.getName(), type, token);
	}

	public static ENOVIDataObject createNew(ENOVIType type, ENOVILogonToken token)
	{
		return new V5XtendedDataObject(type, token);
	}

	/** A value not set yet is the attribute's default. */
	public Object getAttrValue(ENOVIAttribute attr)
	{
		Object value = values.get(attr.getID());
		return value != null ? value : attr.getDefaultInternalValue();
	}

	public boolean setAttrValue(ENOVIAttribute attr, Object value)
	{
		values.put(attr.getID(), value);
		return true;
	}

	public Object getAdHocAttrValue(String name, ENOVAttributeType type)
	{
		return values.get(name);
	}

	public void setAdHocAttrValue(String name, Object value)
	{
		values.put(name, value);
	}

	public String getObjectUUID()
	{
		return null;
	}

	public String getObjectName()
	{
		return getWebTypeObjectName(null);
	}

	public String getInternalDataType()
	{
		return getType().getName();
	}

	protected ENOVIDataObject[] getAttributeObjects(String attrName, String webType)
	{
		return new ENOVIDataObject[0];
	}
}
