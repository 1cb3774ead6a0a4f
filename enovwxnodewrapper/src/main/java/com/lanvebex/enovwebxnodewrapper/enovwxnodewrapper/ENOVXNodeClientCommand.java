package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.FeatureModeler.CATSystemModule.CATDoubleList;
import com.lanvebex.FeatureModeler.CATSystemModule.CATGrowableDoubleArray;
import com.lanvebex.FeatureModeler.CATSystemModule.CATGrowableIntArray;
import com.lanvebex.FeatureModeler.CATSystemModule.CATIntList;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVServerMessage;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObjectContainer;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIServerMessage;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.CommandUtils;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.UuidUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_NlsProductTypes.BObjectKey;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;
import com.lanvebex.vpm.infra.ENOVIBaseCommand;
import com.lanvebex.vpm.infrastructure.ENOVIAppCommand;
import com.lanvebex.vpm.infrastructure.ENOVIMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ENOVXNodeClientCommand implements the ENOVIClientCommand interface
 * on top of an application command: parameters are collected first and
 * passed to the command on execution.
 */
public class ENOVXNodeClientCommand implements ENOVIClientCommand
{
	private String					cmdName;
	private ENOVXNodeLogonToken		token;
	private Hashtable				parmTable;
	/**
	 * Stays null until execute() runs and is replaced on every run, so the result getters read
	 * from the last execution only.
	 */
	private ENOVIAppCommand			lcaCommand;

	/**
	 * Creates an instance of ENOVXNodeClientCommand
	 * @param cmdName Command name
	 * @param token Logon token
	 */
	public ENOVXNodeClientCommand(String cmdName, ENOVILogonToken token)
	{
		this.cmdName = cmdName;
		// Any other token implementation makes this cast throw ClassCastException.
		this.token	 = (ENOVXNodeLogonToken)token;

		// Keyed by parameter name, so setting the same name again replaces the earlier value.
		// Hashtable rejects null values, so every setter throws NullPointerException when given
		// null.
		this.parmTable = new Hashtable(10);
	}

	/**
	 * Return the command name
	 * @return Command name
	 */
	public String getCommandName()
	{
		return cmdName;
	}

    /**
     * Sets a parameter for the command.
     * @param name The name of the parameter
     * @param object The object value of the parameter
     * @param bParameterIsKey if set to true the parameter is set as the object's raw UUID.
     * If false, an XNode parameter is generated.
     */
	public void setParameter(String name, ENOVIDataObject object, boolean bParameterIsKey)
	{
		XNode xnode = XNodeDataObjectUtils.getXNode(object);
		if ( xnode != null)
		{
			if ( bParameterIsKey)
			{
				// Key mode passes only the UUID of the last node in the XNode path. Nodes must be
				// non-empty here.
				parmTable.put(name, xnode.Nodes[xnode.Nodes.length-1].UUID);
			}
			else
			{                
				parmTable.put(name, xnode);
			}
		}
		else
		{
			if ( bParameterIsKey)
			{
				// Without an XNode, only key mode can proceed, using the raw UUID of the object.
				byte uuid[] = XNodeDataObjectUtils.getRawUUID(object);
				if ( uuid != null)
					parmTable.put(name, uuid);
				else
					WSTraceMgr.printError("Failed to get uuid from parm value: " + object);
			}
			else
			{
				WSTraceMgr.printError("xnode is null from parm value: " + object);
			}
		}
	}

	
	/**
	 * Set command input parameter values.
	 * @param name Command parameter name
	 * @param value ENOVIDataObject value
	 */
	public void setParameter(String name, ENOVIDataObject value)
	{
        // Defaults to key mode, so the command receives a UUID rather than an XNode.
        setParameter(name, value, true);
	}

    /**
     * Sets an array of object parameters for the command.
     * @param name The name of the parameter
     * @param values An array of ENOVIDataObjects
     * @param bParameterIsKey if set to true the parameter is set as a BObjectKey array.
     * If false, an XNode array parameter is generated.
     */
	public void setParameter(String name, ENOVIDataObject[] values, boolean bParameterIsKey)
	{
		if ( bParameterIsKey)
		{
			// Keys carry only the UUID. The type is left empty.
			BObjectKey[] keyValues = new BObjectKey[values.length];
			String type = "";

			for ( int i=0; i<keyValues.length; i++)
			{
				byte uuid[] = XNodeDataObjectUtils.getRawUUID(values[i]);
				if ( uuid != null)
				{
					keyValues[i] = new BObjectKey(type, uuid);
				}
				else 
				{
					WSTraceMgr.printError("Failed to get uuid from from parm value " + i + ": " + values[i]);
					// If any element fails, nothing is stored for this name, and a value set
					// earlier under it stays in place.
					return;
				}

			}
			
			parmTable.put(name, keyValues);
		}
		else
		{
			XNode xnodes[] = new XNode[values.length];

			for ( int i=0; i<xnodes.length; i++)
			{
				xnodes[i] = XNodeDataObjectUtils.getXNode(values[i]);
				if ( xnodes[i] == null) 
				{
					WSTraceMgr.printError("xnode is null from parm value " + i + ": " + values[i]);
					// As in key mode, the first null XNode stops the method and nothing is stored.
					return;
				}
			}
		
			parmTable.put(name, xnodes);
		}
	}
	
