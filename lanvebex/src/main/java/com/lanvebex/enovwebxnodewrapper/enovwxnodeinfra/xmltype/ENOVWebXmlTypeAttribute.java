package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.lanvebex.enovwebsrvr.ews0infra.infra.SimpleXmlNode;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIXmlTypeAttribute;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.AttributeMetadata;
import com.lanvebex.vpm.NLSSupport.util.VPMNLSUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_Attribute.AttributeIDL;

import java.util.StringTokenizer;
import java.util.Vector;

/** 
*
* ENOVWebXmlTypeAttribute is an object model of an attribute
*
*/
public class ENOVWebXmlTypeAttribute extends AttributeIDL implements ENOVIXmlTypeAttribute
{
	ENOVAttributeType _attrType;
	AttributeMetadata _attrMeta;
	public boolean listdisplay;
	public boolean focal;
	public boolean creatable;
	public boolean ezqueriable;
	public String dftValue;
	public String[] dftValues;

	/**
	 * Codes stored in vpmtype. For strings, the code is ATTRTypeString plus DBLength.
	 */
	public static final short ATTRTypeDate = 1;
	public static final short ATTRTypeEntity = 2;
	public static final short ATTRTypeBoolean = 3;
	public static final short ATTRTypeInteger = 4;
	public static final short ATTRTypeList = 5;
	public static final short ATTRTypeBinary = 6;
	public static final short ATTRTypeEnum = 7;
	public static final short ATTRTypeFloat = 8;
	public static final short ATTRTypeString = 10;
	
	/**
	 * Codes stored in LetterCase.
	 */
	public static final short ATTRLetterCaseNormal = 0;
	public static final short ATTRLetterCaseUpper = 1;
	public static final short ATTRLetterCaseLower = -1;
	
    /**
     * Builds an attribute from its "SimpleXmlNode" description.
     * 
     */
	public ENOVWebXmlTypeAttribute(SimpleXmlNode item, String containingObjectType, int order)
	{
		// A numeric "Order" attribute overrides the positional order. The cast truncates: an order
		// of 40000 becomes -25536. Short.parseShort throws on non-numeric text or on values
		// outside the short range.
		attributename = item.getAttr("Name", null);
		alias = item.getAttr("Alias", null);
		family = item.getAttr("Group", null);

		this.order = (short)order;
		String orderAttr = item.getAttr("Order", null);
		if (orderAttr != null)
			this.order = Short.parseShort(orderAttr);

		String typeAttr = item.getAttr("Type", null);

		// Defaults to 80 and must be set before setType, which adds it into vpmtype.
		DBLength = 80;
		String lengthAttr = item.getAttr("Length", null);
		if (lengthAttr != null)
			DBLength = Short.parseShort(lengthAttr);

		LetterCase = ATTRLetterCaseNormal;
		// Only the exact spellings "Upper" and "Lower" change the case; anything else stays
		// normal.
		String lettercaseAttr = item.getAttr("LetterCase", "Any");
		if (lettercaseAttr.equals("Upper"))
			LetterCase = ATTRLetterCaseUpper;
		else if (lettercaseAttr.equals("Lower"))
			LetterCase = ATTRLetterCaseLower;
		format = null;

		// A flag is set only by a case-insensitive "TRUE"; an absent attribute takes the given
		// default.
		required = item.getAttr("Required", "FALSE").equalsIgnoreCase("TRUE");
		unique = item.getAttr("Unique", "FALSE").equalsIgnoreCase("TRUE");
		creatable = item.getAttr("Create", "FALSE").equalsIgnoreCase("TRUE");
		queriable = item.getAttr("Query", "FALSE").equalsIgnoreCase("TRUE");
		// EZQuery defaults to the Query setting.
		ezqueriable = item.getAttr("EZQuery", (queriable ? "TRUE" : "FALSE")).equalsIgnoreCase("TRUE");
		updatable = item.getAttr("Write", "FALSE").equalsIgnoreCase("TRUE");
		visible = item.getAttr("Read", "TRUE").equalsIgnoreCase("TRUE");
		// List defaults to Read. List and Focal are both forced false when the attribute is not
		// visible.
		listdisplay = (item.getAttr("List", (visible ? "TRUE" : "FALSE")).equalsIgnoreCase("TRUE") && visible);
		focal = (item.getAttr("Focal", "FALSE").equalsIgnoreCase("TRUE") && visible);

		enabled = true;
		error = false;
		sensible = false;
		this.objectindex = containingObjectType;
		onlyInValues = item.getAttr("AuthValues", "FALSE").equalsIgnoreCase("TRUE");

		// setType relies on DBLength, set above
		setType(typeAttr);
        // Set after setType, and type is cleared again after it.
        realtype = containingObjectType;
		type = null;

		dftValue = null;
		dftValues = null;
		String dftString = item.getAttr("DftValue", null);
		if (dftString != null)
		{
			if (isList())
			{
				Vector<String> dftVtr = new Vector();
				// Values are tab-separated and empty tokens are skipped, so "a\t\tb" gives
				// {"a","b"}. A string of only tabs leaves dftValues null.
				StringTokenizer tokenizer = new StringTokenizer(dftString, "\t");
				while (tokenizer.hasMoreElements())
					dftVtr.addElement((String) tokenizer.nextElement());
				// don't care about empties here
				if (dftVtr.size() > 0)
				{
					dftValues = new String[dftVtr.size()];
					for (int i = 0; i < dftVtr.size(); i++)
						dftValues[i] = dftVtr.elementAt(i);
				}
			}
			else
			{
				// Scalar defaults fill both value and dftValue. Without DftValue, value holds the
				// converted empty string and dftValue stays null.
				super.value = VPMNLSUtils.convertStringToAny(dftString);
				dftValue = dftString;
			}
		}
		else
		{
			super.value = VPMNLSUtils.convertStringToAny("");
		}

		// The Value children become help values or authorized values, depending on AuthValues.
		Vector values = item.getChildren("Value");
		String[] helpValues = new String[values.size()];
		for (int i = 0; i < values.size(); i++)
			helpValues[i] = ((SimpleXmlNode) values.elementAt(i)).getContent();

		setAuthHelpValues(helpValues, onlyInValues);


		// Built last, after every field it may read has been set.
		_attrMeta = new AttributeMetadata(this,realtype);
	}
	
