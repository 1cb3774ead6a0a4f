// Stand-in for the VPM NLS attribute filter: asks the stand-in VPM server for the attributes of
// each simple type of a type that a mask shows.
package com.lanvebex.vpm.NLSSupport.model;

import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.idl_interfaces.CompoundQueryObject;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.DescriptionIDL;

import java.util.Locale;

public class VPMNLSAttributeFilterModel
{
	private final SessionToken session;
	private final Locale locale;

	public VPMNLSAttributeFilterModel(SessionToken session, Locale locale)
	{
		this.session = session;
		this.locale = locale;
	}

	public DescriptionIDL[] getAttributeList(CompoundQueryObject type, String mask)
	{
		throw new UnsupportedOperationException("TODO types issue");
	}
}
