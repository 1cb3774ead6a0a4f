package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.DescriptionIDL;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.util.Vector;

/**
 * A type description seen through one mask: the attributes of each of its simple types.
 */
public class ENOVType
{
	private ENOVTypeDescription		typeDesc;
	private String					mask;
	private DescriptionIDL[]		descriptions;
	private AttributeMetadata[]		attributes;

	public ENOVType(ENOVTypeDescription iTypeDesc, String iMask, DescriptionIDL[] iDescriptions)
	{
		typeDesc = iTypeDesc;
		mask = iMask;
		// A null list is taken as a type without attributes.
		descriptions = (iDescriptions != null) ? iDescriptions : new DescriptionIDL[0];
	}

	/**
	 * One entry per attribute of each simple type, in order; each comes from its simple type.
	 */
	public AttributeMetadata[] getAttributes()
	{
		if (attributes == null)
		{
			Vector list = new Vector();
			for (int i = 0; i < descriptions.length; i++)
			{
				for (int j = 0; descriptions[i].description != null && j < descriptions[i].description.length; j++)
				{
					list.addElement(new AttributeMetadata(descriptions[i].description[j], descriptions[i].object));
				}
			}
			attributes = new AttributeMetadata[list.size()];
			list.copyInto(attributes);
		}
		return attributes;
	}

	/**
	 * A blank object of the type: one node per simple type, without id or attributes.
	 */
	public XNode createXNode()
	{
		Node[] nodes = new Node[descriptions.length];
		for (int i = 0; i < nodes.length; i++)
		{
			nodes[i] = NodeUtilities.createNode("", descriptions[i].object);
		}
		XNode xnode = NodeUtilities.createXNode(nodes);
		xnode.Type = typeDesc.getTypeName();
		xnode.Environment = typeDesc.getModeler();
		return xnode;
	}

	public String getModeler()
	{
		return typeDesc.getModeler();
	}

	public String getTypeName()
	{
		return typeDesc.getTypeName();
	}

	public String getTypeAlias()
	{
		return typeDesc.getTypeAlias();
	}
}
