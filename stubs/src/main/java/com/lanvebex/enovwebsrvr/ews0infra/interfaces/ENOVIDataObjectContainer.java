// Stand-in for the web server's ENOVIDataObjectContainer interface: a data object that wraps another one.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIDataObjectContainer
{
	ENOVIDataObject getInternalDataObject();
}
