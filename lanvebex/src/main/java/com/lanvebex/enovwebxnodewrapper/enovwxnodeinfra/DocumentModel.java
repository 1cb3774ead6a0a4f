/*
 * Runs document and folder queries on the server for a single parent node. Each public query wraps
 * the node in a one-element array and passes a command name to makeServerCall; only getSheets also
 * sends the TOC version type as its flag string. makeServerCall builds the command with
 * CommandUtils, so it auto-refreshes and auto-commits. It then sets the input sequence and flag
 * string, executes the command, and reads the oXNodeSeq result. Any exception is logged and turns
 * the result into null, so callers must handle a null return.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.vpm.idl_interfaces.VPM_ProductTypes.XNode;
import com.lanvebex.vpm.infra.ENOVIBaseCommand;
import com.lanvebex.vpm.infrastructure.ENOVIAppCommand;

public class DocumentModel extends Model {

  private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.DocumentModel";

  /**
   * Passed as FlagString by getSheets only; the other queries pass an empty string.
   */
  private static final String DOC_TOC_TYPE = "ENOVIA_VPMTOCVersion";

  public DocumentModel(LogonSession iSession)
  {
    super(iSession);
  }

  public XNode[] getHistory(XNode iParentNode)
  {
    return makeServerCall(new XNode[] {iParentNode}, "EDD_GetHistoryObj", "");
  }
  
  public XNode[] getSheets(XNode iParentNode)
  {
    return makeServerCall(new XNode[] {iParentNode}, "EDD_GetSheet", DOC_TOC_TYPE);
  }
  
  public XNode[] getFolderContents(XNode iParentNode)
  {
    return makeServerCall(new XNode[] {iParentNode}, "FLDRetrieveObjCmd", "");
  }

  private XNode[] makeServerCall(XNode[] iInputNodes, String commandLateType, String iFlagString)
  {
    WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, 
                                            "DocumentModel::makeServerCall");
    XNode[] result = null;
    try
    {
      tracer.println("commandLateType = " + commandLateType);
      tracer.println("flagString = " + iFlagString);
      ENOVIAppCommand command = CommandUtils.createCommand(commandLateType, session);
      tracer.println("command created");
      
      command.setXNodeSeqParameter("iXNodeSeq", iInputNodes);
      ((ENOVIBaseCommand)command).setParameter("FlagString", iFlagString);
    
      NodeUtilities.print(iInputNodes, "Input", tracer);

      // The boolean from execute is only traced; the output sequence is read whether it is true or
      // false.
      boolean returnValue = command.execute();
      tracer.println("after execute: " + returnValue);
      
      result = command.getXNodeSeqResult("oXNodeSeq");
      
      NodeUtilities.print(result, "Output", tracer);
    }
    catch (Exception e)
    {
      // Exceptions are not rethrown, including the RuntimeException from createCommand, so a
      // failure shows up only as a null result and an error trace.
      WSTraceMgr.printError(e);
    }
    finally
    {
      tracer.endMethod();
    }
    
    return result;
  }
  
}
