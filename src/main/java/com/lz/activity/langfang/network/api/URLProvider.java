/*
 * Fills '#' slots in path templates with arguments, in order.
 */
package com.lz.activity.langfang.network.api;

import java.util.List;

/**
 * URL提供类
 */
public abstract class URLProvider {

    public URLProvider() {
    }

    /**
     * 组合URL
     *
     * @param url 包含替换标志“#”的字符串
     */
    public String combinaURL(String url, List<String> args) throws RuntimeException {
        try {
            // Limit -1 keeps a trailing empty piece, so a final '#' still counts: "/a/#" with
            // ["7"] gives "/a/7"; too few arguments or a null template becomes a RuntimeException,
            // and extra arguments are ignored.
            String[] urls = url.split("[#]", -1);
            String newUrl = "";
            for (int i = 0; i < urls.length; i++) {
                String strUrl = urls[i];
                newUrl += strUrl;
                if (i < urls.length - 1) {
                    newUrl += args.get(i);
                }
            }
            return newUrl;
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }
}
