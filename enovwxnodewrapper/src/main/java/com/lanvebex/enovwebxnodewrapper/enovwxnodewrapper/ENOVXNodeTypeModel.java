package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovstreamutils.QueryResultLT;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebTypeMapper;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVITypeModel;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebsrvr.ews0wrapper.V5XtendedDataObject;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ENOVType;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ENOVTypeDescription;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ENOVTypeModel;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.LogonSession;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.NodeUtilities;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype.ENOVWebXmlTypeDefinition;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Implementation of the type model. 
 * 
 * @see ENOVITypeModel
 */
public class ENOVXNodeTypeModel implements ENOVITypeModel {

    /**
     * Trace category under which every method of this class opens and closes its trace.
     */
    private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper." +
	"ENOVXNodeTypeModel";

    // -------------------------------------------------------------------------
    // Data members
    
    /** Type cache */
    private static Hashtable _htTypeCache;

    /** Logon token */
    private ENOVXNodeLogonToken _xnodeToken;

    /** V5 Type model */
    private ENOVTypeModel _eTypeModel;

    /** Prefix (role and language) of the type cache keys. */
    private String _cacheKeyPrefix;


    // -------------------------------------------------------------------------
    // Public methods
    
    /**
     * Main constructor
     *
     * @param iToken		  E3 Logon Token
     */
    public ENOVXNodeTypeModel(ENOVILogonToken iToken) {
	// Save token
	if ( iToken instanceof ENOVXNodeLogonToken )
	    _xnodeToken = (ENOVXNodeLogonToken) iToken;
	else
	    throw new IllegalArgumentException("Invalid token class: "+iToken);

	// The cache is static, so it is created once and then shared by every instance, whatever the
	// role or language of its session.
	if ( _htTypeCache == null )
	    _htTypeCache = new Hashtable();

	// Init the class
	LogonSession session = _xnodeToken.getLogonSession();
	Locale loc = session.getLocale();
	String role = session.getRole();
	// Cache keys start with role and language, so sessions with different roles or languages never
	// share an entry. For example, role "R" and language "fr" give "R:fr".
	_cacheKeyPrefix = role + ":" + loc.getLanguage();

	// Init the V5 type model
	_eTypeModel = new ENOVTypeModel(_xnodeToken.getLogonSession());
    } // ENOVXNodeTypeModel


    // -------------------------------------------------------------------------
    // Public methods - This should be common to E3/V5
    
        
    /**
     * Returns a type
     *
     * @param iWebType		  Type name
     * @param iMask		  Mask
     * @return ENOVIType		  Web type
     */
    public ENOVIType getType(String iWebType, ENOVTypeMask iMask) {
	// Start trace
    	WSTrace tt = WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeTypeModel::getType");
    	try
    	{
	// Trace
            tt.println("iWebType = [" + iWebType + "]");
            tt.println("iMask    = [" + iMask + "]");


        // Sanity check
            if ( iWebType == null ) {
            	// A null name is rejected before any lookup.
            	throw new NullPointerException();
            } // end of if ( iWebType == null )


        // Look for the type in the Xml definition file.
            ENOVIType xmlType = ENOVWebXmlTypeDefinition.getType(iWebType, iMask, _xnodeToken);
            // A type from the XML definition file takes precedence over the mapper and is returned
            // as is, without going through the type cache.
            if (xmlType!=null) {
            	return xmlType;
            }
            
            String modelerName = ENOVWebTypeMapper.getModelerName(iWebType, _xnodeToken);
            tt.println("modelerName = [" + modelerName + "]");

        // Find modeler and type names for Web type.
            String typeName = ENOVWebTypeMapper.getRealTypeName(iWebType, _xnodeToken);
            tt.println("typeName = [" + typeName + "]");

            // Both modeler and real type names are needed. If either mapping is missing, the web
            // type is treated as undefined.
            if ( modelerName == null || typeName == null ) {
        	tt.printError("Undefined web type: " + iWebType);
        	return null;
            } // end of if ( modelerName == null )


        // Get related V5 type description
            ENOVTypeDescription tDesc = _eTypeModel.getTypeDescription(modelerName, typeName);


        // Finlize and return the E3 Type
            return getType(tDesc, iWebType, iMask);


    	} // try
    	finally
    	{
    	// End trace
            tt.endMethod();
    	} // finally

    } // getType
    
