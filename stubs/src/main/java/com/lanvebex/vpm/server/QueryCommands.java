// Part of the stand-in VPM server: the query commands EWX_QuerySelectCount ("XMLQuery" -> "Count")
// and EWX_QueryExecute ("XMLQuery", "StartIndex", "NumElements", "InvertResults" -> "QueryResult").
// Both evaluate the FILTER XML that XMLQueryDocument writes on the objects of the data file:
// - SELECT/OBJECT: DOMAIN is the object's env; NAME is the object's type or the derived type of
//   its last node.
// - WHERE: ATTRIBUTE_FILTER and FILTER_CONDITION apply OPERATOR AND, OR or NOT to their children;
//   an EXPRESSION applies OP EQ, LT, GT, LIKE (% any run, _ one character) or BETWEEN (VALUE to
//   VALUE2, both included) to ATTRIBUTE NAME "<simple type>@<attribute>": the value of that
//   attribute on the object's node of that type (or derived type). VALUE is read as the value's
//   type (number, boolean, date yyyy-mm-dd, text); a list matches when one item does; a missing
//   value matches no expression. CASESENSITIVE="FALSE" compares texts ignoring case.
// - LASTVERSION="TRUE": objects whose first nodes have the same uuid are versions of one master,
//   and only the newest, the one whose last node has the greatest name, is kept. Absent or FALSE
//   keeps every version.
// - ORDERBY "<simple type>@<attribute>": ascending by that value, missing values first; ties keep
//   the file order.
// - The window: InvertResults reverses the list, then StartIndex and NumElements cut the window,
//   which comes back in ascending order (the last rows of the list: the client reverses them).
// The result: Types are the simple types of the queried type; for each, the names (UTF-8) of its
// attributes in the read or query mask; one QueryRow per object (derived type and uuid of its last
// node, name, values in name order), and the objects themselves as XNodes.
package com.lanvebex.vpm.server;

