/*
 * Wraps an XNode, a chain of Node entries that also carries attributes of its own, as a web data
 * object. Its UUID, internal type and name are read from the last entry of that chain. Attribute
 * reads and writes take one of two paths. An ENOVXNodeAttribute goes through private helpers that
 * find the Node named by the attribute's from type, and any other attribute falls back to the
 * ID-based base methods. Ad hoc access by a plain or "type@name" string searches the XNode
 * directly, and related objects are fetched through ObjectModel and wrapped by
 * ENOVXNodeDataObjectFactory.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.NodeUtilities;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ObjectModel;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.UuidUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.ProductAttribute;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import org.omg.CORBA.Any;

public class ENOVXNodeDataObject extends ENOVBaseDataObject {
    //********************************************************************
    // Constants
    //********************************************************************
    private static final String TRACE_NAME =
            "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVXNodeDataObject";

    //********************************************************************
    // Members
    //********************************************************************
    private XNode _xnode;

    //********************************************************************
    // Constructors
    //********************************************************************
    public ENOVXNodeDataObject(XNode xnode, String webTypeName,
                               ENOVXNodeType xnodeType,
                               ENOVXNodeLogonToken logonToken) {
        super(webTypeName, xnodeType, logonToken);

        _xnode = xnode;
    }

    public ENOVXNodeDataObject(String webTypeName, ENOVXNodeType xnodeType,
                               ENOVXNodeLogonToken logonToken) {
        // Chains to the main constructor with no XNode and then fills the field from the type's
        // createXNode, so the base-class constructor runs before this object holds any XNode.
        this(null, webTypeName, xnodeType, logonToken);

        _xnode = xnodeType.createXNode();
    }

    //********************************************************************
    // ENOVXNodeDataObject() methods
    //********************************************************************
    public XNode getXNode() { return _xnode; }

    public String getInternalDataType() {
        // The last entry of Nodes stands for the wrapped object itself; an empty Nodes array makes
        // this index -1 and throws ArrayIndexOutOfBoundsException.
        Node node = _xnode.Nodes[_xnode.Nodes.length - 1];

        return node.Type;
    }

    ENOVXNodeLogonToken getXNodeLogonToken() {
        // Both constructors hand only an ENOVXNodeLogonToken to the base class, and this cast
        // relies on that.
        return (ENOVXNodeLogonToken) getLogonToken();
    }

    byte[] getRawUUID() {
        // Returns null for an XNode with no Nodes, whereas getObjectUUID and getInternalDataType
        // index the array without this check.
        if (_xnode.Nodes.length == 0) {
            return null;
        } else {
            return _xnode.Nodes[_xnode.Nodes.length - 1].UUID;
        }
    }

    public String getObjectUUID() {
        Node node = _xnode.Nodes[_xnode.Nodes.length - 1];
        // The raw UUID bytes of the last Node are turned into a string by UuidUtils.encodeBytes.
        return UuidUtils.encodeBytes(node.UUID);
    }

    public String getObjectName() {
        String objName = null;

        // The name comes from the last Node when there is one, otherwise from the XNode itself. A
        // null XNode leaves objName null, and that null is still passed to getWebTypeObjectName.
        if (_xnode != null) {
            if (_xnode.Nodes.length > 0) {
                objName = _xnode.Nodes[_xnode.Nodes.length - 1].Name;
            } else {
                objName = _xnode.Name;
            }
        }

        objName = getWebTypeObjectName(objName);

        return objName;
    }

    public Object getAttrValue(ENOVIAttribute enovAttribute) {
        if (enovAttribute == null) {
            WSTraceMgr.printError("input ENOVIAttribute is null");
            return null;
        }

        // Attributes that are not XNode-specific are resolved by ID through the base class; only
        // an ENOVXNodeAttribute reaches the private helper that walks the Nodes.
        if (!(enovAttribute instanceof ENOVXNodeAttribute)) {
            return getAttrValue(enovAttribute.getID());
        }

        return getAttrValue((ENOVXNodeAttribute) enovAttribute);
    }

    public boolean setAttrValue(ENOVIAttribute enovAttribute, Object value) {
        if (enovAttribute == null) {
            WSTraceMgr.printError("input ENOVIAttribute is null");
            return false;
        }

        if (!(enovAttribute instanceof ENOVXNodeAttribute)) {
            return setAttrValue(enovAttribute.getID(), value);
        }

        // This translation is reached only for an ENOVXNodeAttribute, because other kinds returned
        // above. A display String or String[] is mapped to its internal value or values before
        // being stored, and any other value type passes through unchanged.
        if (enovAttribute.valueTranslatable()) {
            if (value instanceof String) {
                value = enovAttribute.getInternalValue((String) value);
            } else if (value instanceof String[]) {
                value = enovAttribute.getInternalValues((String[]) value);
            }
        }

        return setAttrValue((ENOVXNodeAttribute) enovAttribute, value);
    }

    public Object getAdHocAttrValue(String attrName,
                                    ENOVAttributeType attrType) {
        // A declared attribute of this object wins; only when the name is not declared is the raw
        // XNode searched.
        ENOVIAttribute enovAttr = getAttribute(attrName);

        if (enovAttr != null) {
            return getAttrValue(enovAttr);
        }

        ProductAttribute xnodeAttr = getAttribute(_xnode, attrName);

        if (xnodeAttr == null) {
            return null;
        }

        // The raw attribute's CORBA Any is converted using the VPM type that ENOVXNodeAttribute
        // maps from the caller's attrType.
        int vpmType = ENOVXNodeAttribute.getVpmType(attrType);
        return NodeUtilities.convertAnyToObject(xnodeAttr.Value,
                                                vpmType);
    }

    public void setAdHocAttrValue(String attrName, Object value) {
        ENOVIAttribute enovAttr = getAttribute(attrName);

        if (enovAttr != null) {
            setAttrValue(enovAttr, value);
            return;
        }

        ProductAttribute xnodeAttr = getAttribute(_xnode, attrName);

        // With no existing attribute, the value is added to the last Node under attrName exactly
        // as given. For example, "Part@Mass" is stored under that full string, because
        // getAttribute strips the prefix only in its own copy of the parameter.
        if (xnodeAttr == null) {
            // adding a new attribute
            Node node = _xnode.Nodes[_xnode.Nodes.length - 1];

            NodeUtilities.setAttributeValue(node, attrName, value);
        } else {
            // An existing attribute is updated in place with the one-argument convertObjectToAny,
            // so no VPM type guides this conversion.
            xnodeAttr.Value = NodeUtilities.convertObjectToAny(value);
        }
    }

    private Object getAttrValue(ENOVXNodeAttribute attrWrapper) {
        Object value = null;
        WSTrace trace =
                WSTraceMgr.startVerboseMethod(TRACE_NAME,
                                              "ENOVXNodeDataObject::" +
                                                      "getAttrValue");

        try {
            if (trace.isEnabled()) {
                trace.printVerbose("attrDesc.getFromType() = " +
                                   attrWrapper.getFromType());
            }
            // The Node is chosen by the attribute's from type. The attribute is looked up there
            // first and then on the XNode itself.
            Node node = NodeUtilities.getNode(_xnode,
                                              attrWrapper.getFromType());

            if (trace.isEnabled()) {
                trace.printVerbose("node found = " + (node != null));
            }

            if (trace.isEnabled()) {
                trace.printVerbose("attrDesc.getName() = " +
                                   attrWrapper.getName());
            }
            ProductAttribute attr = NodeUtilities.getAttribute(node,
                                                               attrWrapper.getName());

            if (trace.isEnabled()) {
                trace.printVerbose("attr found on node = " + (attr != null));
            }

            if (attr == null) {
                // not on the node, so look on the xnode itself
                attr = NodeUtilities.getAttribute(_xnode,
                                                  attrWrapper.getName());
                if (trace.isEnabled()) {
                    trace.printVerbose("attr found on xnode = " +
                                       (attr != null));
                }
            }

            // When neither the Node nor the XNode has the attribute, the Node is dumped to the
            // trace and null is returned. Null is also returned when conversion yields null, so a
            // null result does not show which of these happened.
            if (attr == null) {
                trace.printError("attribute not found: " +
                                 attrWrapper.getFromType() + ", " +
                                 attrWrapper.getName());
                NodeUtilities.print(node, "", trace);

                return null;
            } else {
                if (trace.isEnabled()) {
                    trace.printVerbose("attrDesc.getAttrIDL().vpmtype = " +
                                       attrWrapper.getVpmType());
                }
                value = NodeUtilities.convertAnyToObject(attr.Value,
                                                         attrWrapper.getVpmType());

                if (trace.isEnabled()) {
                    trace.printVerbose("value = " + value);
                    if (value != null) {
                        trace.printVerbose("value class = " + value.getClass());
                    }
                }
            }
        } finally {
            // The finally block ends the verbose trace on every exit, including the early null
            // return.
            trace.endVerboseMethod();
        }

        return value;
    }

    private boolean setAttrValue(ENOVXNodeAttribute xnodeAttr,
                                 Object object) {
        boolean success = false;
        WSTrace trace =
                WSTraceMgr.startVerboseMethod(TRACE_NAME,
                                              "ENOVXNodeDataObject::" +
                                                      "setAttrValue");

        try {
            if (trace.isEnabled()) {
                trace.printVerbose("object = " + object);
                trace.printVerbose("xnodeAttr = " + xnodeAttr);
                trace.printVerbose("xnodeAttr.getName() = " +
                                   xnodeAttr.getName());
                trace.printVerbose("xnodeAttr.getFromType() = " +
                                   xnodeAttr.getFromType());
            }

            if (trace.isEnabled()) {
                trace.printVerbose("attrDesc.getFromType() = " +
                                   xnodeAttr.getFromType());
            }
            Node node = NodeUtilities.getNode(_xnode,
                                              xnodeAttr.getFromType());

            if (trace.isEnabled()) {
                trace.printVerbose("node found = " + (node != null));
            }

            // Returns false when no Node matches the from type or when conversion to Any gives
            // null. The value is written only on the Node, never on the XNode, even when a read
            // would have found the attribute there.
            if (node != null) {
                if (trace.isEnabled()) {
                    trace.printVerbose("xnodeAttr.getVpmType() = " +
                                       xnodeAttr.getVpmType());
                }
                // convert the object to Any
                Any anyValue =
                        NodeUtilities.convertObjectToAny(object,
                                                         xnodeAttr.getVpmType());
                if (anyValue == null) {
                    trace.printVerbose("anyValue is null");
                } else {
                    if (trace.isEnabled()) {
                        trace.printVerbose("anyValue.type = " +
                                           anyValue.type());
                    }
                    // set the attribute value
                    NodeUtilities.setAttributeValue(node,
                                                    xnodeAttr.getName(),
                                                    anyValue);

                    success = true;
                }
            }
        } finally {
            trace.endVerboseMethod();
        }


        return success;
    }


    private ProductAttribute getAttribute(XNode xnode, String attrName) {
        ProductAttribute attr = null;
        WSTrace trace =
                WSTraceMgr.startVerboseMethod(TRACE_NAME,
                                              "ENOVXNodeDataObject::getAttribute");

        try {
            if (xnode == null) {
                return null;
            }

            if (attrName == null) {
                return null;
            }

            // attribute names may be qualified as typename@attrname
            int indx = attrName.indexOf('@');
            String typeName = null;

            if (indx > -1) {
                typeName = attrName.substring(0, indx);
                attrName = attrName.substring(++indx, attrName.length());

                if (trace.isEnabled()) {
                    trace.printVerbose("attrDesc.getFromType() = " +
                                       typeName);
                }
                Node node = NodeUtilities.getNode(_xnode, typeName);

                if (trace.isEnabled()) {
                    trace.printVerbose("node found = " + (node != null));
                }
                if (trace.isEnabled()) {
                    trace.printVerbose("attrDesc.getName() = " + attrName);
                }
                attr = NodeUtilities.getAttribute(node, attrName);

                if (trace.isEnabled()) {
                    trace.printVerbose("attr found on node = " +
                                       (attr != null));
                }
            }

            // couldn't find on typename@node, so see whether we can find
            // it at top
            if (attr == null) {
                // The fallback searches the XNode with the unqualified name, for example "Mass". A
                // name without '@' comes straight here.
                attr = NodeUtilities.getAttribute(_xnode, attrName);
                if (trace.isEnabled()) {
                    trace.printVerbose("attr found on xnode = " +
                                       (attr != null));
                }
            }

            if (attr == null) {
                return null;
            }
        } finally {
            trace.endVerboseMethod();
        }

        return attr;
    }

    protected ENOVIDataObject[] getAttributeObjects(String enovAttrName,
                                                    String relationshipName) {
        WSTrace trace = WSTraceMgr.getTrace(TRACE_NAME);

        if (enovAttrName == null) {
            trace.printError("relationship attribute name is null");
            return null;
        }

        ENOVXNodeLogonToken logonToken = getXNodeLogonToken();
        // Each call builds a new ObjectModel bound to the session of this object's logon token.
        ObjectModel objModel = new ObjectModel(logonToken.getLogonSession());
        XNode[] xnodes = objModel.getAttributeObjects(_xnode,
                                                      enovAttrName);

        // A null from the model becomes an empty array, so the factory returns an empty array
        // rather than its null-for-null-input result.
        if (xnodes == null) {
            xnodes = new XNode[0];
        }

        // Each related XNode is wrapped with READ_MASK, and relationshipName is used as the web
        // type name when the type supplies none.
        return ENOVXNodeDataObjectFactory.create(xnodes,
                                                 relationshipName,
                                                 logonToken);
    }
}
