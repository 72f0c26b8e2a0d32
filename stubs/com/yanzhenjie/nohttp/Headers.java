// Stand-in for NoHttp (com.yanzhenjie.nohttp): real HttpURLConnection requests.
package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Status code and header fields of one HTTP response; names are case-insensitive. */
public class Headers {

    private final int responseCode;
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(int responseCode, Map<String, List<String>> fields) {
        this.responseCode = responseCode;
        if (fields != null) {
            for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                // HttpURLConnection files the status line under a null key.
                if (entry.getKey() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The first value of the named header, or null. */
    public String getValue(String key) {
        List<String> list = values.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Content-Length, or -1 when the server did not send one. */
    public long getContentLength() {
        String value = getValue("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getContentType() {
        return getValue("Content-Type");
    }
}
