// Stand-in for the web server's ENOVIQuery interface: a query on one web type.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIQuery
{
	boolean initialize(String webTypeName);
	boolean addCriteria(String attrName, String operand);
	boolean addCriteria(String attrName, String operand, int row);
	boolean addCriteria(ENOVIAttribute attr, String operand);
	boolean addCriteria(ENOVIAttribute attr, String operand, int row);
	boolean addCriteria(ENOVIAttribute attr, String operator, String operand, int row);
	void setCaseSensitive(boolean set);
	void setGetAllVersions(boolean set);
	boolean setOrderBy(String attrID, boolean asc);
	boolean setOrderBy(ENOVIAttribute attr, boolean asc);
	int runQuery() throws com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;
	ENOVIDataObject[] getQueryResults() throws com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;
	ENOVIDataObject[] getQueryResults(int start, int count) throws com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;
}