    /**
     * Sets an array of object parameters for the command.
     * @param name The name of the parameter
     * @param values An array of ENOVIDataObjects
     */
    public void setParameter(String name, ENOVIDataObject[] values)
	{
		setParameter(name, values,true);
	}

	/**
	 * Set command input parameter values.
	 */
	public void setParameter(String name, XNode[] value)
	{
		parmTable.put(name, value);
	}

	public byte[] decodeUUIDParameter(String uuid)
	{
		byte[] result = null;
		// Identifiers with a '-' at position 3 are resolved through the data resolution engine
		if ( uuid != null && uuid.length() > 4 && uuid.charAt(3) == '-' )
		{
			ENOVIDataResolutionObject dro = ENOVDataResolutionFactory.getDataResolutionEngine(token,uuid);

			// Returns null when there is no engine or when the resolved object is not a container.
			if ( dro != null )
			{
				ENOVIDataObject dataObject = dro.getObjectFromUUID(uuid,ENOVTypeMask.READ_MASK);	

				if( dataObject instanceof ENOVIDataObjectContainer )
				{
					result = UuidUtils.decodeBytes(((ENOVIDataObjectContainer) dataObject).getInternalDataObject().getObjectUUID());
				}
			}
		}
		else
		{
			result = UuidUtils.decodeBytes(uuid);	
		}

		return result;
	}
	
	public void setUUIDParameter(String name, String value)
	{
		byte uuid[] = decodeUUIDParameter(value);
		// An empty array counts as a failure, the same as null.
		if ( uuid != null && uuid.length != 0 )
		{
			parmTable.put(name, uuid);
		}
		else
		{
			WSTraceMgr.printError("Failed to decode uuid: " + value);
		}
	}

	public void setUUIDParameter(String name, String[] values)
	{
		BObjectKey[] keyValues = new BObjectKey[values.length];
		String type = "";

		for ( int i=0; i<keyValues.length; i++)
		{
			byte uuid[] = decodeUUIDParameter(values[i]);
			if ( uuid != null && uuid.length != 0 )
			{
				keyValues[i] = new BObjectKey(type, uuid);
			}
			else 
			{
				WSTraceMgr.printError("Failed to decode uuid[" + i + "]: " + values[i]);
				// A single undecodable entry drops the whole array.
				return;
			}

		}
		
		parmTable.put(name, keyValues);
	}

	public void setParameter(String name, int value)
	{
		// Values are boxed so that execute() can dispatch on their runtime type.
		parmTable.put(name, new Integer(value));
	}

	/**
	 * Set command input parameter values.
	 */
	public void setParameter(String name, double value)
	{
		parmTable.put(name, new Double(value));
	}

	/**
	 * Set command input parameter values.
	 */
	public void setParameter(String name, boolean value)
	{
		if ( value)
			parmTable.put(name, Boolean.TRUE);
		else
			parmTable.put(name, Boolean.FALSE);
	}

	/**
	 * Set command input parameter values.
	 */
	public void setParameter(String name, String value)
	{
		parmTable.put(name, value);
	}

	/**
	 * Set command input parameter values.
	 */
	public void setParameter(String name, String[] value)
	{
		parmTable.put(name, value);
	}

	/**
	 * Set command input parameter values.
	 */
	public void setParameter(String name, int[] value)
	{
		parmTable.put(name, value);
	}

	/**
	 * Set command input parameter values.
	 */
	public void setParameter(String name, double[] value)
	{
		parmTable.put(name, value);
	}

	/**
	 * Set command input parameter values.
	 */
	public void setParameter(String name, byte[] value)
	{
		parmTable.put(name, value);
	}

