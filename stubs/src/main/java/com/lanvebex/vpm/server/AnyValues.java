// Part of the stand-in VPM server: turns the Java values it holds into CORBA Anys and back.
// Strings, Integers, Doubles, Booleans, Dates (as milliseconds), byte arrays and string arrays.
package com.lanvebex.vpm.server;

import IE.Iona.OrbixWeb.CORBA.ORB;

import java.util.Date;

import org.omg.CORBA.Any;
import org.omg.CORBA.OctetSeqHelper;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.TCKind;

public class AnyValues
{
	public static Any toAny(Object value)
	{
		Any any = ORB.init().create_any();
		insert(any, value);
		return any;
	}

	public static void insert(Any any, Object value)
	{
		if (value instanceof String) any.insert_string((String) value);
		else if (value instanceof Integer) any.insert_long((Integer) value);
		else if (value instanceof Double) any.insert_double((Double) value);
		else if (value instanceof Boolean) any.insert_boolean((Boolean) value);
		else if (value instanceof Date) any.insert_longlong(((Date) value).getTime());
		else if (value instanceof byte[]) OctetSeqHelper.insert(any, (byte[]) value);
		else if (value instanceof String[]) StringSeqHelper.insert(any, (String[]) value);
		else if (value != null) throw new IllegalArgumentException("Unsupported value: " + value.getClass());
	}

	/** The value of the Any, or null for an empty one. */
	public static Object fromAny(Any any)
	{
		if (any == null) return null;
		switch (any.type().kind().value())
		{
			case TCKind._tk_string: return any.extract_string();
			case TCKind._tk_long: return any.extract_long();
			case TCKind._tk_double: return any.extract_double();
			case TCKind._tk_boolean: return any.extract_boolean();
			case TCKind._tk_longlong: return new Date(any.extract_longlong());
			case TCKind._tk_alias:
			case TCKind._tk_sequence:
				try
				{
					return OctetSeqHelper.id().equals(any.type().id()) ? OctetSeqHelper.extract(any) : StringSeqHelper.extract(any);
				}
				catch (Exception e)
				{
					throw new IllegalArgumentException("Unsupported sequence: " + any.type(), e);
				}
			default: return null;
		}
	}
}
