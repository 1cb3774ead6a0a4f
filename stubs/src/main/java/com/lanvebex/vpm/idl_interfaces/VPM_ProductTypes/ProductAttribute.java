// Stand-in for the VPM IDL struct ProductAttribute: a named value.
package com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes;

import org.omg.CORBA.Any;

public final class ProductAttribute
{
	public String Name;
	public Any Value;

	public ProductAttribute()
	{
	}

	public ProductAttribute(String Name, Any Value)
	{
		this.Name = Name;
		this.Value = Value;
	}
}
