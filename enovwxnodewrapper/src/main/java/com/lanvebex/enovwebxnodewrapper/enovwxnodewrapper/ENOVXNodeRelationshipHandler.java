/*
 * Resolves relationships of data objects for a web service layer and returns the related items as
 * arrays of ENOVIDataObject. Most methods unwrap the input into an XNode and cast the token to
 * ENOVXNodeLogonToken to reach its logon session. They then build a fresh DocumentModel or
 * ObjectModel on that session, follow link attributes, and wrap the XNodes they reach through
 * ENOVXNodeDataObjectFactory. Link queries pair C_Linked1 with the far-end attribute C_action2 and
 * C_Linked2 with C_action1, and filter links by the DerivedType of a link's last node against the
 * type-name arrays held as constants. Process and activity queries instead read string-array
 * attributes and match them against the V_name of related "RelevantData" objects, while the
 * real-object queries hop through ENOVXNodeRelationshipManager. The class holds only static
 * constants, so its methods share no state and can be called in any order.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.DocumentModel;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.NodeUtilities;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ObjectModel;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.UuidUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

/**

 * An instance of this class handles relationship management for the
 * ENOVXNodeDataObjects represented in the ENOVWebXNodeWrapper implementation

 */
public class ENOVXNodeRelationshipHandler {
	
	/**
	 * Component name passed to every WSTraceMgr.startMethod call in this class, so all of its
	 * trace spans share one prefix.
	 */
	private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVXNodeRelationshipHandler" ; 
	
    /**
	 * Link types
	 */
	private static final String ORIENTED_LINK_TYPE = "ENOVIA_AFLOrientedLink";
	private static final String PARENT_LINK_TYPE = "ENOVIA_AFLParent";
	private static final String SYMETRIC_LINK_TYPE = "ENOVIA_AFLSymetricLink";
	private static final String PEER_LINK_TYPE = "ENOVIA_AFLPeer";
	/**
	 * The single entry of DELIVERABLE_LINK_TYPES; the ECR and ECO paths filter on it instead of
	 * the oriented types.
	 */
	private static final String DELIVERABLE_LINK_TYPE = "ENOVIA_DELIVERABLE_LINK"; 
	private static final String PROJECT_LINK_TYPE = "ENOVIA_AFLProjectTaskLink";
	/**
	 * The prerequisite, corequisite and hierarchy names are combined in RELATED_CO_TYPES, which
	 * only getRelatedCO reads.
	 */
	private static final String PREREQ_LINK_TYPE = "ENOVIA_V506ec_prerequ";
	private static final String COREQ_LINK_TYPE = "ENOVIA_V506ec_corequ";
	private static final String HIERARCHY_LINK_TYPE = "ENOVIA_V506eco_link"; 
  
