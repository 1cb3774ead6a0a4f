/*
 * Loads and caches type metadata for a logon session. getTypeDescriptions looks in a class-wide
 * table keyed by locale, modeler and type name. On a miss, loadTypes runs a command, translates
 * its query objects to the session locale and wraps each one in an ENOVTypeDescription. getType
 * turns a description and mask into an ENOVType, built from the attribute list returned by the NLS
 * attribute filter model, and caches it per instance. A failed load returns null and is not
 * cached, so a later call tries again.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.NLSSupport.model.VPMNLSAttributeFilterModel;
import com.lanvebex.vpm.NLSSupport.util.VPMNLSUtils;
import com.lanvebex.vpm.idl_interfaces.CompoundQueryObject;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.AttributeIDL;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.DescriptionIDL;
import com.lanvebex.vpm.infra.ENOVIBaseCommand;
import com.lanvebex.vpm.infrastructure.ENOVIAppCommand;

import java.util.Hashtable;
import java.util.Locale;

public class ENOVTypeModel extends Model
{
	private static final String				TRACE_NAME				= "ENOVWebXNodeWrapper.ENOVWXNodeInfra.ENOVTypeModel";

	private ObjectModel						objectModel				= null;
	/**
	 * Shared by all instances. The first constructor call creates it and later calls reuse it, so
	 * its entries outlive any single model and are kept apart only by the locale prefix of their
	 * keys.
	 */
	private static Hashtable				typeDescTable			= null;
	/**
	 * Per-instance cache of built types, keyed by the comma-joined simple types, a comma and the
	 * mask.
	 */
	private Hashtable						typeTable				= null;	
	/**
	 * The session locale string, for example "en_US", used as the first part of every
	 * typeDescTable key so that translated descriptions of different locales never share an entry.
	 */
	private String							cacheKey				= null;
	private VPMNLSAttributeFilterModel		attrFilterModel			= null;	
	
	public ENOVTypeModel(LogonSession iSession)
	{
		super(iSession);
		
		//
		// Cache description objects (shared between all users of different locales)
		//
		if (typeDescTable == null)
		{
			typeDescTable = new Hashtable();
		}
		
		//
		// Cache type objects (per model instance)
		//
		typeTable = new Hashtable();
		
		//
		// Create NLS attribute filter model
		//
		SessionToken		xToken = iSession.getSessionToken();
		Locale				xLocale = iSession.getLocale();
		
		attrFilterModel = new VPMNLSAttributeFilterModel(xToken, xLocale);		
		// Fixed at construction, so a locale change on the session later does not change the keys
		// used by this instance.
		cacheKey = xLocale.toString();		
	}
	
	private ObjectModel getObjectModel()
	{		
		if (objectModel == null)
		{
			objectModel = new ObjectModel(session);
		}
		return objectModel;
	}	

	/**
	 * Returns null when the command reports failure or throws; otherwise one description per
	 * returned query object, in the order the command returned them. The lock is on this instance
	 * only.
	 */
	private synchronized ENOVTypeDescription[] loadTypes(String  iModeler, String  iTypeName)
	{
		WSTrace		xTrace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVTypeModel::loadTypes");
		
		xTrace.println("iModeler  = " + iModeler);
		xTrace.println("iTypeName = " + iTypeName);
		
		try
		{
			// The modeler and type name are passed to the command as its "env" and "type"
			// parameters.
			ENOVIAppCommand xCommand =  CommandUtils.createCommand("GetObjectTypeCommand", session);
			        
			// Parameters		         
			((ENOVIBaseCommand)xCommand).setParameter("env",  iModeler);
			((ENOVIBaseCommand)xCommand).setParameter("type", iTypeName);
			           
			// Execution
			if (! xCommand.execute())
			{			
				xTrace.printError("Failed to get object type metadata (" + iModeler + "," + iTypeName + ")");
								
				return null;
			}
			
			// Get Data
			CompoundQueryObject[] xList = (CompoundQueryObject[])((ENOVIBaseCommand)xCommand).getStreamableResult("list").getObject();
			
			//
			// Translate the type objects to the session locale
			//
			VPMNLSUtils.translateCompoundQueryObject ( xList, this.session.getLocale() );

			// Wrapping comes after the translation call, so the descriptions are built from the
			// translated query objects.
			ENOVTypeDescription[] xResult = new ENOVTypeDescription[xList.length];
			
			for (int i = 0; i < xList.length; i++)
			{
				// The object is dumped only when tracing is enabled, which avoids building the
				// trace text otherwise.
				if (xTrace.isEnabled()) print(xList[i]);
				
				xResult[i] = new ENOVTypeDescription( xList[i] );
			}
			
			return xResult;
		}
		catch (Exception e)
		{
			xTrace.printError(e);
		}
		finally
		{
			xTrace.endMethod();
		}
		
		// Reached only after an exception has been caught and traced.
		return null;
	}
	
	public ENOVTypeDescription getTypeDescription(String  iModeler, String  iTypeName)
	{
		ENOVTypeDescription[] xList = getTypeDescriptions(iModeler, iTypeName);
		
		// A null or empty result gives null, not an exception.
		return (xList != null && xList.length > 0) ? xList[0] : null;
	}

	public ENOVTypeDescription[] getTypeDescriptions(String  iModeler, String  iTypeName)
	{
		// A null modeler or a null or empty type name returns null without touching the cache.
		if (iModeler == null)
		{
			return null;
		}
		if (iTypeName == null || iTypeName.length() == 0)
		{
			return null;
		}

		//
		// Build key and look for object in cache
		//
		String					xKey = cacheKey + ":" + iModeler + ":" + iTypeName;
		// With locale en_US, modeler A and type B, the key is "en_US:A:B".
		ENOVTypeDescription[]	xList = (ENOVTypeDescription[])typeDescTable.get(xKey);
		
		//
		// If object not in cache -- load and cache it
		//
		if (xList == null)
		{
			xList = loadTypes(iModeler, iTypeName);

			// A null result is left out of the cache, so the load is tried again on the next call.
			if (xList != null)
			{
				typeDescTable.put(xKey, xList);
			}
		}
		return xList;
	}

	/**
	 * iTypeDesc must be non-null. With simple types {"A","B"} and mask "M" the key is "A,B,M".
	 * Descriptions with the same simple types and mask therefore share one cached ENOVType. Null
	 * simple types give the key "null,M".
	 */
	public ENOVType getType(ENOVTypeDescription iTypeDesc, String  iMask)
	{
		//
		// Build key and look for object in cache
		//
		String[]	xSimpleTypes = iTypeDesc.getSimpleTypes();
		String		xKey = arrayToString(xSimpleTypes) + "," + iMask;
		ENOVType	xObject = (ENOVType)typeTable.get(xKey);
		
		//
		// If object not in cache -- load and cache it
		//
		if (xObject == null)
		{
			xObject = loadType(iTypeDesc, iMask);

			if (xObject != null)
			{
				typeTable.put(xKey, xObject);
			}
		}
		return xObject;
	}

	private ENOVType loadType(ENOVTypeDescription iTypeDesc, String  iMask)
	{
		// Without a filter model it returns null before any tracing starts.
		if (attrFilterModel == null) return null;
		
		WSTrace		xTrace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVTypeModel::loadType");
		
		try
		{
			xTrace.println("typeDesc.getModeler() = " + iTypeDesc.getModeler());
			xTrace.println("typeDesc.getTypeAlias() = " + iTypeDesc.getTypeAlias());
			xTrace.println("typeDesc.getTypeName() = " + iTypeDesc.getTypeName());
			
			String[] 	xSimpleTypes = iTypeDesc.getSimpleTypes();
			for (int i = 0; i < xSimpleTypes.length; i++)
			{
				xTrace.println("simpleType[" + i + "] = " + xSimpleTypes[i]);
			}
			
			xTrace.println("mask = [" + iMask + "]");
			
			//
			// Get the attribute list through the NLS attribute filter
			//
			xTrace.println("attrFilterModel.getAttributeList() Begin ");
			// The filter model receives the description's query object and the mask, and returns
			// the attribute descriptions used to build the type.
			DescriptionIDL[] xList = attrFilterModel.getAttributeList(iTypeDesc.getQueryObject(), iMask);
			xTrace.println("attrFilterModel.getAttributeList() End ");
			
			if (xTrace.isEnabled()) print(xList);
			
			return new ENOVType(iTypeDesc, iMask, xList);
		}
		catch (Exception e)
		{
			// The error goes through the static trace manager rather than through xTrace.
			WSTraceMgr.printError(e);
		}
		finally
		{
			xTrace.endMethod();
		}
		
		return null;
	}

	/***/
	/*** UTILITY METHODS ***/
	/***/

	private String arrayToString(String[] list)
	{
		// A null array gives null and an empty array gives "". For {"a","b","c"} the first element
		// is appended alone and each later one after a comma, giving "a,b,c".
		if (list == null) return null;
		
		StringBuffer buf = new StringBuffer();
		
		if (list.length > 0)
		{
			buf.append(list[0]);
		}
		for (int i=1; i < list.length; i++)
		{
			buf.append("," + list[i]);
		}
		
		return buf.toString();
	}



	/***/
	/*** TRACING METHODS ***/
	/***/

	private void print(DescriptionIDL[] list)
	{
		WSTrace		xTrace = WSTraceMgr.getTrace(TRACE_NAME);
		
		xTrace.println("");
		xTrace.println("-------------------------------------------------");
		 
		// A null list is traced as zero sub types.
		int count = (list != null) ? list.length : 0; 
		 
		xTrace.println("num sub types: " + count);		
		for (int i = 0; i < count; i++)
		{
			xTrace.println("object type[" + i + "] :");
			print("   ", list[i]);
		}
		
		xTrace.println("-------------------------------------------------");
	}

	private void print(String indent, DescriptionIDL iObject)
	{
		WSTrace		xTrace = WSTraceMgr.getTrace(TRACE_NAME);
		
		if (iObject == null)
		{
			xTrace.println(indent + "null");
			return;
		}
		
		xTrace.println(indent + "- name = [" + iObject.object +"]");
		
		int count = (iObject.description != null) ? iObject.description.length : 0; 
		 
		xTrace.println(indent + "num attributes: " + count);			
		
		for (int i = 0; i < count; i++)
		{
			xTrace.println(indent + "attribute[" + i + "] :");
			// Each nesting level adds three spaces, so attributes print indented under their
			// object.
			print(indent+"   ", iObject.description[i]);
		}		
	}

	private void print(String indent, AttributeIDL iAttr)
	{
		WSTrace		xTrace = WSTraceMgr.getTrace(TRACE_NAME);
		
		if (iAttr == null)
		{
			xTrace.println(indent + "null");
			return;
		}
		
		xTrace.println(indent + "- attributename = [" + iAttr.attributename +"]");
		xTrace.println(indent + "- family = [" + iAttr.family +"]");
		xTrace.println(indent + "- alias = [" + iAttr.alias +"]");
		xTrace.println(indent + "- vpmtype = [" + iAttr.vpmtype +"]");
		xTrace.println(indent + "- DBLength = [" + iAttr.DBLength +"]");
		xTrace.println(indent + "- LetterCase = [" + iAttr.LetterCase +"]");
		xTrace.println(indent + "- format = [" + iAttr.format +"]");
		xTrace.println(indent + "- required = [" + iAttr.required +"]");
		xTrace.println(indent + "- visible = [" + iAttr.visible +"]");
		xTrace.println(indent + "- queriable = [" + iAttr.queriable +"]");			
		
		xTrace.println(indent + "- authorizedvalues = [" + arrayToString(iAttr.authorizedvalues) +"]");
		xTrace.println(indent + "- internalauthorizedvalues = [" + arrayToString(iAttr.internalauthorizedvalues) +"]");
		xTrace.println(indent + "- helpvalues = [" + arrayToString(iAttr.helpvalues) +"]");
		xTrace.println(indent + "- internalhelpvalues = [" + arrayToString(iAttr.internalhelpvalues) +"]");

		xTrace.println(indent + "- realtype = [" + iAttr.realtype +"]");
		xTrace.println(indent + "- updatable = [" + iAttr.updatable +"]");
		// Any-typed values are converted to text before they are written to the trace.
		xTrace.println(indent + "- value (external) = [" + NodeUtilities.convertAnyToString(iAttr.value) +"]");
		xTrace.println(indent + "- oInternalDefaultValue = [" + NodeUtilities.convertAnyToString(iAttr.oInternalDefaultValue) +"]");
		xTrace.println(indent + "- order = [" + iAttr.order +"]");
	}
	
	private void print(CompoundQueryObject iObj)
	{
		WSTrace	 xTrace = WSTraceMgr.getTrace(TRACE_NAME);
		
		xTrace.println("----- CompoundQueryObject");
		xTrace.println("   alias   = [" + iObj.alias + "]");
		xTrace.println("   modeler = [" + iObj.NameOfModeler + "]");
		xTrace.println("   name    = [" + iObj.name + "]");
		// Reuses arrayToString, so a null simples array prints as "[null]".
		xTrace.println("   simples = [" + arrayToString(iObj.simpleObjects) + "]");
	}
}
