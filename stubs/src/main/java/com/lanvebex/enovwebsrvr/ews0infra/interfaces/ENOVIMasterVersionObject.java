// Stand-in for the web server's ENOVIMasterVersionObject interface: reads master and version details of an object.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIMasterVersionObject
{
	boolean isObjectOK(ENOVIDataObject seed);
	String getMasterUUID(ENOVIDataObject seed);
	String getVersionUUID(ENOVIDataObject seed);
	String getMasterLockOwner(ENOVIDataObject seed);
	String getMasterOwner(ENOVIDataObject seed);
	String getVersionLockOwner(ENOVIDataObject seed);
	String getVersionOwner(ENOVIDataObject seed);
	String getObjectLockOwner(ENOVIDataObject seed);
	String getObjectOwner(ENOVIDataObject seed);
}
