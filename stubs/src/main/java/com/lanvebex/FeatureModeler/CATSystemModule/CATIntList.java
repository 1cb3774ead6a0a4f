// Stand-in for the CAT integer list.
package com.lanvebex.FeatureModeler.CATSystemModule;

public class CATIntList
{
	protected int[] values;

	public CATIntList(int[] values)
	{
		this.values = values.clone();
	}

	/** The values (read by the stand-in VPM server). */
	public int[] toArray()
	{
		return values.clone();
	}
}
