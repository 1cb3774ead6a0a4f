// Stand-in for the CAT double list.
package com.lanvebex.FeatureModeler.CATSystemModule;

public class CATDoubleList
{
	protected double[] values;

	public CATDoubleList(double[] values)
	{
		this.values = values.clone();
	}

	/** The values (read by the stand-in VPM server). */
	public double[] toArray()
	{
		return values.clone();
	}
}
