package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.AttributeMetadata;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype.ENOVWebXmlTypeAttribute;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.AttributeIDL;

/**
 * Attribute of an XNode type, answered from the server's attribute description. The mask was
 * applied by the server, so the flags are read as they come. ID and name are the same value.
 */
public class ENOVXNodeAttribute implements ENOVIAttribute {

    private AttributeMetadata _attrMeta;

    public ENOVXNodeAttribute(AttributeMetadata iAttrMeta) {
        _attrMeta = iAttrMeta;
    }

    /**
     * The simple type whose node holds the attribute.
     */
    public String getFromType() {
        return _attrMeta.getFromType();
    }

    public String getID() {
        return _attrMeta.getName();
    }

    public String getName() {
        return _attrMeta.getName();
    }

    public String getAlias() {
        return _attrMeta.getDisplayName();
    }

    public int getVpmType() {
        return attr().vpmtype;
    }

    /**
     * The vpmtype code of an attribute type; strings get the code of an 80-character string, and
     * an unknown type gives 0.
     */
    public static int getVpmType(ENOVAttributeType iType) {
        if (iType == ENOVAttributeType.DATE_TYPE) return ENOVWebXmlTypeAttribute.ATTRTypeDate;
        if (iType == ENOVAttributeType.BOOLEAN_TYPE) return ENOVWebXmlTypeAttribute.ATTRTypeBoolean;
        if (iType == ENOVAttributeType.INTEGER_TYPE) return ENOVWebXmlTypeAttribute.ATTRTypeInteger;
        if (iType == ENOVAttributeType.MULTIVALUED_TYPE) return ENOVWebXmlTypeAttribute.ATTRTypeList;
        if (iType == ENOVAttributeType.BINARY_TYPE) return ENOVWebXmlTypeAttribute.ATTRTypeBinary;
        if (iType == ENOVAttributeType.FLOAT_TYPE) return ENOVWebXmlTypeAttribute.ATTRTypeFloat;
        if (iType == ENOVAttributeType.STRING_TYPE) return 90;
        return 0;
    }

    private AttributeIDL attr() {
        return _attrMeta.getAttrIDL();
    }

    public boolean isQueriable() {
        return attr().queriable;
    }

    public boolean isVisible() {
        return attr().visible;
    }

    public boolean isListVisible() {
        return attr().visible;
    }

    public boolean isEditable() {
        return attr().updatable;
    }

    public boolean isRequired() {
        return attr().required;
    }

    /**
     * Entities, enums and strings of any length are strings.
     */
    public ENOVAttributeType getType() {
        switch (attr().vpmtype) {
            case ENOVWebXmlTypeAttribute.ATTRTypeDate: return ENOVAttributeType.DATE_TYPE;
            case ENOVWebXmlTypeAttribute.ATTRTypeBoolean: return ENOVAttributeType.BOOLEAN_TYPE;
            case ENOVWebXmlTypeAttribute.ATTRTypeInteger: return ENOVAttributeType.INTEGER_TYPE;
            case ENOVWebXmlTypeAttribute.ATTRTypeList: return ENOVAttributeType.MULTIVALUED_TYPE;
            case ENOVWebXmlTypeAttribute.ATTRTypeBinary: return ENOVAttributeType.BINARY_TYPE;
            case ENOVWebXmlTypeAttribute.ATTRTypeFloat: return ENOVAttributeType.FLOAT_TYPE;
            default: return ENOVAttributeType.STRING_TYPE;
        }
    }

    public String[] getHelpValues() {
        return attr().helpvalues;
    }

    public String[] getAuthorizedValues() {
        return attr().authorizedvalues;
    }

    public String[] getInternalHelpValues() {
        return attr().internalhelpvalues;
    }

    public String[] getInternalAuthorizedValues() {
        return attr().internalauthorizedvalues;
    }

    public String getExternalValue(String str) {
        return _attrMeta.getExternalValue(str);
    }

    public String getInternalValue(String str) {
        return _attrMeta.getInternalValue(str);
    }

    public String[] getExternalValues(String[] str) {
        return _attrMeta.getExternalValues(str);
    }

    public String[] getInternalValues(String[] str) {
        return _attrMeta.getInternalValues(str);
    }

    public boolean valueTranslatable() {
        return _attrMeta.valueTranslatable();
    }

    /**
     * The external default as text, or null when there is none or it is a list.
     */
    public String getDefaultValue() {
        Object value = _attrMeta.getDefaultExternalValue();
        return (value == null || value instanceof String[]) ? null : value.toString();
    }

    /**
     * The internal defaults of a list attribute, or null.
     */
    public String[] getDefaultValues() {
        Object value = _attrMeta.getDefaultInternalValue();
        return (value instanceof String[]) ? (String[]) value : null;
    }

    public short getMaxLength() {
        return _attrMeta.getDBLength();
    }

    public Object getDefaultInternalValue() {
        return _attrMeta.getDefaultInternalValue();
    }

    public Object getDefaultExternalValue() {
        return _attrMeta.getDefaultExternalValue();
    }

    public String toString() {
        return _attrMeta.toString();
    }
}
