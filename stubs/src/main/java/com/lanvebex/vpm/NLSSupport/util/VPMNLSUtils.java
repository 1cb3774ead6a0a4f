// Stand-in for the VPM NLS utilities: maps attribute values between their internal and external
// (displayed) forms through the attribute's value lists, and looks labels up in resource bundles.
package com.lanvebex.vpm.NLSSupport.util;

import com.lanvebex.vpm.idl_interfaces.CompoundQueryObject;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.AttributeIDL;
import com.lanvebex.vpm.server.AnyValues;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.UnaryOperator;

import org.omg.CORBA.Any;

public class VPMNLSUtils
{
	public static Any convertStringToAny(String value)
	{
		return AnyValues.toAny(value);
	}

	/** The label of the key in the bundle for the locale, or null when there is none. */
	public static String getExternalValue(String key, String bundle, Locale locale)
	{
		try
		{
			return ResourceBundle.getBundle(bundle, locale).getString(key);
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}

	private static String map(String value, String[] from, String[] to)
	{
		if (from != null && to != null)
		{
			for (int i = 0; i < from.length && i < to.length; i++)
			{
				if (from[i].equals(value)) return to[i];
			}
		}
		return null;
	}

	/** The external form of an internal value; a value in neither list comes back unchanged. */
	public static String getExternalStringValue(String value, AttributeIDL attr)
	{
		String result = map(value, attr.internalhelpvalues, attr.helpvalues);
		if (result == null) result = map(value, attr.internalauthorizedvalues, attr.authorizedvalues);
		return result != null ? result : value;
	}

	public static String getInternalStringValue(String value, AttributeIDL attr)
	{
		String result = map(value, attr.helpvalues, attr.internalhelpvalues);
		if (result == null) result = map(value, attr.authorizedvalues, attr.internalauthorizedvalues);
		return result != null ? result : value;
	}

	public static String[] getExternalStringValues(String[] values, AttributeIDL attr)
	{
		return each(values, v -> getExternalStringValue(v, attr));
	}

	public static String[] getInternalStringValues(String[] values, AttributeIDL attr)
	{
		return each(values, v -> getInternalStringValue(v, attr));
	}

	private static String[] each(String[] values, UnaryOperator<String> f)
	{
		if (values == null) return null;
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = f.apply(values[i]);
		return result;
	}

	private static String label(String key, Locale locale)
	{
		String label = key == null ? null : getExternalValue(key, "ENOVLabelsCommon", locale);
		return label != null ? label : key;
	}

	/**
	 * Translates the aliases and the external value lists (from the internal ones) with the
	 * ENOVLabelsCommon bundle; what it does not hold stays as it is.
	 */
	public static void translateAttributes(AttributeIDL[] attrs, Locale locale)
	{
		for (AttributeIDL attr : attrs)
		{
			attr.alias = label(attr.alias, locale);
			attr.helpvalues = each(attr.internalhelpvalues, v -> label(v, locale));
			attr.authorizedvalues = each(attr.internalauthorizedvalues, v -> label(v, locale));
		}
	}

	public static void translateCompoundQueryObject(CompoundQueryObject[] objects, Locale locale)
	{
		for (CompoundQueryObject object : objects)
			object.alias = label(object.alias, locale);
	}
}
