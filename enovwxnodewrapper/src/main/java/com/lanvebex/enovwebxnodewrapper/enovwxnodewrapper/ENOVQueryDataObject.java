package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import IE.Iona.OrbixWeb.CORBA.ORB;

import com.lanvebex.enovstreamutils.QueryResultLT;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.NodeUtilities;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ObjectModel;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.UuidUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.util.Hashtable;

import org.omg.CORBA.Any;

public class ENOVQueryDataObject
extends ENOVBaseDataObject
{
    private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVQueryDataObject";

    private QueryResultLT qResult;

    /**
     * Position of this object's row in the query result's Rows; it is not checked against the
     * array length.
     */
    private int index;

    /**
     * First dimension: index of the type in the query result's Types array.
     * Second dimension: the names of that type's attributes, in query result order.
     */
    private String[][] attrNames;

    /**
     * Indexed by the type's position in the query result's Types array; each table maps
     * an attribute name to its position in the query result's AttributeNames and row Values.
     */
    private Hashtable[] attrIndexTable;

    // adhoc attribute values by name, created on first use
    private Hashtable adhocattrs  = null;

    public ENOVQueryDataObject(QueryResultLT xnodequeryresult,
                               int index,
                               String name,
                               ENOVXNodeType type,
                               ENOVXNodeLogonToken xnodelogontoken)
    {
        super(name, type, xnodelogontoken);
        this.qResult = xnodequeryresult;
        this.index = index;
        buildTable();
    }

    byte[] getRawUUID()
    {
        return qResult.Rows[index].UUID;
    }

    private void buildTable()
    {
        // Initialize attrIndexTable
        attrIndexTable = new Hashtable[qResult.Types.length];

        // Initialize attrNames
        attrNames = new String[qResult.Types.length][];

        // The position keeps counting across types because AttributeNames is one flat array
        // holding every type's names in turn. With AttributeNumbers {2, 3}, type 0 gets positions
        // 0 and 1, and type 1 gets 2, 3 and 4.
        int position = 0;
        for (int t = 0; t < attrIndexTable.length; t++)
        {
            // Number of attributes of this type
            int size = qResult.AttributeNumbers[t];

            // Initialize attribute name to index hash
            attrIndexTable[t] = new Hashtable(size * 2);

            // Initialize this type's attribute name array
            attrNames[t] = new String[size];

            // Fill the names and map each one to its overall position
            int i;
            for (i = 0; i < size; i++)
            {
                attrNames[t][i] = getString(qResult.AttributeNames[position]);
                // If a name repeats within one type, the later position replaces the earlier one
                // in the table, while attrNames keeps both.
                attrIndexTable[t].put(
                    attrNames[t][i],
                    new Integer(position));
                ++position;
            }
        }
    }

    private static final String getString(byte[] array)
    {
        String str = "";

        try
        {
            // If decoding fails, the error is traced and the initial value is returned, so the
            // name is still stored.
            str = new String(array, "UTF-8");
        }
        catch(Exception ex)
        {
            WSTraceMgr.printError(ex);
        }

        return str;
    }

    /**
     * Returns an array of ENOVIDataObject attributes that are related using
     * the specified WebType in this object and the type ENOVIDataObject returned.
     * Returns null if the relationship attribute name is null.
     *
     * @param relationshipAttributeName the name of the attribute
     *                              which relates the objects
     * @param type the Webtype name of the attribute being searched
     * @return the attribute objects of the related object.
     */
    protected ENOVIDataObject[] getAttributeObjects(String relationshipAttributeName, String type)
    {
        WSTrace wstrace = WSTraceMgr.getTrace(TRACE_NAME);
        if(relationshipAttributeName == null)
        {
            wstrace.printError("relationship attribute name is null");
            return null;
        }
        ObjectModel objectModel = new ObjectModel(getXNodeLogonToken().getLogonSession());
        XNode xnodes[] = objectModel.getAttributeObjects(qResult.Rows[index].UUID, relationshipAttributeName);
        // A null result becomes an empty array, so the factory always receives an array.
        if(xnodes == null)
            xnodes = new XNode[0];
        return ENOVXNodeDataObjectFactory.create(xnodes, type, getXNodeLogonToken());
    }

    /**
     * Returns the last type of the query result's Types array.
     */
    public String getInternalDataType()
    {
        // Throws ArrayIndexOutOfBoundsException if the query result has no types.
        return qResult.Types[qResult.Types.length - 1];
    }

    ENOVXNodeLogonToken getXNodeLogonToken()
    {
        return (ENOVXNodeLogonToken)getLogonToken();
    }

    /**
     * Gets the UUID of this business object.
     * @return the encoded UUID of this object's query result row.
     */
    public String getObjectUUID()
    {
        return UuidUtils.encodeBytes(qResult.Rows[index].UUID);
    }

    public String getObjectName()
    {
        return getWebTypeObjectName(qResult.Rows[index].Name);
    }

    /**
     * Returns the value of the given attribute on the this object.
     * Note: Returns null if the attribute is null, or if its type or name
     * is not found in the query result.
     *
     * @param attribute the ENOVIAttribute to extract
     * @return value
     */
    public Object getAttrValue(ENOVIAttribute attribute)
    {
       if(attribute == null){
         WSTraceMgr.printError("input ENOVIAttribute is null");
         return null;
       }

       // Attributes not created by this wrapper are looked up by their ID instead.
       if (!(attribute instanceof ENOVXNodeAttribute))
          return getAttrValue(attribute.getID());

       ENOVXNodeAttribute xnodeAttribute = (ENOVXNodeAttribute)attribute;
       // The cast makes overload resolution pick the private ENOVXNodeAttribute version; without
       // it this call would recurse into the public method.
       return getAttrValue(xnodeAttribute);
    }

    private Object getAttrValue(ENOVXNodeAttribute xnodeAttr)
    {
        final WSTrace wstrace = WSTraceMgr.startVerboseMethod(TRACE_NAME, "ENOVQueryDataObject::getAttrValue");
        // The finally block closes the verbose trace on every path, including the early returns
        // for an unknown type or attribute.
        try
        {
            Object obj = null;

            if(wstrace.isEnabled())
                wstrace.printVerbose("xnodeAttr.getFromType() = " + xnodeAttr.getFromType());
            int typeIndex = -1;
            // Only the first entry of Types equal to the attribute's from-type is used, and every
            // Types entry must be non-null because equals is called on it.
            for(int i = 0; typeIndex == -1 && i < qResult.Types.length; i++)
            if(qResult.Types[i].equals(xnodeAttr.getFromType()))
                typeIndex = i;

            if(typeIndex == -1)
            {
                wstrace.printError("type not found: " + xnodeAttr.getFromType());
                return null;
            } else
            {
                if(wstrace.isEnabled())
                   wstrace.printVerbose("type index found = " + (typeIndex != -1));
            }

            // The stored position is global across all types, so it indexes straight into the
            // row's Values, which must follow the same order as AttributeNames.
            Integer attrIndexInteger = (Integer)attrIndexTable[typeIndex].get(xnodeAttr.getName());
            if (attrIndexInteger == null)
            {
                wstrace.printError("attribute not found: " + xnodeAttr.getFromType() + ", " + xnodeAttr.getName());
                return null;
            }

            int attrIndex = attrIndexInteger;

            if(wstrace.isEnabled())
                wstrace.printVerbose("attribute found at index = " + attrIndex);

            // A new Any is created on every call to receive the raw row value before it is
            // converted using the attribute's VPM type.
            Any any = ORB.init().create_any();
            qResult.putValue(any,
                qResult.Rows[index].Values[attrIndex]);

            if(wstrace.isEnabled())
                wstrace.printVerbose("xnodeAttr.getVpmType() = " + xnodeAttr.getVpmType());
            obj = NodeUtilities.convertAnyToObject(any, xnodeAttr.getVpmType());

            if(wstrace.isEnabled())
            {
                wstrace.printVerbose("value = " + obj);
                if(obj != null)
                    wstrace.printVerbose("value class = " + obj.getClass());
            }

            return obj;
        }
        finally
        {
            wstrace.endVerboseMethod();
        }
    }

    /**
     * Not supported on query result objects; always throws a RuntimeException.
     *
     * @param attribute the ENOVIAttribute to set
     * @param value the value of the attribute to set
     * @return never returns normally
     */
    public boolean setAttrValue(ENOVIAttribute attribute,
                                Object value)
    {
        throw new RuntimeException("Method setAttrValue not supported on query result objects");
    }

    public XNode getXNode()
    {
        return qResult.getXNode(index);
    }

    /**
     * get the value associated with the given adhoc attr and type, if any
     * <p>
     * @param name Web Attribute name
     * @param type Web Attribute type
     * @return attribute value or NULL if none
     */
    public Object getAdHocAttrValue(String name, ENOVAttributeType type) {
        // The type argument is not used; lookup is by name only.
        if (null == adhocattrs) {
           return  null;
        }
        return adhocattrs.get(name);
    }

    public void setAdHocAttrValue(String name, Object value) {
        // Created lazily so objects without adhoc attributes never allocate the table. Hashtable
        // throws NullPointerException for a null name or value.
        if (null == adhocattrs) {
           adhocattrs = new Hashtable  ();
        }
        adhocattrs.put(name, value);
    }
}
