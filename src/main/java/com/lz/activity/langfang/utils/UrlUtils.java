package com.lz.activity.langfang.utils;

import java.util.List;

/**
 * URL 拼接工具类
 */
public class UrlUtils {

    /**
     * Fills the '#' placeholders of a URL with the values in order. A slot with no value left
     * stays empty; values beyond the last slot are appended at the end, as for the push article
     * URL that ends with "artId=".
     *
     * @param url  包含替换标志“#”的字符串
     * @param args 依次替换的值
     */
    public static String combinaStr(String url, List<String> args) {
        // Limit -1 keeps trailing empty parts, so a trailing "#" still gets its slot.
        String[] parts = url.split("#", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]);
            // Value i follows part i, so one value more than the '#' count is appended at the end
            // and the rest are dropped: "a#b" with ["1","2","3"] gives "a1b2".
            if (args != null && i < args.size() && args.get(i) != null) {
                sb.append(args.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the last path segment of a URL without its query, e.g. "a/b/c.zip?x=1" gives "c.zip".
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // With no '/' the whole path is returned; a trailing '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
