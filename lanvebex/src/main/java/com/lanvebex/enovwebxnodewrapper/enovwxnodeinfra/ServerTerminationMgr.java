/*
 * Keeps a registry of connection listeners per client account and relays server crash and timeout
 * notifications to the listeners of the affected client. A single manager is created lazily on the
 * first addListener or removeListener call, and at that moment registers itself with
 * ServerConnectionServices to receive events. Each account ID maps to a vector of listeners;
 * processEvent looks up the event's client ID and forwards the event by type to each listener in
 * that vector. add and remove are synchronized on the manager, while processEvent reads the table
 * without that lock.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.catweb.base.event.ServerConnectionEvent;
import com.lanvebex.catweb.base.event.ServerConnectionListener;
import com.lanvebex.catweb.base.util.ServerConnectionServices;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.util.Hashtable;
import java.util.Vector;

public class ServerTerminationMgr implements ServerConnectionListener {
    private static final String TRACE_NAME = "ENOVWebXNodeWrapper.ENOVWXNodeInfra.ServerTerminationMgr";
    private static ServerTerminationMgr instance = null;

    /**
     * Hashtable of this object's listener: Key is the Client account, Value is a
     * vector of ServerConnectionListener.
     */
    private Hashtable listenerTable;

    /**
     * Synchronized so that concurrent first calls still create and register only one manager.
     */
    private static synchronized ServerTerminationMgr getInstance() {
        if (instance == null) {
            instance = new ServerTerminationMgr();
        }
        return instance;
    }

    /**
     * Adds the given listener that listens on the given account
     *
     * @param listener
     * @param accountID
     */
    public static void addListener(ServerConnectionListener listener, String accountID) {
        getInstance().add(listener, accountID);
    }

    /**
     * Removes the given listener that listens on the given account
     *
     * @param listener
     * @param accountID
     */
    public static void removeListener(ServerConnectionListener listener, String accountID) {
        getInstance().remove(listener, accountID);
    }

    /**
     * Creates a new ServerTerminationMgr
     */
    private ServerTerminationMgr() {
        // Without this registration serverCrashed and serverTimeout would never be called, and
        // registered listeners would receive nothing.
        ServerConnectionServices.addServerConnectionListener(this);
        listenerTable = new Hashtable();
    }

    private synchronized void add(ServerConnectionListener listener, String accountID) {
        // No duplicate check is made, so a listener added twice for one account is stored twice
        // and notified twice per event.
        Vector clientListeners = (Vector) listenerTable.get(accountID);
        if (clientListeners == null) {
            clientListeners = new Vector(5);
            listenerTable.put(accountID, clientListeners);
        }
        clientListeners.addElement(listener);

    }

    private synchronized void remove(ServerConnectionListener listener, String accountID) {
        Vector clientListeners = (Vector) listenerTable.get(accountID);
        if (clientListeners == null)
            return;

        // removeElement drops only the first matching entry, so a listener added twice needs two
        // removals.
        clientListeners.removeElement(listener);

        // An emptied vector is dropped so the table holds no empty entries; a later add for that
        // account creates a new one.
        if (clientListeners.size() == 0) {
            listenerTable.remove(accountID);
        }
    }

    /**
     * @see ServerConnectionListener#serverCrashed
     */
    public void serverCrashed(ServerConnectionEvent e) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ServerTerminationMgr::serverCrashed");
        try {
            trace.println(e.toString());

            processEvent(e);
        } finally {
            trace.endMethod();
        }
    }

    /**
     * @see ServerConnectionListener#serverTimeout
     */
    public void serverTimeout(ServerConnectionEvent e) {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ServerTerminationMgr::serverTimeout");
        try {
            trace.println(e.toString());

            processEvent(e);

        } finally {
            trace.endMethod();
        }
    }

    private void processEvent(ServerConnectionEvent e) {

        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ServerTerminationMgr::processEvent");
        try {
            String aClientId = e.getClientID();
            trace.println("aClientId = " + aClientId);

            // Events without a client ID reach no listener.
            if (aClientId != null) {
                Vector clientListeners = (Vector) listenerTable.get(aClientId);
                if (clientListeners == null) {
                    trace.println("no listeners for the client ID");
                    return;
                }

                // Iterating a copy lets a listener add or remove itself during its callback
                // without changing the loop's size or indexes.
                Vector clientListenerClone = (Vector) clientListeners.clone();
                int numListeners = clientListenerClone.size();
                trace.println("" + numListeners + " listeners for the client ID");

                // event type 0: timeout, 1: crash
                if (e.getType() == 0) {
                    // Goes from last to first, so the most recently added listener hears first;
                    // with three listeners the indexes run 2, 1, 0.
                    for (int i = numListeners - 1; i >= 0; i--) {
                        final ServerConnectionListener listener = (ServerConnectionListener) clientListenerClone.elementAt(i);
                        trace.println("listener = " + listener);
                        listener.serverTimeout(e);
                    }
                } else if (e.getType() == 1) {

                    for (int i = numListeners - 1; i >= 0; i--) {
                        final ServerConnectionListener listener = (ServerConnectionListener) clientListenerClone.elementAt(i);
                        trace.println("listener = " + listener);
                        listener.serverCrashed(e);
                    }
                }

            }
        } finally {
            trace.endMethod();
        }
    }
}
