// Stand-in for the web server's ENOVIType interface: a web type seen through one mask.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;

import java.util.Enumeration;

public interface ENOVIType
{
	Enumeration getAttributes();
	String getModelerName();
	String getName();
	String getAlias();
	String getQueryDriver();
	ENOVTypeMask getMask();
}
