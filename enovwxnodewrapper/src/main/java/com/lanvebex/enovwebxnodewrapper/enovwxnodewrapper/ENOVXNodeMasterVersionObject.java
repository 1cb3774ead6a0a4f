package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIMasterVersionObject;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.NodeUtilities;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.UuidUtils;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

/**
 * Reads master, version and object details from an ENOVXNodeDataObject's node chain: Nodes[0] is
 * the master, Nodes[1] the version, and the last node the object. Every getter returns null for
 * other data object types or for chains shorter than two nodes.
 */
public class ENOVXNodeMasterVersionObject implements ENOVIMasterVersionObject {
	/**
	 * Shared instance, created on the first call to CreateENOVIMasterVersionObject.
	 */
	static ENOVIMasterVersionObject inst = null;

	/**
	 * Method to create a Factory to create the Objects
	 * 
	 * @return the Factory of Master Version Obejcts
	 */
	public static ENOVIMasterVersionObject CreateENOVIMasterVersionObject() {
		if (inst == null) {
			inst = new ENOVXNodeMasterVersionObject();
		}
		return inst;
	}

	/*
	 * checks for master version...
	 */
	public boolean isObjectOK(ENOVIDataObject iSeed) {
		boolean flag = false;
		// True under exactly the condition the getters need: an XNode data object with at least
		// two nodes.
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Get the Master Object UUID
	 * 
	 * @return the Object UUID
	 */
	public String getMasterUUID(ENOVIDataObject iSeed) {
		String uuid = null;
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				// Returned as the UuidUtils string encoding of the node's UUID bytes.
				uuid = UuidUtils.encodeBytes(xnode.Nodes[0].UUID);
			}
		}
		return uuid;
	}

	/**
	 * Get the Version Object UUID
	 * 
	 * @return the Object UUID
	 */
	public String getVersionUUID(ENOVIDataObject iSeed) {
		String uuid = null;
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				uuid = UuidUtils.encodeBytes(xnode.Nodes[1].UUID);
			}
		}
		return uuid;
	}

	/**
	 * Get the Master Object Lock
	 * 
	 * @return the Object Lock User
	 */
	public String getMasterLockOwner(ENOVIDataObject iSeed) {
		String user = null;
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				// Lock owners come from the "lockUser" attribute, owners from "V_user".
				user = NodeUtilities.getStringValue(xnode.Nodes[0], "lockUser");
			}
		}
		return user;
	}

	/**
	 * Get the Master Object Owner
	 * 
	 * @return the Object owner
	 */
	public String getMasterOwner(ENOVIDataObject iSeed) {
		String user = null;
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				user = NodeUtilities.getStringValue(xnode.Nodes[0], "V_user");
			}
		}
		return user;
	}

	/**
	 * Get the Version Object Lock
	 * 
	 * @return the Object Lock User
	 */
	public String getVersionLockOwner(ENOVIDataObject iSeed) {
		String user = null;
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				user = NodeUtilities.getStringValue(xnode.Nodes[1], "lockUser");
			}
		}
		return user;
	}

	/**
	 * Get the Version Object Owner
	 * 
	 * @return the Object owner
	 */
	public String getVersionOwner(ENOVIDataObject iSeed) {
		String user = null;
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				user = NodeUtilities.getStringValue(xnode.Nodes[1], "V_user");
			}
		}
		return user;
	}

	/**
	 * Get the Object Lock User
	 * 
	 * @return the Lock User
	 */
	public String getObjectLockOwner(ENOVIDataObject iSeed) {
		String user = null;
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				// With exactly two nodes the last node is the version node, so object and version
				// lock owners coincide.
				user = NodeUtilities.getStringValue(xnode.Nodes[xnode.Nodes.length - 1], "lockUser");
			}
		}
		return user;
	}

	/**
	 * Get the Object user
	 * 
	 * @return the Object user
	 */
	public String getObjectOwner(ENOVIDataObject iSeed) {
		String user = null;
		if (iSeed instanceof ENOVXNodeDataObject) {
			ENOVXNodeDataObject xnodeObject = (ENOVXNodeDataObject) iSeed;
			XNode xnode = xnodeObject.getXNode();
			if (xnode.Nodes.length > 1) {
				// As with the lock owner, a two-node chain makes object owner and version owner
				// the same value.
				user = NodeUtilities.getStringValue(xnode.Nodes[xnode.Nodes.length - 1], "V_user");
			}
		}
		return user;
	}
}
