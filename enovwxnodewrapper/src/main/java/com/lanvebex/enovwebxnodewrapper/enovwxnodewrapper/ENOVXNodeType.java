package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseTypeObject;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVWebTypeMapper;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.AttributeMetadata;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ENOVType;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Type object wrapping a non-null ENOVType. Name, alias and modeler come from the ENOVType; the
 * web type name passed in is used only to pick the query driver.
 */
public class ENOVXNodeType extends ENOVBaseTypeObject implements ENOVIType {
	private ENOVType _eType;
	private Vector _attrV;
	private ENOVTypeMask _mask;
	private ENOVXNodeLogonToken _xnodeToken;

	/**
	 * Constructor
	 * 
	 * @param iName
	 *            The Name
	 */
	public ENOVXNodeType(String iName, ENOVTypeMask iMask, ENOVType iType,
			ENOVXNodeLogonToken iToken) {
		// Every accessor delegates to the ENOVType, so a null one is refused here.
		if (iType == null)
			throw new IllegalArgumentException("ENOVType cannot be null");
		_webTypeName = iName;
		_mask = iMask;
		_eType = iType;
		_xnodeToken = iToken;
	}

	/*
	 * get the naked type...
	 */
	ENOVType getEnovType() {
		return _eType;
	}

	/*
	 * get our mask
	 */
	public ENOVTypeMask getMask() {
		return _mask;
	}

	/*
	 * create an xnode using this type
	 */
	public XNode createXNode() {
		return _eType.createXNode();
	}

	/**
	 * gets the attributes for this type
	 */
	public Enumeration getAttributes() {
		// Attributes are built on the first call and cached; the vector is never rebuilt
		// afterwards.
		if (_attrV == null) {
			AttributeMetadata[] metadataAttrs = _eType.getAttributes();
			_attrV = new Vector(metadataAttrs.length);
			for (int i = 0; i < metadataAttrs.length; i++) {
				_attrV.addElement(new ENOVXNodeAttribute(metadataAttrs[i]));
			}
		}
		return _attrV.elements();
	}

	/*
	 * gets the name of the modeler for this type
	 */
	public String getModelerName() {
		return _eType.getModeler();
	}

	/**
	 * gets the The name of the type
	 */
	public String getName() {
		return _eType.getTypeName();
	}

	/**
	 * gets the alias of the type
	 */
	public String getAlias() {
		return _eType.getTypeAlias();
	}

	/**
	 * The driver to use to query this type
	 */
	public String getQueryDriver() {
		// The driver is looked up by the web type name given at construction, not by getName().
		return ENOVWebTypeMapper.getDriverName(_webTypeName, _xnodeToken);
	}
}
