package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseXmlTypeDefinition;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.infra.SimpleXmlNode;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVISettings;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIXmlTypeAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.vpm.NLSSupport.util.VPMNLSUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.AttributeIDL;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

// declaration of class ENOVWebXmlTypeDefinition

public class ENOVWebXmlTypeDefinition extends ENOVBaseXmlTypeDefinition {

    private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.ENOVWebXmlTypeDefinition";

    // file extension in which xml types are defined
    public static final String typeFileExtension = ".xml";
    // relative path in which xml types are stored
    public static final String typeDirRelativePath = "/Types/XMLTypes";

    // the xmlfiles from which the types were loaded
    protected static Hashtable _xmlfiles = null;
    // the loaded types
    protected static Hashtable _xmltypes = null;
    // the web types (vpm name) by internal type
    protected static Hashtable _webtypes = null;
    // the masks built for the viewing purposes
    protected static Hashtable _masks = null;


    // constructor, builds a type given a xml node
    public ENOVWebXmlTypeDefinition(SimpleXmlNode xml, ENOVILogonToken token) {
        // Steps run in a fixed order: collect attributes, apply the dynamic definition, sort by
        // order, then translate, so whatever the dynamic step leaves in the attribute list is also
        // sorted and translated.
        super();
        // retrieve the main general attributes
        super._name        = xml.getAttr("Name", null);
        super._alias       = xml.getAttr("Alias", null);
        super._modeler     = xml.getAttr("Modeler", null);
        // A missing QueryDriver and an explicit "NONE" both end up as null.
        super._querydriver = xml.getAttr("QueryDriver", "NONE");
        if (super._querydriver.equals("NONE"))
            super._querydriver = null;

        // Both collections are filled only through addAttribute, which keeps them in step.
        super._attrs     = new Vector();
        super._hashAttrs = new Hashtable();

        // retrieve the children
        Enumeration children = xml.getChildren();
        SimpleXmlNode child = null;
        int order = 1;
        ENOVWebXmlTypeAttribute xattr = null;
        while(children.hasMoreElements()) {
            child = (SimpleXmlNode) children.nextElement();
            if (child.tagIs("Attribute")) {
                xattr = new ENOVWebXmlTypeAttribute(child, super._name, order);
                addAttribute(xattr);
            } else if (child.tagIs("Relationship")) {
               // TODO support for relationships
            }
            // Every child counts toward the order, Relationship and unknown tags included, so the
            // order values follow document position and may have gaps.
            order++;
        }

       // do some dynamic customization for some types
       String dynTypeDefClass = xml.getAttr("DynamicTypeDefinitionClass", null);
       if (dynTypeDefClass != null) {
          super.performDynamicTypeDefinition(dynTypeDefClass, token);
       }

       // manage the order to respect
       orderAttributes();

       // perform the translations
       performTranslations(token.getLocale());

     }


    // get a type definition given its name (internal xml generic type name)
    public static synchronized ENOVWebXmlTypeDefinition getDefinition(String internalTypeName, ENOVILogonToken token) {
       // All type files are loaded once, on the first call, for the caller's locale.
       if (_xmltypes == null) loadTypes(token);

       // TRANSLATABLE TYPES
       String typedefKey = getXmlDefinitionKey(internalTypeName, token);
       ENOVWebXmlTypeDefinition result = (ENOVWebXmlTypeDefinition) _xmltypes.get(typedefKey);
       // A definition is cached per language, so a type already seen in another language is
       // rebuilt from its file for this token's locale.
       if (result == null) {
          File f = (File) _xmlfiles.get(internalTypeName);
          if (f != null)
             result = loadTypeFile(f, token);
       }
       // Null when the name is neither cached nor backed by a known file.
       return result;
    }


    // get the unique Key to be used to store a def in the hash table !
    public static String getXmlDefinitionKey(String internalName, ENOVILogonToken token) {
      // Only the language is used, so "Part" with French gives "Part_fr" and country variants
      // share one entry.
      return new StringBuffer(internalName).append('_').append(token.getLocale().getLanguage()).toString();
    }


    // get the internal type corresponding to the web type name given as parameter
    public static synchronized String getWebTypeByInternalType(String internalType, ENOVILogonToken token)
    {
       if (_webtypes == null) loadTypes(token);
       // Keys are each definition's Name attribute and values the base name of its file; only
       // types loaded so far are present.
       return (String) _webtypes.get(internalType);
    }


    // get a type definition and mask given its name (internal xml generic type name) and mask
    public static ENOVIType getType(String internalTypeName, ENOVTypeMask mask, ENOVILogonToken token) {
       ENOVIType result = null;
       // The key joins the name, the mask's string form and the language, so each mask is cached
       // separately per language.
       String masktypekey =  (new StringBuffer()).append("XMLType:")
                                                 .append(internalTypeName).append(":")
                                                 .append(mask).append(":")
                                                 .append(token.getLocale().getLanguage()).toString();
       if (_masks != null) {
          result = (ENOVIType) _masks.get(masktypekey);
          if (result != null) {
             return result;
          }
       }

       ENOVWebXmlTypeDefinition tdef = getDefinition(internalTypeName, token);
       if (tdef != null) {
          result = new ENOVWebXmlTypeMask(internalTypeName, tdef, mask);
       }

       // A null result is not cached, so an unknown type is looked up again on every call.
       if (result != null) {
          if (_masks == null) {
             _masks = new Hashtable();
          }
          _masks.put(masktypekey, result);
       }
       return result;
    }


