// Stand-in for the web server's XML node: a read-only view of a JDK DOM element.
package com.lanvebex.enovwebsrvr.ews0infra.infra;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SimpleXmlNode
{
	private final Element element;

	private SimpleXmlNode(Element element)
	{
		this.element = element;
	}

	/** The root element of the file, or null when the file cannot be parsed. */
	public static SimpleXmlNode createNode(File f)
	{
		try
		{
			return new SimpleXmlNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String getTag()
	{
		return element.getTagName();
	}

	public boolean tagIs(String tag)
	{
		return element.getTagName().equals(tag);
	}

	public String getAttr(String name, String defaultValue)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
	}

	public Object getAttrValue(String name)
	{
		return getAttr(name, null);
	}

	public String getContent()
	{
		return element.getTextContent();
	}

	public Enumeration getChildren()
	{
		return getChildren(null).elements();
	}

	/** The child elements with the given tag, or all of them for a null tag. */
	public Vector getChildren(String tag)
	{
		Vector children = new Vector();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
				children.addElement(new SimpleXmlNode((Element) n));
		}
		return children;
	}
}
