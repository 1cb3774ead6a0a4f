// Stand-in for the VPM IDL struct AttributeIDL: the description of one attribute.
package com.lanvebex.vpm.idl_interfaces.VPM_Attribute;

import org.omg.CORBA.Any;

public class AttributeIDL
{
	public String attributename;
	public String alias;
	public String family;
	public short order;
	public short vpmtype;
	public short DBLength;
	public short LetterCase;
	public String format;
	public boolean required;
	public boolean unique;
	public boolean queriable;
	public boolean updatable;
	public boolean visible;
	public boolean enabled;
	public boolean error;
	public boolean sensible;
	public boolean onlyInValues;
	public String objectindex;
	public String realtype;
	public String type;
	public String[] authorizedvalues;
	public String[] internalauthorizedvalues;
	public String[] helpvalues;
	public String[] internalhelpvalues;
	public Any value;
	public Any oInternalDefaultValue;
	public Any[] aInternalDefaultValues;
	public String sExternalDefaultValue;

	/** True for a multi-valued attribute (vpmtype 5). */
	public boolean isList()
	{
		return vpmtype == 5;
	}

	public String getAlias()
	{
		return alias;
	}

	public String[] GetExternalHelpValues()
	{
		return helpvalues;
	}

	public String[] GetExternalAuthorizedValues()
	{
		return authorizedvalues;
	}

	public String[] GetInternalHelpValues()
	{
		return internalhelpvalues;
	}

	public String[] GetInternalAuthorizedValues()
	{
		return internalauthorizedvalues;
	}
}
