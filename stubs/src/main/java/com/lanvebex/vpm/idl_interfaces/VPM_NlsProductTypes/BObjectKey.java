// Stand-in for the VPM IDL struct BObjectKey: an object's type and id.
package com.lanvebex.vpm.idl_interfaces.VPM_NlsProductTypes;

public final class BObjectKey
{
	public String type;
	public byte[] uuid;

	public BObjectKey(String type, byte[] uuid)
	{
		this.type = type;
		this.uuid = uuid;
	}
}
