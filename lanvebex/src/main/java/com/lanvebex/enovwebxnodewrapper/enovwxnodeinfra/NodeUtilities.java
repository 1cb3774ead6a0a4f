package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import IE.Iona.OrbixWeb.CORBA.ORB;

import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype.ENOVWebXmlTypeAttribute;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.ProductAttribute;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.util.Date;

import org.omg.CORBA.Any;
import org.omg.CORBA.OctetSeqHelper;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.TCKind;

/**
 * Builds XNodes and Nodes, reads and writes their attributes, and converts attribute values
 * between Anys and Java objects. Values travel as strings, longs (Integer), doubles (Double),
 * booleans, long longs (Date, in milliseconds), octet sequences (byte[]) and string sequences
 * (String[]). The vpmtype codes are those of ENOVWebXmlTypeAttribute: 1 date, 2 entity,
 * 3 boolean, 4 integer, 5 list, 6 binary, 7 enum, 8 float, 10 and more string.
 */
public class NodeUtilities
{
	public static XNode createXNode(String iName)
	{
		return new XNode(iName, "", "", new Node[0], new ProductAttribute[0]);
	}

	public static XNode createXNode(Node iNode)
	{
		return createXNode(new Node[] {iNode});
	}

	/**
	 * The XNode takes the name and type of the last node.
	 */
	public static XNode createXNode(Node[] iNodes)
	{
		XNode xnode = createXNode("");
		xnode.Nodes = iNodes;
		if (iNodes.length > 0)
		{
			xnode.Name = iNodes[iNodes.length - 1].Name;
			xnode.Type = iNodes[iNodes.length - 1].Type;
		}
		return xnode;
	}

	public static Node createNode()
	{
		return createNode("", "");
	}

	public static Node createNode(String iName, String iType)
	{
		return new Node(iName, iType, iType, new byte[0], new ProductAttribute[0]);
	}

	/**
	 * The first node whose type or derived type is the given one, or null.
	 */
	public static Node getNode(XNode iXNode, String iType)
	{
		if (iXNode == null || iXNode.Nodes == null) return null;

		for (int i = 0; i < iXNode.Nodes.length; i++)
		{
			Node node = iXNode.Nodes[i];
			if (iType.equals(node.Type) || iType.equals(node.DerivedType)) return node;
		}
		return null;
	}

	public static ProductAttribute getAttribute(Node iNode, String iName)
	{
		return (iNode == null) ? null : getAttribute(iNode.AttributeList, iName);
	}

	public static ProductAttribute getAttribute(XNode iXNode, String iName)
	{
		return (iXNode == null) ? null : getAttribute(iXNode.AttributeList, iName);
	}

	private static ProductAttribute getAttribute(ProductAttribute[] iList, String iName)
	{
		if (iList == null) return null;

		for (int i = 0; i < iList.length; i++)
		{
			if (iList[i].Name.equals(iName)) return iList[i];
		}
		return null;
	}

	/**
	 * The attribute's value as text, or null when the node lacks it or its value is empty.
	 */
	public static String getStringValue(Node iNode, String iName)
	{
		ProductAttribute attr = getAttribute(iNode, iName);
		if (attr == null) return null;

		Object value = convertAnyToObject(attr.Value);
		return (value == null) ? null : convertAnyToString(attr.Value);
	}

	public static void setAttributeValue(Node iNode, String iName, Object iValue)
	{
		setAttributeValue(iNode, iName, convertObjectToAny(iValue));
	}

	/**
	 * An existing attribute gets the value; otherwise the attribute is appended to the node.
	 */
	public static void setAttributeValue(Node iNode, String iName, Any iValue)
	{
		ProductAttribute attr = getAttribute(iNode, iName);
		if (attr != null)
		{
			attr.Value = iValue;
			return;
		}

		ProductAttribute[] list = (iNode.AttributeList == null) ? new ProductAttribute[0] : iNode.AttributeList;
		ProductAttribute[] newList = new ProductAttribute[list.length + 1];
		System.arraycopy(list, 0, newList, 0, list.length);
		newList[list.length] = new ProductAttribute(iName, iValue);
		iNode.AttributeList = newList;
	}

	/**
	 * The Java value of the Any, or null for a null or empty Any.
	 */
	public static Object convertAnyToObject(Any iAny)
	{
		if (iAny == null) return null;

		switch (iAny.type().kind().value())
		{
			case TCKind._tk_string:
				return iAny.extract_string();
			case TCKind._tk_wstring:
				return iAny.extract_wstring();
			case TCKind._tk_long:
				return new Integer(iAny.extract_long());
			case TCKind._tk_short:
				return new Integer(iAny.extract_short());
			case TCKind._tk_double:
				return new Double(iAny.extract_double());
			case TCKind._tk_float:
				return new Double(iAny.extract_float());
			case TCKind._tk_boolean:
				return Boolean.valueOf(iAny.extract_boolean());
			case TCKind._tk_longlong:
				return new Date(iAny.extract_longlong());
			case TCKind._tk_alias:
			case TCKind._tk_sequence:
				try
				{
					if (OctetSeqHelper.id().equals(iAny.type().id()))
					{
						return OctetSeqHelper.extract(iAny);
					}
					return StringSeqHelper.extract(iAny);
				}
				catch (Exception e)
				{
					return null;
				}
			default:
				return null;
		}
	}

