// Stand-in for the web server's ENOVIAttribute interface: an attribute of a web type as the host reads it.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;

public interface ENOVIAttribute
{
	String getID();
	String getName();
	String getAlias();
	boolean isQueriable();
	boolean isVisible();
	boolean isListVisible();
	boolean isEditable();
	boolean isRequired();
	ENOVAttributeType getType();
	String[] getHelpValues();
	String[] getAuthorizedValues();
	String[] getInternalHelpValues();
	String[] getInternalAuthorizedValues();
	String getExternalValue(String value);
	String getInternalValue(String value);
	String[] getExternalValues(String[] values);
	String[] getInternalValues(String[] values);
	boolean valueTranslatable();
	String getDefaultValue();
	String[] getDefaultValues();
	short getMaxLength();
	Object getDefaultInternalValue();
	Object getDefaultExternalValue();
}
