// Stand-in for the CAT growable double array.
package com.lanvebex.FeatureModeler.CATSystemModule;

public class CATGrowableDoubleArray extends CATDoubleList
{
	public CATGrowableDoubleArray(double[] values)
	{
		super(values);
	}

	public double[] getBuffer()
	{
		return values;
	}
}
