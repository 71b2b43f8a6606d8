package com.lorbevel.lib.http;

/**
 * 请求方式，getMethod() 为交给 Ion load(method, url) 的 HTTP 动词
 */
public enum HTTPMethod {
    /**
     * Each string is sent as written, and HTTP verbs are case-sensitive.
     */
    GET("GET"),
    POST("POST");

    private String method;

    private HTTPMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