    /**
     * Returns a type
     *
     * @param iNode		  XNode object
     * @param iMask		  Mask
     * @return ENOVXNodeType		  Web type
     */
    public ENOVXNodeType getXNodeType(XNode iNode, ENOVTypeMask iMask) {
    	// Start trace
    	WSTrace tt = WSTraceMgr.startMethod(TRACE_NAME,
    	                                    "ENOVXNodeTypeModel::getXNodeType (XNode)");
        try
        {
	
        // Sanity check
        	if ( iNode == null || iNode.Nodes.length == 0 ) {
        		tt.printError("Invalid XNode:");
        		NodeUtilities.print(iNode, null, tt);
        		return null;
        	} // end of if ( iNode == null )


        // Get modeler name 
        	String env = iNode.Environment;
        	
        // Get Derived Type (last hierarchy)
        	String derivedType = iNode.Nodes[iNode.Nodes.length - 1].DerivedType;
        	
        // Get related V5 type description(s)
        	ENOVTypeDescription[] tDesc = _eTypeModel.getTypeDescriptions(env, derivedType);
        	
        // Check
			if ( tDesc == null || tDesc.length == 0 ) {
				tt.printError("Failed to get object type for xnode: ");
				NodeUtilities.print(iNode, null, tt);
				return null;

			} // end of if ( tDesc == null
			tt.println("found " + tDesc.length + " types");
			
		// Find web type name
			ENOVTypeDescription curTD = tDesc[0];
			// Index 0 is the fallback. The loop starts at 1 and stops at the first description
			// whose type name equals the node Type.
			boolean found = false;
			for (int i=1; i < tDesc.length && !found; i++) {
				if (iNode.Type.equals(tDesc[i].getTypeName())) {
					curTD = tDesc[i];
					found = true;
				}
			}
			String webTypeName = getWebTypeName(curTD, _xnodeToken);
			tt.println("computed web type = " + webTypeName);

        // Finlize and return the E3 Type
			return getType(curTD, webTypeName, iMask);


        } // try
        finally
        {
        // End trace
        	tt.endMethod();
        } // finally

    } // getXNodeType

    public ENOVXNodeType getXNodeType(QueryResultLT iQRes, int iRow,
					ENOVTypeMask iMask) {
    	// Start trace
    	WSTrace tt = WSTraceMgr.startMethod(TRACE_NAME,
    			"ENOVXNodeQueryWrapper::getXNodeType (QueryResult)");
        try
        {
	
        // Sanity check
        	if ( iQRes == null || iQRes.Rows.length <= iRow) {
        		tt.printError("Invalid query result");
        		return null;
        	} // end of if ( iQRes == null )


        // No modeler name available for query results
        	String env = "";
        	
        // Get Derived Type (last hierarchy)
        	String derivedType = iQRes.Rows[iRow].DerivedType;
        	
        // Get related V5 type description(s)
        	ENOVTypeDescription[] tDesc = _eTypeModel.getTypeDescriptions(env, derivedType);
        	
        // Check
			if ( tDesc == null || tDesc.length == 0 ) {
				tt.printError("Failed to get object type for query result: ");
				return null;

			} // end of if ( tDesc == null
			tt.println("found " + tDesc.length + " types");
			
			ENOVTypeDescription curTD = tDesc[0];

		// Find web type name
			if ( tDesc.length > 1 ) {
				String[] iUTypes = iQRes.Types;
				boolean found = false;
				for (int i=1; i < tDesc.length && !found; i++) {
					ENOVTypeDescription td = tDesc[i];
					String[] sutypes = td.getSimpleTypes();
					if (areSame(iUTypes, sutypes)) {
						curTD = td;
						found = true;
					}
				}
			}
			String webTypeName = getWebTypeName(curTD, _xnodeToken);
			tt.println("computed web type = " + webTypeName);

        // Finlize and return the E3 Type
			return getType(curTD, webTypeName, iMask);


        } // try
        finally
        {
        // End trace
        	tt.endMethod();
        } // finally

    } // getXNodeType
    
