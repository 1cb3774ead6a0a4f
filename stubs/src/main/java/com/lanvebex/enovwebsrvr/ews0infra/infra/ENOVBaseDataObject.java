// Stand-in for the web server's base data object: web type, type and token, attribute access by
// id, relationships through the type mapper, and the token's cache.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;

public abstract class ENOVBaseDataObject implements ENOVIDataObject
{
	private final String webTypeName;
	private final ENOVIType type;
	private final ENOVILogonToken token;

	public ENOVBaseDataObject(String webTypeName, ENOVIType type, ENOVILogonToken token)
	{
		this.webTypeName = webTypeName;
		this.type = type;
		this.token = token;
	}

	/** The objects that the attribute points to, typed as the given web type. */
	protected abstract ENOVIDataObject[] getAttributeObjects(String attrName, String webType);

	public String getObjectType()
	{
		return webTypeName;
	}

	public ENOVIType getType()
	{
		return type;
	}

	public ENOVILogonToken getLogonToken()
	{
		return token;
	}

	public ENOVIAttribute getAttribute(String id)
	{
		return (type instanceof ENOVBaseTypeObject) ? ((ENOVBaseTypeObject) type).getAttribute(id) : null;
	}

	public Object getAttrValue(String id)
	{
		ENOVIAttribute attr = getAttribute(id);
		return attr == null ? null : getAttrValue(attr);
	}

	public boolean setAttrValue(String id, Object value)
	{
		ENOVIAttribute attr = getAttribute(id);
		return attr != null && setAttrValue(attr, value);
	}

	public String getAttrString(String id)
	{
		Object value = getAttrValue(id);
		return value == null ? null : value.toString();
	}

	/** Null when the type mapper names no such relationship for this web type. */
	public ENOVIDataObject[] getRelatedObjects(String relationshipName)
	{
		String[] relationship = ENOVWebTypeMapper.getRelationship(webTypeName, relationshipName, token);
		return relationship == null ? null : getAttributeObjects(relationship[0], relationship[1]);
	}

	/** Puts the object in the token's cache while caching is on. */
	public void postCreateInit()
	{
		CacheManager cache = (token instanceof ENOVBaseLogonToken) ? ((ENOVBaseLogonToken) token).getCacheManager() : null;
		String uuid = getObjectUUID();
		if (cache != null && uuid != null) cache.put(uuid, this);
	}

	/** An object without a name of its own is named after its web type. */
	protected String getWebTypeObjectName(String name)
	{
		return name != null ? name : webTypeName;
	}
}
