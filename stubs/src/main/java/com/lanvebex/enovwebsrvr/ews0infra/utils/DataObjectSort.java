// Stand-in for the web server's sort of data objects by one attribute's value; a missing value
// sorts before every other in ascending order.
package com.lanvebex.enovwebsrvr.ews0infra.utils;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import java.util.Arrays;
import java.util.Comparator;

public class DataObjectSort
{
	public static void sort(ENOVIDataObject[] objects, ENOVIAttribute attr, boolean ascending)
	{
		Comparator<ENOVIDataObject> order = Comparator.comparing(o -> (Comparable) o.getAttrValue(attr),
				Comparator.nullsFirst(Comparator.naturalOrder()));
		Arrays.sort(objects, ascending ? order : order.reversed());
	}
}
