/*
 * Wraps a client connection so that it tears itself down when the server side crashes or times
 * out. The constructor registers the connection with ServerTerminationMgr under its client ID.
 * Both callbacks trace the event and then call a single private teardown. That teardown
 * unregisters the listener, stops the servers, and removes the client ID from the handler's
 * shared-connection table. The handler passed in must be a CorbaConnectionHandlerWrapper, because
 * the teardown casts the connection handler back to that type.
 */
package com.lanvebex.catweb.base.util;

import com.lanvebex.catweb.base.event.ServerConnectionEvent;
import com.lanvebex.catweb.base.event.ServerConnectionListener;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.ServerTerminationMgr;

public class CorbaClientConnectionWrapper 
                          extends CorbaClientConnection  
                          implements ServerConnectionListener
{

  private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.CorbaClientConnectionWrapper";

  public CorbaClientConnectionWrapper(String iClientID,
                                      String iUser, 
                                      String iPwd, 
                                      CorbaConnectionHandlerWrapper iHandler)
  {
    super(iClientID, iUser, iPwd, iHandler);
    // The matching removal in serverStopped uses getClientID() as its key, so that value must
    // equal the iClientID registered here for the removal to match.
    ServerTerminationMgr.addListener(this, iClientID);
  }
  
  public void serverCrashed(ServerConnectionEvent event)
  {
    WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, 
                                            "CorbaClientConnectionWrapper::serverCrashed");
    try
    {
      tracer.println(event.toString());
      // Crash and timeout are handled the same way; only the traced method name differs.
      serverStopped();
    }
    finally
    {
      tracer.endMethod();
    }
  }
  
  public void serverTimeout(ServerConnectionEvent event)
  {
    WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, 
                                            "CorbaClientConnectionWrapper::serverTimeout");
    try
    {
      tracer.println(event.toString());
      serverStopped();
    }
    finally
    {
      tracer.endMethod();
    }
  }
  
  private void serverStopped()
  {
    WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, 
                                            "CorbaClientConnectionWrapper::serverStopped");
    try
    {
      // Unregistering first keeps this connection from receiving more termination events for the
      // same client ID while it is being torn down.
      ServerTerminationMgr.removeListener(this, getClientID());
      stopAllServers();
      // Throws ClassCastException if the connection handler is not a
      // CorbaConnectionHandlerWrapper.
      CorbaConnectionHandlerWrapper handlerWrapper = (CorbaConnectionHandlerWrapper)getConnectionHandler();
      handlerWrapper.removeSharedConnection(getClientID());
    }
    finally
    {
      tracer.endMethod();
    }
  }

}
