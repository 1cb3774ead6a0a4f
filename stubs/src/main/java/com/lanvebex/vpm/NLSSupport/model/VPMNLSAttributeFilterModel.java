// Stand-in for the VPM NLS attribute filter: asks the stand-in VPM server for the attributes of
// each simple type of a type that a mask shows, translated to the locale.
package com.lanvebex.vpm.NLSSupport.model;

import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.idl_interfaces.CompoundQueryObject;
import com.lanvebex.vpm.NLSSupport.util.VPMNLSUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.DescriptionIDL;
import com.lanvebex.vpm.server.TypeCommands;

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
		if (session == null || !session.isOpen()) throw new IllegalStateException("Session closed");
		DescriptionIDL[] result = TypeCommands.describe(type, mask);
		for (DescriptionIDL d : result)
			VPMNLSUtils.translateAttributes(d.description, locale);
		return result;
	}
}
