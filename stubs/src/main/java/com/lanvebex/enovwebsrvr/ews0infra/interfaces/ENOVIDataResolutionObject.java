// Stand-in for the web server's ENOVIDataResolutionObject interface: resolves object ids to data objects.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;

public interface ENOVIDataResolutionObject
{
	ENOVIDataObject getObjectFromUUID(String uuid);
	ENOVIDataObject getObjectFromUUID(String uuid, ENOVTypeMask mask);
}
