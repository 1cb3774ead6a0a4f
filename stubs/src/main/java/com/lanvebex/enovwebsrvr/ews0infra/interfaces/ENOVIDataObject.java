// Stand-in for the web server's ENOVIDataObject interface: an object of a web type.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;

public interface ENOVIDataObject
{
	String getObjectType();
	ENOVIType getType();
	String getObjectUUID();
	String getObjectName();
	String getInternalDataType();
	ENOVILogonToken getLogonToken();
	Object getAttrValue(String attrId);
	Object getAttrValue(ENOVIAttribute attribute);
	boolean setAttrValue(String attrId, Object value);
	boolean setAttrValue(ENOVIAttribute attribute, Object value);
	String getAttrString(String attrId);
	Object getAdHocAttrValue(String name, ENOVAttributeType type);
	void setAdHocAttrValue(String name, Object value);
	ENOVIDataObject[] getRelatedObjects(String relationshipName);
}
