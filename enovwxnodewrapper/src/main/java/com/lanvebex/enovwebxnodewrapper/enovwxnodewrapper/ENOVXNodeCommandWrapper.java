package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.NodeUtilities;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ObjectModel;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.UuidUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.ProductAttribute;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class passes the command and its parameters to the server in an
 * XNode structure.  Parameters are translated to XNode types before
 * command execution and results are converted back to objects by type.
 */
public class ENOVXNodeCommandWrapper implements ENOVICommand
{
	protected String			_cmdName;
	protected String			_object;
	
	protected ENOVXNodeLogonToken		token;
	protected Hashtable			inputParms = new Hashtable();

	protected boolean			success;
	protected String []			messages;
	protected ENOVIDataObject[]	resultObjects;
	protected Hashtable			outputParms;

	/**
	 * Constructor for the Command.
	 */
	public ENOVXNodeCommandWrapper(ENOVILogonToken token)
	{
		// Any other token implementation makes this cast throw ClassCastException.
		this.token = (ENOVXNodeLogonToken)token;
	}

	/**
	 * Sets the command name.
	 * @param name
	 */
	public void setCommandName(String name)
	{
		_cmdName = name;
	}

	/**
	 * Returns the command name.
	 * @return command name
	 */
	public String getCommandName()
	{
		return _cmdName;
	}

	/**
	 * Sets the command associated object.
	 * @param object
	 */
	public void setObject(String object)
	{
		this._object = object;
	}

	/**
	 * Returns the command associated object.
	 * @return command associated object
	 */
	public String getObject()
	{
		return _object;
	}

	/**
	 * Adds parameter for the command.
	 * @param name
	 * @param value
	 */
	public void addParameter(String name, Object value)
	{
		inputParms.put(name, value);
	}

	/**
	 * Add Data Object parameters for the command.
	 * @param name
	 * @param value
	 */
	public void addObjectParameter(String name, ENOVIDataObject value)
	{
		XNode xnode = XNodeDataObjectUtils.getXNode(value);

		// A null or empty XNode is ignored without logging, and any earlier value for this name is
		// kept.
		if ( xnode == null || xnode.Nodes.length == 0 )
			return;

		// Each new node carries only the UUID of its source node, with empty name and type, so
		// only the identity path is sent.
		Node[] nodes = new Node[xnode.Nodes.length];
		for ( int i=0; i<nodes.length; i++ )
		{
			nodes[i] = NodeUtilities.createNode("","");
			nodes[i].UUID = xnode.Nodes[i].UUID;
		}

		inputParms.put(name, NodeUtilities.createXNode(nodes));
	}

	/**
	 * Executes the command.
	 * @return true for success, false for failure
	 */
	public boolean execute()
	{
		if ( _cmdName == null )
		{ 
			// Checked before any server call is made.
			throw new RuntimeException("Command name is null");
		}

		ObjectModel objModel = new ObjectModel(token.getLogonSession());
		XNode[] inputNodes = buildInput();
		XNode[] results = objModel.executeCommand(_cmdName, inputNodes,true);
		processResults(results);

		return this.success;
	}

	/**
	 * Build the XNode structure for execution.
	 * @return Arrays of XNode structures.
	 */
	private XNode[] buildInput()
	{	
		Vector vtParms = new Vector(2);
		Node		CommandParameters = NodeUtilities.createNode("CommandParameters", "CommandParameters");

		// Set UUID if defined
		if ( _object != null )
		{
			// The associated object's UUID identifies the CommandParameters node itself.
			CommandParameters.UUID = UuidUtils.decodeBytes(_object);
		}

		// Now set the Parameters
		String parmName;
		Object	parmValue;
		Enumeration inputParmEnum = inputParms.keys();
		while ( inputParmEnum.hasMoreElements() )
		{
			parmName = (String)inputParmEnum.nextElement();
			parmValue = inputParms.get(parmName);

			// Data objects and XNodes are sent as separate XNodes, while every other value becomes
			// an attribute of CommandParameters.
			if ( parmValue instanceof ENOVIDataObject)
			{
				vtParms.addElement(XNodeDataObjectUtils.getXNode((ENOVIDataObject)parmValue));
			}
			else if ( parmValue instanceof XNode)
			{
				vtParms.addElement(parmValue);
			}
			else
			{	
				NodeUtilities.setAttributeValue(CommandParameters,parmName, parmValue);
			}			
		}

		// Index 0 always holds CommandParameters, and the rest follow in Hashtable order; for
		// example, two object parameters give an array of length 3.
		XNode[] inputNodes = new XNode[vtParms.size()+1];

		inputNodes[0] = NodeUtilities.createXNode(CommandParameters);

		for ( int i=1; i<inputNodes.length; i++)
		{
			inputNodes[i] = (XNode)vtParms.elementAt(i-1);
		}

		return inputNodes;
	}

