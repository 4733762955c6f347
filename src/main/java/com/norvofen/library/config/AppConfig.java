/*
 * Holds static server settings. The URL builders append fixed paths to the mutable baseUrl, so
 * reassigning baseUrl redirects every later call. For example, getSyncUrl("events") yields baseUrl
 * + "sync/events".
 */
package com.norvofen.library.config;

public class AppConfig {
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_REMOTE = true;
    public static final String DEBUG_BASE_URL_REMOTE = "http://calendar-app-test.example/";
    public static String localBaseUrl = "http://10.0.1.6:8888/";
    public static String baseUrl = "http://calendar-app.example/";

    public static String getKeyValueUrl() {
        return baseUrl + "kv/get";
    }

    public static String getSyncUrl(String type) {
        return baseUrl + "sync/" + type;
    }
}
