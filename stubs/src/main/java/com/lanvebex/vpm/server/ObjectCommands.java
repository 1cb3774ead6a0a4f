// Part of the stand-in VPM server: the commands on its objects, their links and documents.
// - An id names the object whose last node has it; the id of an inner node names the leading
//   nodes of the first object holding it, up to that node (the master alone, master + version).
//   Objects are handed out as copies, so a client's changes never reach the data.
// - GetAttributeObjects ("object" node id, "AttributeName"): "type" "objects" and "objects", the
//   objects that the node's links of that name point to; when the node has no such link but a
//   binary attribute of that name, "type" "value" and "value", its bytes. An unknown node fails.
// - EWX_GetObjectsCommand ("objects" keys, "mask"): "objects", the objects of the keys (unknown
//   ones left out), without the attributes that a node's simple type declares outside the mask.
// - EDD_GetSheet ("iXNodeSeq", "FlagString"): "oXNodeSeq", the objects that the nodes of the input
//   objects link to, those whose last node is of the FlagString type when one is given.
//   FLDRetrieveObjCmd: the same through the links "V_content" only (a folder's contents).
//   EDD_GetHistoryObj: the objects that share the input's master (first node), in file order.
// - GetDocumentCommand ("input" XNodes: [0] CommandParameters, whose id, when set, is a document
//   version; each further XNode names one by its second node): "output", each object holding a
//   version, followed by the files of its primary format (V_primary_format, then V_files); then
//   CommandParameters (the input's attributes and FileCount); then MessageStack (Type INFO, or
//   ERROR for an unknown version or none given; one node per message, named by its text).
// - EWX_EchoParameters: each parameter named in "_ParmNames" comes back as the result of the same
//   name and kind; int and double lists as growable arrays; XNodes as sent; an id that names an
//   object, and keys, as the objects the server holds for them (an unknown key gives an error
//   message and fails the command). Each parameter given back gives an information message.
package com.lanvebex.vpm.server;

import com.lanvebex.FeatureModeler.CATSystemModule.CATDoubleList;
import com.lanvebex.FeatureModeler.CATSystemModule.CATGrowableDoubleArray;
import com.lanvebex.FeatureModeler.CATSystemModule.CATGrowableIntArray;
import com.lanvebex.FeatureModeler.CATSystemModule.CATIntList;
import com.lanvebex.vpm.idl_interfaces.VPM_NlsProductTypes.BObjectKey;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.ProductAttribute;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

