/*
 * Wraps one XML type attribute together with the mask its type is being viewed through. The
 * queriable, visible and editable flags pick one of the attribute's per-mask memberships according
 * to the mask. Names, values and lengths pass straight to the attribute, and value translation
 * goes to the attribute's metadata.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.AttributeMetadata;

// declaration of class ENOVWebXmlTypeMaskedAttribute

public class ENOVWebXmlTypeMaskedAttribute implements ENOVIAttribute {

   ENOVWebXmlTypeAttribute _attr;
   AttributeMetadata _attrMeta = null;
   ENOVTypeMask _mask;

   public ENOVWebXmlTypeMaskedAttribute(ENOVWebXmlTypeAttribute attr, ENOVTypeMask mask) {
      _attr = attr;
      // Captured once at construction and used by every value-translation method below.
      _attrMeta = _attr._attrMeta;
      _mask = mask;
   }

   public String getID() {
      return _attr.getName();
   }

   public String getName() {
      return _attr.getName();
   }

   public String getAlias() {
      return _attr.getAlias();
   }

   /**
    * Only QUERY_MASK and EZQUERY_MASK can yield true; any other mask makes the attribute
    * non-queriable whatever its own flags say.
    */
   public boolean isQueriable() {
      return (_mask.equals(ENOVTypeMask.QUERY_MASK) && _attr.isInQueryMask())
        || (_mask.equals(ENOVTypeMask.EZQUERY_MASK) && _attr.isInEZQueryMask());
   }

   public boolean isVisible() {
      // Any mask other than LIST_MASK or FOCAL_DATA_MASK, including query, create and edit masks,
      // falls back to browse-mask membership.
      return ((_mask.equals(ENOVTypeMask.LIST_MASK)) ? _attr.isInListMask() :
       ((_mask.equals(ENOVTypeMask.FOCAL_DATA_MASK)) ? _attr.isInFocalMask() : _attr.isInBrowseMask()));
   }

   /**
    * Ignores the current mask, unlike isVisible.
    */
   public boolean isListVisible() {
      return _attr.isInListMask();
   }

   public boolean isEditable() {
      // Only CREATE_MASK and EDIT_MASK can yield true; browse or list views are always read-only.
      return (_mask.equals(ENOVTypeMask.CREATE_MASK) && _attr.isInCreateMask())
        || (_mask.equals(ENOVTypeMask.EDIT_MASK) && _attr.isInEditMask());
   }

   public boolean isRequired() {
      return _attr.isRequired();
   }

   public ENOVAttributeType getType() {
      return _attr.getENOVAttrType();
   }

   public String[] getHelpValues() {
      return _attr.GetExternalHelpValues();
   }

   public String[] getAuthorizedValues() {
      return _attr.GetExternalAuthorizedValues();
   }

   public String[] getInternalHelpValues() {
      return _attr.GetInternalHelpValues();
   }

   public String[] getInternalAuthorizedValues() {
      return _attr.GetInternalAuthorizedValues();
   }

   public String getExternalValue(String str) {
      return _attrMeta.getExternalValue(str);
   }
   public String getInternalValue(String str){
      return _attrMeta.getInternalValue(str);
   }
   public String[] getExternalValues(String str[]) {
      return _attrMeta.getExternalValues(str);
   }
   public String[] getInternalValues(String str[]){
      return  _attrMeta.getInternalValues(str);
   }
   public boolean valueTranslatable(){
      return _attrMeta.valueTranslatable();
   }







   public String getDefaultValue() {
      return _attr.getDefaultValue();
   }

   public String[] getDefaultValues() {
      return _attr.getDefaultValues();
   }

   public short getMaxLength() {
      return _attr.getMaxLength();
   }


   /**
    * Converts the single default string by attribute type, so a boolean "true" becomes
    * Boolean.TRUE and an integer "12" becomes Integer 12. A single default wins over the
    * multi-value defaults, which are returned unconverted, and with neither set the result is
    * null.
    */
   public Object getDefaultInternalValue() {
      Object defval = null;
      if (_attr.dftValue != null) {
         switch (_attr.vpmtype) {
            case ENOVWebXmlTypeAttribute.ATTRTypeBoolean:
               // Any string other than "true", ignoring case, such as "yes", gives false.
               defval = new Boolean(_attr.dftValue);
               break;
            case ENOVWebXmlTypeAttribute.ATTRTypeInteger:
               // A non-numeric default such as "12a" throws NumberFormatException to the caller.
               defval = new Integer(_attr.dftValue);
               break;
            case ENOVWebXmlTypeAttribute.ATTRTypeFloat:
               defval = new Double(_attr.dftValue);
               break;
            default :
               defval = _attr.dftValue;
           }
      }
      else if (_attr.dftValues != null) {
          defval = _attr.dftValues;
      }
      return defval;
   }

   public Object getDefaultExternalValue() {
      // Returned as stored, without the type conversion applied to the internal default.
      return _attr.sExternalDefaultValue;
   }

}
