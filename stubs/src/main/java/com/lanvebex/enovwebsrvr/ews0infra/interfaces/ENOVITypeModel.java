// Stand-in for the web server's ENOVITypeModel interface: the type engine of a logon token.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;

public interface ENOVITypeModel
{
	ENOVIType getType(String webType, ENOVTypeMask mask);
	ENOVIDataObject createInstance(String webType);
}
