package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObjectContainer;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

/**
 * Static helpers that unwrap container objects recursively until an XNode data object or query
 * data object is reached.
 */
public class XNodeDataObjectUtils
{	 
	/***
	 * Returns V5 XNode related to data object passed in.
	 * <BR>The data object can be a ENOVXNodeDataObject, ENOVQueryDataObject,
	 *      a data object container or any object resolvable by its UUID. 
	 */
	public static XNode getXNode(ENOVIDataObject iDObj) {
		XNode xnode = null;
		
		// The order of checks matters: concrete wrapper classes are tried before containers, and
		// anything else falls through to UUID resolution.
		if ( iDObj instanceof ENOVXNodeDataObject )
			xnode = ((ENOVXNodeDataObject)iDObj).getXNode();
			
		else 
		if ( iDObj instanceof ENOVQueryDataObject )
			xnode = ((ENOVQueryDataObject)iDObj).getXNode();
					
		else 
		if ( iDObj instanceof ENOVIDataObjectContainer ){
			// Aggregated type
			ENOVIDataObject idobj = ((ENOVIDataObjectContainer) iDObj).getInternalDataObject();
			// get XNode from internal data object
			xnode = getXNode(idobj);
		}
		else
		// Resolve the object from its UUID
		{
			// A null argument also lands in this branch. Any exception here is caught and printed,
			// and the caller gets null.
			try 
			{				
				String identifier = iDObj.getObjectUUID();

				if ( identifier == null ) 
					return null;
				
				// Get the logon token
				ENOVILogonToken xnodeToken=iDObj.getLogonToken();

				if (xnodeToken == null) 
					return null;
											
				// Get a handle to the right data resolution engine
				ENOVIDataResolutionObject dataResolutionEngine =
						ENOVDataResolutionFactory.getDataResolutionEngine(xnodeToken, identifier);
												
				if (dataResolutionEngine == null) 
					return null;
									
				// Get V5 Data Object
				ENOVIDataObject idObj = dataResolutionEngine.getObjectFromUUID(identifier, ENOVTypeMask.READ_MASK);
				
				// The resolved object is used only if it is an XNode data object. Otherwise null
				// is returned.
				if ( idObj instanceof ENOVXNodeDataObject ) {				
					// extract Xnode
					xnode = ((ENOVXNodeDataObject)idObj).getXNode();
				}
										
			 }
			 catch (Exception e) 
			 {
			 	e.printStackTrace();
			 }
		}

		return xnode;

	} // getXNode
	
	/**
	 * Returns logon token associated with data object passed in.
	 */
	public static ENOVXNodeLogonToken getLogonToken(ENOVIDataObject iDObj)
	{
		ENOVXNodeLogonToken token = null;
		// Unlike getXNode, objects of other classes are not resolved by UUID, and null is returned
		// for them.
		if ( iDObj instanceof ENOVXNodeDataObject )
			token = ((ENOVXNodeDataObject)iDObj).getXNodeLogonToken();
		else
		if ( iDObj instanceof ENOVQueryDataObject )
			token = ((ENOVQueryDataObject)iDObj).getXNodeLogonToken();
		else 
		if ( iDObj instanceof ENOVIDataObjectContainer ){
			// Aggregated type
			ENOVIDataObject idobj = ((ENOVIDataObjectContainer) iDObj).getInternalDataObject();
			// get logon token from internal data object
			token = getLogonToken(idobj);
		}

		return token;

	} // getLogonToken
	
	/**
	 * Returns raw UUID associated with data object passed in.
	 */
	public static byte[] getRawUUID(ENOVIDataObject iDObj)
	{
		byte[] value = null;
		// Same dispatch as getLogonToken, and other classes give null.
		if ( iDObj instanceof ENOVXNodeDataObject )
			value = ((ENOVXNodeDataObject)iDObj).getRawUUID();
		else
		if ( iDObj instanceof ENOVQueryDataObject )
			value = ((ENOVQueryDataObject)iDObj).getRawUUID();
		else 
		if ( iDObj instanceof ENOVIDataObjectContainer ){
			// Aggregated type
			ENOVIDataObject idobj = ((ENOVIDataObjectContainer) iDObj).getInternalDataObject();
			// get raw UUID from internal data object
			value = getRawUUID(idobj);
		}

		return value;

	} // getRawUUID

} // XNodeDataObjectUtils
