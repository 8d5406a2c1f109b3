/*
 * Sends form-encoded POST requests synchronously through one shared OkHttp client and returns the
 * reply body as a string. The three public entry points all go through post. post adds params as
 * plain fields and info entries as key[name] fields, sets the headers, and rewrites the URL with
 * toServer. A non-2xx status or an error during the call comes back as the string "-1", so callers
 * run off the main thread and check for it.
 */
package com.example.administrator.doexam;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts to the server. The system property doexam.server (like http://127.0.0.1:8080), when
 * set, replaces the scheme and host of every URL.
 */
public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static String submitPostData(String url, Map<String, String> params, String encode) {
        return submitPostData(url, params, new HashMap<String, String>(), encode);
    }

    /** Posts params with the given request headers (like the session cookie). */
    public static String submitPostData(String url, Map<String, String> params, Map<String, String> headers, String encode) {
        return post(url, params, null, null, headers, encode);
    }

    /**
     * Posts params, and each entry of info as key[name]=value; returns the reply's body, "-1" when
     * the request fails.
     */
    public static String submitPostData1(String url, Map<String, String> params, String key, Map<String, String> info, String encode) {
        return post(url, params, key, info, new HashMap<String, String>(), encode);
    }

    private static String post(String url, Map<String, String> params, String key, Map<String, String> info, Map<String, String> headers, String encode) {
        // Charset.forName throws for an encoding name it does not know.
        FormBody.Builder body = new FormBody.Builder(Charset.forName(encode));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty fields rather than passed to the builder.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (info != null) {
            for (Map.Entry<String, String> entry : info.entrySet()) {
                // Example: key info with the entry sex=1 gives the form field info[sex]=1.
                body.add(key + "[" + entry.getKey() + "]", entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(toServer(url)).headers(Headers.of(headers)).post(body.build()).build();
        // try-with-resources closes the response once its body has been read, releasing the
        // connection.
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : "-1";
        } catch (IOException | IllegalArgumentException e) {
            return "-1";
        }
    }

    public static String toServer(String url) {
        String server = System.getProperty("doexam.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + url.replaceFirst("^[A-Za-z]+://[^/]*", "");
    }

    public static boolean findPattern(String text, String regex) {
        // find looks for the pattern anywhere in text rather than requiring a whole match; the
        // regex is compiled anew on each call.
        return Pattern.compile(regex).matcher(text).find();
    }
}
