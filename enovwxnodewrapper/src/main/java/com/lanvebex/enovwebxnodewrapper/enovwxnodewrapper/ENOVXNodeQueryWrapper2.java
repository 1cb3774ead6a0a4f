package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import IE.Iona.OrbixWeb.CORBA.ORB;

import com.lanvebex.enovstreamutils.QueryResultLT;
import com.lanvebex.enovstreamutils.QueryRow;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.lanvebex.enovwebsrvr.ews0infra.infra.SimpleXmlNode;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVISimpleQuery;
import com.lanvebex.enovwebsrvr.ews0infra.utils.DataObjectSort;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.CommandUtils;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.NodeUtilities;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.UuidUtils;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.XMLQueryDocument;
import com.lanvebex.vpm.infra.ENOVIBaseCommand;
import com.lanvebex.vpm.infra.ENOVIStreamable;
import com.lanvebex.vpm.infrastructure.ENOVIAppCommand;

import java.io.File;
import java.util.Enumeration;

import org.omg.CORBA.Any;

/**
 * Query over an XNode type, built as an XMLQueryDocument. initialize must succeed before criteria,
 * case, version or order settings are applied, because those calls dereference the query document
 * and type that it creates. The sort attribute, sort direction and simple value are kept across
 * calls to initialize.
 */
public class ENOVXNodeQueryWrapper2 implements ENOVIQuery, ENOVISimpleQuery
{
    /** Trace routine name */
    private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVXNodeQueryWrapper2";


    //---------------------------------------------------------------------------
    // PRIVATE DATA
    //---------------------------------------------------------------------------
    private ENOVXNodeLogonToken _token;
    /**
     * Null until initialize gets past the type checks. It is recreated on every initialize, which
     * drops earlier criteria and order.
     */
    private XMLQueryDocument _queryDoc;

    /**
     * Set only at the end of a successful initialize. runQuery treats null as no usable type and
     * returns 0. It also names the defaults file and the type of the created data objects.
     */
    private String _currentWebType;
    private ENOVXNodeType _type;

    /**
     * Value applied to every queriable string attribute by the simple query methods. A null value
     * is turned into "*" there and stays so.
     */
    private String _simpleValue;

    /** Sorting is done in two places: server and client-side.  The sort
     *  order for string attributes is done server-side.  Other attributes
     *  are sorted client-side.  So we need a way to keep track of what
     *  attribute we want to sort on, and if it's server-side or client-side. */
    private ENOVIAttribute _sortAttr;
    /**
     * Applies to both server-side and client-side sorting and stays true until setOrderBy changes
     * it. While _sortAttr is null, ordering is done server-side.
     */
    private boolean _sortAsc = true;


    //---------------------------------------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------------------------------------
    /**
     * Constructor.
     **/
    public ENOVXNodeQueryWrapper2(ENOVILogonToken iToken)
    {
        // A null token also fails instanceof and is rejected here.
        if (!(iToken instanceof ENOVXNodeLogonToken)) {
            throw new IllegalArgumentException("Invalid logon token: " + iToken);
        }

        _token = (ENOVXNodeLogonToken) iToken;
    }




    //---------------------------------------------------------------------------
    // ENOVIQuery INTERFACE
    //---------------------------------------------------------------------------

