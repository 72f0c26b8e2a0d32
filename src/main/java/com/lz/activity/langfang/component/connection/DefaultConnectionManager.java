/*
 * Eager singleton ConnectionManager backed by an ArrayList. getConnectionHandler always returns
 * ConnectionHandlerImpl's singleton, whatever connections are in the list.
 */
package com.lz.activity.langfang.component.connection;

import com.lz.activity.langfang.component.connection.impl.ConnectionHandlerImpl;

import java.util.ArrayList;
import java.util.List;

public class DefaultConnectionManager implements ConnectionManager {

    private static DefaultConnectionManager instance = new DefaultConnectionManager();

    private List<Connection> conns = new ArrayList<Connection>();

    private DefaultConnectionManager() {

    }

    public static DefaultConnectionManager getInstance() {
        return instance;
    }

    public void addConnection(Connection conn) {
        conns.add(conn);
    }

    public void removeConnection(Connection conn) {
        conns.remove(conn);
    }

    public List<Connection> getConnections() {
        // Returns the live list itself, so callers' changes alter this manager's state.
        return conns;
    }

    public ConnectionHandler getConnectionHandler() {
        return ConnectionHandlerImpl.getInstance();
    }

}
