/*
 * Builds a DOM query document whose FILTER root holds a SELECT (domain, object type and chosen
 * attributes), a WHERE with the conditions, and an optional ORDERBY, then serializes it to a
 * single-line UTF-8 string. parseCriteria turns a typed clause such as "<= 12" into an operator
 * and operand pair that addCondition takes. createExpression expands the composite operators NEQ,
 * LTE, GTE, IN and NIN into nested ATTRIBUTE_FILTER elements around plain EXPRESSION elements.
 * Conditions are grouped into numbered rows: expressions in a row are ANDed and the rows are ORed.
 * Every method relies on the elements the constructor creates, and the condition elements are
 * built lazily on the first addCondition and dropped again by clearConditions.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class XMLQueryDocument
{
	private static final String TAG_FILTER = "FILTER";
	private static final String CASESENSITIVE = "CASESENSITIVE";
	private static final String LASTVERSION = "LASTVERSION";

	private static final String TAG_OBJECT = "OBJECT";
	private static final String DOMAIN = "DOMAIN";
	private static final String NAME = "NAME";

	private static final String TAG_WHERE = "WHERE";

	private static final String TAG_FILTER_COND = "FILTER_CONDITION";
	private static final String FILTER_COND_OPERATOR = "OPERATOR";
	private static final String AND_FILTER_COND = "AND";

	private static final String TAG_ATTR_FILTER = "ATTRIBUTE_FILTER";
	private static final String ATTR_FILTER_OPERATOR = "OPERATOR";
	private static final String NOT_ATTR_FILTER = "NOT";
	private static final String AND_ATTR_FILTER = "AND";
	private static final String OR_ATTR_FILTER = "OR";

	private static final String TAG_EXPRESSION = "EXPRESSION";
	private static final String EXPR_OBJ_TYPE = "TYPE";
	private static final String EXPR_ATTR = "ATTR";
	private static final String OPERATOR = "OP";
	private static final String OPERAND = "VALUE";
	private static final String OPERAND2 = "VALUE2";

	private static final String TAG_SELECT = "SELECT";

	private static final String TAG_ORDERBY = "ORDERBY";
	private static final String TAG_ATTRIBUTE = "ATTRIBUTE";
	private static final String ATTR_NAME = "NAME";

	protected org.w3c.dom.Document _document;
	protected org.w3c.dom.Element _filterElem;
	protected org.w3c.dom.Element _selectElem;
	protected org.w3c.dom.Element _selectObjElem;
	protected org.w3c.dom.Element _whereElem;
	protected org.w3c.dom.Element _filterCondElem;
	protected org.w3c.dom.Element _attrFilterElem;
	/**
	 * Entry i is the AND element of condition row i, kept in the same order as the children of
	 * _attrFilterElem, so a row index maps directly to its element.
	 */
	protected java.util.Vector _condRows;
	protected org.w3c.dom.Element _orderElem;
	/**
	 * Kept so that later setOrderBy calls overwrite the text instead of appending a second ORDERBY
	 * element.
	 */
	protected org.w3c.dom.Text _orderByTextNode;

	public static void main(String[] args)
	{
		try
		{
			String domain = "PRODUCT";
			String selectType = "VPMBOPartInstance";
			String masterType = "VPMPartMaster";
			String versionType = "VPMPartVersion";

			XMLQueryDocument query = new XMLQueryDocument(domain,selectType);
			query.setOrderBy(versionType,"V_ID");

			String[] criteria;

			// "JTS*" parses to LIKE with operand "JTS%".
			criteria = parseCriteria("JTS*");
			query.addCondition(masterType,"V_ID",criteria[0],criteria[1]);

			criteria = parseCriteria("*THOMA*");
			query.addCondition(masterType,"V_user",criteria[0],criteria[1]);

			criteria = parseCriteria("<= 12");
			query.addCondition(masterType,"V_count",criteria[0],criteria[1]);

			criteria = parseCriteria(">=35");
			query.addCondition(masterType,"V_count",criteria[0],criteria[1],2);

			// With the rows clamped in addCondition, this lands in a new third row rather than in
			// the row that ">=35" went to.
			criteria = parseCriteria("IN[15;12]");
			query.addCondition(masterType,"V_count",criteria[0],criteria[1],2);

			System.out.println(query.getXmlString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.exit(0);
	}

	/**
	 * Returns null for null or blank input, otherwise a two-element array of operator code and
	 * operand.
	 */
	public static String[] parseCriteria(String whereClause)
	{
		if (whereClause == null)
			return null;

		whereClause = whereClause.trim();
		if (whereClause.length() == 0)
			return null;

		String[] criteria = new String[2];

		// The wildcard test runs before every operator prefix, so "<>A*" becomes LIKE with operand
		// "<>A%" rather than NEQ.
		if (whereClause.indexOf('*') >= 0 || whereClause.indexOf('?') >= 0 ||
			whereClause.indexOf('%') >= 0 || whereClause.indexOf('_') >= 0)
		{
			criteria[0] = "LIKE";
			criteria[1] = whereClause.replace('*','%').replace('?','_');
		}
		else if (whereClause.startsWith("<>IN["))
		{
			criteria[0] = "NIN";
			// The substring drops the five-character prefix and the last character, taken to be
			// the closing bracket.
			criteria[1] = whereClause.substring(5,whereClause.length()-1).trim();
		}
		else if (whereClause.startsWith("<>"))
		{
			criteria[0] = "NEQ";
			criteria[1] = whereClause.substring(2).trim();
		}
		else if (whereClause.startsWith("<="))
		{
			criteria[0] = "LTE";
			criteria[1] = whereClause.substring(2).trim();
		}
		else if (whereClause.startsWith(">="))
		{
			criteria[0] = "GTE";
			criteria[1] = whereClause.substring(2).trim();
		}
		else if (whereClause.charAt(0) == '<')
		{
			criteria[0] = "LT";
			criteria[1] = whereClause.substring(1).trim();
			if (criteria[1].length() == 0)
				return null;
		}
		else if (whereClause.charAt(0) == '>')
		{
			criteria[0] = "GT";
			criteria[1] = whereClause.substring(1).trim();
			if (criteria[1].length() == 0)
				return null;
		}
		else if (whereClause.startsWith("IN["))
		{
			criteria[0] = "IN";
			// "IN[15;12]" gives operand "15;12", which createExpression splits on semicolons.
			criteria[1] = whereClause.substring(3,whereClause.length()-1).trim();
		}
		else
		{
			criteria[0] = "EQ";
			criteria[1] = whereClause;
		}

		return criteria;
	}


	public XMLQueryDocument(String domain, String objectType)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			_document = builder.newDocument();
			_filterElem = _document.createElement(TAG_FILTER);
			_document.appendChild(_filterElem);
			// Must follow creation of _filterElem, which it writes to; new queries therefore start
			// case sensitive.
			setCaseSensitive(true);

			_selectElem = _document.createElement(TAG_SELECT);
			_filterElem.appendChild(_selectElem);

			_selectObjElem = _document.createElement(TAG_OBJECT);
			_selectObjElem.setAttribute(DOMAIN,domain);
			_selectObjElem.setAttribute(NAME,objectType);
			_selectElem.appendChild(_selectObjElem);

			_whereElem = _document.createElement(TAG_WHERE);
			_filterElem.appendChild(_whereElem);

			_condRows = new java.util.Vector(10);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw new RuntimeException("Failed to create new DOM document");
		}
	}


	public void setCaseSensitive(boolean isCaseSensitive)
	{
		// String.valueOf gives "true" or "false", stored upper-cased as "TRUE" or "FALSE".
		_filterElem.setAttribute(CASESENSITIVE,String.valueOf(isCaseSensitive).toUpperCase());
	}


	public void setLastVersion(boolean isLastVersion)
	{
		_filterElem.setAttribute(LASTVERSION,String.valueOf(isLastVersion).toUpperCase());
	}


	public void addSelect(String objectType, String attributeName)
	{
		org.w3c.dom.Element attrElem = _document.createElement(TAG_ATTRIBUTE);
		// Attributes are named "Type@Attribute", the same form used for conditions and order-by.
		attrElem.setAttribute(ATTR_NAME ,objectType + '@' + attributeName);
		_selectObjElem.appendChild(attrElem);
	}


	public void clearConditions()
	{
		if (_filterCondElem != null)
		{
			// Removing the FILTER_CONDITION drops every row under it, and clearing _condRows makes
			// the next addCondition rebuild the whole structure.
			_whereElem.removeChild(_filterCondElem);
			_filterCondElem = null;
		}

		_condRows.removeAllElements();
	}


	public void addCondition(String objectType, String attributeName, String operator, String operand)
	{
		addCondition(objectType,attributeName,operator,operand,0);
	}


	public void addCondition(String objectType, String attributeName, String operator, String operand, int row)
	{
		// On the first condition this builds FILTER_CONDITION(AND) holding ATTRIBUTE_FILTER(OR),
		// whose children are the per-row AND elements.
		if (_filterCondElem == null)
		{
			_filterCondElem = _document.createElement(TAG_FILTER_COND);
			_filterCondElem.setAttribute(FILTER_COND_OPERATOR,AND_FILTER_COND);
			_whereElem.appendChild(_filterCondElem);

			_attrFilterElem = _document.createElement(TAG_ATTR_FILTER);
			_attrFilterElem.setAttribute(ATTR_FILTER_OPERATOR,OR_ATTR_FILTER);
			_filterCondElem.appendChild(_attrFilterElem);
		}

		org.w3c.dom.Element rowElem = null;
		// Clamping keeps rows dense: any index at or past the end creates one new row. In main,
		// the first three calls use row 0; the ">=35" call asks for row 2 with one row present, so
		// num is 1 and row 1 is created; the "IN" call asks for row 2 with two rows present, so
		// num is 2 and row 2 is created.
		int num = Math.min(row,_condRows.size());
		if (_condRows.size() == num)
		{
			rowElem = _document.createElement(TAG_ATTR_FILTER);
			rowElem.setAttribute(ATTR_FILTER_OPERATOR,AND_ATTR_FILTER);
			_attrFilterElem.appendChild(rowElem);
			_condRows.addElement(rowElem);
		}
		else
		{
			rowElem = (org.w3c.dom.Element)_condRows.elementAt(num);
		}

		org.w3c.dom.Element expr = createExpression(objectType+'@'+attributeName,operator,operand);
		rowElem.appendChild(expr);
	}


	public int getNumConditionRows()
	{
		return _condRows.size();
	}


	/**
	 * Recursive: composite operators return an ATTRIBUTE_FILTER built from simpler calls, other
	 * operators return an EXPRESSION carrying OP, an ATTRIBUTE child and VALUE. For example LTE 12
	 * becomes OR(LT 12, EQ 12).
	 */
	private org.w3c.dom.Element createExpression(String attribute, String operator, String operand)
	{
		if ("NEQ".equals(operator))
		{
			org.w3c.dom.Element filterElem = _document.createElement(TAG_ATTR_FILTER);
			filterElem.setAttribute(ATTR_FILTER_OPERATOR,NOT_ATTR_FILTER);
			filterElem.appendChild(createExpression(attribute,"EQ",operand));
			return filterElem;
		}
		else if ("LTE".equals(operator))
		{
			org.w3c.dom.Element filterElem = _document.createElement(TAG_ATTR_FILTER);
			filterElem.setAttribute(ATTR_FILTER_OPERATOR,OR_ATTR_FILTER);
			filterElem.appendChild(createExpression(attribute,"LT",operand));
			filterElem.appendChild(createExpression(attribute,"EQ",operand));
			return filterElem;
		}
		else if ("GTE".equals(operator))
		{
			org.w3c.dom.Element filterElem = _document.createElement(TAG_ATTR_FILTER);
			filterElem.setAttribute(ATTR_FILTER_OPERATOR,OR_ATTR_FILTER);
			filterElem.appendChild(createExpression(attribute,"GT",operand));
			filterElem.appendChild(createExpression(attribute,"EQ",operand));
			return filterElem;
		}
		else if ("IN".equals(operator))
		{
			org.w3c.dom.Element filterElem = _document.createElement(TAG_ATTR_FILTER);
			filterElem.setAttribute(ATTR_FILTER_OPERATOR,OR_ATTR_FILTER);

			// StringTokenizer skips empty tokens, so "15;;12" yields two EQ expressions and an
			// empty operand yields an OR with no children.
			StringTokenizer tokenizer = new StringTokenizer(operand,";");
			while (tokenizer.hasMoreTokens())
				filterElem.appendChild(createExpression(attribute,"EQ",tokenizer.nextToken()));
			return filterElem;
		}
		else if ("NIN".equals(operator))
		{
			// NIN is NOT wrapped around the same OR of equalities that IN builds.
			org.w3c.dom.Element notFilter = _document.createElement(TAG_ATTR_FILTER);
			notFilter.setAttribute(ATTR_FILTER_OPERATOR,NOT_ATTR_FILTER);

			org.w3c.dom.Element orFilter = _document.createElement(TAG_ATTR_FILTER);
			orFilter.setAttribute(ATTR_FILTER_OPERATOR,OR_ATTR_FILTER);
			notFilter.appendChild(orFilter);

			StringTokenizer tokenizer = new StringTokenizer(operand,";");
			while (tokenizer.hasMoreTokens())
				orFilter.appendChild(createExpression(attribute,"EQ",tokenizer.nextToken()));
			return notFilter;
		}

		org.w3c.dom.Element filterElem = _document.createElement(TAG_EXPRESSION);
		org.w3c.dom.Element attrElem = _document.createElement(TAG_ATTRIBUTE);
		attrElem.setAttribute(ATTR_NAME,attribute);
		filterElem.appendChild(attrElem);
		filterElem.setAttribute(OPERATOR,operator);

		// The operand is split at the first comma, so "1,5" gives VALUE "1" and VALUE2 "5";
		// without a comma the method returns null.
		if ("BETWEEN".equals(operator))
		{
			int pos = operand.indexOf(',');
			if (pos < 0)
				return null;
			filterElem.setAttribute(OPERAND,operand.substring(0,pos));
			filterElem.setAttribute(OPERAND2,operand.substring(pos+1));
		}
		else
		{
			filterElem.setAttribute(OPERAND,operand);
		}
		return filterElem;
	}


	public void setOrderBy(String objectType, String attributeName)
	{
		String valueStr = objectType + '@' + attributeName;
		// The ORDERBY element is appended after WHERE, and conditions only go inside WHERE, so the
		// children stay in the order SELECT, WHERE, ORDERBY.
		if (_orderByTextNode == null)
		{
			_orderElem = _document.createElement(TAG_ORDERBY);
			_filterElem.appendChild(_orderElem);

			_orderByTextNode = _document.createTextNode(valueStr);
			_orderElem.appendChild(_orderByTextNode);
		}
		else
		{
			_orderByTextNode.setNodeValue(valueStr);
		}
	}


	public String getXmlString()
	{
		try
		{
			java.io.ByteArrayOutputStream byteStr = new java.io.ByteArrayOutputStream();
			com.lanvebex.xmlparser.xmlutils.XMLWriter xmlWriter = new com.lanvebex.xmlparser.xmlutils.XMLWriter(byteStr);
			xmlWriter.print(_document);
			String xmlString = byteStr.toString("UTF8");
			// Each line break becomes a space, so the result is a single line of the same length.
			return xmlString.replace('\n',' ').replace('\r',' ');
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			throw new RuntimeException("Failed to write XML document");
		}
	}


}
