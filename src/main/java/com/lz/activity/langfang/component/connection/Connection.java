/*
 * Names and sets up a connection that a ConnectionManager can hold.
 */
package com.lz.activity.langfang.component.connection;

public interface Connection {

    public void initialize();

    public String getName();

    public String getDescription();
}