	/**
	 *  Constructor.
	 */
	public ENOVWebXmlTypeAttribute(String objType, String attrName, String attrAlias, String attrType, short order)
	{
		// Mask flags declared in this class start false and the defaults null. AuthValues,
		// Required and the other XML flags are not read here.
		super.attributename = attrName;
		super.alias = attrAlias;
		super.family = null;
		super.DBLength = 80; 
		super.order = order;

		super.realtype = objType;
		setType(attrType);
		_attrMeta = new AttributeMetadata(this,realtype);
	}
	
	/**
	 * Unknown names leave _attrType and vpmtype unchanged. "String" gives a vpmtype of 10 +
	 * DBLength, for example 90 for a length of 80. The name must not be null.
	 */
	public void setType(String name)
	{
		if (name.equalsIgnoreCase("String"))
		{
			_attrType = ENOVAttributeType.STRING_TYPE;
			super.vpmtype = (short)(ATTRTypeString + super.DBLength);
		}
		else if (name.equalsIgnoreCase("Integer"))
		{
			_attrType = ENOVAttributeType.INTEGER_TYPE;
			super.vpmtype = ATTRTypeInteger;
		}
		else if (name.equalsIgnoreCase("Double") || name.equalsIgnoreCase("Float"))
		{
			_attrType = ENOVAttributeType.FLOAT_TYPE;
			super.vpmtype = ATTRTypeFloat;
		}
		else if (name.equalsIgnoreCase("Date"))
		{
			_attrType = ENOVAttributeType.DATE_TYPE;
			super.vpmtype = ATTRTypeDate;
		}
		else if (name.equalsIgnoreCase("Boolean"))
		{
			_attrType = ENOVAttributeType.BOOLEAN_TYPE;
			super.vpmtype = ATTRTypeBoolean;
		}
		
		if (name.equalsIgnoreCase("StringList"))
		{
			_attrType = ENOVAttributeType.MULTIVALUED_TYPE;
			super.vpmtype = ATTRTypeList;
		}

		super.type = null;
	}
	

    /**
     *  True if the Attribute is present in the query mask
     */
    @Override
	public boolean isInQueryMask() {
        return super.queriable;
    }
    
    /**
     *  Sets InQueryPanel attribute
     */
    @Override
	public void setInQueryMask(boolean flag) {
        super.queriable = flag;
    }
    
    /**
     *  True if the Attribute is present in the EZ query mask
     */
    @Override
	public boolean isInEZQueryMask() {
        return ezqueriable;
    }
    
    /**
     *  Sets InEZQueryPanel attribute
     */
    @Override
	public void setInEZQueryMask(boolean flag) {
        ezqueriable = flag;
    }
    
    /**
     *  True if the Attribute is present in the browse mask
     */
    @Override
	public boolean isInBrowseMask() {
        return super.visible;
    }
    
