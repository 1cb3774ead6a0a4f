// The stand-in VPM server, in-process. It loads its data file (vpmserver.xml on the classpath, or
// the file the system property "vpm.data" names): the host:port it listens at, users with their
// password, roles and projects, types with their simple types, and objects as XNodes with
// attributes and links. Commands run on it through ServerCommand; it keeps the sessions logged on.
package com.lanvebex.vpm.server;

import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.ProductAttribute;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VPMServer
{
	/** A command that the server runs; false means it failed. */
	public interface Command
	{
		boolean run(ServerCommand command) throws Exception;
	}

	public static class User
	{
		public final String name;
		public final String password;
		public final List<String> roles;
		public final List<String> projects;

		User(Element e)
		{
			name = e.getAttribute("name");
			password = e.getAttribute("password");
			roles = list(e.getAttribute("roles"));
			projects = list(e.getAttribute("projects"));
		}
	}

	private static VPMServer instance;

	public final String host;
	public final int port;
	public final Map<String, User> users = new LinkedHashMap<>();
	/** The Type elements of the data file, in file order. */
	public final List<Element> types = new ArrayList<>();
	/** The SimpleType elements of the data file, by name. */
	public final Map<String, Element> simpleTypes = new LinkedHashMap<>();
	/** The objects, in file order. */
	public final List<XNode> objects = new ArrayList<>();
	/** Links of each node, by the node's hex uuid, then by link name: the hex uuids they point to. */
	public final Map<String, Map<String, List<String>>> links = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, SessionToken> servers = new HashMap<>();
	/** The sessions logged on and not yet logged off. */
	public final List<SessionToken> sessions = Collections.synchronizedList(new ArrayList<>());
	private int nextId = 1;

	public static synchronized VPMServer get()
	{
		if (instance == null) instance = new VPMServer();
		return instance;
	}

	private VPMServer()
	{
		Element root;
		String path = System.getProperty("vpm.data");
		try (InputStream in = path != null ? new java.io.FileInputStream(new File(path))
				: VPMServer.class.getClassLoader().getResourceAsStream("vpmserver.xml"))
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot load the VPM server data", e);
		}
		host = root.getAttribute("host");
		port = Integer.parseInt(root.getAttribute("port"));
		for (Element e : children(root, "User"))
			users.put(e.getAttribute("name"), new User(e));
		types.addAll(children(root, "Type"));
		for (Element e : children(root, "SimpleType"))
			simpleTypes.put(e.getAttribute("name"), e);
		for (Element e : children(root, "Object"))
			objects.add(loadObject(e));
		LogonCommands.register(commands);
		TypeCommands.register(commands);
		QueryCommands.register(commands);
		ObjectCommands.register(commands);
	}

	public boolean listensAt(String aHost, int aPort)
	{
		return host.equals(aHost) && port == aPort;
	}

	Command getCommand(String name)
	{
		return commands.get(name);
	}

	public synchronized String newId(String prefix)
	{
		return prefix + (nextId++);
	}

	/** Starts a server process for the session and returns its id. */
	public synchronized String attachServer(SessionToken session)
	{
		String id = newId("VPMSRV");
		servers.put(id, session);
		return id;
	}

	public synchronized SessionToken getServerSession(String serverId)
	{
		return servers.get(serverId);
	}

	public synchronized void detachServer(String serverId)
	{
		servers.remove(serverId);
	}

	/** The object whose last node has the given uuid, or null. */
	public XNode findObject(byte[] uuid)
	{
		String key = Hex.encode(uuid);
		for (XNode x : objects)
		{
			if (Hex.encode(x.Nodes[x.Nodes.length - 1].UUID).equals(key)) return x;
		}
		return null;
	}

	/** The node with the given uuid in any object, or null. */
	public Node findNode(byte[] uuid)
	{
		String key = Hex.encode(uuid);
		for (XNode x : objects)
		{
			for (Node n : x.Nodes)
			{
				if (Hex.encode(n.UUID).equals(key)) return n;
			}
		}
		return null;
	}

	/** The hex uuids that a node's link of the given name points to; empty when none. */
	public List<String> getLinks(byte[] uuid, String name)
	{
		Map<String, List<String>> nodeLinks = links.get(Hex.encode(uuid));
		List<String> result = nodeLinks == null ? null : nodeLinks.get(name);
		return result == null ? new ArrayList<>() : result;
	}

	private XNode loadObject(Element e)
	{
		List<Node> nodes = new ArrayList<>();
		for (Element n : children(e, "Node"))
		{
			String type = n.getAttribute("type");
			String derived = n.hasAttribute("derived") ? n.getAttribute("derived") : type;
			byte[] uuid = Hex.decode(n.getAttribute("uuid"));
			nodes.add(new Node(n.getAttribute("name"), type, derived, uuid, attributes(n)));
			Map<String, List<String>> nodeLinks = links.computeIfAbsent(n.getAttribute("uuid"), k -> new LinkedHashMap<>());
			for (Element l : children(n, "Link"))
				nodeLinks.computeIfAbsent(l.getAttribute("name"), k -> new ArrayList<>()).add(l.getAttribute("to"));
		}
		return new XNode(e.getAttribute("name"), e.getAttribute("type"), e.getAttribute("env"), nodes.toArray(new Node[0]),
				attributes(e));
	}

	private static ProductAttribute[] attributes(Element e)
	{
		List<ProductAttribute> attrs = new ArrayList<>();
		for (Element a : children(e, "Attr"))
			attrs.add(new ProductAttribute(a.getAttribute("name"), AnyValues.toAny(value(a.getAttribute("type"), a.getAttribute("value")))));
		return attrs.toArray(new ProductAttribute[0]);
	}

	/** A value of the data file as the Java object of its type (string when no type is given). */
	public static Object value(String type, String text)
	{
		switch (type)
		{
			case "int": return Integer.valueOf(text);
			case "double": return Double.valueOf(text);
			case "boolean": return Boolean.valueOf(text);
			case "date": return new Date(java.sql.Date.valueOf(text).getTime());
			case "binary": return Hex.decode(text);
			case "list": return text.length() == 0 ? new String[0] : text.split(";");
			default: return text;
		}
	}

	public static List<Element> children(Element e, String tag)
	{
		List<Element> result = new ArrayList<>();
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			if (list.item(i) instanceof Element && ((Element) list.item(i)).getTagName().equals(tag))
				result.add((Element) list.item(i));
		}
		return result;
	}

	static List<String> list(String text)
	{
		List<String> result = new ArrayList<>();
		for (String s : text.split(","))
		{
			if (s.trim().length() > 0) result.add(s.trim());
		}
		return result;
	}
}
