// Stand-in for the web server's ENOVIXmlTypeAttribute interface: an attribute of a type defined in an XML file.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIXmlTypeAttribute
{
	boolean isInQueryMask();
	void setInQueryMask(boolean flag);
	boolean isInEZQueryMask();
	void setInEZQueryMask(boolean flag);
	boolean isInBrowseMask();
	void setInBrowseMask(boolean flag);
	boolean isInFocalMask();
	void setInFocalMask(boolean flag);
	boolean isInListMask();
	void setInListMask(boolean flag);
	boolean isInCreateMask();
	void setInCreateMask(boolean flag);
	boolean isInEditMask();
	void setInEditMask(boolean flag);
	boolean isRequired();
	void setRequired(boolean req);
	boolean isAuthorizedValues();
	String[] getAuthHelpValues();
	String getDefaultValue();
	void setDefaultValue(String value);
	String[] getDefaultValues();
	void setDefaultValues(String[] values);
	short getMaxLength();
	void setMaxLength(short length);
}
