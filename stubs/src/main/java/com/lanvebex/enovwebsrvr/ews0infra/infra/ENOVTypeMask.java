// Stand-in for the web server's type masks: one constant per view of a type.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

public class ENOVTypeMask
{
	public static final ENOVTypeMask READ_MASK = new ENOVTypeMask("READ");
	public static final ENOVTypeMask QUERY_MASK = new ENOVTypeMask("QUERY");
	public static final ENOVTypeMask EZQUERY_MASK = new ENOVTypeMask("EZQUERY");
	public static final ENOVTypeMask EDIT_MASK = new ENOVTypeMask("EDIT");
	public static final ENOVTypeMask CREATE_MASK = new ENOVTypeMask("CREATE");
	public static final ENOVTypeMask LIST_MASK = new ENOVTypeMask("LIST");
	public static final ENOVTypeMask FOCAL_DATA_MASK = new ENOVTypeMask("FOCAL_DATA");

	private final String name;

	private ENOVTypeMask(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
