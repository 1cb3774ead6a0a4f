// Stand-in for the VPM application command: XNode, byte and string array parameters and results.
package com.lanvebex.vpm.infrastructure;

import com.lanvebex.vpm.idl_interfaces.VPM_NlsProductTypes.BObjectKey;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;

public interface ENOVIAppCommand
{
	boolean execute();
	void setXNodeParameter(String name, XNode value);
	void setXNodeSeqParameter(String name, XNode[] value);
	void setByteArrayParameter(String name, byte[] value);
	void setStringArrayParameter(String name, String[] value);
	void setBObjectKeySeqParameter(String name, BObjectKey[] value);
	XNode getXNodeResult(String name);
	XNode[] getXNodeSeqResult(String name);
	byte[] getByteArrayResult(String name);
	String[] getStringArrayResult(String name);
	ENOVIMessage[] getMessages();
}
