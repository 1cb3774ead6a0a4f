// Stand-in for the web server's base data resolution engine: resolves one id through the
// subclass's getObjects.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public abstract class ENOVBaseDataResolutionObject
{
	protected ENOVILogonToken _token;

	public ENOVBaseDataResolutionObject(ENOVILogonToken token)
	{
		_token = token;
	}

	protected abstract ENOVIDataObject[] getObjects(String[] uuids, ENOVTypeMask mask);

	public ENOVIDataObject getObjectFromUUID(String uuid)
	{
		return getObjectFromUUID(uuid, ENOVTypeMask.READ_MASK);
	}

	/** The object with that id, or null when none is found. */
	public ENOVIDataObject getObjectFromUUID(String uuid, ENOVTypeMask mask)
	{
		ENOVIDataObject[] objects = getObjects(new String[] {uuid}, mask);
		return (objects == null || objects.length == 0) ? null : objects[0];
	}
}
