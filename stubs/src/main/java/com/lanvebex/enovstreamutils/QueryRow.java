// Stand-in for the VPM stream struct QueryRow: one object found by a query and its values.
package com.lanvebex.enovstreamutils;

public final class QueryRow
{
	public String DerivedType;
	public String Name;
	public byte[] UUID;
	/** One value per attribute name of the result, as the Java object it holds. */
	public Object[] Values;

	public QueryRow(String DerivedType, String Name, byte[] UUID, Object[] Values)
	{
		this.DerivedType = DerivedType;
		this.Name = Name;
		this.UUID = UUID;
		this.Values = Values;
	}
}
