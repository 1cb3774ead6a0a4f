package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.Node;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;
import com.lanvebex.vpm.infra.ENOVIBaseCommand;
import com.lanvebex.vpm.infrastructure.ENOVIAppCommand;

/**
 * Runs object-level commands for a logged-on session and reshapes their XNode results.
 */
public class ObjectModel extends Model {
    private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.ObjectModel";

    /**
     * Constructor for a session
     */
    public ObjectModel(LogonSession aSession) {
        super(aSession);
    }

    public XNode[] getAttributeObjects(XNode anXNode, String aAttributeName) {
        // The UUID comes from the last Node of the path. A null XNode, or one with no Nodes,
        // throws IllegalArgumentException.
        if (anXNode == null || anXNode.Nodes == null || anXNode.Nodes.length == 0) {
            throw new IllegalArgumentException("Invalid xnode");
        }

        return getAttributeObjects(anXNode.Nodes[anXNode.Nodes.length - 1].UUID, aAttributeName);
    }

    public XNode[] getAttributeObjects(byte[] anUUID, String aAttributeName) {
        if (aAttributeName == null) {
            throw new IllegalArgumentException("Attribute name cannot be null");
        }

        // Returns null on any exception, on an unknown result type, or on a null "value".
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ObjectModel::getAttributeObjects");
        try {

            ENOVIAppCommand aCmd = CommandUtils.createCommand("GetAttributeObjects", session);
            aCmd.setByteArrayParameter("object", anUUID);
            ((ENOVIBaseCommand) aCmd).setParameter("AttributeName", aAttributeName);

            aCmd.execute();

            // The "type" result decides the shape of the answer. "objects" is returned as is.
            // "value" is a single UUID wrapped in a one-element XNode array.
            String aResultType = ((ENOVIBaseCommand) aCmd).getStringResult("type");

            trace.println("return type = " + aResultType);

            if ("objects".equals(aResultType)) {
                // objects
                return aCmd.getXNodeSeqResult("objects");
            } else if ("value".equals(aResultType)) {
                // UUID - get the value
                byte[] result = aCmd.getByteArrayResult("value");
                if (result != null) {
                    // The wrapper XNode is named after the attribute and holds one Node carrying
                    // the UUID. For example, attribute "Owner" gives nodes[0].Name "Owner" and
                    // nodes[0].Nodes[0].UUID = result.
                    XNode[] nodes = new XNode[1];
                    nodes[0] = NodeUtilities.createXNode("");
                    nodes[0].Name = aAttributeName;
                    nodes[0].Nodes = new Node[1];
                    nodes[0].Nodes[0] = NodeUtilities.createNode();
                    nodes[0].Nodes[0].UUID = result;
                    return nodes;
                }
            }

        } catch (Exception exp) {
            WSTraceMgr.printError(exp);
        } finally {
            trace.endMethod();
        }

        return null;
    }

    /**
     * Executes the command on the given XNode tree and returns the result of the
     * command
     *
     * @param iCommandName
     *            The name of the command
     * @param iXNodeInputSeq
     *            The XNode tree on which the command is executed
     * @return The result of the cmd
     */
    public synchronized XNode[] executeCommand(String iCommandName, XNode[] iXNodeInputSeq) {
        // By default, a trailing MessageStack node is stripped from the result.
        return executeCommand(iCommandName, iXNodeInputSeq, false);
    }

    /**
     * Executes the command on the given XNode tree and returns the result of the
     * command
     *
     * @param iCommandName
     *            The name of the command
     * @param iXNodeInputSeq
     *            The XNode tree on which the command is executed
     *  @return The result of the cmd
     */
    public synchronized XNode[] executeCommand(String iCommandName,XNode[] iXNodeInputSeq,boolean iReturnMessages) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ObjectModel::executeCommand");
        // Starts as an empty array, so callers get an empty array rather than null when the
        // command fails before output is read.
        XNode[] xNodeOutputSeq = new XNode[0];

        try {
            trace.println("iCommandName = " + iCommandName);
            trace.println("iReturnMessages = " + iReturnMessages);
            
            NodeUtilities.print(iXNodeInputSeq, "INPUT", trace);

            ENOVIAppCommand cmd = CommandUtils.createCommand(iCommandName, session);
            cmd.setXNodeSeqParameter("input", iXNodeInputSeq);
 
                // The return value of execute is ignored; the outcome is judged only by the
                // "output" result.
                cmd.execute();
                
                try{
                    xNodeOutputSeq = cmd.getXNodeSeqResult("output");
                }catch(Exception exp){
                    // no "output" result: keep the empty sequence
                }
                
 
            NodeUtilities.print(xNodeOutputSeq, "OUTPUT", trace);

            // Messages are kept only when the caller asks for them.
            if (iReturnMessages == false) {
                xNodeOutputSeq = removeMessageStack(xNodeOutputSeq);
            }
        } catch (Exception exp) {
            trace.printError(exp);
        } finally {
            trace.endMethod();
        }

        return xNodeOutputSeq;
    }
    
    /**
     * Only the last element is checked, and at most one MessageStack is removed. For example, 3
     * nodes ending in MessageStack give a new 2-node array. The input array itself is never
     * modified.
     */
    public XNode[] removeMessageStack(XNode[] iXNodeInputSeq) {
        if (iXNodeInputSeq == null || iXNodeInputSeq.length == 0) {
            return iXNodeInputSeq;
        }

        XNode[] retXNodeSeq = iXNodeInputSeq;

        if ("MessageStack".equals(iXNodeInputSeq[iXNodeInputSeq.length - 1].Name)) {
            // remove messagestack node
            retXNodeSeq = new XNode[iXNodeInputSeq.length - 1];
            System.arraycopy(iXNodeInputSeq, 0, retXNodeSeq, 0, retXNodeSeq.length);
        }
        return retXNodeSeq;
    }
}
