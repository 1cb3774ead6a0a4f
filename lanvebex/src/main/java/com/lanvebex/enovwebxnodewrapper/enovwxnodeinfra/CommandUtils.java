/*
 * Creates an application command bound to the session token and sets AutoRefresh and AutoCommit to
 * true before returning it. The checked ENOVDefinitionAlreadyExistsException from setting those
 * parameters is rethrown as a RuntimeException.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.vpm.infra.ENOVDefinitionAlreadyExistsException;
import com.lanvebex.vpm.infra.ENOVIBaseCommand;
import com.lanvebex.vpm.infrastructure.ENOVAppCommandFactory;
import com.lanvebex.vpm.infrastructure.ENOVIAppCommand;

public class CommandUtils {

  public static ENOVIAppCommand createCommand(String commandName, LogonSession iSession)
  {
    ENOVIAppCommand command = ENOVAppCommandFactory.createCommand(commandName, iSession.getSessionToken());
    try 
    {
      ((ENOVIBaseCommand)command).setParameter("AutoRefresh", true);
      ((ENOVIBaseCommand)command).setParameter("AutoCommit", true);      
    }
    catch (ENOVDefinitionAlreadyExistsException e)
    {
      String msg = e.getMessage();
      // Falls back to toString so the RuntimeException always has a non-null message.
      if (msg == null)
      {
        msg = e.toString();
      }
      throw new RuntimeException(msg);
    }
    return command;
  }
  
}