	/**
	 * Execute command.
	 * @return true for success, false for failure.
	 */
	public boolean execute()
	{
		// Stays false if creating the command or setting any parameter throws.
		boolean	result = false;

		try
		{
			// A fresh command is created on each call, so parameters are sent again every time.
			lcaCommand = CommandUtils.createCommand(cmdName, token.getLogonSession());

			// Set input parameters
			Enumeration enumKeys = parmTable.keys();
			Vector		parmNames = new Vector(parmTable.size());
			while ( enumKeys.hasMoreElements() )
			{
				String		name = (String)enumKeys.nextElement();
				Object		value = parmTable.get(name);

				parmNames.addElement(name);

				if (value instanceof XNode )
				{
					lcaCommand.setXNodeParameter(name, (XNode)value);
				}
				else if (value instanceof XNode [] )
				{
					lcaCommand.setXNodeSeqParameter(name, (XNode[])value);
				}
				else if ( value instanceof Integer )
				{
					// Scalar and list setters exist only on ENOVIBaseCommand. A command of another
					// type throws ClassCastException, which the catch turns into a false result.
					ENOVIBaseCommand baseCommand = (ENOVIBaseCommand)lcaCommand;
					baseCommand.setParameter( name, ((Integer)value).intValue() );
				}
				else if ( value instanceof String)
				{
					ENOVIBaseCommand baseCommand = (ENOVIBaseCommand)lcaCommand;
					baseCommand.setParameter( name, (String)value);
				}
				else if ( value instanceof Double)
				{
					ENOVIBaseCommand baseCommand = (ENOVIBaseCommand)lcaCommand;
					baseCommand.setParameter( name, ((Double)value).doubleValue() );
				}
				else if ( value instanceof Boolean)
				{
					ENOVIBaseCommand baseCommand = (ENOVIBaseCommand)lcaCommand;
					baseCommand.setParameter( name, ((Boolean)value).booleanValue() );
				}
				else if ( value instanceof String[])
				{
					lcaCommand.setStringArrayParameter( name, (String [])value);
				}
				else if ( value instanceof int[] )
				{
					// Primitive arrays are wrapped in list types before being passed to the base
					// command.
					CATIntList intList = new CATIntList((int[])value);
					ENOVIBaseCommand baseCommand = (ENOVIBaseCommand)lcaCommand;
					baseCommand.setParameter( name, intList);
				}
				else if ( value instanceof double[])
				{
					CATDoubleList doubleList = new CATDoubleList((double [])value);
					ENOVIBaseCommand baseCommand = (ENOVIBaseCommand)lcaCommand;
					baseCommand.setParameter( name, doubleList );
				}
				else if ( value instanceof byte[] )
				{
					lcaCommand.setByteArrayParameter(name, (byte[])value);
				}
				else if ( value instanceof BObjectKey[])
				{
					lcaCommand.setBObjectKeySeqParameter(name, (BObjectKey[])value);
				}
				else
				{
					WSTraceMgr.printError("Unsupported parameter type: " + value.getClass());
					// The name just added above is always the last element, and names are unique
					// keys, so only this parameter's name is dropped.
					parmNames.removeElement(parmNames.lastElement());
				}
			}

			String [] parmNamesArray = new String[parmNames.size()];
			parmNames.copyInto(parmNamesArray);
			// Set after the loop so that it lists only the names the command actually received.
			lcaCommand.setStringArrayParameter("_ParmNames", parmNamesArray);

			result = lcaCommand.execute();
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return result;
	}

	/**
	 * Returns the reference to the result.
	 * @param name Result name or "" for return object.
	 * @return ENOVIDataObject of the returned or null if NULL result
	 */
	public ENOVIDataObject getObjectResult(String name,ENOVTypeMask camask)
	{
		ENOVXNodeDataObject dataResult= null;

		try
		{
			// Before execute() the command is null. The resulting exception is caught and null is
			// returned.
			XNode xnode = lcaCommand.getXNodeResult(name);

			if ( xnode != null )
			{
				dataResult = ENOVXNodeDataObjectFactory.create(xnode, null,camask, token);
			}
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return dataResult;
	}


	/**
	 * Returns the reference to the result.
	 * @param name Result name or "" for return object.
	 * @return ENOVIDataObject of the returned or null if NULL result
	 */
	public ENOVIDataObject getObjectResult(String name)
	{
		return getObjectResult(name,ENOVTypeMask.READ_MASK);
	}

		/**
	 * Returns the reference to the result.
	 * @param name Result name or "" for return object.
	 * @return ENOVIDataObject of the returned or null if NULL result
	 */
	public ENOVIDataObject[] getObjectResults(String name,ENOVTypeMask camask)
	{
		ENOVIDataObject[] dataResult = null;

		try
		{
			// A null sequence gives null, not an empty array.
			XNode[] xnodes = lcaCommand.getXNodeSeqResult(name);

			if ( xnodes != null )
			{
				dataResult = ENOVXNodeDataObjectFactory.create(xnodes, null,camask, token); 
			}
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return dataResult;
	}


	/**
	 * Returns the reference to the result.
	 * @param name Result name or "" for return object.
	 * @return ENOVIDataObjects of the returned or null if NULL result
	 */
	public ENOVIDataObject[] getObjectResults(String name)
	{
		return getObjectResults(name,ENOVTypeMask.READ_MASK);
	}

	/**
	 * Returns the integer result.
	 * @param name Result name or "" for return value.
	 * @return result or null on failure
	 */
	public Integer getIntegerResult(String name)
	{
		Integer result = null;

		try
		{
			
			// Returns null on any failure, including a call made before execute(), so callers must
			// check for null before unboxing.
			int value = ((ENOVIBaseCommand)lcaCommand).getIntResult( name);
			result = new Integer(value);
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return result;
	}

	/**
	 * Returns the double result.
	 * @param name Result name or "" for return value.
	 * @return result or null on failure
	 */
	public Double getDoubleResult(String name)
	{
		Double result = null;

		try
		{
			
			double value = ((ENOVIBaseCommand)lcaCommand).getDoubleResult(name);
			result = new Double(value);
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return result;
	}

	/**
	 * Returns the boolean result.
	 * @param name Result name or "" for return value.
	 * @return result or null on failure
	 */
	public Boolean getBooleanResult(String name)
	{
		Boolean result = null;

		try
		{
			
			boolean value = ((ENOVIBaseCommand)lcaCommand).getBooleanResult( name);

			if ( value)
				result = Boolean.TRUE;
			else
				result = Boolean.FALSE;
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return result;
	}

	/**
	 * Returns the string result.
	 * @param name Result name or "" for return value.
	 * @return result or null if NULL result
	 */
	public String getStringResult(String name)
	{
		String result = null;

		try
		{
			
			result= ((ENOVIBaseCommand)lcaCommand).getStringResult(name);
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return result;
	}

	/**
	 * Returns the bytes result.
	 * @param name Result name or "" for return value.
	 * @return result or null if NULL result
	 */
	public byte[] getByteArrayResult(String name)
	{
		// No catch here, so exceptions, including a call made before execute(), reach the caller.
		return lcaCommand.getByteArrayResult(name);
	}

	/**
	 * Returns the string result.
	 * @param name Result name or "" for return object.
	 * @return result or null if NULL result
	 */
	public String[] getStringResults(String name)
	{
		String[]	result = null;

		try
		{
			result = lcaCommand.getStringArrayResult( name);
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return result;
	}

	/**
	 * Returns the integer result.
	 * @param name Result name or "" for return value.
	 * @return result or null if NULL result
	 */
	public int[] getIntegerResults(String name)
	{
		int[]	result = null;

		try
		{
			CATIntList list = ((ENOVIBaseCommand)lcaCommand).getIntListResult( name);
			// A list that is not a CATGrowableIntArray fails the cast and yields null.
			result = ((CATGrowableIntArray)list).getBuffer();
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return result;
	}

	/**
	 * Returns the double result.
	 * @param name Result name or "" for return value.
	 * @return result or null if NULL result
	 */
	public double[] getDoubleResults(String name)
	{
		double[]	result = null;

		try
		{
			CATDoubleList list = ((ENOVIBaseCommand)lcaCommand).getDoubleListResult( name);
			// A list that is not a CATGrowableDoubleArray fails the cast and yields null.
			result = ((CATGrowableDoubleArray)list).getBuffer();
		}
		catch (Exception ex)
		{
			WSTraceMgr.printError(ex);
		}

		return result;
	}

	/**
	 * Returns the command messages converted to server messages.
	 */
	public ENOVIServerMessage[] getMessages()
	{
		// Not guarded, so calling this before execute() throws.
		ENOVIMessage[] messages = lcaCommand.getMessages();

		// A null message array gives an empty result rather than null.
		int count = (messages != null) ? messages.length : 0;
		ENOVIServerMessage[] serverMessages = new ENOVIServerMessage[count];
		for ( int i=0; i<count; i++ )
		{
			ENOVIMessage message = messages[i];
			serverMessages[i] = new ENOVServerMessage( message.getSeverity(),  message.getMessage(), message.getFileName(), message.getFileLineNumber());
		}

		return serverMessages;
	}
}
