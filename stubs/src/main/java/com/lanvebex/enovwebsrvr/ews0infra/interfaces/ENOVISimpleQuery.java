// Stand-in for the web server's ENOVISimpleQuery interface: a query driven by one value.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;

public interface ENOVISimpleQuery
{
	void setCriteria(String value);
	int runSimpleQuery() throws ENOVWebException;
	ENOVIDataObject[] getSimpleQueryResults() throws ENOVWebException;
	ENOVIDataObject[] getSimpleQueryResults(int start, int count) throws ENOVWebException;
}