    // load/reload the type description files
    protected static void loadTypes(ENOVILogonToken token) {
       WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVWebXmlTypeDefinition::loadTypes");
       try {
           // The maps are created before the settings check, so even when nothing loads,
           // getDefinition and getWebTypeByInternalType will not call loadTypes again.
           if (_xmlfiles == null)
              _xmlfiles = new Hashtable();
           if (_xmltypes == null)
              _xmltypes = new Hashtable();
           if (_webtypes == null)
              _webtypes = new Hashtable();

           ENOVISettings settings = token.getSettings();
           if (settings == null) {
               return;
           }
           // get the type files
           File[] files = settings.getFiles(typeDirRelativePath.replace('/', File.separatorChar), typeFileExtension);
           trace.println("Loading " + files.length + " xml type(s).");
           for(int i = 0; i < files.length; i++)
              loadTypeFile(files[i], token);
       }
       finally {
          trace.endMethod();
       }
    }


    // load a type file and put the related informations in the stored map
    protected static ENOVWebXmlTypeDefinition loadTypeFile(File f /* type file */, ENOVILogonToken token) {
        ENOVWebXmlTypeDefinition xmldef = null;
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVWebXmlTypeDefinition::loadTypeFile");
        try {
           SimpleXmlNode xml = SimpleXmlNode.createNode(f);
           if (xml != null) {
              String filename = f.getName();
              // The type name is the file name without its extension. A name with no dot throws
              // here; the catch below swallows it and returns null.
              String typename = filename.substring(0, filename.lastIndexOf('.'));
              trace.println("Loading xml type " + typename + " from file " + f.getAbsolutePath());

              // The file is registered before the definition is built, so if construction fails,
              // getDefinition can still retry this file later.
              _xmlfiles.put(typename, f);
              xmldef = new ENOVWebXmlTypeDefinition(xml, token);

              _xmltypes.put(getXmlDefinitionKey(typename, token), xmldef);
              _webtypes.put(xmldef.getName(), typename);
           }
           else {
              trace.println("Bad xml file loading from file " + f.getAbsolutePath());
           }
        }
        catch (Exception e) {
          // exception is traced
          e.printStackTrace();
        }
        finally {
          trace.endMethod();
        }
        return xmldef;
    }



    // adds an attribute to the related types
    public ENOVWebXmlTypeAttribute addAttribute(ENOVWebXmlTypeAttribute attr) {
       // A duplicate attribute name replaces the hash entry but leaves both entries in the list.
       _attrs.addElement(attr);
       _hashAttrs.put(attr.attributename, attr);
       return attr;
    }


    // prototype for adding an attribute
    public ENOVIXmlTypeAttribute newAttribute(String name, String alias, String defVal, short maxlength) {
       ENOVWebXmlTypeAttribute xattr = new ENOVWebXmlTypeAttribute(super._name, name, alias, defVal, maxlength);
       // The new attribute goes at the end of the list, which is not re-sorted here.
       return addAttribute(xattr);
    }


    // manage the order attributes to respect and the sort algorithm to use (bubble sort)
    public void orderAttributes() {
       int i, j, modified;
       AttributeIDL a1, a2;
       j = 0;
       modified = 1;
       i = 0;
       int last = _attrs.size() - 1;
       while (modified != 0) {
         modified = 0;
         a1 = null;
         a2 = null;
         for (i = j; i < last; i++) {
            // The larger element from the previous comparison is carried forward in a2 instead of
            // being read again.
            a1 = (a2 != null) ? a2 : (ENOVWebXmlTypeAttribute) _attrs.elementAt(i);
            a2 = (ENOVWebXmlTypeAttribute) _attrs.elementAt(i + 1);
            if (a1.order > a2.order) {
               // switch
               _attrs.setElementAt(a2, i);
               _attrs.setElementAt(a1, i + 1);
               a2 = a1;
               if (modified == 0)
                  j = (i > 0) ? i - 1 : i;
               modified = 1;
            }
         }
       }
    }


    // performs the translations on the definition given a specified locale
    public void performTranslations(Locale locale) {
        String newalias = null;
        // An alias like "Bundle.Key" is looked up as Key in Bundle, split at the first dot.
        // Otherwise, or if that fails, the whole alias is tried in the type's own Name bundle and
        // then in ENOVLabelsCommon. A type without an Alias keeps a null alias.
        int idx = (super._alias == null) ? -1 : super._alias.indexOf(".");
        if (idx != -1)
           newalias = VPMNLSUtils.getExternalValue(super._alias.substring(idx+1), super._alias.substring(0, idx), locale);
        // if the string is not in the resource bundle
        if (newalias == null && super._alias != null) {
           newalias = VPMNLSUtils.getExternalValue(super._alias, super._name, locale);
        }
        if (newalias == null && super._alias != null)
           newalias = VPMNLSUtils.getExternalValue(super._alias, "ENOVLabelsCommon", locale);
        // When no lookup succeeds, the untranslated alias is kept.
        if (newalias != null) {
           super._alias = newalias;
        }

        // The attributes are copied to an array in list order so they can be translated in one
        // call.
        AttributeIDL[] attrs = new AttributeIDL[super._attrs.size()];
        for (int i = 0; i < super._attrs.size(); i++)
           attrs[i] = (AttributeIDL) super._attrs.elementAt(i);
        VPMNLSUtils.translateAttributes(attrs, locale);
    }


}
