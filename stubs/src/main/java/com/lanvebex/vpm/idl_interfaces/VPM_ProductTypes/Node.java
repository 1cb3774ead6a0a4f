// Stand-in for the VPM IDL struct Node: one object of an XNode path.
package com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes;

public final class Node
{
	public String Name;
	public String Type;
	public String DerivedType;
	public byte[] UUID;
	public ProductAttribute[] AttributeList;

	public Node()
	{
	}

	public Node(String Name, String Type, String DerivedType, byte[] UUID, ProductAttribute[] AttributeList)
	{
		this.Name = Name;
		this.Type = Type;
		this.DerivedType = DerivedType;
		this.UUID = UUID;
		this.AttributeList = AttributeList;
	}
}
