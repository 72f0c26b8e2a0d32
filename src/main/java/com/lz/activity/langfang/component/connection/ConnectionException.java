/*
 * Checked exception that the ConnectionHandler request and post methods declare.
 */
package com.lz.activity.langfang.component.connection;

public class ConnectionException extends Exception {

    public ConnectionException() {
        super();
    }

    public ConnectionException(String detailMessage) {
        super(detailMessage);
    }

}
