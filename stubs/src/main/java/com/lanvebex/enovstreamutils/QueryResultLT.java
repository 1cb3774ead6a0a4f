// Stand-in for the VPM stream struct QueryResultLT: the rows a query found, with the attribute
// names of each type of the result (AttributeNumbers[t] names of Types[t], in turn).
package com.lanvebex.enovstreamutils;

import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;
import com.lanvebex.vpm.infra.ENOVIStreamable;
import com.lanvebex.vpm.server.AnyValues;

import org.omg.CORBA.Any;

public final class QueryResultLT implements ENOVIStreamable
{
	public String Environment;
	public String Type;
	public String[] Types;
	public int[] AttributeNumbers;
	public byte[][] AttributeNames;
	public QueryRow[] Rows;
	/** The objects of the rows, in row order. */
	private final XNode[] xnodes;

	public QueryResultLT(String Environment, String Type, String[] Types, int[] AttributeNumbers, byte[][] AttributeNames,
			QueryRow[] Rows, XNode[] xnodes)
	{
		this.Environment = Environment;
		this.Type = Type;
		this.Types = Types;
		this.AttributeNumbers = AttributeNumbers;
		this.AttributeNames = AttributeNames;
		this.Rows = Rows;
		this.xnodes = xnodes;
	}

	public Object getObject()
	{
		return this;
	}

	/** Puts a value of a row into the Any. */
	public void putValue(Any any, Object value)
	{
		AnyValues.insert(any, value);
	}

	public XNode getXNode(int row)
	{
		return xnodes[row];
	}
}
