// Stand-in for the CAT integer list.
package com.lanvebex.FeatureModeler.CATSystemModule;

public class CATIntList
{
	protected int[] values;

	public CATIntList(int[] values)
	{
		this.values = values.clone();
	}
}