    /**
     * True only when both arrays are non-null, non-empty, of equal length and equal element by
     * element in order. Two empty arrays count as different.
     */
    private static boolean areSame(String[] array1, String[] array2) {
    	if (array1==null || array2==null ) return false;
    	if ( array1.length != array2.length ) return false;
    	if ( array1.length == 0 || array2.length == 0)
    		return false;
    	for (int i=0; i < array1.length; i++) {
    		String t1 = array1[i];
    		String t2 = array2[i];
    		if (!t1.equals(t2)) return false;
    	}
    	
    	return true;
    }
    
    private static String getWebTypeName(ENOVTypeDescription iTType,
    		ENOVILogonToken iXNodeToken)
    {
    	// Get modeler/actual type names
    	String modeler = iTType.getModeler();
    	String[] sTypes = iTType.getSimpleTypes();
    	// Web type name as defined in the property file
    	String webName = ENOVWebTypeMapper.getWebTypeName(modeler, sTypes[sTypes.length-1], iXNodeToken);
    	if (webName==null)
    		webName = ENOVWebTypeMapper.getWebTypeName(modeler, iTType.getTypeName(), iXNodeToken);
    	return webName;
    }

   /**
     * Return an E3 type given a V5 type description, using the type cache
     *
     * @param iTType		   V5 Type description
     * @param iWebName		   Web Type Name
     * @param iMask		   Views mask
     * @return ENOVXNodeType           Web Type
     */
    private ENOVXNodeType getType(ENOVTypeDescription iTType, String iWebName,
    		ENOVTypeMask iMask)
    {
	// Start trace
    	WSTrace tt = WSTraceMgr.startMethod(TRACE_NAME,
    	                                    "ENOVXNodeTypeModel::getType");
	try
	{

	// Look first in cache
	    String theKey = _cacheKeyPrefix + iWebName + ":" + iMask +":"+ iTType;
	    tt.println("cacheKey = " + theKey);
	    ENOVXNodeType entry = (ENOVXNodeType) _htTypeCache.get(theKey);

	    tt.println("cache entry = " + entry);

	// Return entry if found
	    if ( entry != null )
		return entry;

	// Load the specified type
	    ENOVXNodeType eType = loadType(iTType, iWebName, iMask);
	    // Failed loads are not cached, so the same lookup is retried on every call.
	    if ( eType == null )
		return null;

	// Cache the found type
	    _htTypeCache.put(theKey, eType);
	    return eType;

	} // try
	finally
	{
	// End trace
	    tt.endMethod();
	} // finally

    } // getType

    /**
     *	Return an E3 type given a V5 Type description and the Web type name.
     *
     * @param iTType		  V5 Type description
     * @param iWebType		  Web Type
     * @param iMask		  Views mask
     * @return ENOVXNodeType		  Web Type
     */
    private ENOVXNodeType loadType(ENOVTypeDescription iTType, String iWebType,
				 ENOVTypeMask iMask)
    {
	// Start trace
    	WSTrace tt = WSTraceMgr.startMethod(TRACE_NAME, "ENOVXNodeTypeModel::loadType");

	try
	{
	// Print input parameters
	    if ( tt.isEnabled() ) {
		tt.println("iTypeDesc: ");
		tt.println("- modeler = [" + iTType.getModeler() + "]");
		tt.println("- type = [" + iTType.getTypeName() + "]");
		String simples[] = iTType.getSimpleTypes();
		tt.println("- simples   = [" + arrayToString(simples) + "]");
		tt.println("iWebType = [" + iWebType + "]");
	    }


	// Compute V5 name for mask
	    String vpmMask = getXNodeMask(iMask);
	    tt.println("vpm mask = [" + vpmMask + "]");

	// Check a valid V5 mode was specified
	    if ( vpmMask == null ) {
		tt.printError("Invalid mask: " + iMask);
		return null;
	    } // if ( vpmMask == null )


	// Load the specifided type
	    ENOVType eType = _eTypeModel.getType(iTType, vpmMask);
	    if ( eType == null ) {
		tt.printError("Failed to load type");
		return null;
	    } // if ( eType == null )


	// Instantiate & return the E3 type
	    return new ENOVXNodeType(iWebType, iMask, eType, _xnodeToken);

	} // try
	finally
	{
	// End trace
	    tt.endMethod();
	} // finally

    } // loadType