	/**
	 * The Java value of the Any as the vpmtype asks, or null when it does not convert.
	 */
	public static Object convertAnyToObject(Any iAny, int iVpmType)
	{
		return convert(convertAnyToObject(iAny), iVpmType);
	}

	/**
	 * Text of the value for traces: lists are joined with commas and binaries written as hex.
	 */
	public static String convertAnyToString(Any iAny)
	{
		Object value = convertAnyToObject(iAny);
		if (value instanceof String[])
		{
			return String.join(",", (String[]) value);
		}
		if (value instanceof byte[])
		{
			return UuidUtils.encodeBytes((byte[]) value);
		}
		return String.valueOf(value);
	}

	/**
	 * An Any holding the value, or null when the value's class has no Any form.
	 */
	public static Any convertObjectToAny(Object iValue)
	{
		Any any = ORB.init().create_any();
		if (iValue instanceof String)
			any.insert_string((String) iValue);
		else if (iValue instanceof Integer || iValue instanceof Short)
			any.insert_long(((Number) iValue).intValue());
		else if (iValue instanceof Double || iValue instanceof Float)
			any.insert_double(((Number) iValue).doubleValue());
		else if (iValue instanceof Boolean)
			any.insert_boolean(((Boolean) iValue).booleanValue());
		else if (iValue instanceof Date)
			any.insert_longlong(((Date) iValue).getTime());
		else if (iValue instanceof byte[])
			OctetSeqHelper.insert(any, (byte[]) iValue);
		else if (iValue instanceof String[])
			StringSeqHelper.insert(any, (String[]) iValue);
		else if (iValue != null)
			return null;
		return any;
	}

	/**
	 * The value is first converted as the vpmtype asks. A null value, or one that does not
	 * convert, gives null.
	 */
	public static Any convertObjectToAny(Object iValue, int iVpmType)
	{
		Object value = convert(iValue, iVpmType);
		return (value == null) ? null : convertObjectToAny(value);
	}

	/**
	 * For example "12" with vpmtype 4 gives 12, and "abc" with vpmtype 4 gives null.
	 */
	private static Object convert(Object iValue, int iVpmType)
	{
		if (iValue == null) return null;
		try
		{
			switch (iVpmType)
			{
				case ENOVWebXmlTypeAttribute.ATTRTypeDate:
					if (iValue instanceof Date) return iValue;
					return (iValue instanceof Number) ? new Date(((Number) iValue).longValue()) : null;
				case ENOVWebXmlTypeAttribute.ATTRTypeBoolean:
					return (iValue instanceof Boolean) ? iValue : Boolean.valueOf(iValue.toString());
				case ENOVWebXmlTypeAttribute.ATTRTypeInteger:
					if (iValue instanceof Number) return new Integer(((Number) iValue).intValue());
					return new Integer(iValue.toString().trim());
				case ENOVWebXmlTypeAttribute.ATTRTypeList:
					return (iValue instanceof String[]) ? iValue : new String[] {iValue.toString()};
				case ENOVWebXmlTypeAttribute.ATTRTypeBinary:
					return (iValue instanceof byte[]) ? iValue : null;
				case ENOVWebXmlTypeAttribute.ATTRTypeFloat:
					if (iValue instanceof Number) return new Double(((Number) iValue).doubleValue());
					return new Double(iValue.toString().trim());
				default: // string, entity, enum
					if (iValue instanceof String[] || iValue instanceof byte[]) return iValue;
					return iValue.toString();
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public static void print(XNode[] iXNodes, String iLabel, WSTrace iTrace)
	{
		if (!iTrace.isEnabled()) return;

		int count = (iXNodes != null) ? iXNodes.length : -1;
		iTrace.println(iLabel + ": " + count + " xnodes");
		for (int i = 0; i < count; i++)
		{
			print(iXNodes[i], iLabel + "[" + i + "]", iTrace);
		}
	}

	public static void print(XNode iXNode, String iLabel, WSTrace iTrace)
	{
		if (!iTrace.isEnabled()) return;

		if (iXNode == null)
		{
			iTrace.println(iLabel + ": null");
			return;
		}
		iTrace.println(iLabel + ": XNode [" + iXNode.Name + "] type [" + iXNode.Type + "] env [" + iXNode.Environment + "]");
		printAttributes(iXNode.AttributeList, iTrace);
		for (int i = 0; iXNode.Nodes != null && i < iXNode.Nodes.length; i++)
		{
			print(iXNode.Nodes[i], "   node[" + i + "]", iTrace);
		}
	}

	public static void print(Node iNode, String iLabel, WSTrace iTrace)
	{
		if (!iTrace.isEnabled()) return;

		if (iNode == null)
		{
			iTrace.println(iLabel + ": null");
			return;
		}
		iTrace.println(iLabel + ": Node [" + iNode.Name + "] type [" + iNode.Type + "] derived [" + iNode.DerivedType
				+ "] uuid [" + UuidUtils.encodeBytes(iNode.UUID) + "]");
		printAttributes(iNode.AttributeList, iTrace);
	}

	private static void printAttributes(ProductAttribute[] iList, WSTrace iTrace)
	{
		for (int i = 0; iList != null && i < iList.length; i++)
		{
			iTrace.println("      " + iList[i].Name + " = [" + convertAnyToString(iList[i].Value) + "]");
		}
	}
}
