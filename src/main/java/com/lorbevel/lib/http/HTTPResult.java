/*
 * Holds one request's outcome: a ResultType, the parsed receiver, any exception and the HTTPAPI
 * that was sent. The first three can be set only from within this package.
 */
package com.lorbevel.lib.http;

/**
 * 网络请求的结果
 */
public final class HTTPResult {

    private ResultType resultType;
    private HTTPReceiver data;
    private Exception exception;
    private HTTPAPI httpapi;

    protected HTTPResult() {
    }


    public ResultType getResultType() {
        return resultType;
    }

    protected void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * Unchecked cast to whatever type the caller assigns. A mismatch throws ClassCastException at
     * the caller, for example when a StringReceiver fallback is read as a custom receiver.
     */
    public <T extends HTTPReceiver> T getData() {
        return (T) this.data;
    }

    protected void setData(HTTPReceiver data) {
        this.data = data;
    }

    public Exception getException() {
        return exception;
    }

    protected void setException(Exception exception) {
        this.exception = exception;
    }


    public HTTPAPI getHttpapi() {
        return httpapi;
    }

    public void setHttpapi(HTTPAPI httpapi) {
        this.httpapi = httpapi;
    }

    public enum ResultType {
        OK(-1, "OK"),
        TIMEOUT(100, "time out."),
        E404(404, "api 404"),
        E500(500, "api 500"),
        NoIntentPermission(100, "no permission [android.permission.INTERNET]"),
        CONNECT_ERROR(101, "can't connection to server"),
        NO_DATA(102,"This api no data result"),
        ERROR(0, "ERROR");

        private ResultType(int key, String value) {
            this.key = key;
            this.value = value;
        }

        private int key;
        private String value;

        @Override
        public String toString() {
            // Prints the key and value, so TIMEOUT prints "{100:time out.}". The key is used
            // nowhere else in this code.
            return String.format("{%s:%s}", key, value);
        }

    }
}
