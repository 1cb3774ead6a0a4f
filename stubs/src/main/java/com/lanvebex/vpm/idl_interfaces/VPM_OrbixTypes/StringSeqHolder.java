// Stand-in for the VPM IDL holder of a string sequence (an out parameter).
package com.lanvebex.vpm.idl_interfaces.VPM_OrbixTypes;

public final class StringSeqHolder
{
	public String[] value;
}
