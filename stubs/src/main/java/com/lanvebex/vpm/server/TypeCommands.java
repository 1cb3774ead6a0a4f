// Part of the stand-in VPM server: the types of its data file and their attributes per mask.
// A Type element names its modeler, name, alias and simple types; a SimpleType element holds its
// Attribute elements: name, alias, type (string, int, double, boolean, date, binary, list),
// length, masks (read, query, ezquery, write, create, list, tree), required, values (internal
// values, ';'-separated; authorized when auth is "true", else help values) and default.
package com.lanvebex.vpm.server;

import com.lanvebex.vpm.idl_interfaces.CompoundQueryObject;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.AttributeIDL;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.DescriptionIDL;
import com.lanvebex.vpm.infra.ENOVIStreamable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class TypeCommands
{
	static void register(Map<String, VPMServer.Command> commands)
	{
		// the types of the modeler (any modeler for an empty env) named type, or with that simple type
		commands.put("GetObjectTypeCommand", c -> {
			String env = (String) c.get("env");
			String type = (String) c.get("type");
			List<CompoundQueryObject> list = new ArrayList<>();
			for (Element t : VPMServer.get().types)
			{
				List<String> simples = VPMServer.list(t.getAttribute("simple"));
				if ((env == null || env.length() == 0 || env.equals(t.getAttribute("modeler")))
						&& (t.getAttribute("name").equals(type) || simples.contains(type)))
					list.add(new CompoundQueryObject(t.getAttribute("modeler"), t.getAttribute("name"), t.getAttribute("alias"),
							simples.toArray(new String[0])));
			}
			final CompoundQueryObject[] result = list.toArray(new CompoundQueryObject[0]);
			c.results.put("list", (ENOVIStreamable) () -> result);
			return true;
		});
	}

	/** The attributes of each simple type of the type that the mask shows. */
	public static DescriptionIDL[] describe(CompoundQueryObject type, String mask)
	{
		DescriptionIDL[] result = new DescriptionIDL[type.simpleObjects.length];
		for (int i = 0; i < result.length; i++)
		{
			Element simple = VPMServer.get().simpleTypes.get(type.simpleObjects[i]);
			List<AttributeIDL> attrs = new ArrayList<>();
			List<Element> elements = simple == null ? new ArrayList<>() : VPMServer.children(simple, "Attribute");
			for (int j = 0; j < elements.size(); j++)
			{
				List<String> masks = VPMServer.list(elements.get(j).getAttribute("masks"));
				if (masks.contains(mask)) attrs.add(attribute(elements.get(j), type.simpleObjects[i], masks, j + 1));
			}
			result[i] = new DescriptionIDL(type.simpleObjects[i], attrs.toArray(new AttributeIDL[0]));
		}
		return result;
	}

	private static AttributeIDL attribute(Element e, String simpleType, List<String> masks, int order)
	{
		AttributeIDL a = new AttributeIDL();
		String type = e.getAttribute("type");
		a.attributename = e.getAttribute("name");
		a.alias = e.hasAttribute("alias") ? e.getAttribute("alias") : a.attributename;
		a.family = "";
		a.format = "";
		a.order = (short) order;
		a.DBLength = (short) (e.hasAttribute("length") ? Integer.parseInt(e.getAttribute("length")) : 80);
		switch (type)
		{
			case "int": a.vpmtype = 4; break;
			case "double": a.vpmtype = 8; break;
			case "boolean": a.vpmtype = 3; break;
			case "date": a.vpmtype = 1; break;
			case "binary": a.vpmtype = 6; break;
			case "list": a.vpmtype = 5; break;
			default: a.vpmtype = (short) (10 + a.DBLength);
		}
		a.required = "true".equals(e.getAttribute("required"));
		a.queriable = masks.contains("query") || masks.contains("ezquery");
		a.updatable = masks.contains("write") || masks.contains("create");
		a.visible = true;
		a.enabled = true;
		a.objectindex = simpleType;
		a.realtype = simpleType;
		String[] values = e.hasAttribute("values") ? e.getAttribute("values").split(";") : new String[0];
		a.onlyInValues = "true".equals(e.getAttribute("auth"));
		a.internalauthorizedvalues = a.onlyInValues ? values : new String[0];
		a.internalhelpvalues = a.onlyInValues ? new String[0] : values;
		a.authorizedvalues = Arrays.copyOf(a.internalauthorizedvalues, a.internalauthorizedvalues.length);
		a.helpvalues = Arrays.copyOf(a.internalhelpvalues, a.internalhelpvalues.length);
		if (e.hasAttribute("default"))
		{
			Object value = VPMServer.value(type, e.getAttribute("default"));
			a.oInternalDefaultValue = AnyValues.toAny(value);
			a.value = AnyValues.toAny(value);
		}
		return a;
	}
}
