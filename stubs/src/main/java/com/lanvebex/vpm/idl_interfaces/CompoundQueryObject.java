// Stand-in for the VPM IDL struct CompoundQueryObject: a type of a modeler and its simple types.
package com.lanvebex.vpm.idl_interfaces;

public final class CompoundQueryObject
{
	public String NameOfModeler;
	public String name;
	public String alias;
	public String[] simpleObjects;

	public CompoundQueryObject()
	{
	}

	public CompoundQueryObject(String NameOfModeler, String name, String alias, String[] simpleObjects)
	{
		this.NameOfModeler = NameOfModeler;
		this.name = name;
		this.alias = alias;
		this.simpleObjects = simpleObjects;
	}
}