import com.lanvebex.enovstreamutils.QueryResultLT;
import com.lanvebex.enovstreamutils.QueryRow;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.ProductAttribute;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class QueryCommands
{
	static void register(Map<String, VPMServer.Command> commands)
	{
		commands.put("EWX_QuerySelectCount", c -> {
			c.results.put("Count", new QueryCommands(c).find().size());
			return true;
		});
		commands.put("EWX_QueryExecute", c -> {
			QueryCommands q = new QueryCommands(c);
			List<XNode> found = q.find();
			if (Boolean.TRUE.equals(c.get("InvertResults"))) Collections.reverse(found);
			int start = Math.max(0, (Integer) c.get("StartIndex"));
			int count = Math.max(0, (Integer) c.get("NumElements"));
			found = new ArrayList<>(found.subList(Math.min(start, found.size()), (int) Math.min((long) start + count, found.size())));
			if (Boolean.TRUE.equals(c.get("InvertResults"))) Collections.reverse(found);
			c.results.put("QueryResult", q.result(found));
			return true;
		});
	}

	private final Element filter;
	private final Element object;
	private final boolean caseSensitive;

	private QueryCommands(ServerCommand c) throws Exception
	{
		filter = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(((String) c.get("XMLQuery")).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		object = VPMServer.children(VPMServer.children(filter, "SELECT").get(0), "OBJECT").get(0);
		caseSensitive = !"FALSE".equals(filter.getAttribute("CASESENSITIVE"));
	}

	/** The objects that the query selects, in the order it asks. */
	private List<XNode> find()
	{
		String name = object.getAttribute("NAME");
		List<XNode> found = new ArrayList<>();
		for (XNode x : VPMServer.get().objects)
		{
			if (x.Environment.equals(object.getAttribute("DOMAIN"))
					&& (x.Type.equals(name) || x.Nodes[x.Nodes.length - 1].DerivedType.equals(name))
					&& (!"TRUE".equals(filter.getAttribute("LASTVERSION")) || isNewest(x))
					&& matches(VPMServer.children(filter, "WHERE").get(0), x))
				found.add(x);
		}
		List<Element> order = VPMServer.children(filter, "ORDERBY");
		if (!order.isEmpty())
		{
			String key = order.get(0).getTextContent().trim();
			found.sort(Comparator.comparing(x -> value(x, key), Comparator.nullsFirst(this::compare)));
		}
		return found;
	}

	private static boolean isNewest(XNode x)
	{
		String master = Hex.encode(x.Nodes[0].UUID);
		for (XNode other : VPMServer.get().objects)
		{
			if (Hex.encode(other.Nodes[0].UUID).equals(master)
					&& other.Nodes[other.Nodes.length - 1].Name.compareTo(x.Nodes[x.Nodes.length - 1].Name) > 0)
				return false;
		}
		return true;
	}

	private boolean matches(Element e, XNode x)
	{
		if (e.getTagName().equals("EXPRESSION")) return expression(e, x);
		String op = e.getAttribute("OPERATOR");
		boolean or = op.equals("OR");
		boolean result = !or;
		for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && matches((Element) n, x) == or)
			{
				result = or;
				break;
			}
		}
		return op.equals("NOT") ? !result : result;
	}

	private boolean expression(Element e, XNode x)
	{
		Object value = value(x, VPMServer.children(e, "ATTRIBUTE").get(0).getAttribute("NAME"));
		if (value instanceof String[])
		{
			for (String item : (String[]) value)
			{
				if (test(e, item)) return true;
			}
			return false;
		}
		return value != null && test(e, value);
	}

	private boolean test(Element e, Object value)
	{
		String text = e.getAttribute("VALUE");
		switch (e.getAttribute("OP"))
		{
			case "EQ": return compare(value, operand(value, text)) == 0;
			case "LT": return compare(value, operand(value, text)) < 0;
			case "GT": return compare(value, operand(value, text)) > 0;
			case "BETWEEN": return compare(value, operand(value, text)) >= 0
					&& compare(value, operand(value, e.getAttribute("VALUE2"))) <= 0;
			case "LIKE":
				StringBuilder regex = new StringBuilder();
				for (char ch : text.toCharArray())
					regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
				return Pattern.compile(regex.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
						.matcher(value instanceof byte[] ? Hex.encode((byte[]) value) : String.valueOf(value)).matches();
			default: throw new IllegalArgumentException("Unknown operator: " + e.getAttribute("OP"));
		}
	}

	/** The text of a query read as a value of the same type as the given one. */
	private static Object operand(Object value, String text)
	{
		text = text.trim();
		if (value instanceof Integer || value instanceof Double) return Double.valueOf(text);
		if (value instanceof Boolean) return Boolean.valueOf(text);
		if (value instanceof Date) return VPMServer.value("date", text);
		return text;
	}

	private int compare(Object a, Object b)
	{
		if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof byte[]) a = Hex.encode((byte[]) a);
		if (a instanceof String) return caseSensitive ? ((String) a).compareTo((String) b) : ((String) a).compareToIgnoreCase((String) b);
		return ((Comparable) a).compareTo(b);
	}

	/** The value of "<simple type>@<attribute>" on the object, or null. */
	private static Object value(XNode x, String key)
	{
		int at = key.indexOf('@');
		String type = key.substring(0, at);
		for (Node n : x.Nodes)
		{
			if (n.Type.equals(type) || n.DerivedType.equals(type))
			{
				for (ProductAttribute a : n.AttributeList)
				{
					if (a.Name.equals(key.substring(at + 1))) return AnyValues.fromAny(a.Value);
				}
			}
		}
		return null;
	}

	private QueryResultLT result(List<XNode> found)
	{
		String name = object.getAttribute("NAME");
		List<String> types = VPMServer.list(name);
		for (Element t : VPMServer.get().types)
		{
			if (t.getAttribute("name").equals(name)) types = VPMServer.list(t.getAttribute("simple"));
		}
		int[] numbers = new int[types.size()];
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < numbers.length; i++)
		{
			Element simple = VPMServer.get().simpleTypes.get(types.get(i));
			for (Element a : simple == null ? new ArrayList<Element>() : VPMServer.children(simple, "Attribute"))
			{
				List<String> masks = VPMServer.list(a.getAttribute("masks"));
				if (masks.contains("read") || masks.contains("query"))
				{
					keys.add(types.get(i) + "@" + a.getAttribute("name"));
					numbers[i]++;
				}
			}
		}
		byte[][] names = new byte[keys.size()][];
		for (int i = 0; i < names.length; i++)
			names[i] = keys.get(i).substring(keys.get(i).indexOf('@') + 1).getBytes(StandardCharsets.UTF_8);
		QueryRow[] rows = new QueryRow[found.size()];
		for (int r = 0; r < rows.length; r++)
		{
			XNode x = found.get(r);
			Node last = x.Nodes[x.Nodes.length - 1];
			Object[] values = new Object[keys.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = value(x, keys.get(i));
			rows[r] = new QueryRow(last.DerivedType, x.Name, last.UUID, values);
		}
		return new QueryResultLT(object.getAttribute("DOMAIN"), name, types.toArray(new String[0]), numbers, names, rows,
				found.toArray(new XNode[0]));
	}
}