    /**
     *  Sets InBrowsePanel attribute
     */
    @Override
	public void setInBrowseMask(boolean flag) {
        super.visible = flag;
    }
    
    /**
     *  True if the Attribute is present in the focal mask
     */
    @Override
	public boolean isInFocalMask() {
        return focal;
    }
    
    /**
     *  Sets InFocalPanel attribute
     */
    @Override
	public void setInFocalMask(boolean flag) {
        focal = flag;
    }
    
    /**
     *  True if the Attribute is present in the list mask
     */
    @Override
	public boolean isInListMask() {
        return listdisplay;
    }
    
    /**
     *  Sets InListPanel attribute
     */
    @Override
	public void setInListMask(boolean flag) {
        listdisplay = flag;
    }
    
    /**
     *  True if the Attribute is present in Create mask
     */
    @Override
	public boolean isInCreateMask() {
        return creatable;
    }
    
    /**
     *  Sets InCreatePanel attribute
     */
    @Override
	public void setInCreateMask(boolean flag) {
        creatable = flag;
    }

    /**
     *  True if the Attribute is present in the edit mask
     */
    @Override
	public boolean isInEditMask() {
        return super.updatable;
    }
    
    /**
     *  Sets InEditPanel attribute
     */
    @Override
	public void setInEditMask(boolean flag) {
        super.updatable = flag;
    }
    
    /**
     *  True if the Attribute is required
     */
    @Override
	public boolean isRequired() {
        return super.required;
    }
    
    /**
     *  Sets Required feature of an attribute
     */
    @Override
	public void setRequired(boolean req)	{
        super.required = req;
    }

    /**
     * Return the attribute name
     */
    public String getName() {
        return super.attributename;
    }
 
    /**
     * Return attribute typed
     */
    public ENOVAttributeType getENOVAttrType() {
        return _attrType;
    }

    /**
     * Return the type of the object containing this attribute
     */
    public String getContainingObjectType() {
        return super.realtype;
    }

    /**
     * True if authorized values are defined
     */
	@Override
	public boolean isAuthorizedValues() {
		// An empty array counts as no authorized values.
		return  (super.internalauthorizedvalues != null) &&
			    (super.internalauthorizedvalues.length > 0);
	}
	
    /**
     * Return the help values, else the authorized values, null if none
     */
	@Override
	public String[] getAuthHelpValues() {
		// Help values take precedence over authorized values.
		if ((super.internalhelpvalues != null) &&
			 (super.internalhelpvalues.length > 0))
		{
			return super.internalhelpvalues;
		}
		else if ((super.internalauthorizedvalues != null) &&
				 (super.internalauthorizedvalues.length > 0))
		{
			return super.internalauthorizedvalues;
		}
		return null;
	}
	
	/**
	 * Exactly one list receives the values and the other gets a new empty array. Each public field
	 * and its internal twin share one array, and the given array is stored as is. Null is treated
	 * as empty.
	 */
	public void setAuthHelpValues(String[] help, boolean onlyAuth)
	{
		if (help == null) help = new String[0];
		if (onlyAuth)
		{
			super.authorizedvalues = help;
			super.internalauthorizedvalues = super.authorizedvalues;
			super.helpvalues = new String[0];
			super.internalhelpvalues = super.helpvalues;
		}
		else
		{
			super.authorizedvalues = new String[0];
			super.internalauthorizedvalues = super.authorizedvalues;
			super.helpvalues = help;
			super.internalhelpvalues = super.helpvalues;
		}
	}

	/**
     * Return the default scalar value
     * Null if no default has been set
     */
    @Override
	public String getDefaultValue()
    {
        return dftValue; 
    }

	/**
     * Sets the default value
     */
    @Override
	public void setDefaultValue(String value)
    {
        dftValue = value; 
    }

	/**
     * Return an array of default possibilities
     * Return null if no value default value has been set
     */
    @Override
	public String[] getDefaultValues()
    {
        return dftValues;
    }

	/**
     * Sets an array of default possibilities
     */
    @Override
	public void setDefaultValues(String[] values)
    {
        // The array is stored as given.
        dftValues = values;
    }
    /**
     * Return max length for this attribute, if applies
     */
    @Override
	public short getMaxLength()
    {
        return super.DBLength;
    }
 
    /**
     * Sets max length for this attribute
     */
    @Override
	public void setMaxLength(short length)
    {
    	// vpmtype is not recomputed, so a string attribute keeps the code derived from its earlier
    	// length.
    	super.DBLength = length;
    }
 }
