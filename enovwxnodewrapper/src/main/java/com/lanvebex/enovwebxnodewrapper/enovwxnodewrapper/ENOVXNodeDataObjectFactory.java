/*
 * Builds data objects either from XNodes or from rows of a QueryResultLT. Every convenience
 * overload funnels into a four-argument create, defaulting webTypeName to null and the mask to
 * READ_MASK. Each object is typed by the type engine obtained for the logon token, given a web
 * type name, constructed, and then finished with postCreateInit. The XNode array path drops any
 * XNode the typing model returns no type for, while the query path produces one object per row.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovstreamutils.QueryResultLT;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.util.Vector;

public class ENOVXNodeDataObjectFactory {
    //********************************************************************
    // Constants
    //********************************************************************
    private static final String TRACE_NAME =
            "ENOVWebXNodeWrapper.ENOVWXNodeWrapper" +
                    ".ENOVXNodeDataObjectFactory";

    // prefix stripped from internal type names to form the web type name
    private static final String ENOV_INIT_STR = "ENOVIA_";

    //********************************************************************
    // ENOVXNodeDataObjectFactory create methods
    //********************************************************************

    public static ENOVXNodeDataObject[] create(XNode[] xnodes,
                                               ENOVXNodeLogonToken logonToken) {
        // With no explicit web type, the name comes from the type itself, and READ_MASK is the
        // default mask.
        return create(xnodes, null, ENOVTypeMask.READ_MASK, logonToken);
    }

    public static ENOVXNodeDataObject[] create(XNode[] xnodes,
                                               ENOVTypeMask typeMask,
                                               ENOVXNodeLogonToken logonToken) {
        return create(xnodes, null, typeMask, logonToken);
    }

    public static ENOVXNodeDataObject[] create(XNode[] xnodes,
                                               String webTypeName,
                                               ENOVXNodeLogonToken logonToken) {
        return create(xnodes, webTypeName, ENOVTypeMask.READ_MASK, logonToken);
    }

    public static ENOVXNodeDataObject[] create(XNode[] xnodes,
                                               String webTypeName,
                                               ENOVTypeMask typeMask,
                                               ENOVXNodeLogonToken logonToken) {
        if (xnodes == null) {
            return null;
        }

        // The Vector keeps only successful wraps, so the result never contains null and can be
        // shorter than the input. For example, three XNodes where the typing model rejects one
        // give an array of two, in input order.
        Vector dataObjects = new Vector(xnodes.length);

        for (int i = 0; i < xnodes.length; i++) {
            ENOVXNodeDataObject dataObject = create(xnodes[i],
                                                    webTypeName,
                                                    typeMask,
                                                    logonToken);

            if (dataObject != null) {
                dataObjects.addElement(dataObject);
            }
        }

        ENOVXNodeDataObject[] iDataObjects =
                new ENOVXNodeDataObject[dataObjects.size()];

        dataObjects.copyInto(iDataObjects);

        return iDataObjects;
    }

    public static ENOVXNodeDataObject create(XNode xnode,
                                             ENOVXNodeLogonToken logonToken) {
        return create(xnode, null, ENOVTypeMask.READ_MASK, logonToken);
    }

    public static ENOVXNodeDataObject create(XNode xnode,
                                             ENOVTypeMask typeMask,
                                             ENOVXNodeLogonToken logonToken) {
        return create(xnode, null, typeMask, logonToken);
    }

    public static ENOVXNodeDataObject create(XNode xnode,
                                             String webTypeName,
                                             ENOVXNodeLogonToken logonToken) {
        return create(xnode, webTypeName, ENOVTypeMask.READ_MASK, logonToken);
    }

    public static ENOVXNodeDataObject create(XNode xnode,
                                             String webTypeName,
                                             ENOVTypeMask typeMask,
                                             ENOVXNodeLogonToken logonToken) {
        WSTrace trace =
                WSTraceMgr.startMethod(TRACE_NAME,
                                       "ENOVXNodeDataObjectFactory::create");

        try {
            trace.println("iWebTypeName = " + webTypeName);

            // put it through the typing model
            ENOVXNodeType xnodeType =
                    ((ENOVXNodeTypeModel) ENOVTypeFactory.getTypeEngine(logonToken))
                            .getXNodeType(xnode, typeMask);

            if (xnodeType != null) {
                String wrappedObjType = xnodeType.getWebTypeName();

                // The web type name is chosen in this order: the type's own web type name, then
                // the caller's webTypeName, then the type name with the "ENOVIA_" prefix removed.
                // For example, "ENOVIA_Part" becomes "Part", and "Part" stays as it is.
                if (wrappedObjType == null) {
                    if (webTypeName != null) {
                        wrappedObjType = webTypeName;
                    } else {
                        wrappedObjType = xnodeType.getName();
                        if (wrappedObjType.startsWith(ENOV_INIT_STR)) {
                            wrappedObjType = wrappedObjType.substring(ENOV_INIT_STR.length());
                        }
                    }
                }
                trace.println("assigning web type = " + wrappedObjType);

                ENOVXNodeDataObject dataObject =
                        new ENOVXNodeDataObject(xnode,
                                                wrappedObjType,
                                                xnodeType,
                                                logonToken);

                // complete the setup of the data object
                dataObject.postCreateInit();

                return dataObject;
            }
        } finally {
            // The trace is ended in finally, so it closes on both the early return and the null
            // return.
            trace.endMethod();
        }

        return null;
    }

    public static ENOVIDataObject[] create(QueryResultLT queryResultLT,
                                           String webTypeName,
                                           ENOVXNodeLogonToken logonToken) {
        // One slot is made per row, and each is filled by createOne for that row index, so the
        // result has exactly Rows.length entries.
        ENOVIDataObject[] dataObjects =
                new ENOVIDataObject[queryResultLT.Rows.length];

        for (int i = 0; i < dataObjects.length; i++) {
            dataObjects[i] = createOne(queryResultLT, i, webTypeName,
                                       logonToken);
        }

        return dataObjects;
    }

    private static ENOVIDataObject createOne(QueryResultLT queryResultLT,
                                             int index, String webTypeName,
                                             ENOVXNodeLogonToken logonToken) {
        WSTrace trace =
                WSTraceMgr.startMethod(TRACE_NAME,
                                       "ENOVXNodeDataObjectFactory::createOne");

        try {
            // put it through the typing model
            ENOVXNodeType xnodeType =
                    ((ENOVXNodeTypeModel) ENOVTypeFactory.getTypeEngine(logonToken))
                            .getXNodeType(queryResultLT,
                                          index,
                                          ENOVTypeMask.READ_MASK);

            // Uses the same name priority and "ENOVIA_" stripping as the XNode path.
            String wrappedObjType = xnodeType.getWebTypeName();

            if (wrappedObjType == null) {
                if (webTypeName != null) {
                    wrappedObjType = webTypeName;
                } else {
                    wrappedObjType = xnodeType.getName();
                    if (wrappedObjType.startsWith(ENOV_INIT_STR)) {
                        wrappedObjType = wrappedObjType.substring(ENOV_INIT_STR.length());
                    }
                }
            }
            trace.println("assigning web type = " + wrappedObjType);

            // Builds an ENOVQueryDataObject from the query result and row index instead of from an
            // XNode.
            ENOVQueryDataObject dataObject =
                    new ENOVQueryDataObject(queryResultLT, index,
                                            wrappedObjType,
                                            xnodeType,
                                            logonToken);

            // complete the setup of the data object
            dataObject.postCreateInit();

            return dataObject;
        } finally {
            trace.endMethod();
        }
    }
}