	/**
	 * Process XNode reply into message and result objects.
	 * @param xnodes Result XNodes include MessageStack node.
	 */
	private void processResults(XNode[] xnodes)
	{
		if ( xnodes == null )
		{
			success = false;
			messages = new String[]{"Unexpected error! No results from server"};
			resultObjects = new ENOVIDataObject[0];
			outputParms = new Hashtable();
			return;
		}

		Vector vtResultList = new Vector(xnodes.length);
		success = true;
		messages = new String[0];
		outputParms = new Hashtable();

		for ( int i=0; i<xnodes.length; i++ )
		{
			XNode xnode = xnodes[i];
			// The name is tested before the type, so a MessageStack node is never read as
			// parameters. If several MessageStack nodes arrive, the last one sets success and
			// messages.
			if ( xnode.Name.equals("MessageStack") )
			{				
				this.success = !xnode.Type.equals("ERROR");
				messages = new String[xnode.Nodes.length];
				for ( int m=0; m<xnode.Nodes.length; m++ )
				{
					Node messageNode = xnode.Nodes[m];
					// Each message is the name of a child node.
					messages[m] = messageNode.Name;
				}

			}
			else if ( xnode.Type.equals("CommandParameters"))
			{
				for ( int n=0; n<xnode.Nodes.length; n++ )
				{
					Node outputNode = xnode.Nodes[n];
					for ( int o=0; o<outputNode.AttributeList.length; o++ )
					{
						ProductAttribute outputAttribute = outputNode.AttributeList[o];
						Object outputParmValue = NodeUtilities.convertAnyToObject(outputAttribute.Value);

						if ( outputParmValue != null )
						{
							// When the same attribute name appears in several nodes, the later
							// value replaces the earlier one. Values that cannot be converted are
							// logged and skipped.
							outputParms.put(outputAttribute.Name, outputParmValue);
						}
						else
						{
							WSTraceMgr.printError("Failed to convert any to object: " + outputAttribute.Name);
						}
					}
				}
			}
			else 
			{
				ENOVXNodeDataObject resultObject = ENOVXNodeDataObjectFactory.create(xnode, token);
				// Nodes the factory rejects are dropped, so there may be fewer results than data
				// nodes.
				if ( resultObject != null )
				{
					vtResultList.addElement(resultObject);
				}
			}
		}

		resultObjects = new ENOVIDataObject[vtResultList.size()];
		vtResultList.copyInto(resultObjects);
	}
	/**
	 * Returns an array of messages.
	 * @return messages
	 */
	public String[] getMessages()
	{
		return messages;
	}

	/**
	 * Returns an array of result objects.
	 * @return objects
	 */
	public ENOVIDataObject[] getResults()
	{
		return resultObjects;
	}

	/**
	 * Returns the array of result names.
	 * @return array of result names or empty array if there are no output parameters
	 */
	public String[] getResultNames()
	{
		// Null before any run that got results, in which case an empty array is returned.
		if ( outputParms == null )
			return new String[0];

		String names[] = new String[outputParms.size()];
		int n=0;
		Enumeration outputParmsEnum = outputParms.keys();
		while ( outputParmsEnum.hasMoreElements() )
		{
			// Names come back in Hashtable enumeration order, which is unspecified.
			names[n++] = (String)outputParmsEnum.nextElement();
		}

		return names;
	}

	/**
	 * Returns the value of a named output parameter. 
	 * @param name
	 * @return parameter value or null if there is no matching name or the value is null
	 */
	public Object getResultValue(String name)
	{
		if ( outputParms == null )
			return null;

		return outputParms.get(name);
	}

}
