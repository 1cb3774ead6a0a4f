package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ObjectModel;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

/**
 * Follows the relationships that an attribute of a data object stands for.
 */
public class ENOVXNodeRelationshipManager
{
	private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVXNodeRelationshipManager";

	/**
	 * The objects that the attribute points to, typed as the given web type. An object without an
	 * XNode, or an attribute that points nowhere, gives an empty array, never null.
	 */
	public static ENOVIDataObject[] getRelationshipObjectByAttrName(ENOVIDataObject theObject, String theAttrName,
			String theWebType, ENOVILogonToken theToken)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod(TRACE_NAME,
			"ENOVXNodeRelationshipManager::getRelationshipObjectByAttrName");
		try
		{
			traceSpan.println("attribute = " + theAttrName + ", web type = " + theWebType);
			XNode xnode = XNodeDataObjectUtils.getXNode(theObject);
			if (xnode == null || xnode.Nodes.length == 0)
			{
				return new ENOVIDataObject[0];
			}
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken;
			XNode[] xnodes = new ObjectModel(xtoken.getLogonSession()).getAttributeObjects(xnode, theAttrName);
			if (xnodes == null)
			{
				return new ENOVIDataObject[0];
			}
			return ENOVXNodeDataObjectFactory.create(xnodes, theWebType, xtoken);
		}
		finally
		{
			traceSpan.endMethod();
		}
	}
}
