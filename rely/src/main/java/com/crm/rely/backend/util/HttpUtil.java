/*
 * Sends one GET with the given headers and query parameters through jsoup and returns the raw
 * response. ignoreContentType lets bodies such as JSON through, and jsoup's defaults throw
 * IOException on connection errors and non-success statuses.
 */
package com.crm.rely.backend.util;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * HTTP 请求 (jsoup): 返回原始响应, 任何内容类型都接受
 */
public class HttpUtil {

    public static Connection.Response get(String url, Map<String, String> headers, Map<String, String> queries) throws IOException {
        return Jsoup.connect(url)
                .headers(headers)
                .data(queries)
                .method(Connection.Method.GET)
                .ignoreContentType(true)
                .execute();
    }
}
