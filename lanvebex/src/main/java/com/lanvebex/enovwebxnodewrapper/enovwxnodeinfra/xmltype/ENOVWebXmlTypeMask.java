/*
 * Presents one loaded XML type definition as seen through a single mask.
 * ENOVWebXmlTypeDefinition.getType builds one per type, mask and language and caches it, so each
 * instance lasts for all later lookups of that combination. Name, alias and query-driver getters
 * pass straight to the wrapped definition, while attributes are rewrapped so each one answers
 * visibility and editability for this mask.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseTypeObject;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;

import java.util.Enumeration;
import java.util.Vector;

// declaration of class ENOVWebXmlTypeMask

public class ENOVWebXmlTypeMask extends ENOVBaseTypeObject implements ENOVIType {

   ENOVWebXmlTypeDefinition _type = null;
   ENOVTypeMask _mask = null;
   Vector _maskedAttrs;


   public ENOVWebXmlTypeMask(String webTypeName, ENOVWebXmlTypeDefinition xmlType, ENOVTypeMask mask) {
      super();
      // Receives the internal type name that getType was called with, not the definition's Name
      // attribute.
      super._webTypeName = webTypeName;
      _type = xmlType;
      _mask = mask;
      _maskedAttrs = null;
   }

   public Enumeration getAttributes() {
      // The wrapped list is built on the first call only; attributes added to the definition
      // afterwards never appear here.
      if (_maskedAttrs == null)
      {
         _maskedAttrs = new Vector();
         for (Enumeration e = _type.getAttributes(); e.hasMoreElements();)
         {
            ENOVWebXmlTypeAttribute a = (ENOVWebXmlTypeAttribute) e.nextElement();
            _maskedAttrs.addElement(new ENOVWebXmlTypeMaskedAttribute(a, _mask));
         }
      }
      return _maskedAttrs.elements();
   }

   public String getModelerName() {
      return _type.getModelerName();
   }

   public String getName() {
      return _type.getName();
   }

   public String getAlias() {
      return _type.getAlias();
   }

   public String getQueryDriverName() {
      return _type.getQueryDriverName();
   }

   public ENOVTypeMask getMask() {
      return _mask;
   }

   public String getQueryDriver() {
      return _type.getQueryDriverName();
   }

}
