// Stand-in for the VPM IDL struct DescriptionIDL: the attributes of one simple type.
package com.lanvebex.vpm.idl_interfaces.VPM_Attribute;

public final class DescriptionIDL
{
	public String object;
	public AttributeIDL[] description;

	public DescriptionIDL()
	{
	}

	public DescriptionIDL(String object, AttributeIDL[] description)
	{
		this.object = object;
		this.description = description;
	}
}
