/*
 * Checked exception that the ConnectionManager add and remove methods declare.
 */
package com.lz.activity.langfang.component.connection;

public class ConnectionManagerException extends Exception {

    public ConnectionManagerException() {
        super();
    }

    public ConnectionManagerException(String detailMessage) {
        super(detailMessage);
    }
}