class ObjectCommands
{
	static void register(Map<String, VPMServer.Command> commands)
	{
		commands.put("GetAttributeObjects", c -> {
			byte[] uuid = (byte[]) c.get("object");
			String name = (String) c.get("AttributeName");
			Node node = VPMServer.get().findNode(uuid);
			if (node == null)
			{
				c.addMessage(2, "No object " + Hex.encode(uuid));
				return false;
			}
			List<String> targets = VPMServer.get().getLinks(uuid, name);
			Object value = null;
			for (ProductAttribute a : node.AttributeList)
			{
				if (a.Name.equals(name)) value = AnyValues.fromAny(a.Value);
			}
			if (targets.isEmpty() && value instanceof byte[])
			{
				c.results.put("type", "value");
				c.results.put("value", value);
			}
			else
			{
				c.results.put("type", "objects");
				c.results.put("objects", objects(targets));
			}
			return true;
		});
		commands.put("EWX_GetObjectsCommand", c -> {
			String mask = (String) c.get("mask");
			List<XNode> result = new ArrayList<>();
			for (BObjectKey key : (BObjectKey[]) c.get("objects"))
			{
				XNode x = objectOf(key.uuid);
				if (x == null) continue;
				for (Node n : x.Nodes)
					n.AttributeList = shown(n, mask);
				result.add(x);
			}
			c.results.put("objects", result.toArray(new XNode[0]));
			return true;
		});
		commands.put("EDD_GetSheet", c -> linked(c, null));
		commands.put("FLDRetrieveObjCmd", c -> linked(c, "V_content"));
		commands.put("EDD_GetHistoryObj", c -> {
			List<XNode> result = new ArrayList<>();
			for (XNode in : (XNode[]) c.get("iXNodeSeq"))
			{
				for (XNode x : VPMServer.get().objects)
				{
					if (Arrays.equals(x.Nodes[0].UUID, in.Nodes[0].UUID)) result.add(copy(x, x.Nodes.length));
				}
			}
			c.results.put("oXNodeSeq", result.toArray(new XNode[0]));
			return true;
		});
		commands.put("GetDocumentCommand", c -> {
			XNode[] in = (XNode[]) c.get("input");
			List<byte[]> versions = new ArrayList<>();
			if (in[0].Nodes[0].UUID.length > 0) versions.add(in[0].Nodes[0].UUID);
			for (int i = 1; i < in.length; i++)
			{
				if (in[i].Nodes.length > 1) versions.add(in[i].Nodes[1].UUID);
			}
			List<XNode> out = new ArrayList<>();
			List<String> messages = new ArrayList<>();
			boolean ok = !versions.isEmpty();
			int files = 0;
			for (byte[] version : versions)
			{
				int found = 0;
				for (XNode x : VPMServer.get().objects)
				{
					if (!holds(x, version)) continue;
					found++;
					out.add(copy(x, x.Nodes.length));
					for (XNode format : objects(VPMServer.get().getLinks(x.Nodes[x.Nodes.length - 1].UUID, "V_primary_format")))
					{
						XNode[] formatFiles = objects(VPMServer.get().getLinks(format.Nodes[format.Nodes.length - 1].UUID, "V_files"));
						out.addAll(Arrays.asList(formatFiles));
						files += formatFiles.length;
					}
				}
				messages.add(found == 0 ? "No document version " + Hex.encode(version) : found + " document(s) for " + Hex.encode(version));
				ok &= found > 0;
			}
			if (versions.isEmpty()) messages.add("No document given");
			List<ProductAttribute> parms = new ArrayList<>(Arrays.asList(in[0].Nodes[0].AttributeList));
			parms.add(new ProductAttribute("FileCount", AnyValues.toAny(files)));
			out.add(new XNode("CommandParameters", "CommandParameters", "", new Node[] {
					new Node("CommandParameters", "CommandParameters", "CommandParameters", new byte[0], parms.toArray(new ProductAttribute[0]))},
					new ProductAttribute[0]));
			Node[] stack = new Node[messages.size()];
			for (int i = 0; i < stack.length; i++)
				stack[i] = new Node(messages.get(i), "Message", "Message", new byte[0], new ProductAttribute[0]);
			out.add(new XNode("MessageStack", ok ? "INFO" : "ERROR", "", stack, new ProductAttribute[0]));
			c.results.put("output", out.toArray(new XNode[0]));
			return ok;
		});
		commands.put("EWX_EchoParameters", c -> {
			boolean ok = true;
			for (String name : (String[]) c.get("_ParmNames"))
			{
				Object value = c.get(name);
				Object result = value;
				if (value instanceof byte[] && objectOf((byte[]) value) != null)
					result = objectOf((byte[]) value);
				else if (value instanceof XNode)
					result = copy((XNode) value, ((XNode) value).Nodes.length);
				else if (value instanceof BObjectKey[] || value instanceof XNode[])
				{
					Object[] in = (Object[]) value;
					XNode[] found = new XNode[in.length];
					for (int i = 0; i < in.length; i++)
					{
						found[i] = in[i] instanceof XNode ? copy((XNode) in[i], ((XNode) in[i]).Nodes.length) : objectOf(((BObjectKey) in[i]).uuid);
						if (found[i] == null) result = null;
					}
					if (result != null) result = found;
				}
				else if (value instanceof CATIntList)
					result = new CATGrowableIntArray(((CATIntList) value).toArray());
				else if (value instanceof CATDoubleList)
					result = new CATGrowableDoubleArray(((CATDoubleList) value).toArray());
				if (result == null)
				{
					c.addMessage(2, "No object for " + name);
					ok = false;
					continue;
				}
				c.results.put(name, result);
				c.addMessage(0, name + ": " + value.getClass().getSimpleName());
			}
			return ok;
		});
	}

