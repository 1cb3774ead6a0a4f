// Stand-in for the CAT growable integer array.
package com.lanvebex.FeatureModeler.CATSystemModule;

public class CATGrowableIntArray extends CATIntList
{
	public CATGrowableIntArray(int[] values)
	{
		super(values);
	}

	public int[] getBuffer()
	{
		return values;
	}
}
