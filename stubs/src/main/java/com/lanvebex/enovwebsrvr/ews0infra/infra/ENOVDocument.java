// Stand-in for the web server's document: the data object that holds the document's file.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

public class ENOVDocument
{
	protected ENOVIDataObject docObj;

	public ENOVDocument(ENOVIDataObject dataObject)
	{
		docObj = dataObject;
	}

	public ENOVIDataObject getDataObject()
	{
		return docObj;
	}
}
