// Stand-in for the VPM IDL struct XNode: an object path (master, version, ... object nodes) with
// attributes of its own.
package com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes;

public final class XNode
{
	public String Name;
	public String Type;
	public String Environment;
	public Node[] Nodes;
	public ProductAttribute[] AttributeList;

	public XNode()
	{
	}

	public XNode(String Name, String Type, String Environment, Node[] Nodes, ProductAttribute[] AttributeList)
	{
		this.Name = Name;
		this.Type = Type;
		this.Environment = Environment;
		this.Nodes = Nodes;
		this.AttributeList = AttributeList;
	}
}
