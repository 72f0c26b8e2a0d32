/*
 * Keeps a collection of Connection objects and supplies the ConnectionHandler that logic classes
 * send requests through.
 */
package com.lz.activity.langfang.component.connection;

import java.util.List;

public interface ConnectionManager {
    public void addConnection(Connection conn) throws ConnectionManagerException;

    public void removeConnection(Connection conn) throws ConnectionManagerException;

    public List<Connection> getConnections();

    public ConnectionHandler getConnectionHandler();
}
