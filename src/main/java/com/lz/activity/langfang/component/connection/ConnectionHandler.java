/*
 * Sends requests to a URL. sendRequest returns the response body as a stream for protocol parsers.
 * The post methods send form params or a file and return an int. Each method declares
 * ConnectionException.
 */
package com.lz.activity.langfang.component.connection;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public interface ConnectionHandler {

    public InputStream sendRequest(String url) throws ConnectionException;

    public void sendPureRequest(String url) throws ConnectionException;

    public int postParams(String url, Map<String, String> params) throws ConnectionException;

    public int postFile(String url, String memo, File file) throws ConnectionException;
}
