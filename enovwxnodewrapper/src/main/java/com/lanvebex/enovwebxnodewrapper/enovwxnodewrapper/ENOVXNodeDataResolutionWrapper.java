/*
 * Resolves a batch of UUID strings into data objects by running the "EWX_GetObjectsCommand" client
 * command, created under this wrapper's logon token. getObjects traces its inputs when tracing is
 * on, passes the UUIDs and a translated type mask to the command, and reads the results back with
 * the caller's own mask. A failed execute or any exception is logged and gives null, never a
 * partial array.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

public class ENOVXNodeDataResolutionWrapper extends
		ENOVBaseDataResolutionObject implements ENOVIDataResolutionObject {
	private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeWrapper.ENOVXNodeDataResolutionWrapper";

	/**
	 * Constructor
	 * 
	 * @param iToken
	 *            The ENOVLogonToken
	 */
	public ENOVXNodeDataResolutionWrapper(ENOVILogonToken iToken) {
		super(iToken);
	}

	/**
	 * Resolve uuids to ENOVIDataObjects
	 * 
	 * @param iUUIDs
	 *            The uuids
	 * @param iMask
	 *            The type mask
	 */
	protected ENOVIDataObject[] getObjects(String[] iUUIDs,
			ENOVTypeMask iMask) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,
				"ENOVXNodeDataResolutionWrapper::getObjectFromUUID");
		ENOVIDataObject[] res = null;
		try {
			if (trace.isEnabled()) {
				trace.println("ENOVXNodeDataResolutionWrapper::getObjectFromUUID");
				// A null iUUIDs array throws here when tracing is on, and the catch below turns
				// that into a null result.
				trace.println("- iUUIDs.length = " + iUUIDs.length);

				for (int i = 0; i < iUUIDs.length; i++) {
					trace.println("- iUUIDs[" + i + "] = " + iUUIDs[i]);
				}

				trace.println("- iMask = " + iMask);
				trace.println("- _token = " + _token);
			}
			
			ENOVIClientCommand xcom = ENOVCommandFactory
					.createClientCommand(
							"EWX_GetObjectsCommand", _token);
			xcom.setUUIDParameter("objects", iUUIDs);
			// The server receives the mask converted by ENOVXNodeTypeModel, while the results at
			// the else branch are read with the original iMask.
			xcom.setParameter("mask", ENOVXNodeTypeModel.getXNodeMask(iMask));
			if (!xcom.execute()) {
				trace.printError("EWX_GetObjectsCommand failed");
			} else {
				res = xcom.getObjectResults("objects", iMask);
			}
		} catch (Exception ex) {
			// Exceptions are logged and swallowed, and res is still null because it is assigned
			// only as the last step of the try.
			trace.printError(ex);
		} finally {
			// Running endMethod in finally keeps every startMethod paired, including the
			// early-failure paths.
			trace.endMethod();
		}
		return res;
	}
}
