// Stand-in for the VPM security factory helper.
package com.lanvebex.vpm.idl_interfaces;

public class VPM_SecurityFactoryHelper
{
	public static VPM_SecurityFactory narrow(Object object)
	{
		return (VPM_SecurityFactory) object;
	}
}
