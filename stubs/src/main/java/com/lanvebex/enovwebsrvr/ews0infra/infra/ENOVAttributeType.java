// Stand-in for the web server's attribute types: one constant per value kind.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

public class ENOVAttributeType
{
	public static final ENOVAttributeType STRING_TYPE = new ENOVAttributeType("STRING");
	public static final ENOVAttributeType INTEGER_TYPE = new ENOVAttributeType("INTEGER");
	public static final ENOVAttributeType FLOAT_TYPE = new ENOVAttributeType("FLOAT");
	public static final ENOVAttributeType DATE_TYPE = new ENOVAttributeType("DATE");
	public static final ENOVAttributeType BOOLEAN_TYPE = new ENOVAttributeType("BOOLEAN");
	public static final ENOVAttributeType BINARY_TYPE = new ENOVAttributeType("BINARY");
	public static final ENOVAttributeType MULTIVALUED_TYPE = new ENOVAttributeType("MULTIVALUED");

	private final String name;

	private ENOVAttributeType(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