    // -------------------------------------------------------------------------
    // Private methods -- Common with dev
    

    
    /**
     * Returns a string representing an array of objects
     *
     * @param iObjs	Objects
     * @return Array representation
     */
    private String arrayToString(Object[] iObjs) {
	StringBuffer value = null;
	if ( iObjs == null )
	    value = new StringBuffer("null");
	else
	if ( iObjs.length == 0 )
	    value = new StringBuffer("");
	else
	{
	    // Initial capacity assumes about 30 characters per element.
	    value = new StringBuffer(iObjs.length*30);
	    value = value.append(iObjs[0].toString());
	    for(int i=1;  i < iObjs.length; i++) {
		value = value.append("," + iObjs[i]);
	    } // for(int i=1;  i < iObjs.length; i++)
	} // if ( iObjs.length == 0 )

	return value.toString();
    } // arrayToString


    // -------------------------------------------------------------------------
    // Public helper methods

    public static String getXNodeMask(ENOVTypeMask iMask) {
        // Masks are compared by identity, so only the ENOVTypeMask constants themselves map to a
        // V5 name.
        if ( iMask == ENOVTypeMask.READ_MASK )
            return "read";
        else
        if ( iMask == ENOVTypeMask.QUERY_MASK )
            return "query";
        else
        if ( iMask == ENOVTypeMask.EDIT_MASK )
            return "write";
        else
        if ( iMask == ENOVTypeMask.CREATE_MASK )
            return "create";
        else
        if ( iMask == ENOVTypeMask.EZQUERY_MASK )
            return "ezquery";
        else
        if ( iMask == ENOVTypeMask.LIST_MASK )
            return "list";
        else
        if ( iMask == ENOVTypeMask.FOCAL_DATA_MASK )
            return "tree";

        return null;
    } // getXNodeMask
    

    /**
     * Returns null when the type is unknown, and also when it is neither an XNode type nor a type
     * whose query driver is "V5X".
     */
    public ENOVIDataObject createInstance(String iType) {
	ENOVIDataObject eObj = null;
	ENOVIType		iwt	 = getType(iType, ENOVTypeMask.CREATE_MASK);

	if ( iwt != null ) {
	    if ( iwt instanceof ENOVXNodeType )
		eObj = new ENOVXNodeDataObject(iType, (ENOVXNodeType)iwt, _xnodeToken);
	    else
	    // Support calling the aggregated type
	    if ( iwt.getQueryDriver().equals("V5X") )
		eObj = V5XtendedDataObject.createNew(iwt, _xnodeToken);
	} // if ( iwt != null )

	return eObj;
     } // createInstance
   
     // Last time cache was loaded (or cleared)
     public static Date CACHE_LOAD_TIME = new Date(System.currentTimeMillis());
     
     public static void clearCache() {
    	 if ( _htTypeCache != null )
    		 _htTypeCache.clear();
    	 // The load time is reset even if the cache was never created, so it always marks the
    	 // latest clear.
    	 CACHE_LOAD_TIME = new Date(System.currentTimeMillis());
     }

} // class ENOVXNodeTypeModel