    /**
     * Returns the sheets of a document object as data objects. A new DocumentModel is built on the
     * caller's session for each call, so nothing is cached between calls. A token that is not an
     * ENOVXNodeLogonToken fails with ClassCastException at the cast.
     */
    public ENOVIDataObject[] getSheets (
        ENOVIDataObject theObject,
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME,
			"ENOVXNodeRelationshipHandler::getSheets") ;
		try	
		{
			XNode xnode = XNodeDataObjectUtils.getXNode (theObject) ;
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
			DocumentModel dm = new DocumentModel (xtoken.getLogonSession()) ;
			XNode [] sheets = dm.getSheets (xnode) ; 
			// A null result from the model is counted as zero only for the trace line. The null
			// array itself is still handed to the factory below, so what the caller gets when
			// there are no sheets is up to ENOVXNodeDataObjectFactory.create.
			int nSheets = (sheets != null) ? sheets.length : 0 ;
			traceSpan.println ("num sheets = " + nSheets) ; 
			return ENOVXNodeDataObjectFactory.create (sheets, xtoken) ;
		}
		finally
		{
			// Runs on both normal return and exception, so the span opened at the top is closed on
			// every exit.
			traceSpan.endMethod () ;
		}
    }

	/**
	 * Same flow as getSheets, but asks the DocumentModel for the object's history entries; a null
	 * array is again passed through to the factory.
	 */
	public ENOVIDataObject[] getHistory (
		ENOVIDataObject theObject, 
		ENOVILogonToken theToken
		)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME,
			"ENOVXNodeRelationshipHandler::getHistory") ;
		try
		{
			XNode xnode = XNodeDataObjectUtils.getXNode (theObject) ;
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
			DocumentModel dm = new DocumentModel (xtoken.getLogonSession()) ;
			XNode [] history = dm.getHistory (xnode) ;
			int n = (history != null) ? history.length : 0 ;
			traceSpan.println ("num history = " + n) ;  
			return ENOVXNodeDataObjectFactory.create (history, xtoken) ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	 * Same flow as getSheets, returning what the DocumentModel lists as the folder's contents.
	 */
	public ENOVIDataObject[] getFolderContents (
		ENOVIDataObject theObject, 
		ENOVILogonToken theToken
		)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getFolderContents") ;
		try
		{
			XNode xnode = XNodeDataObjectUtils.getXNode (theObject) ;
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
			DocumentModel dm = new DocumentModel (xtoken.getLogonSession()) ;
			XNode [] folderContents = dm.getFolderContents (xnode) ;
			int n = (folderContents != null) ? folderContents.length : 0 ;
			traceSpan.println ("num objects = " + n) ; 
			return ENOVXNodeDataObjectFactory.create (folderContents, xtoken) ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}
	
	/**
	 * Link types accepted by getRelatedCO. Membership is tested with Vector.indexOf, which uses
	 * equals, so names must match exactly, case included.
	 */
	private static final String [] RELATED_CO_TYPES = {
		PREREQ_LINK_TYPE,
		COREQ_LINK_TYPE, 
        HIERARCHY_LINK_TYPE} ;

	/**
	 * Types treated as directed links: getLinkedChildren follows them from C_Linked1, and the
	 * parent queries follow them from C_Linked2.
	 */
	private static final String [] ORIENTED_LINK_TYPES = {
		ORIENTED_LINK_TYPE,
		PARENT_LINK_TYPE} ;

	/**
	 * Types treated as undirected links; getLinkedSiblings searches both link attributes with them
	 * and concatenates the results.
	 */
	private static final String [] SYMETRIC_LINK_TYPES = {
                SYMETRIC_LINK_TYPE,
                PEER_LINK_TYPE} ;

	/**
	 * Kept as a one-entry array so deliverable links can go through the same array-based type
	 * filter as the multi-type lists.
	 */
	private static final String [] DELIVERABLE_LINK_TYPES = {
				DELIVERABLE_LINK_TYPE} ; 

	private static final String [] PROJECT_LINK_TYPES = { 
				PROJECT_LINK_TYPE} ;
    
    /**
     * Returns the link objects on both sides of the action, not the actions at their far ends:
     * first those under C_Linked1, then those under C_Linked2. For example, 2 links in the first
     * list and 3 in the second give an array of 5, with the second list at indexes 2 to 4.
     */
    public ENOVIDataObject[] getAllActionLinkedActions (
        ENOVIDataObject theDataObject, 
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getAllActionLinkedActions") ;
		// Both lookups always run. Each returns a non-null array built from a Vector, so the two
		// lengths can be summed without checks.
		ENOVIDataObject[] response1 = getAllActionsWithLinkAttr (
						theDataObject,
			"C_Linked1",
			"C_action2",
			theToken) ;
		ENOVIDataObject[] response2 = getAllActionsWithLinkAttr (
						theDataObject,
			"C_Linked2",
			"C_action1",
			theToken) ;

		ENOVIDataObject[] response = new ENOVIDataObject [response1.length + response2.length] ;
		System.arraycopy (response1, 0, response, 0, response1.length) ;
		System.arraycopy (response2, 0, response, response1.length, response2.length) ;
		traceSpan.endMethod () ;
		return response ; 
    }

    /**
     * Wraps every object listed under linkAttribute of the given object, with no type filter and
     * no check of the link's nodes. Objects the factory cannot wrap come back as null and are
     * dropped, so the result can be shorter than the link list but holds no nulls.
     */
    private ENOVIDataObject[] getAllActionsWithLinkAttr (
        ENOVIDataObject theDataObject, 
		String linkAttribute, 
		String actionAttribute,
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getAllActionsWithLinkAttr") ;
		WSTraceMgr.println ("Return the core-links") ; 
		try
		{
			XNode xnode = XNodeDataObjectUtils.getXNode (theDataObject) ;
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
			ObjectModel om = new ObjectModel (xtoken.getLogonSession()) ;
			XNode [] linkList = om.getAttributeObjects (xnode, linkAttribute) ;
			// The link count is used as the initial capacity because it is the upper bound on the
			// result size.
			Vector vResponse = new Vector (linkList.length) ; 
			for (int i = 0; i < linkList.length; i++)
			{
				// the link objects themselves are returned
				ENOVXNodeDataObject dataObject = 
                            ENOVXNodeDataObjectFactory.create (linkList[i], xtoken) ;
				if (null != dataObject) 
				{
					vResponse.addElement (dataObject) ; 
				}
	
			}
			ENOVIDataObject[] response = new ENOVIDataObject [vResponse.size ()] ;
			vResponse.copyInto (response) ; 
			return response ; 
		}
		finally
		{
			traceSpan.endMethod () ;
		}
    }
    
    /**
     * Like getAllActionLinkedActions, but each entry is the action found at the far end of a link
     * rather than the link itself. The C_Linked1 results come first, then the C_Linked2 results.
     */
    public ENOVIDataObject[] getAllRealActionLinkedActions (
        ENOVIDataObject theDataObject, 
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getAllRealActionLinkedActions") ;
		ENOVIDataObject[] response1 = getAllRealActionsWithLinkAttr (
						theDataObject,
			"C_Linked1",
			"C_action2",
			theToken) ;
		ENOVIDataObject[] response2 = getAllRealActionsWithLinkAttr (
						theDataObject,
			"C_Linked2",
			"C_action1",
			theToken) ;

		ENOVIDataObject[] response = new ENOVIDataObject [response1.length + response2.length] ;
		System.arraycopy (response1, 0, response, 0, response1.length) ;
		System.arraycopy (response2, 0, response, response1.length, response2.length) ;
		traceSpan.endMethod () ;
		return response ; 
    }

    private ENOVIDataObject[] getAllRealActionsWithLinkAttr (
        ENOVIDataObject theDataObject, 
		String linkAttribute, 
		String actionAttribute,
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getAllRealActionsWithLinkAttr") ;
		try
		{
			XNode xnode = XNodeDataObjectUtils.getXNode (theDataObject) ;
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
			ObjectModel om = new ObjectModel (xtoken.getLogonSession()) ;
			XNode [] linkList = om.getAttributeObjects (xnode, linkAttribute) ;
			Vector vResponse = new Vector (linkList.length) ; 
			for (int i = 0; i < linkList.length; i++)
			{
				// the action at the other end of each link is returned
				if (linkList[i].Nodes.length != 0)
				{
					// Links with an empty Nodes array are skipped before this lookup. Only the
					// first object under the far-end attribute is used, so a link with no action
					// adds nothing and a link with two actions still adds one entry.
					XNode [] ar = om.getAttributeObjects (linkList[i], actionAttribute) ; 
					if (ar.length > 0) {
						ENOVXNodeDataObject dataObject = ENOVXNodeDataObjectFactory.create (ar[0], xtoken) ;			
						if (null != dataObject) 
						{
							vResponse.addElement (dataObject) ; 
						}
					}
				}
	
			}
			// Sized from the Vector after filtering, so skipped links and null wraps leave no gaps
			// in the returned array.
			ENOVIDataObject[] response = new ENOVIDataObject [vResponse.size ()] ;
			vResponse.copyInto (response) ; 
			return response ; 
		}
		finally
		{
			traceSpan.endMethod () ;
		}
    }
 
     /**
      * Returns the link objects themselves, keeping only those whose last node's DerivedType is
      * one of types. The types are first copied into a Vector so that membership can be tested
      * with indexOf.
      */
     private ENOVIDataObject[] getCoreLinkObjects (
		ENOVIDataObject theDataObject,
		String linkAttribute,
		String[] types, 
		String actionAttribute, 
		ENOVILogonToken theToken
	)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getCoreLinkObjects") ;
		Vector vTypes = new Vector (types.length) ; 
		for (int i = 0; i < types.length; i++)
		{
			vTypes.addElement (types [i]) ; 
		}
		try
		{
			XNode xnode = XNodeDataObjectUtils.getXNode (theDataObject) ;
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
			ObjectModel om = new ObjectModel (xtoken.getLogonSession()) ;
			XNode [] linkList = om.getAttributeObjects (xnode, linkAttribute) ;
			Vector vResponse = new Vector (linkList.length) ; 
			for (int i = 0; i < linkList.length; i++)
			{
				// the link objects of the requested types are returned
				if (linkList[i].Nodes.length != 0) 
				{
					// The last node decides the link type: for a link whose Nodes array has 3
					// entries, Nodes[2].DerivedType is looked up. The empty-array check above
					// keeps this index from becoming -1.
					if (vTypes.indexOf (linkList[i].Nodes[linkList[i].Nodes.length-1].DerivedType) != -1)
					{
						ENOVXNodeDataObject dataObject = 
									ENOVXNodeDataObjectFactory.create (linkList[i], xtoken) ;
						if (null != dataObject) 
						{
							vResponse.addElement (dataObject) ; 
						}
					}
				}
	
			}
			ENOVIDataObject[] response = new ENOVIDataObject [vResponse.size ()] ;
			vResponse.copyInto (response) ; 
			return response ; 
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}
	
    /**
     * Returns the deliverable-type link objects under C_Linked1, meaning the links themselves
     * rather than the actions they point to.
     */
    public ENOVIDataObject[] getECRLinkedActions(
        ENOVIDataObject theDataObject, 
        ENOVILogonToken theToken
        )
    {
    	return getCoreLinkObjects (
    				theDataObject,
    				"C_Linked1",
    				DELIVERABLE_LINK_TYPES,
    				"C_action2", 
    				theToken) ; 
    }
    /**
     * Makes exactly the same call as getECRLinkedActions, so ECO and ECR objects get the same kind
     * of result.
     */
    public ENOVIDataObject[] getECOLinkedActions(
        ENOVIDataObject theDataObject, 
        ENOVILogonToken theToken
        )
    {
    	return getCoreLinkObjects (
    				theDataObject,
    				"C_Linked1",
    				DELIVERABLE_LINK_TYPES, 
    				"C_action2", 
    				theToken) ; 
    }
    

    /**
     * Returns the actions at the far end of oriented or parent links listed under C_Linked1, in
     * link order.
     */
    public ENOVIDataObject[] getLinkedChildren(
        ENOVIDataObject theDataObject, 
        ENOVILogonToken theToken
        )
    {
    	return getLinkObjects (
    				theDataObject,
    				"C_Linked1",
    				ORIENTED_LINK_TYPES, 
    				"C_action2", 
    				theToken) ; 
    }

    /**
     * Returns the actions at the far end of deliverable links under C_Linked1. This is the same
     * query that getChildTasks and getAllTasks run for ECR and ECO objects.
     */
    public ENOVIDataObject[] getActionItems(
        ENOVIDataObject theDataObject, 
        ENOVILogonToken theToken
        )
    {
        return getLinkObjects(
    				theDataObject,
    				"C_Linked1",
    				DELIVERABLE_LINK_TYPES, 
    				"C_action2", 
    				theToken) ; 
    }

    /**
     * Returns the prerequisite, corequisite and hierarchy link objects under C_Linked1. Each one
     * is dumped to the trace, and the array is then returned unchanged.
     */
    public ENOVIDataObject[] getRelatedCO(
        ENOVIDataObject theDataObject, 
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getRelatedCO") ;

        ENOVIDataObject [] linkObjList = getCoreLinkObjects(
                            theDataObject,
                            "C_Linked1",
                                RELATED_CO_TYPES,
                            "C_action2",
                            theToken) ;
                    
		traceSpan.println("linkObjList.length is:"+linkObjList.length) ;
                    
            for(int i=0; i< linkObjList.length;i++){
 				traceSpan.println("===== BEGIN index: " + i + " =====") ;
                // Each entry is turned back into its XNode so that NodeUtilities.print can write
                // the raw node data into this span, bracketed by the BEGIN and END markers.
                XNode coreObj2 = XNodeDataObjectUtils.getXNode (linkObjList[i]) ;
                NodeUtilities.print(coreObj2, "dumping the linkobject", traceSpan) ;
 				traceSpan.println("===== END index: " + i + " =====") ;
            }
            traceSpan.endMethod () ;
            return linkObjList ;
    }

    /**
     * Returns objects that are linked as parents AND are only ACTIVITIES.
     */
    public ENOVIDataObject[] getLinkedParentsOnlyActivityType(
        ENOVIDataObject theDataObject,
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getLinkedParentsOnlyActivityType") ;
        
        // Parents are the actions reached through C_Linked2 over oriented or parent links, the
        // reverse direction of getLinkedChildren.
        ENOVIDataObject [] linkObjList = getLinkObjects(
                            theDataObject,
                            "C_Linked2",
                                ORIENTED_LINK_TYPES,
                                "C_action1",
                                theToken) ;

        Vector vinterestingParents = new Vector () ;
        for (int index = 0; index < linkObjList.length; index ++)
        {
            String objName = linkObjList[index].getObjectType() ;
            WSTraceMgr.println ("Parent-action type: [" + objName + "]") ;
            // compareTo returning 0 means exact, case-sensitive equality, so the parent's type
            // must be one of these nine workflow activity names. The parents keep the order they
            // had in the getLinkObjects result.
            if (objName.compareTo("WFActivity") == 0
                || objName.compareTo("WFRouteActivity") == 0
                || objName.compareTo("WFLoopActivity") == 0
                || objName.compareTo("WFSubflowActivity") == 0
                || objName.compareTo("WFApplActivity") == 0
                || objName.compareTo("WFManualActivity") == 0
                || objName.compareTo("WFApprovalActivity") == 0
                || objName.compareTo("WFInlineBlockActivity") == 0
                || objName.compareTo("WFMultipleActivity") == 0)
            {
                vinterestingParents.addElement(linkObjList[index]) ;
            }
        }
        ENOVIDataObject [] response = new ENOVIDataObject [vinterestingParents.size()] ;
        vinterestingParents.copyInto(response) ;
        traceSpan.endMethod () ;
        return response ;
    }

    /**
     * Unfiltered form of getLinkedParentsOnlyActivityType: every action reached through C_Linked2
     * over oriented or parent links, whatever its type.
     */
    public ENOVIDataObject[] getLinkedParents(
        ENOVIDataObject theDataObject, 
        ENOVILogonToken theToken
        )
    {
        return getLinkObjects(
                            theDataObject,
                            "C_Linked2",
                                ORIENTED_LINK_TYPES,
                                "C_action1",
                                theToken) ;
   }
  
    /**
     * Symmetric links are searched under both C_Linked1 and C_Linked2, and the C_Linked1 results
     * come first. An action found through both attributes appears twice, because no duplicates are
     * removed.
     */
    public ENOVIDataObject[] getLinkedSiblings(
        ENOVIDataObject theDataObject,
        ENOVILogonToken theToken
        )
    {
        ENOVIDataObject[] linkObjList =  getLinkObjects (
                            theDataObject,
                            "C_Linked1",
                                SYMETRIC_LINK_TYPES,
                                "C_action2",
                                theToken) ;
            ENOVIDataObject[] linkObjList2 =  getLinkObjects (
                            theDataObject,
                            "C_Linked2",
                                SYMETRIC_LINK_TYPES,
                                "C_action1",
                                theToken) ;

            ENOVIDataObject[] result = new ENOVIDataObject[linkObjList.length + linkObjList2.length];
            System.arraycopy (linkObjList, 0, result, 0, linkObjList.length) ;
            System.arraycopy (linkObjList2, 0, result, linkObjList.length, linkObjList2.length) ;

        return result;
    }

    /**
	 *  This method fetches the tasks linked with a 'ParentLink'
	 *  relationType and the tasks returned by getLinkObjects()
     */
    public ENOVIDataObject[] getChildTasks(
		ENOVIDataObject	theDataObject,
        ENOVILogonToken	theToken
        )
    {
		// Stays null when either argument is null, so callers get null rather than an empty array
		// in that case.
		ENOVIDataObject[] response = null ;
		if ( (null != theDataObject) && (null != theToken) )
		{
            XNode xnode = XNodeDataObjectUtils.getXNode (theDataObject) ;
            ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
            ObjectModel om = new ObjectModel (xtoken.getLogonSession()) ;
            XNode [] linkList = om.getAttributeObjects (xnode, "C_Linked1") ;
            
            String relationType = "" ;
            Vector vParentTasks = new Vector (1, 1) ; 
            for (int i=0; i < linkList.length; i++ ) 
			{
				// Reads V_relationType from the first node of each link, so every link here must
				// have at least one node. Links whose value is null are skipped.
				relationType = NodeUtilities.getStringValue (linkList[i].Nodes [0], "V_relationType") ;
				
				if (null != relationType)
				{
					if (relationType.equals("ParentLink") == true) 
					{
						// Only the first far-end action of a ParentLink link is kept, the same
						// single-action rule that getLinkObjects follows.
						XNode [] ar = om.getAttributeObjects (linkList[i], "C_action2") ;
						
						if (ar.length > 0) 
						{
							ENOVXNodeDataObject dataObject = ENOVXNodeDataObjectFactory.create (ar[0], xtoken)  ;
							if (null != dataObject) 
							{
								vParentTasks.addElement (dataObject) ; 
							}
						}
					}
				}
			}
			
            ENOVIDataObject[] parentTasks = new ENOVIDataObject [vParentTasks.size ()] ;
			vParentTasks.copyInto (parentTasks) ; 
			ENOVIDataObject[] linkedTasks  = null ;
			
			String objType = theDataObject.getObjectType() ;
			WSTraceMgr.println("ObjType="+objType);
							
			// ECR and ECO objects take their linked tasks from deliverable links, and all other
			// types take them from oriented and parent links. A null type falls into the second
			// branch.
			if ((null != objType) && (objType.equals("ECR") || objType.equals("ECO")))
			{
				linkedTasks = getLinkObjects (
							theDataObject,
							"C_Linked1",
							DELIVERABLE_LINK_TYPES,
							"C_action2", 
							theToken) ;										
			}
			else
			{
				linkedTasks = getLinkObjects (
							theDataObject,
							"C_Linked1",
							ORIENTED_LINK_TYPES, 
							"C_action2", 
							theToken) ; 
			}

			// ParentLink tasks are placed first, then the linked tasks. A task reached both ways
			// appears in both parts, because nothing removes duplicates.
			response = new ENOVIDataObject [parentTasks.length + linkedTasks.length] ; 
			System.arraycopy (parentTasks, 0, response, 0, parentTasks.length) ;
			System.arraycopy (linkedTasks, 0, response, parentTasks.length, linkedTasks.length) ;
		}
        return response ;
    }

	/**
	 * Returns the far-end actions of every C_Linked1 link whose V_relationType is set and is not
	 * ParentLink, the complement of the ParentLink part of getChildTasks. The arguments are not
	 * checked for null here.
	 */
	public ENOVIDataObject[] getLinkedTasks (
	    ENOVIDataObject theDataObject,
		ENOVILogonToken theToken
		)
	{
		XNode xnode = XNodeDataObjectUtils.getXNode (theDataObject) ;
		ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
		ObjectModel om = new ObjectModel (xtoken.getLogonSession()) ;
		XNode [] linkList = om.getAttributeObjects (xnode, "C_Linked1") ;
		
		String relationType = "" ;
		int linkCount = 0 ; 
		// This first pass only counts qualifying links to size the Vector. The second pass repeats
		// the same test and does the lookups, so a link with no action or a null wrap still leaves
		// the result shorter than the count.
		for (int i=0; i < linkList.length; i++) 
		{
			relationType = NodeUtilities.getStringValue (linkList[i].Nodes [0], "V_relationType") ;
			
			if (null != relationType )
			{
				if ( relationType.equals("ParentLink") != true )
				{
					linkCount ++ ;
				} 
			}
		}
		
		Vector vTasks = new Vector (linkCount) ;
		for (int i=0; i < linkList.length; i++) 
		{
			relationType = NodeUtilities.getStringValue (linkList[i].Nodes [0], "V_relationType") ;
			if ( (null != relationType) && (relationType.equals("ParentLink") != true) )
			{
				XNode [] ar = om.getAttributeObjects (linkList[i], "C_action2") ;
				if (ar.length > 0) 
				{
					ENOVXNodeDataObject dataObject = ENOVXNodeDataObjectFactory.create (ar[0], xtoken)  ;
					if (null != dataObject) 
					{
						vTasks.addElement (dataObject) ; 
					}
				}
			}
		}
		
		ENOVIDataObject[] response = new ENOVIDataObject [vTasks.size ()] ;
		vTasks.copyInto (response) ;
		return response ;
	}
	
		
	/**
	 * Mirror of getLinkedTasks in the reverse direction: it takes links under C_Linked2 and
	 * actions under C_action1, and again leaves out ParentLink links and links with no relation
	 * type.
	 */
	public ENOVIDataObject[] getPredecessorTasks (
	     ENOVIDataObject theDataObject,
	     ENOVILogonToken theToken
		)
	{
		XNode xnode = XNodeDataObjectUtils.getXNode (theDataObject) ;
		ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
		ObjectModel om = new ObjectModel (xtoken.getLogonSession()) ;
		XNode [] linkList = om.getAttributeObjects (xnode, "C_Linked2") ;
		
		String relationType = "" ;
		int linkCount = 0 ; 
		for (int i=0; i < linkList.length; i++) 
		{
			relationType = NodeUtilities.getStringValue (linkList[i].Nodes [0], "V_relationType") ;
			
			if (null != relationType )
			{
				if ( relationType.equals("ParentLink") != true )
				{
					linkCount ++ ;
				}
			}
		}
		
		Vector vTasks = new Vector (linkCount) ;
		for (int i=0; i < linkList.length; i++) 
		{
			relationType = NodeUtilities.getStringValue (linkList[i].Nodes [0], "V_relationType") ;
			if ((null != relationType) && (relationType.equals("ParentLink") != true))
			{
				XNode [] ar = om.getAttributeObjects (linkList[i], "C_action1") ;
				if (ar.length > 0) 
				{
					ENOVXNodeDataObject dataObject = ENOVXNodeDataObjectFactory.create (ar[0], xtoken) ; 
					if (null != dataObject)
					{
						vTasks.addElement (dataObject) ;
					}
				}
			}
		}
		
		ENOVIDataObject[] response = new ENOVIDataObject [vTasks.size ()] ;
		vTasks.copyInto(response) ;
		return response ;
	}
    

/*
 *Returns the real objects associated with the Daemon DO
*/

public ENOVIDataObject[] getRealObjects(ENOVIDataObject theDaemon,ENOVILogonToken theToken)
{
    // Makes two hops: from the daemon to the objects under C_attachements, then from each of those
    // to the objects under C_object_id, both resolved with the BaseObject argument. The results
    // are flattened in attachment order, so attachments with 2 and 1 real objects give 3 entries.
    ENOVIDataObject [] docObjList = ENOVXNodeRelationshipManager.getRelationshipObjectByAttrName(
                                        theDaemon,
                                        "C_attachements",
                                        "BaseObject",
                                        theToken) ;
    
    Vector vInterestingRealObjects = new Vector () ;
        for (int i=0; i < docObjList.length; i++)
        {
            ENOVIDataObject [] realObjectList = ENOVXNodeRelationshipManager.getRelationshipObjectByAttrName(
                                        docObjList[i],
                                        "C_object_id",
                                        "BaseObject",
                                        theToken) ;
            for (int j=0; j < realObjectList.length; j++) 
            {
                vInterestingRealObjects.addElement (realObjectList[j]) ; 
            }
        }
        
    ENOVIDataObject [] response = new ENOVIDataObject [vInterestingRealObjects.size()] ;
    vInterestingRealObjects.copyInto(response) ;
    return response ; 
}


/*
 *Gets the documents attached to the MSP and their corresponding files 
 */

public ENOVIDataObject[] getMSPDocument(ENOVIDataObject theDaemon,ENOVILogonToken theToken)
{
    // Like getRealObjects, but real objects of type DocRevision or Document are replaced by the
    // results of a GetDocumentCommand run on them. Objects of any other type are added as they
    // are.
    WSTraceMgr.println("In getMSPDocument") ;
	ENOVIDataObject [] docObjList = ENOVXNodeRelationshipManager.getRelationshipObjectByAttrName(
                                        theDaemon,
                                        "C_attachements",
                                        "BaseObject",
                                        theToken) ;
    
    Vector vInterestingRealObjects = new Vector () ;
    
    // Null lists from the relationship manager are checked for here, so they give an empty result
    // instead of an exception.
    if (null != docObjList) 
    {
        for (int i=0; i < docObjList.length; i++)
        {
			// A new command engine is taken for each attachment and reused for all of its real
			// objects, with setObject changing the target before each execute.
			ENOVICommand cmd = ENOVCommandFactory.getCommandEngine (theToken) ;
			cmd.setCommandName("GetDocumentCommand") ;

            ENOVIDataObject [] realObjectList = ENOVXNodeRelationshipManager.getRelationshipObjectByAttrName(
                                        docObjList[i],
                                        "C_object_id",
                                        "BaseObject",
                                        theToken) ;
            WSTraceMgr.println("Object Type1="+docObjList[i].getObjectType()) ;
			if(null != realObjectList) 
			{
				for (int j=0; j < realObjectList.length; j++) 
	            {
                    WSTraceMgr.println("Object Type2="+realObjectList[j].getObjectType()) ;
                    
                    if ((null != realObjectList[j].getObjectType ())
                        && ((realObjectList[j].getObjectType().equals("DocRevision")) 
                        || (realObjectList[j].getObjectType().equals("Document"))))
                    {
						// The real object's UUID is resolved again through the data resolution
						// engine, and that resolved data object is what the XNode is taken from.
						XNode xnode = XNodeDataObjectUtils.getXNode (
								ENOVDataResolutionFactory.getDataResolutionEngine (theToken)
										.getObjectFromUUID (realObjectList[j].getObjectUUID())) ;
						if ((null != xnode) && (null != cmd))
						{
							// The command target is the encoded UUID of the second node, Nodes[1],
							// so the resolved XNode must carry at least two nodes.
							cmd.setObject (UuidUtils.encodeBytes (xnode.Nodes[1].UUID));
							cmd.execute();
							// Every result object is added. A null result adds nothing, and the
							// loop moves on to the next real object.
							ENOVIDataObject [] docObj = cmd.getResults();
							if(null != docObj)
							{
								for(int k=0; k<docObj.length;k++)
								{
									vInterestingRealObjects.addElement (docObj[k]) ;									
								}
							}
						}
						
                    }
                    else
                    {
                        vInterestingRealObjects.addElement (realObjectList[j]) ; 
                    }
                    
	            }
			}
        }
    }
    ENOVIDataObject [] response = new ENOVIDataObject [vInterestingRealObjects.size()] ;
    vInterestingRealObjects.copyInto(response) ;
    return response ; 
}


/*
*Returns the real objects affected by the ECO DO or ECR DO
*/

    public ENOVIDataObject[] getRealAffectedObjects(
        ENOVIDataObject theEco,
        ENOVILogonToken theToken
        )
    {
        // Same two-hop walk as getRealObjects, but the first hop follows C_objects instead of
        // C_attachements. The result is a fresh array that can be empty.
        ENOVIDataObject [] ecoCORealList = ENOVXNodeRelationshipManager.getRelationshipObjectByAttrName(
										                                    theEco,
										                                    "C_objects",
										                                    "BaseObject",
										                                    theToken) ;
        
        Vector vInterestingRealObjects = new Vector () ;
         for (int i=0; i < ecoCORealList.length; i++)
         {
             ENOVIDataObject [] realObjectList2 = ENOVXNodeRelationshipManager.getRelationshipObjectByAttrName(
                                                    ecoCORealList[i],
                                                    "C_object_id",
                                                    "BaseObject",
                                                    theToken) ;
             for (int j=0; j < realObjectList2.length; j++) 
             {
                 vInterestingRealObjects.addElement (realObjectList2[j]) ; 
             }
         }
        
        ENOVIDataObject [] response = new ENOVIDataObject [vInterestingRealObjects.size()] ;
        vInterestingRealObjects.copyInto(response) ;
        return response ; 
    }

  /**
   * Performs the same C_objects then C_object_id traversal as getRealAffectedObjects, and returns
   * the same objects in the same order.
   */
  public ENOVIDataObject[] getAssociatedObjects(
        ENOVIDataObject theEco,
        ENOVILogonToken theToken
        )
    {
        ENOVIDataObject [] ecoCORealList = ENOVXNodeRelationshipManager.getRelationshipObjectByAttrName(
										                                    theEco,
										                                    "C_objects",
										                                    "BaseObject",
										                                    theToken) ;
        
        Vector vInterestingRealObjects = new Vector () ;
         for (int i=0; i < ecoCORealList.length; i++)
         {
             ENOVIDataObject [] realObjectList2 = ENOVXNodeRelationshipManager.getRelationshipObjectByAttrName(
                                                    ecoCORealList[i],
                                                    "C_object_id",
                                                    "BaseObject",
                                                    theToken) ;
             for (int j=0; j < realObjectList2.length; j++) 
             {
                 vInterestingRealObjects.addElement (realObjectList2[j]) ; 
             }
         }
        
        ENOVIDataObject [] response = new ENOVIDataObject [vInterestingRealObjects.size()] ;
        vInterestingRealObjects.copyInto(response) ;
        return response ; 
    }


    
    /**
     * Core filter for most link queries. For each link under linkAttribute whose last node's
     * DerivedType is in types, the first object under actionAttribute is wrapped and returned.
     * Links with no nodes, another type, no far-end object or a null wrap add nothing, so 4 links
     * of which 1 has the wrong type and 1 has no action give 2 entries.
     */
    private ENOVIDataObject[] getLinkObjects(
        ENOVIDataObject theDataObject, 
		String linkAttribute,
        String[] types,
		String actionAttribute,
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getLinkObjects") ;
		Vector vTypes = new Vector (types.length) ; 
		for (int i = 0; i < types.length; i++)
		{
			vTypes.addElement (types [i]) ; 
		}
		try
		{
			XNode xnode = XNodeDataObjectUtils.getXNode (theDataObject) ;
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
			ObjectModel om = new ObjectModel (xtoken.getLogonSession ()) ;
			XNode [] linkList = om.getAttributeObjects (xnode, linkAttribute) ;
			Vector vResponse = new Vector (linkList.length) ; 
			for (int i = 0; i < linkList.length; i++)
			{
				// for links of the requested types, the action at the other end is returned
				if (linkList[i].Nodes.length != 0)
				{
					if (vTypes.indexOf (linkList[i].Nodes[linkList[i].Nodes.length-1].DerivedType) != -1)
					{
						XNode [] ar = om.getAttributeObjects (linkList[i], actionAttribute) ; 
						if (ar.length > 0) {
							ENOVXNodeDataObject dataObject = ENOVXNodeDataObjectFactory.create (ar[0], xtoken) ;			
							if (null != dataObject) 
							{
								vResponse.addElement (dataObject) ; 
							}
						}
					}
				}
	
			}
			ENOVIDataObject[] response = new ENOVIDataObject [vResponse.size ()] ;
			vResponse.copyInto (response) ; 
			return response ; 
		}
		finally
		{
			traceSpan.endMethod () ;
		}
    }
    
    /**
    * Get process relationships, "inputs" are relevant data objects 
    * specified in process' V_inParameters; data objects listed in
    * process' V_outParameters are specified as "outputs"
    * 
    * @see #getActivityInputs(ENOVIDataObject, ENOVILogonToken)
    */
    public ENOVIDataObject[] getProcessInputs(
        ENOVIDataObject theProcess, 
        ENOVILogonToken theToken
        )
    {
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getProcessInputs") ;
		try
		{
			// get the inParam names specified as process' V_inParameters
			final Vector vInParms = getValues (theProcess, "V_inParameters") ; 
			traceSpan.println ("vInParms = " + vInParms) ; 
			// An empty or missing V_inParameters returns an empty array at once, without reading
			// the process's relevant data.
			if (vInParms.size () == 0)
			{
				return new ENOVIDataObject [0] ; 
			}
			// Unlike the activity methods, the process itself supplies the relevant data here, so
			// no getProcess lookup is needed.
			return getRelevantDataObjects (
								theProcess, 
								vInParms) ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	* Get process relationships, "inputs" are relevant data objects 
	* specified in process' V_inParameters; data objects listed in
	* process' V_outParameters are specified as "outputs"
	* 
	* @see #getActivityOutputs(ENOVIDataObject, ENOVILogonToken)
	*/
	public ENOVIDataObject[] getProcessOutputs(
	    ENOVIDataObject theProcess,
	    ENOVILogonToken theToken
		)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getProcessOutputs") ;
		try
		{
			// get the outParam names specified as process' V_outParameters
			final Vector vOutParms = getValues (theProcess, "V_outParameters") ; 
			traceSpan.println ("vOutParms = " + vOutParms) ; 
			if (vOutParms.size () == 0)
			{
				return new ENOVIDataObject [0] ; 
			}
			// The result follows the order of names in V_outParameters, not the order of the
			// relevant data.
			return getRelevantDataObjects (
								theProcess, 
								vOutParms) ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	* Get relationships, "inputs" are relevant data objects 
	* specified in activities' C_expectedInputs; data objects listed in
	* activities' C_expectedOutputs are specified as "outputs"
	* 
	* @see #getProcessInputs(ENOVIDataObject, ENOVILogonToken)
	*/
	public ENOVIDataObject[] getActivityInputs(
	    ENOVIDataObject theActivity, 
	    ENOVILogonToken theToken
		)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getActivityInputs") ;
		try
		{
			// get the expected input names specified as activity's C_expectedInputs
			final Vector vExpectedInputs = getValues (theActivity, "C_expectedInputs") ; 
			traceSpan.println ("vExpectedInputs = " + vExpectedInputs) ; 
			if (vExpectedInputs.size () == 0)
			{
				return new ENOVIDataObject [0] ; 
			}
			// The names come from the activity but are matched against the relevant data of its
			// first related Process. If the activity has no Process, getProcess returns null and
			// the result is empty.
			return getRelevantDataObjects (
								getProcess (theActivity), 
								vExpectedInputs) ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}
	
	/**
	* Returns the relevant data of the activity's process listed in
	* the activity's C_expectedOutputs
	*
	* @see #getProcessOutputs(ENOVIDataObject, ENOVILogonToken)
	*/
	public ENOVIDataObject[] getActivityOutputs(
	    ENOVIDataObject theActivity,
	    ENOVILogonToken theToken
		)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getActivityOutputs") ;
		try
		{
			// get the expected output names specified as activity's C_expectedOutputs 
			final Vector vExpectedOutputs = getValues (theActivity, "C_expectedOutputs") ; 
			traceSpan.println ("vExpectedOutputs = " + vExpectedOutputs) ; 
			if (vExpectedOutputs.size () == 0)
			{
				return new ENOVIDataObject [0] ; 
			}
			// Same lookup as getActivityInputs, but with the names listed in the activity's
			// C_expectedOutputs.
			return getRelevantDataObjects (
								getProcess (theActivity), 
								vExpectedOutputs) ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	* Returns the relevant data of the activity's process listed in
	* the activity's V_requiredInputs
	*/
	public ENOVIDataObject[] getDefActivityInputs(
	    ENOVIDataObject theActivity, 
	    ENOVILogonToken theToken
		)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getDefActivityInputs") ;
		try
		{
			// get the input names specified as activity's V_requiredInputs attribute
			final Vector vRequiredInputs = getValues (theActivity, "V_requiredInputs") ; 
			traceSpan.println ("V_requiredInputs = " + vRequiredInputs) ; 
			if (vRequiredInputs.size () == 0)
			{
				return new ENOVIDataObject [0] ; 
			}
			// Same matching as getActivityInputs, but the names come from V_requiredInputs rather
			// than C_expectedInputs.
			return getRelevantDataObjects (
								getProcess (theActivity), 
								vRequiredInputs) ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	* Returns the relevant data of the activity's process listed in
	* the activity's V_requiredOutputs
	*/
	public ENOVIDataObject[] getDefActivityOutputs(
	    ENOVIDataObject theActivity, 
	    ENOVILogonToken theToken
		)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getDefActivityOutputs") ;
		try
		{
			// get the output names specified as activity's V_requiredOutputs attribute
			final Vector vRequiredOutputs = getValues (theActivity, "V_requiredOutputs") ; 
			traceSpan.println ("V_requiredOutputs = " + vRequiredOutputs) ; 
			if (vRequiredOutputs.size () == 0)
			{
				return new ENOVIDataObject [0] ; 
			}
			// Same matching as getActivityOutputs, but the names come from V_requiredOutputs
			// rather than C_expectedOutputs.
			return getRelevantDataObjects (
								getProcess (theActivity), 
								vRequiredOutputs) ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	* Returns the relevant data of the process listed in its V_requiredInputs
	*/
	public ENOVIDataObject[] getDefProcessInputs (
	    ENOVIDataObject theProcess,
	    ENOVILogonToken theToken
	    )
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getDefProcessInputs") ;
		try
		{
			// get the required input names specified as process' V_requiredInputs
			final Vector vRequiredInputs = getValues (theProcess, "V_requiredInputs") ; 
			traceSpan.println ("V_requiredInputs = " + vRequiredInputs) ; 
			if (vRequiredInputs.size () == 0)
			{
				return new ENOVIDataObject [0] ; 
			}
			// Both the names and the relevant data come from the process itself, as in
			// getProcessInputs.
			return getRelevantDataObjects (theProcess, vRequiredInputs) ;  
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	* Returns the relevant data of the process listed in its V_requiredOutputs
	*/
	public ENOVIDataObject[] getDefProcessOutputs (
	    ENOVIDataObject theProcess,
	    ENOVILogonToken theToken
	    )
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getDefProcessOutputs") ;
		try
		{
			// get the output names specified as process' V_requiredOutputs
			final Vector vRequiredOutputs = getValues (theProcess, "V_requiredOutputs") ; 
			traceSpan.println ("V_requiredOutputs = " + vRequiredOutputs) ; 
			if (vRequiredOutputs.size () == 0)
			{
				return new ENOVIDataObject [0] ; 
			}
			// Same as getDefProcessInputs, but matches the names in the process's
			// V_requiredOutputs.
			return getRelevantDataObjects (theProcess, vRequiredOutputs) ;  
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	* Returns the process related to an activity
	*/
	private ENOVIDataObject getProcess (ENOVIDataObject theObject)
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getProcessXNode") ;
		try
		{
			// Only the first related Process is returned and any others are ignored. When there is
			// none, the null return is turned into an empty array by getRelevantDataObjects.
			final ENOVIDataObject[] processes = theObject.getRelatedObjects ("Process") ; 
			if (null == processes || processes.length == 0)
			{
				return null ; 
			}
			return processes [0] ;
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}

	/**
	* Return attribute's values as a Vector
	*/
	private Vector getValues (
		ENOVIDataObject theObject, 
		String theAttributeName
		)
	{
		// Anything that is not a String array, null included, gives an empty Vector, so callers
		// only need to test its size. For example, a value of {"A","B"} becomes a Vector of 2 in
		// the same order.
		final Object values = theObject.getAttrValue (theAttributeName) ;
		if (! (values instanceof String[]) )
		{
			return new Vector (0) ; 
		}
		final String[] asValues = (String[]) values ;
		final Vector vValues = new Vector (asValues.length) ; 
		for (int i = 0; i < asValues.length; i++)
		{
			vValues.addElement (asValues [i]) ; 
		}
		return vValues ;

	}
 
 	/**
 	* Return all relevant data objects for relationName
	* having a V_name in a vector
 	*/
 	private ENOVIDataObject[] getRelevantDataObjects (
 		ENOVIDataObject theObject, 
 		Vector vNames
 		)
 	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getRelevantDataObjects") ;
		try
		{
			// Now the "relevant data" for the theObject is returned (none for an activity of no process)
			final ENOVIDataObject[] datas = (null == theObject) ? null : theObject.getRelatedObjects ("RelevantData") ;
			// A null object or no RelevantData gives an empty array, so callers never receive null
			// from here.
			if (null == datas || datas.length == 0)
			{
				return new ENOVIDataObject [0] ;
			}
			// match vectors V_name value with names of relevant data
			final Vector vRelevantDatas = new Vector (datas.length) ;
			for (Enumeration e = vNames.elements (); e.hasMoreElements (); ) 
			{
				// The cast holds because getValues fills the Vector only with Strings.
				final String searchName = (String)e.nextElement () ;
				traceSpan.println ("searchName = [" + searchName + "]") ; 
				// Names are searched in vNames order, and for each name only the first relevant
				// data whose V_name equals it is taken. For names [A, B] and data with V_names A,
				// C, A, the result is just the first A: B matches nothing and is dropped, and a
				// name listed twice adds its match twice.
				for (int i = 0; i < datas.length; i++) 
				{
					// If found add the element in a vector; only the first match is taken
					if (searchName.equals (datas [i].getAttrString ("V_name")))
					{
						vRelevantDatas.addElement (datas [i]) ;
						break ;
					}
				}
			}
			// copy vRelevantDatas into and return array 
			final ENOVIDataObject[] response = new ENOVIDataObject [vRelevantDatas.size ()] ;
			vRelevantDatas.copyInto (response) ; 
			return response ; 
		}
		finally
		{
			traceSpan.endMethod () ;
		}
 	}

	/**
	* Returns the split restriction objects associated with the route 
	*/
	public ENOVIDataObject[] getSplitRestrictions(
	    ENOVIDataObject theDataObject, 
	    ENOVILogonToken theToken
	    )
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getSplitRestrictions") ;
		try
		{
			// Either argument being null gives an empty array rather than null.
			if ((null == theDataObject) || (null == theToken)) 
			{
				return new ENOVIDataObject [0] ; 
			}
			final ENOVIDataObject[] datas = theDataObject.getRelatedObjects ("TransitionRestrictions") ;
			if (null == datas || datas.length == 0)
			{
				return new ENOVIDataObject [0] ;
			}
			final Vector vRelevantDatas = new Vector () ;
			// Null entries and entries with no type are skipped. Only entries whose type is
			// exactly ENOVIA_WFSplit are kept, in their original order.
			for (int i=0; null != datas && i<Array.getLength(datas); i++)
			{
				ENOVIDataObject element = datas[i];
				if (null != element)
				{
					String strType = element.getObjectType () ;
					traceSpan.println ("Transition restriction type :: " + strType) ;
					if (strType != null && strType.equals ("ENOVIA_WFSplit"))
					{
						vRelevantDatas.addElement (element) ;
					}
				}
			}
			// copy vRelevantDatas into and return array 
			final ENOVIDataObject[] response = new ENOVIDataObject [vRelevantDatas.size ()] ;
			vRelevantDatas.copyInto (response) ; 
			return response ; 
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}	

	/**
	* Returns the join restriction objects associated with the route
	*/
	public ENOVIDataObject[] getJoinRestrictions(
	    ENOVIDataObject theDataObject,
	    ENOVILogonToken theToken
	    )
	{
		WSTrace traceSpan = WSTraceMgr.startMethod (TRACE_NAME, 
			"ENOVXNodeRelationshipHandler::getJoinRestrictions") ;
		try
		{
			if ((null == theDataObject) || (null == theToken)) 
			{
				return new ENOVIDataObject [0] ; 
			}
		
			final ENOVIDataObject[] datas = theDataObject.getRelatedObjects ("TransitionRestrictions") ;
			if (null == datas || datas.length == 0)
			{
				return new ENOVIDataObject [0] ;
			}
			
			final Vector vRelevantDatas = new Vector () ;
			for (int i=0; null != datas && i<Array.getLength(datas); i++)
			{
				ENOVIDataObject element = datas[i];
				if (null != element)
				{
					String strType = element.getObjectType () ;
					traceSpan.println ("Transition restriction type :: " + strType) ;
					// Same filter as getSplitRestrictions over the same TransitionRestrictions
					// list, but keeps the ENOVIA_WFJoin entries.
					if (strType != null && strType.equals ("ENOVIA_WFJoin"))
					{
						vRelevantDatas.addElement (element) ;
					}
				}
			}
			
			final ENOVIDataObject[] response = new ENOVIDataObject [vRelevantDatas.size ()] ;
			vRelevantDatas.copyInto (response) ; 
			return response ; 
		}
		finally
		{
			traceSpan.endMethod () ;
		}
	}
/*
 * Fetches all the Tasks associated with a daemon
 * 
 */
 public ENOVIDataObject[] getAllTasks (ENOVIDataObject	theDataObject, ENOVILogonToken	theToken)
    {
		// Stays null when either argument is null. Otherwise the result starts with the real
		// objects affected by the given object and is followed by the tasks found from them.
		ENOVIDataObject[] allTasks=null;

		if ((null != theDataObject) && (null != theToken)) 
			{
			ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) theToken ;
			ObjectModel om = new ObjectModel (xtoken.getLogonSession()) ;
			// Each real object is then asked for its own tasks. A task whose UUID equals that of
			// any real object is not added again.
			ENOVIDataObject[] realObjectsPlan = getRealAffectedObjects(theDataObject,theToken); //To fetch the Real Objects
			ENOVIDataObject[] tasksPlan=null;
			if( null != realObjectsPlan)
				{
				int lenPlan=realObjectsPlan.length;
				// Collects the new tasks from all real objects; tasksPlan is reused for each
				// object's own list.
				Vector vITasksTemp = new Vector (1, 1) ; 
				for (int i=0; i < lenPlan; i++)
					{
					if(null != realObjectsPlan[i])
						{
						String	realObjPlanType	= realObjectsPlan[i].getObjectType();
						WSTraceMgr.println("ObjType=" + realObjPlanType) ;
						
						// Real objects with a null type contribute no tasks.
						if (null != realObjPlanType)
							{
							// ECR and ECO objects yield action items from deliverable links. Other
							// types combine oriented-link children with ParentLink actions, as
							// getChildTasks does.
							if ((realObjPlanType.equals("ECR") || realObjPlanType.equals("ECO")))
								{
								WSTraceMgr.println ("Retrieving Action Items") ; 
								tasksPlan = getLinkObjects (realObjectsPlan[i],
															"C_Linked1",
															DELIVERABLE_LINK_TYPES,
															"C_action2", 
															theToken) ;
								}
							else
								{
								ENOVIDataObject[] childTasks = getLinkObjects (realObjectsPlan[i],
																	"C_Linked1",
																	ORIENTED_LINK_TYPES, 
																	"C_action2", 
																	theToken) ; 

								XNode xnode = XNodeDataObjectUtils.getXNode (realObjectsPlan[i]);
								XNode [] linkList = om.getAttributeObjects(xnode,"C_Linked1");
								
								String relationType = "" ;
								Vector vParentTasks = new Vector (1, 1) ; 
								for (int it=0; it < linkList.length; it++ ) 
									{
					                // Repeats the ParentLink scan of getChildTasks on this real
					                // object, again reading V_relationType from each link's first
					                // node.
					                relationType = NodeUtilities.getStringValue (linkList[it].Nodes [0], "V_relationType") ;
						
									if (null != relationType)
										{
										if (relationType.equals("ParentLink") == true) 
											{
											XNode [] ar = om.getAttributeObjects (linkList[it], "C_action2") ;
									
											if (ar.length > 0) 
												{
												ENOVXNodeDataObject dataObjectParent = ENOVXNodeDataObjectFactory.create (ar[0], xtoken)  ;
												if (null != dataObjectParent) 
													{
													vParentTasks.addElement (dataObjectParent) ; 
													}
												}
											}
										}
									}
						
								ENOVIDataObject[] parentTasks = new ENOVIDataObject [vParentTasks.size ()] ;
								vParentTasks.copyInto (parentTasks) ; 
									
								// Children come first here, the reverse of getChildTasks, where
								// ParentLink tasks lead.
								tasksPlan = new ENOVIDataObject [childTasks.length + parentTasks.length] ; 
								System.arraycopy (childTasks, 0, tasksPlan, 0, childTasks.length) ;
								System.arraycopy (parentTasks, 0, tasksPlan, childTasks.length, parentTasks.length) ;
								}
							// tasksPlan is reassigned in both branches above, so this loop always
							// sees the current object's tasks.
							if(null!=tasksPlan)
								{
								for(int l=0;l<tasksPlan.length;l++)
									{
									WSTraceMgr.println("Addin elem to vector");
									int k=0;
									// Scans the real objects until one has a non-null UUID equal
									// to the task's UUID; null entries and null UUIDs never match.
									// If the scan runs off the end, k equals the length and the
									// task is new. For real objects [R1, R2] and tasks [T1, R2],
									// R2 stops the scan at k=1 and is skipped, while T1 reaches
									// k=2 and is added.
									while((k<realObjectsPlan.length)&&((null == realObjectsPlan[k])||(null == realObjectsPlan[k].getObjectUUID())||(!(realObjectsPlan[k].getObjectUUID().equals(tasksPlan[l].getObjectUUID())))))
										{
										k++; // checking wheather object already exists in the list of real Objects.
										}
									if(k==realObjectsPlan.length)//object does not exist in realObjects list hence it is added.
										{
										// Only duplicates of real objects are filtered out, so the
										// same task found from two real objects is added twice.
										vITasksTemp.addElement(tasksPlan[l]) ;
										}
									}
								}
						
							}
						}
					}
			
				// vITasksTemp is created above and never reassigned, so tasksPlan is always
				// replaced by the collected tasks here, possibly an empty array.
				if(null != vITasksTemp)
					{
					tasksPlan = new ENOVIDataObject [vITasksTemp.size()] ;
					vITasksTemp.copyInto(tasksPlan) ;
					}
				}
			if ((null != realObjectsPlan) && (null != tasksPlan))
				{
				// For 2 real objects and 1 new task, the array holds 3 entries: the real objects
				// at indexes 0 and 1 and the task at index 2.
				allTasks = new ENOVIDataObject [realObjectsPlan.length+tasksPlan.length] ; 
				System.arraycopy (realObjectsPlan, 0, allTasks, 0, realObjectsPlan.length) ;
				System.arraycopy (tasksPlan, 0, allTasks, realObjectsPlan.length, tasksPlan.length) ;
				}
			else
				{
				// With no task array, the real objects are returned alone.
				allTasks=realObjectsPlan;
				}
			}
		return allTasks;
    }

}