    /**
     * Initialize the query object for the given type. This method must be called to
     * initialize the query object before submitting a query.
     * @param iWebTypeName Type Name to query on
     * @return true if query is properly initialized
     */
    public boolean initialize(String iWebTypeName)
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::initialize" );
        try {
            trace.println("iWebTypeName = " + iWebTypeName);

            // Clearing first means a failed initialize leaves no type, query document or current
            // type from an earlier call. The sort attribute, direction and simple value are not
            // reset here.
            resetLocals();

            ENOVXNodeTypeModel typeEngine = (ENOVXNodeTypeModel)
                                            ENOVTypeFactory.getTypeEngine(_token);
            _type = (ENOVXNodeType) typeEngine.getType(iWebTypeName,
                                                       ENOVTypeMask.QUERY_MASK);
            // getType returns null when the name is unknown under the query mask; initialize then
            // reports false.
            if (_type == null) {
                trace.printError("Invalid type: " + iWebTypeName);
                return false;
            }

            String modelerName = _type.getModelerName();
            trace.println("modelerName = " + modelerName);

            String typeName = _type.getName();
            trace.println("typeName = " + typeName);

            // Both names feed the XMLQueryDocument below. A null or empty name makes initialize
            // return false with _currentWebType still null.
            if (modelerName == null ||modelerName.length()==0 || typeName == null || typeName.length()==0) {
                trace.println("Failed to initialize with data type: " + iWebTypeName);
                return false;
            }

            _queryDoc = new XMLQueryDocument(modelerName, typeName);

            /* Select the first visible string attribute of the type as the
             * default server-side sort order. */
            Enumeration e = typeEngine.getType(iWebTypeName,
                                               ENOVTypeMask.READ_MASK).getAttributes();
            // The attributes are read through the read-mask view of the type, not the query-mask
            // _type. Only the first visible string attribute becomes the default server-side
            // order; if there is none, no order-by is set. This does not touch _sortAttr or
            // _sortAsc.
            while (e.hasMoreElements()) {
                ENOVIAttribute attr = (ENOVIAttribute) e.nextElement();
                if (!attr.isVisible()) {
                    // skip
                }
                else if (attr.getType() != ENOVAttributeType.STRING_TYPE) {
                    // skip
                }
                else {
                    ENOVXNodeAttribute xnAttr = (ENOVXNodeAttribute) attr;
                    _queryDoc.setOrderBy(xnAttr.getFromType(), xnAttr.getName());
                    break;
                }
            }

            // Success!
            _currentWebType = iWebTypeName;
            return true;
        }
        finally {
            trace.endMethod();
        }
    }


    private void resetLocals()
    {
        _currentWebType = null;
        _type = null;
        _queryDoc = null;
    }


    /**
     * Adds default criteria to the query.
     * @param iRow
     */
    protected void addDefaultCriteria(int iRow)
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::setDefaultCriteria" );
        try {

            // The defaults file is looked up per web type under the settings. For example, type
            // Part gives /resources/pprregistry/search/ENOVIA/Part.XMLSearchDefaults.
            String filePath = _token.getSettings()
                                      .getFullPath("/resources/pprregistry/search/ENOVIA/" +
                                                   _currentWebType +
                                                   ".XMLSearchDefaults");
            if (trace.isEnabled()) {
                trace.println("filePath = " + filePath);
            }

            // A null path or a missing file simply means no default criteria.
            if (filePath == null) {
                return;
            }


            // Make sure that it exist
            File file = new File(filePath);
            if (!file.exists()) {
                trace.printError("file not found: " + file);
                return;
            }

            // Create the node from the file
            SimpleXmlNode node = SimpleXmlNode.createNode(file);

            // We expect a root element (top) object
            Enumeration e = node.getChildren();
            // Only direct children of the root are read. Children tagged Criteria, in any letter
            // case, are added when both Attribute and Value are present; all others are ignored.
            while (e.hasMoreElements()) {
                node = (SimpleXmlNode) e.nextElement();

                String tag = node.getTag();
                if (trace.isEnabled()) {
                    trace.println("tag = " + tag);
                }
                if ("Criteria".equalsIgnoreCase(tag)) {
                    Object attr = node.getAttrValue("Attribute");
                    Object value = node.getAttrValue("Value");

                    if (trace.isEnabled()) {
                        trace.println("attr = " + attr);
                        trace.println("value = " + value);
                    }
                    // Each default goes through the string addCriteria, so its Attribute must be
                    // an attribute id of the current type, and its Value is translated and split
                    // into operator and operand just like caller input.
                    if ((attr != null) && (value != null)) {
                        addCriteria(attr.toString()
                                    , value.toString()
                                    , iRow);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Errors while reading the file are traced and swallowed, and defaults added before
            // the failure remain in the query.
            trace.printError(ex);
        }
        finally {
            trace.endMethod();
        }
    }


    /**
     * Set to query for case sensitive value.
     * @param iSet True if query is case sensitive
     */
    public void setCaseSensitive(boolean iSet)
    {
        _queryDoc.setCaseSensitive(iSet);
    }


    /**
     * Set query to search among all versions instead of just latest version.
     * @param iSet Pass true to include all versions in search.
     */
    public void setGetAllVersions(boolean iSet)
    {
        // The flag is inverted: asking for all versions turns off the last-version restriction.
        _queryDoc.setLastVersion(!iSet);
    }


    /**
     * Add simple criteria for the query. This version of the method supports just read-in
     * values. The operator is used to determine whether exactmatch, right-most. Left-most or
     * or substring search should be performed.
     * @param iAttr Attribute name
     * @param iOperand Value to search for
     * @return true if successful
     */
    public boolean addCriteria(String iAttr, String iOperand)
    {
        return addCriteria(iAttr, iOperand, 0);
    }


    public boolean addCriteria(String iAttrName, String iOperand, int iRow)
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::addCriteria (String,String,int)" );
        try {
            trace.println("iAttrName = " + iAttrName);
            // A null name or operand returns false before the attribute lookup, and an unknown id
            // also returns false.
            if (iAttrName == null || iOperand == null) {
                return false;
            }

            ENOVIAttribute attr = _type.getAttribute(iAttrName);
            if (attr == null) {
                trace.println("ERROR! Failed to get attribute definition from id: " + iAttrName);
                trace.printError("Failed to add criteria");
                return false;
            }

            return addCriteria(attr, iOperand, iRow);
        }
        finally {
            trace.endMethod();
        }
    }


        /**
     * Add simple criteria for the query. This version of the method supports just read-in
     * values. The operator is used to determine whether exactmatch, right-most. Left-most or
     * or substring searchonly be performed.
     * @param iAttr Attribute to add search on
     * @param iOperand Value to search for
     * @return true if successful
     */
    public boolean addCriteria(ENOVIAttribute iAttr, String iOperand)
    {
        return addCriteria(iAttr, iOperand, 0);
    }


    /**
     * Add simple criteria for the query. This version of the method supports just read-in
     * values. The operator is used to determine whether exactmatch, right-most. Left-most or
     * or substring search should be performed.
     * @param iAttr Attribute to add search on
     * @param iOperand Value to search for
     * @param iRow Row Number
     * @return true if successful
     */
    public boolean addCriteria(ENOVIAttribute iAttr, String iOperand, int iRow)
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::addCriteria (ENOVIAttribute,String,int)" );
        try {
            if (trace.isEnabled()) {
                trace.println("iAttr = " + iAttr.getID());
                trace.println("iExpression = " + iOperand);
            }

            /* The expression that was passed in may be a translated value,
             * in which case it is converted to its internal value first. */
            if (iAttr.valueTranslatable()) {
                // Translation happens before parsing, so parseCriteria sees the internal value.
                iOperand = iAttr.getInternalValue(iOperand);
                trace.println("translated value = " + iOperand);
            }

            /* Split the expression into operator and operand. */
            String[] parseResult = XMLQueryDocument.parseCriteria(iOperand);

            // parseCriteria returns null for an expression it cannot split. Element 0 is passed on
            // as the operator and element 1 as the operand.
            if (parseResult == null) {
                trace.println("ERROR! Failed to parse criteria: [" + iOperand + "]");
                return false;
            }

            if (trace.isEnabled()) {
                trace.println("parseResult[0] = " + parseResult[0]);
                trace.println("parseResult[1] = " + parseResult[1]);
            }

            return addCriteria(iAttr, parseResult[0], parseResult[1], iRow);
        }
        finally {
            trace.endMethod();
        }
    }




    /**
     * Add simple criteria for the query. This version of the method supports just read-in
     * values. The operator is used to determine whether exactmatch, right-most. Left-most or
     * or substring search should be performed.
     * @param iAttr Attribute to add search on
     * @param iOperator Search operator
     * @param iOperand Value to search for
     * @param iRow Row Number
     * @return true if successful
     */
    public boolean addCriteria(ENOVIAttribute iAttr, String iOperator, String iOperand, int iRow)
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::addCriteria (ENOVIAttribute,operator,operand,row)" );
        try {
            if (trace.isEnabled()) {
                trace.println("iAttr = " + iAttr.getID());
                trace.println("iOperator = " + iOperator);
                trace.println("iOperand = " + iOperand);
                trace.println("iRow = " + iRow);
            }

            // Only xnode attributes supply the relation and name used in the condition; any other
            // implementation is refused.
            if (!(iAttr instanceof ENOVXNodeAttribute)) {
                trace.println("ERROR! iAttr is not an xnode attribute impl");
                return false;
            }

            ENOVXNodeAttribute xnAttr = (ENOVXNodeAttribute) iAttr;
            String relation = xnAttr.getFromType();
            String attr = xnAttr.getName();

            /* check if the row currently exists.  If not, then we
             * need to add the default criteria for that row.  This
             * method must be called AFTER the row is added. */
            int rowCount = _queryDoc.getNumConditionRows();
            _queryDoc.addCondition(relation, attr, iOperator, iOperand, iRow);
            // The condition is added before the row count is compared, so once addCondition has
            // grown the count, the nested addCriteria calls made by addDefaultCriteria find their
            // row already counted and do not load the defaults again. Defaults load only when iRow
            // is at or past the count taken before the add, and they go to row index rowCount.
            // With no rows and iRow 0 they land in row 0; a second call for row 0 sees one row and
            // adds nothing more.
            if (rowCount <= iRow) {
                addDefaultCriteria(rowCount);
            }
        }
        finally {
            trace.endMethod();
        }

        // Once past the type check, this overload always reports true.
        return true;
    }


    /**
     * Set the sort order. All results will be sorted in the given order on the supplied attribute
     * name
     * @param iAttrID Attribute name
     * @param iAsc true for ascending order
     * @return true if successful
     */
    public boolean setOrderBy(String iAttrID, boolean iAsc)
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::setOrderBy (String)" );
        try {
            trace.println("iAttrID = [" + iAttrID + "]");
            if (iAttrID == null) {
                return false;
            }

            ENOVIAttribute attr = _type.getAttribute(iAttrID);
            if (attr == null) {
                trace.println("ERROR! Failed to get attribute definition from id: " + iAttrID);
                trace.printWarning("Failed to set order-by criteria");
                return false;
            }

            return setOrderBy(attr, iAsc);
        }
        finally {
            trace.endMethod();
        }
    }


    /**
     * Set the sort order. All results will be sorted in the given order on the supplied attribute
     * @param iAttr Attribute to sort on
     * @param iAsc true for ascending order
     * @return true if successful
     */
    public boolean setOrderBy(ENOVIAttribute iAttr, boolean iAsc)
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::setOrderBy (ENOVIAttribute)" );
        try {
            trace.println("iAttr = [" + iAttr.getID() + "]");

            if (!(iAttr instanceof ENOVXNodeAttribute)) {
                trace.println("ERROR! iAttr is not an xnode attribute impl");
                return false;
            }

            /* For non-string attributes, we do the search server side and sort
             * client-side with all the results. */
            _sortAttr = null;
            // _sortAttr is cleared first, so choosing a string attribute returns sorting to the
            // server even after an earlier client-side choice. The direction is stored for both
            // cases.
            _sortAsc = iAsc;

            // -------------------------------------------
            // Sort order is specified server-side.
            // -------------------------------------------
            if (iAttr.getType() == ENOVAttributeType.STRING_TYPE) {
                ENOVXNodeAttribute xnAttr = (ENOVXNodeAttribute) iAttr;
                String fromType = xnAttr.getFromType();
                String attrName = xnAttr.getName();
                _queryDoc.setOrderBy(fromType, attrName);
            }

            // -------------------------------------------
            // Sort order is done client-side.
            // -------------------------------------------
            else {
                // For a non-string attribute the query document's order-by is left as it was:
                // either the default from initialize or an earlier string choice.
                _sortAttr = iAttr;
            }
        }
        finally {
            trace.endMethod();
        }

        return true;
    }


    /**
     * For query objects that require extensive init before get results can be called
     * there can be a simplified mechanism to specify the critena and run the query. This sets
     * the string value for the default type under consideration by this object
     * @param iValue
     */
    public void setCriteria(String iValue)
    {
        _simpleValue = iValue;
    }


    //---------------------------------------------------------------------------
    // ENOVISimpleQuery METHODS
    //---------------------------------------------------------------------------

    /**
     * Runs the query and returns the no. of hits.
     * @return number of hits
     * @throws ENOVWebException
     */
    public int runQuery() throws ENOVWebException
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::runQuery" );

        int count = 0;
        try {
            String xmlDoc = (_queryDoc == null) ? null : _queryDoc.getXmlString();

            if (trace.isEnabled()) {
                trace.println("_currentWebType = " + _currentWebType);
                trace.println("xml document: ");
                trace.println(xmlDoc);
            }

            // Without a successful initialize there is neither a query document nor a type.
            if (_currentWebType == null) {
                trace.printError("Current type is null");
                return 0;
            }
            else {
                // The result is 0 when the count command fails or gives no Count, as well as when
                // no type is set.
                ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("EWX_QuerySelectCount", _token);
                cmd.setParameter("XMLQuery", xmlDoc);
                boolean execOk = cmd.execute();
                trace.println("execute ok = " + execOk);
                if (execOk) {
                    Integer i = cmd.getIntegerResult("Count");
                    if (i != null) {
                        count = i.intValue();
                    }
                }
            }

            trace.println("result = " + count);
        }
        finally {
            trace.endMethod();
        }

        return count;
    }


    public int runSimpleQuery() throws ENOVWebException
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::runSimpleQuery" );
        try {
            // All conditions are replaced with the simple criteria before counting.
            initSimpleQuery();

            return runQuery();
        }
        finally {
            trace.endMethod();
        }
    }


    private void initSimpleQuery()
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::getQueryResultsB" );
        try {
            // Default to matching everything
            if (_simpleValue == null) {
                // The "*" default is stored back in _simpleValue and is used by later simple
                // queries too.
                _simpleValue = "*";
            }
            trace.println("_simpleValue = " + _simpleValue);
            if (_queryDoc == null) {
                return;
            }

            // Apply _simpleValue to all searchable attribute
            _queryDoc.clearConditions();

            // Add a criteria row for each queriable string attribute.
            Enumeration e = _type.getAttributes();
            // Each queriable string attribute gets its own condition row, numbered from 0 in
            // enumeration order, so a type with three such attributes gives rows 0, 1 and 2. Each
            // row index matches the row count at that moment, so addCriteria also loads the
            // default criteria into each of them. Attributes of other types add no row.
            int criteriaCount = 0;
            while (e.hasMoreElements()) {
                ENOVIAttribute attr = (ENOVIAttribute) e.nextElement();
                if (!attr.isQueriable()) {
                    // skip
                }
                else if (attr.getType() != ENOVAttributeType.STRING_TYPE) {
                    // skip
                }
                else {
                    addCriteria(attr, _simpleValue, criteriaCount++);
                }
            }
        }
        finally {
            trace.endMethod();
        }
    }


    /**
     * Runs the query and returns the resulting objects. This is the main getter method to
     * retrieve the query results.
     * @param iStartingElement Starting element in the hits returned from the query
     * @param iNumElements Maximum no. of elements to return
     * @return the resulting data objects
     * @throws ENOVWebException
     */
    public ENOVIDataObject[] getQueryResults(int iStartingElement, int iNumElements)
                    throws ENOVWebException
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::getQueryResultsB" );

        // Cache original caching enabled value so we can reset it
        boolean origCachingEnabled = (_token.getCacheManager() != null);

        // Whether caching counts as enabled is taken from whether a cache manager is present. The
        // finally block writes this value back on every exit, including the empty-result returns
        // and the exception path, even when caching was never turned off here.
        try {
            trace.println("Executing query");

            String xmlDoc = _queryDoc.getXmlString();

            if (trace.isEnabled()) {
                trace.println("iStartingElement = " + iStartingElement);
                trace.println("iNumElements = " + iNumElements);
                trace.println("xml document: ");
                trace.println(xmlDoc);
            }


            trace.println("_sortAsc = " + _sortAsc);

            QueryResultLT qResult = null;

            ENOVIAppCommand command = CommandUtils.createCommand("EWX_QueryExecute",
                                                                 _token.getLogonSession());
            ((ENOVIBaseCommand) command).setParameter("XMLQuery", xmlDoc);

            // -------------------------------------------
            // Sort order is specified server-side.
            // -------------------------------------------
            if (_sortAttr == null) {
                /* If sort is descending, the server is asked to
                 * invert the results. */
                if (_sortAsc) {
                    ((ENOVIBaseCommand) command).setParameter("StartIndex", iStartingElement);
                    ((ENOVIBaseCommand) command).setParameter("NumElements", iNumElements);
                    ((ENOVIBaseCommand) command).setParameter("InvertResults", false);
                }
                else {
                    ((ENOVIBaseCommand) command).setParameter("StartIndex", iStartingElement);
                    ((ENOVIBaseCommand) command).setParameter("NumElements", iNumElements);
                    ((ENOVIBaseCommand) command).setParameter("InvertResults", true);
                }
            }

            // -------------------------------------------
            // Sort order is done client-side.
            // -------------------------------------------
            else {
                /* We must retrieve the entire result set server-side,
                 * then sort and trim the results client-side. */
                trace.println("non-string attribute sorting....requesting all results");
                ((ENOVIBaseCommand) command).setParameter("StartIndex", 0);
                ((ENOVIBaseCommand) command).setParameter("NumElements", Integer.MAX_VALUE);
                ((ENOVIBaseCommand) command).setParameter("InvertResults", false);
            }

            // For a server-side sort only the requested window is fetched, and StartIndex and
            // NumElements are passed straight through. For a client-side sort every row is fetched
            // from index 0, because the order of the full set is only known after sorting here.
            // The window is cut out afterwards by getSubset.
            boolean execOk = command.execute();
            trace.println("execute ok = " + execOk);
            if (execOk) {
                ENOVIStreamable iresult = ((ENOVIBaseCommand) command).getStreamableResult("QueryResult");
                if (iresult instanceof QueryResultLT) {
                    qResult = (QueryResultLT) iresult;
                    print(qResult, "Query Result", trace);
                }
            }

            // Return if no results
            int resultCount = (qResult != null && qResult.Rows != null) ? qResult.Rows.length : -1;
            trace.println("qResult.Rows.length = " + resultCount);
            // resultCount is -1 when execution failed, the result was not a QueryResultLT, or it
            // had no Rows array. Zero or fewer rows give an empty array, never null, and skip the
            // cache toggle.
            if (resultCount <= 0) {
                return new ENOVIDataObject[0];
            }

            /* Disable caching while the data objects are created. */
            _token.setCachingEnabled(false);

            // Create the data objects from the query result
            ENOVIDataObject[] result = ENOVXNodeDataObjectFactory.create(qResult
                                                                         , _currentWebType
                                                                         , _token);
            // Zero or one object needs no reordering, so it is returned as created.
            if (result.length < 2) {
                // No reason to sort
                return result;
            }

            // -------------------------------------------
            // Do server-side sort
            // -------------------------------------------
            if (_sortAttr == null) {
                if (_sortAsc) {
                    trace.println("ascending string attribute sorting....returing server results");
                }
                else {
                    trace.println("descending string attribute sorting....returing server results inverted");
                    // For a descending server-side sort, the array is reversed into a new one
                    // before it is returned.
                    result = invert(result);
                }
                return result;
            }

            // -------------------------------------------
            // Do client-side sort
            // -------------------------------------------
            trace.println("sorting results on attribute " + _sortAttr.getID() +
                          ", ascending=" + _sortAsc);

            // DataObjectSort orders on _sortAttr in the stored direction, and only afterwards is
            // the requested window taken. For example, 50 results with start 10 and 20 elements
            // give results 10 through 29 of the sorted list.
            DataObjectSort.sort(result, _sortAttr, _sortAsc);

            // Trim result array if needed
            return getSubset(result, iStartingElement, iNumElements);
        }
        catch (Exception e) {
            // Any exception raised while building or running the query is traced and reaches the
            // caller as an ENOVWebException, so it is not taken for a query without hits.
            trace.printError(e);
            throw new ENOVWebException(null, String.valueOf(e), _token.getLocale());
        }
        finally {
            // Reset the caching enabled to its original value
            _token.setCachingEnabled(origCachingEnabled);

            trace.endMethod();
        }
    }


    /**
     * The result is a new array in reverse order and the input is unchanged. [a, b, c] gives [c,
     * b, a], and an empty array gives an empty one.
     */
    private static ENOVIDataObject[] invert(ENOVIDataObject[] iList)
    {
        int size = iList.length;
        ENOVIDataObject[] list = new ENOVIDataObject[iList.length];
        int i = 0;
        int j = iList.length - 1;
        while (i < size) {
            list[i++] = iList[j--];
        }
        return list;
    }


    private static ENOVIDataObject[] getSubset(ENOVIDataObject[] iList,
                                               int iOffset, int iLen)
    {
        // Negative offset or length is raised to 0. With 10 objects, offset 8 and length 5 give
        // objects 8 and 9, offset 10 or more gives an empty array, and offset 0 with
        // Integer.MAX_VALUE gives all 10.
        if (iOffset < 0) {
            iOffset = 0;
        }

        if (iLen < 0) {
            iLen = 0;
        }

        if (iOffset >= iList.length) {
            return new ENOVIDataObject[0];
        }

        if (iLen > iList.length - iOffset) {
            iLen = iList.length - iOffset;
        }

        ENOVIDataObject[] outList = new ENOVIDataObject[iLen];
        System.arraycopy(iList, iOffset, outList, 0, iLen);
        return outList;
    }


    /**
     * The second argument is passed on as the number of elements. The simple criteria replace all
     * conditions before the query runs.
     */
    public ENOVIDataObject[] getSimpleQueryResults(int iStartIndex, int iEndIndex)
                    throws ENOVWebException
    {
        WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME,
                                                "ENOVXNodeQueryWrapper2::getSimpleQueryResults" );
        try {
            trace.println("Executing simple query");
            initSimpleQuery();

            return getQueryResults(iStartIndex, iEndIndex);
        }
        finally {
            trace.endMethod();
        }
    }


    public ENOVIDataObject[] getSimpleQueryResults() throws ENOVWebException
    {
        return getSimpleQueryResults(0, Integer.MAX_VALUE);
    }


    public ENOVIDataObject[] getQueryResults() throws ENOVWebException
    {
        // Integer.MAX_VALUE asks for every result, starting at the first.
        return getQueryResults(0, Integer.MAX_VALUE);
    }


    //---------------------------------------------------------------------------
    // OTHER METHODS
    //---------------------------------------------------------------------------
    public String getQueryXml()
    {
        String xml = null;

        // Returns null before a successful initialize.
        if (_queryDoc != null) {
            xml = _queryDoc.getXmlString();
        }

        return xml;
    }

    public static void print(QueryResultLT qResult, String iText, WSTrace trace)
    {
        // Dumps a query result to the trace; nothing is computed when tracing is off.
        if (!trace.isEnabled()) {
            return;
        }

        trace.println("=====================================");
        trace.println("== " + iText);
        trace.println("=====================================");

        if (qResult == null) {
            trace.println("!!! NULL !!!");
            return;
        }

        trace.println("qResult.Environment ------ [" + qResult.Environment + "]");
        trace.println("qResult.Type ------------- [" + qResult.Type + "]");

        trace.println("qResult.Types ------------ [" + getString(qResult.Types) + "]");
        trace.println("qResult.AttributeNumbers - [" + getString(qResult.AttributeNumbers) + "]");

        // Types and AttributeNumbers must both be non-empty and of equal length, and
        // AttributeNumbers must sum to the number of AttributeNames. Any mismatch is reported and
        // the rest of the dump is skipped.
        if (qResult.Types == null || qResult.Types.length == 0) {
            trace.printError("invalid value for qResult.Types");
            return;
        }

        if (qResult.AttributeNumbers == null || qResult.AttributeNumbers.length == 0) {
            trace.printError("invalid value for qResult.AttributeNumbers");
            return;
        }

        /* qResult.AttributeNumbers should contain the same number of elements
         * as a qResult.Types. */
        if (qResult.Types.length != qResult.AttributeNumbers.length) {
            trace.printError("num of types != num of attribute numbers");
            return;
        }

        int numAttrNames = (qResult.AttributeNames != null) ? qResult.AttributeNames.length : -1;
        trace.println("num attributes names = " + numAttrNames);

        // sum the qResult.AttributeNumbers for the total number of attribute names
        int totalAttrCount = 0;
        for (int i = 0; i < qResult.AttributeNumbers.length; i++) {
            int num = qResult.AttributeNumbers[i];
            totalAttrCount += num;
        }

        // Check total number of attributes
        if (totalAttrCount != numAttrNames) {
            trace.printError("total attr number count != num of attribute names");
            return;
        }

        /* Now we must line up the types with their attributes. */
        int attrCount = 0;
        // AttributeNames is flat, and AttributeNumbers[t] says how many consecutive names belong
        // to Types[t]. With Types {A, B} and AttributeNumbers {2, 1}, names 0 and 1 print under A
        // and name 2 under B.
        for (int t = 0; t < qResult.Types.length; t++) {
            String type = qResult.Types[t];

            for (int a = 0; a < qResult.AttributeNumbers[t]; a++) {
                String attr = null;
                try {
                    // Names arrive as UTF-8 bytes; a decoding failure is traced and the name
                    // prints as null.
                    attr = new String(qResult.AttributeNames[attrCount], "UTF-8");
                }
                catch (Exception e) {
                    trace.println("ERROR! decoding attr name: " + e);
                }
                trace.println("qResult.AttributeNames[" + attrCount + "] = [" + type + "@" + attr + "]");
                ++attrCount;
            }
        }

        // Check qResult.Rows
        int numRows = (qResult.Rows != null) ? qResult.Rows.length : -1;
        trace.println("num rows = " + numRows);

        // numRows is -1 when Rows is null, so the loop is skipped.
        for (int row = 0; row < numRows; row++) {
            QueryRow qrow = qResult.Rows[row];
            trace.println("qResult.Rows[" + row + "]:");
            trace.println("   DerivedType - [" + qrow.DerivedType + "]");
            trace.println("   Name -------- [" + qrow.Name + "]");
            trace.println("   UUID -------- [" + UuidUtils.encodeBytes(qrow.UUID) + "]");

            int numValues = (qrow.Values != null) ? qrow.Values.length : -1;
            trace.println("   num values: " + numValues);

            for (int v = 0; v < numValues; v++) {
                // Each value is copied into a fresh Any so that NodeUtilities can turn it into
                // text.
                Any any = ORB.init().create_any();
                qResult.putValue(any, qrow.Values[v]);

                String value = NodeUtilities.convertAnyToString(any);

                trace.println("   Value[" + v + "] = [" + value + "]");
            }
        }
    }


    /**
     * Comma-joined text without spaces: {"A", "B"} gives "A,B", null gives "null", and an empty
     * array gives an empty string.
     */
    private static String getString(String[] iList)
    {
        if (iList == null) {
            return "null";
        }

        if (iList.length == 0) {
            return "";
        }

        String text = iList[0];
        for (int i = 1; i < iList.length; i++) {
            text += "," + iList[i];
        }

        return text;
    }


    /**
     * Same format for int arrays: {2, 1} gives "2,1".
     */
    private static String getString(int[] iList)
    {
        if (iList == null) {
            return "null";
        }

        if (iList.length == 0) {
            return "";
        }

        String text = String.valueOf(iList[0]);
        for (int i = 1; i < iList.length; i++) {
            text += "," + String.valueOf(iList[i]);
        }

        return text;
    }

}