	/** The object that the id names, as a copy, or null. */
	static XNode objectOf(byte[] uuid)
	{
		for (XNode x : VPMServer.get().objects)
		{
			if (Arrays.equals(last(x), uuid)) return copy(x, x.Nodes.length);
		}
		for (XNode x : VPMServer.get().objects)
		{
			for (int i = 0; i < x.Nodes.length; i++)
			{
				if (Arrays.equals(x.Nodes[i].UUID, uuid)) return copy(x, i + 1);
			}
		}
		return null;
	}

	private static byte[] last(XNode x)
	{
		return x.Nodes[x.Nodes.length - 1].UUID;
	}

	private static boolean holds(XNode x, byte[] uuid)
	{
		for (Node n : x.Nodes)
		{
			if (Arrays.equals(n.UUID, uuid)) return true;
		}
		return false;
	}

	private static XNode[] objects(List<String> ids)
	{
		List<XNode> result = new ArrayList<>();
		for (String id : ids)
		{
			XNode x = objectOf(Hex.decode(id));
			if (x != null) result.add(x);
		}
		return result.toArray(new XNode[0]);
	}

	/** The leading nodes of an object; the object's own attributes go with the whole object only. */
	private static XNode copy(XNode x, int count)
	{
		Node[] nodes = new Node[count];
		for (int i = 0; i < count; i++)
		{
			Node n = x.Nodes[i];
			nodes[i] = new Node(n.Name, n.Type, n.DerivedType, n.UUID.clone(), n.AttributeList.clone());
			for (int j = 0; j < n.AttributeList.length; j++)
				nodes[i].AttributeList[j] = new ProductAttribute(n.AttributeList[j].Name, n.AttributeList[j].Value);
		}
		ProductAttribute[] attrs = new ProductAttribute[count == x.Nodes.length ? x.AttributeList.length : 0];
		for (int j = 0; j < attrs.length; j++)
			attrs[j] = new ProductAttribute(x.AttributeList[j].Name, x.AttributeList[j].Value);
		return new XNode(nodes[count - 1].Name, x.Type, x.Environment, nodes, attrs);
	}

	/** The node's attributes less those that its simple type declares outside the mask. */
	private static ProductAttribute[] shown(Node n, String mask)
	{
		Element simple = VPMServer.get().simpleTypes.get(n.Type);
		List<Element> declared = simple == null ? new ArrayList<>() : VPMServer.children(simple, "Attribute");
		List<ProductAttribute> result = new ArrayList<>();
		for (ProductAttribute a : n.AttributeList)
		{
			boolean hidden = false;
			for (Element e : declared)
			{
				if (e.getAttribute("name").equals(a.Name)) hidden = !VPMServer.list(e.getAttribute("masks")).contains(mask);
			}
			if (!hidden) result.add(a);
		}
		return result.toArray(new ProductAttribute[0]);
	}

	/** EDD_GetSheet and FLDRetrieveObjCmd: the objects linked from the input objects' nodes. */
	private static boolean linked(ServerCommand c, String linkName)
	{
		String flag = (String) c.get("FlagString");
		List<XNode> result = new ArrayList<>();
		for (XNode in : (XNode[]) c.get("iXNodeSeq"))
		{
			for (Node n : in.Nodes)
			{
				Map<String, List<String>> nodeLinks = VPMServer.get().links.get(Hex.encode(n.UUID));
				if (nodeLinks == null) continue;
				for (Map.Entry<String, List<String>> e : nodeLinks.entrySet())
				{
					if (linkName != null && !linkName.equals(e.getKey())) continue;
					for (XNode x : objects(e.getValue()))
					{
						Node lastNode = x.Nodes[x.Nodes.length - 1];
						if (flag == null || flag.length() == 0 || flag.equals(lastNode.Type) || flag.equals(lastNode.DerivedType)) result.add(x);
					}
				}
			}
		}
		c.results.put("oXNodeSeq", result.toArray(new XNode[0]));
		return true;
	}
}
