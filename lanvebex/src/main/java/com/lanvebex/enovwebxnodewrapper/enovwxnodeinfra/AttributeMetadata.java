/*
 * Wraps an attribute definition together with the name of the type it came from. It exposes the
 * definition's names, value lists, length and defaults. Empty help and authorized value arrays are
 * reported as null, so callers need only test for null. Values are translated between internal and
 * external form through VPMNLSUtils only when the attribute has internal help or authorized
 * values; otherwise they are returned unchanged. Default values are converted from their CORBA
 * form with NodeUtilities using the attribute's type.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.vpm.NLSSupport.util.VPMNLSUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.AttributeIDL;

public class AttributeMetadata {

  private AttributeIDL    attr;
  private String          fromType;
  
  public AttributeMetadata(AttributeIDL iAttr, String iFromType)
  {
    attr = iAttr;
    fromType = iFromType;
  }  
  
  public AttributeIDL getAttrIDL()
  {
    return attr;
  }
  
  public String getDisplayName()
  {
    return attr.alias;
  }
  
  public String getName()
  {
    return attr.attributename;
  }
  
  public String getFromType()
  {
    return fromType;
  }
  
  /**
   * The alias is returned, so lists built from these objects show the display name rather than the
   * internal name.
   */
  public String toString()
  {
    return getDisplayName();
  }
  
  public String[] getHelpValues()
  {
    String[] values = attr.helpvalues;
    if (values != null && values.length == 0)
    {//we don't want empty array
      return null;
    }
    return values;
  }

  public String[] getInternalHelpValues()
  {
    String[] values = attr.internalhelpvalues;
    if (values != null && values.length == 0)
    {//we don't want empty array
      return null;
    }
    return values;
  }

  public String[] getAuthorizedValues()
  {
    String[] values = attr.authorizedvalues;
    if (values != null && values.length == 0)
    {//we don't want empty array
      return null;
    }
    return values;
  }

  public String[] getInternalAuthorizedValues()
  {
    String[] values = attr.internalauthorizedvalues;
    if (values != null && values.length == 0)
    {//we don't want empty array
      return null;
    }
    return values;
  }  
  
  /**
   * Only the internal lists are consulted; external help or authorized values alone do not make an
   * attribute translatable.
   */
  public boolean valueTranslatable()
  {
    String[] helpValues = getInternalHelpValues();
    if (helpValues != null && helpValues.length > 0)
    {
      return true;
    }
    
    String[] autValues = getInternalAuthorizedValues();
    if (autValues != null && autValues.length > 0)
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * For example, an attribute with neither internal list returns "abc" as "abc"; the translation
   * path is used only when at least one internal list has entries.
   */
  public String getExternalValue(String iValue)
  {
    if (valueTranslatable())
    {
      return VPMNLSUtils.getExternalStringValue(iValue, attr);
    }
    else
    {
      return iValue;
    }
  }

  public String[] getExternalValues(String[] iValues)
  {
    if (valueTranslatable())
    {
      return VPMNLSUtils.getExternalStringValues(iValues, attr);
    }
    else
    {
      return iValues;
    }
  }

  public String getInternalValue(String iValue)
  {
    if (valueTranslatable())
    {
      return VPMNLSUtils.getInternalStringValue(iValue, attr);
    }
    else
    {
      return iValue;
    }
  }

  public String[] getInternalValues(String[] iValues)
  {
    if (valueTranslatable())
    {
      return VPMNLSUtils.getInternalStringValues(iValues, attr);
    }
    else
    {
      return iValues;
    }
  }

  public short getDBLength()
  {
    return attr.DBLength;
  }
  
  public Object getDefaultInternalValue()
  {
    Object defVal = null;
    
    // The single default takes precedence; the array is used only when there is no single default
    // and it has at least one entry.
    if (attr.oInternalDefaultValue != null)
    {
      defVal = NodeUtilities.convertAnyToObject(attr.oInternalDefaultValue, attr.vpmtype);
    }
    else if (attr.aInternalDefaultValues != null && attr.aInternalDefaultValues.length > 0)
    {
      String[] defStringValues = new String[attr.aInternalDefaultValues.length];
      
      for (int i = 0; i < attr.aInternalDefaultValues.length; i++)
      {
        Object defObj = NodeUtilities.convertAnyToObject(attr.aInternalDefaultValues[i], attr.vpmtype);
        // String.valueOf turns a null conversion result into the text "null" rather than a null
        // element.
        defStringValues[i] = String.valueOf(defObj);
      }
      defVal = defStringValues;
    }
    
    // Null when neither default is set, including when only an empty default array exists.
    return defVal;
  }
  
  public Object getDefaultExternalValue()
  {
    Object defVal = null;
    
    // Unlike the internal default, only the single value is used here; there is no array form.
    if (attr.value != null)
    {
      defVal = NodeUtilities.convertAnyToObject(attr.value, attr.vpmtype);
    }
    
    return defVal;
  }

}
