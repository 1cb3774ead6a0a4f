/*
 * Extends the CORBA connection handler with an optional native handler and a table of shared
 * connections keyed by client ID. shareConnection fills the table, and removeSharedConnection
 * empties it when a CorbaClientConnectionWrapper's server crashes or times out. isClientConnected
 * tries three sources in order: shared connections matched by user and password (while checkShare
 * is on), then the native handler, then the superclass. disconnectClient never disconnects a
 * shared connection; any other connection goes to whichever handler owns it. CloseCallBack handles
 * shared servers specially before letting the superclass finish closing.
 */
package com.lanvebex.catweb.base.util;

import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.util.Enumeration;
import java.util.Hashtable;

public class CorbaConnectionHandlerWrapper extends CorbaConnectionHandler
{
  
  private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.CorbaConnectionHandlerWrapper";
  /**
   * May be null; isClientConnected then skips straight to the superclass lookup.
   */
  private CorbaConnectionHandler  nativeHandler;
  /**
   * Maps client ID to CorbaClientConnection. As a Hashtable it rejects null keys and values, so
   * sharing with a null ID or connection throws NullPointerException.
   */
  private Hashtable               sharedConnections;
  /**
   * Defaults to true, so shared connections are searched until checkShare(false) is called.
   */
  private boolean                 checkShare = true;
  
  public CorbaConnectionHandlerWrapper(String iSLCName, 
                                       int iSLCPort, 
                                       CorbaConnectionHandler iNativeHandler)
  {
    super(iSLCName, iSLCPort);
    
    nativeHandler = iNativeHandler;
    sharedConnections = new Hashtable(10);
  }

  public void shareConnection(String iSharedClientID, CorbaClientConnection iSharedConnection)
  {
    // A second call with the same client ID replaces the earlier connection.
    sharedConnections.put(iSharedClientID, iSharedConnection);
  }

  public void removeSharedConnection(String iSharedClientID)
  {
    WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, 
                                            "CorbaConnectionHandlerWrapper::isClientConnected");
    try
    {
      // remove returns null for an unknown ID, so removing twice is harmless and just traces null.
      CorbaClientConnection connection = (CorbaClientConnection)sharedConnections.remove(iSharedClientID);
      tracer.println("shared connection removed: " + connection);
    }
    finally
    {
      tracer.endMethod();
    }
  }

  public void checkShare(boolean iCheckShare)
  {
    checkShare = iCheckShare;
  }

  public String isClientConnected(String iEnoviaUser, String iEnoviaPassword)
  {
    WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, 
                                            "CorbaConnectionHandlerWrapper::isClientConnected");
    try
    {
      tracer.println("checkShare = " + checkShare);
      if (checkShare)
      {
        // With checkShare on, a null user or password returns null without asking the native
        // handler or superclass; with checkShare off, nulls are passed through to them.
        if ((iEnoviaUser != null) && (iEnoviaPassword != null))
        {
          Enumeration e = sharedConnections.elements();
          while (e.hasMoreElements())
          {
            CorbaClientConnection connection = (CorbaClientConnection)e.nextElement();
            // The match is exact and case-sensitive. If several connections share the same
            // credentials, the first one in the Hashtable's unspecified enumeration order wins.
            if (connection.getUser().compareTo(iEnoviaUser) == 0 && connection.getPassword().compareTo(iEnoviaPassword) == 0)
            {
              tracer.println("connection found for user: " + connection.getClientID());
              return connection.getClientID();
            }
          }
        }
        else
        {
          //missing credentials: no lookup at all
          return null;
        }
      }
      
      tracer.println("nativeHandler = " + nativeHandler);
      if (nativeHandler != null)
      {
        // A non-null answer from the native handler wins; null falls through to the superclass
        // lookup.
        String result = nativeHandler.isClientConnected(iEnoviaUser, iEnoviaPassword);
        if (result != null)
        {
          tracer.println("nativeHandler connection found for user: " + result);
          return result;
        }
      }
    
      String result = super.isClientConnected(iEnoviaUser, iEnoviaPassword);
      tracer.println("parent class connection: " + result);
      return result;
    }
    finally
    {
      tracer.endMethod();
    }
  }

  public void disconnectClient(String iClientId)
  {
    WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, 
                                            "CorbaConnectionHandlerWrapper::disconnectClient");
    try
    {
      tracer.println("iClientId = " +iClientId);
      // Any client ID present in the shared table counts as shared, whatever handler created it.
      boolean isShared = sharedConnections.get(iClientId) != null;
      tracer.println("isShared = " + isShared);
      if (isShared)
      {
        //Shared connections are not disconnected here
        return;
      }
      else
      {
        CorbaClientConnection connection = CorbaClientConnection.get(iClientId);
        tracer.println("connection = " + connection);
        if (connection == null)
        {
          return;
        }
        
        // Ownership is decided by reference identity: the native handler and this wrapper each
        // disconnect only their own clients.
        CorbaConnectionHandler connectionHandler = connection.getConnectionHandler();
        tracer.println("connection handler = " + connectionHandler);

        if (connectionHandler == nativeHandler)
        {
          tracer.println("calling disconnectClient on native handler");
          nativeHandler.disconnectClient(iClientId);
        }
        else if (connectionHandler == this)
        {
          tracer.println("calling disconnectClient on super");
          super.disconnectClient(iClientId);        
        }
        else
        {
          tracer.printError("ERROR! Unexpected connection handler: " + connectionHandler);
        }
      }
    }
    finally
    {
      tracer.endMethod();
    }
  }

  public void CloseCallBack(String serverID, Object obj)
  {
    WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, 
                                            "CorbaConnectionHandlerWrapper::CloseCallBack");
    try
    {
      // The isEnabled guard avoids building trace strings when tracing is off.
      if(tracer.isEnabled())
      {
        tracer.println("serverID = [" + serverID + "]");
        tracer.println("obj = [" + obj + "]");
      }
      
      CorbaServer server = CorbaServer.get(serverID);
      if (server == null)
      {
        tracer.println("CorbaServer is null");
        return;
      }
      
      String clientID = server.getClientID();
      String shell = server.getShell();
      
      if(tracer.isEnabled())
      {
        tracer.println("clientID = [" + clientID + "]");
        tracer.println("shell = [" + shell +"]");
        tracer.println("server state = " + server.getState());
      }

      // A server without a client ID is left alone and not closed through the superclass.
      if (clientID == null)
      {
        if (tracer.isEnabled())
        {
          tracer.printError("clientID is null");
        }
        return;
      }

      // Non-shared servers are closed exactly as the superclass would close them.
      boolean isShared = sharedConnections.get(clientID) != null;
      tracer.println("isShared = " + isShared);
      if (!isShared)
      {
        super.CloseCallBack(serverID, obj);
      }
      else
      {
        //The server is handled by us;
        if(server.getState() == 0)
        {
          server.setState(2);
          super.CloseCallBack(serverID, obj);
        }
        else
        {
          tracer.printError("Unexpected state of shared CorbaServer");
          super.CloseCallBack(serverID, obj);
        }
      }
    }
    finally
    {
      tracer.endMethod();
    }
  }
      
}
