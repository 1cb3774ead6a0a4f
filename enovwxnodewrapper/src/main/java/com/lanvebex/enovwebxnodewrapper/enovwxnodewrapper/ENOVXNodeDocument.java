/*
 * Wraps a data object as a document and, for a single-node XNode, swaps it for the file object
 * reached through its preferred revision. The constructor takes the logon token from the data
 * object and rejects objects that carry none. Then init walks the attribute chain
 * V_preferred_version, V_preferred_iteration, V_primary_format and V_files, taking the first node
 * at each step. If every step succeeds, the inherited docObj is replaced by a new data object with
 * the same object type. getVaultDocUUID returns the V_VaultDoc binary ad hoc attribute, or queries
 * that attribute on the server when it is absent.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVDocument;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ObjectModel;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.UuidUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

public class ENOVXNodeDocument extends ENOVDocument {
	private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVXNodeDocument";
	private ENOVXNodeLogonToken token;

	/**
	 * Constructor
	 * 
	 * @param iDataObject
	 *            the data object
	 */
	public ENOVXNodeDocument(ENOVIDataObject iDataObject) {
		super(iDataObject);
		// The token must be set before init runs, because initMaster opens an ObjectModel on the
		// token's logon session.
		token = XNodeDataObjectUtils.getLogonToken(iDataObject);
		if (token == null)
			throw new IllegalArgumentException("Invalid data object: "
					+ iDataObject);
		XNode xnode = XNodeDataObjectUtils.getXNode(iDataObject);
		init(xnode);
	}

	/*
	 * Setup the document
	 */
	private void init(XNode iXNode) {
		XNode master = null;
		// Only an XNode with exactly one node is resolved, and one with several nodes keeps its
		// original data object.
		if (iXNode.Nodes.length == 1)
			master = initMaster(iXNode);
		// replace super's data object
		if (master != null)
			super.docObj = ENOVXNodeDataObjectFactory.create(master,
					super.docObj.getObjectType(), token);
	}

	/*
	 * Initialize the DataObject to use the preferred rev, iter and fmt.
	 */
	private XNode initMaster(XNode iSeed) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
				"ENOVXNodeDocument::initMaster");
		try {
			ObjectModel model = new ObjectModel(token.getLogonSession());

			// Get the preferred rev
			XNode[] nodes = model.getAttributeObjects(iSeed,
					"V_preferred_version");
			// An empty or null step ends the walk with null, so init leaves docObj untouched.
			if (nodes == null || nodes.length <= 0) {
				trace.printError("Failed to get the preferred revision");
				return null;
			}
			// Each step follows only nodes[0], so when several revisions or iterations come back,
			// the first one is used.
			nodes = model.getAttributeObjects(nodes[0], "V_preferred_iteration");
			if (nodes == null || nodes.length <= 0) {
				trace.printError("Failed to get the preferred iteration");
				return null;
			}
			nodes = model.getAttributeObjects(nodes[0], "V_primary_format");
			if (nodes == null || nodes.length <= 0) {
				trace.printError("Failed to get the iteration format");
				return null;
			}
			nodes = model.getAttributeObjects(nodes[0], "V_files");
			if (nodes == null || nodes.length <= 0) {
				trace.printError("Failed to get the iteration format files");
				return null;
			}
			trace.println("num files = " + nodes.length);
			// When the format holds several files, the count is traced and only the first file
			// becomes the document object.
			return nodes[0];
		} finally {
			trace.endMethod();
		}
	}

	/*
	 * Get the vault doc uuid from the ad hoc attribute, or query it when the
	 * attribute is missing.
	 */
	public byte[] getVaultDocUUID() {
		Object fromAdHoc = super.docObj.getAdHocAttrValue("V_VaultDoc",
				ENOVAttributeType.BINARY_TYPE);
		// Only a byte[] value is returned directly, and any other type or a missing value falls
		// through to the server query.
		if (fromAdHoc != null && fromAdHoc instanceof byte[]) {
			return (byte[]) fromAdHoc;
		} else {
			// The object UUID is held as an encoded string, so it is decoded to bytes for the
			// attribute query.
			byte[] uuid = UuidUtils.decodeBytes(super.docObj.getObjectUUID());
			ObjectModel model = new ObjectModel(token.getLogonSession());
			XNode[] nodes = model.getAttributeObjects(uuid, "V_VaultDoc");
			if (nodes != null && nodes.length > 0) {
				XNode xnode = nodes[0];
				if (xnode.Nodes.length > 0) {
					// The last node of the returned path is taken as the vault document, and its
					// UUID is returned only if it is non-empty.
					Node n = xnode.Nodes[xnode.Nodes.length - 1];
					if (n.UUID != null && n.UUID.length > 0) {
						return n.UUID;
					}
				}
			}
			return null;
		}
	}
}
