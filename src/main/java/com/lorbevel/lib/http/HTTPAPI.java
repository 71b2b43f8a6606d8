/*
 * Describes one request: its uri, method, optional HTTPParam, timeout and the receiver class for
 * the response. HTTP.createIon and StringLoadCallback read these values. The class is final, so
 * its protected getters are usable only within this package. Instances come from create(), and
 * every setter except setTimeout returns this for chaining.
 */
package com.lorbevel.lib.http;

import java.util.Arrays;

public final class HTTPAPI {

    /**
     * Null until set. The first string response then stores StringReceiver.class here.
     */
    protected Class<? extends HTTPReceiver> receiver;

    protected String uri;
    protected HTTPParam param;
    protected HTTPMethod method;
    /**
     * 10 * 1000 = 10000, passed to the builder's setTimeout unchanged.
     */
    protected int timeout = 10 * 1000;



    private HTTPAPI() {
    }


    public static HTTPAPI create() {
        return new HTTPAPI();
    }

    protected HTTPMethod getMethod() {
        return method;
    }

    public HTTPAPI setMethod(HTTPMethod method) {
        this.method = method;
        return this;
    }

    private Param paramValue;

    void setParamValue(Param paramValue) {
        this.paramValue = paramValue;
    }

    Param getParamValue() {
        return paramValue;
    }

    protected int getTimeout() {
        return timeout;
    }

    /**
     * Returns void, so it cannot be part of a setter chain and needs its own statement.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    protected String getUri() {
        return uri;
    }

    public HTTPAPI setUri(String uri) {
        this.uri = uri;
        return this;
    }

    protected HTTPParam getParam() {
        return param;
    }

    public HTTPAPI setParam(HTTPParam param) {
        this.param = param;
        return this;
    }

    protected Class<? extends HTTPReceiver> getReceiver() {
        return receiver;
    }

    public HTTPAPI setReceiver(Class<? extends HTTPReceiver> receiver) {
        this.receiver = receiver;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[HTTPAPI]").append("\n");
        sb.append("METHOD:").append(method == null ? "[null]" : method.toString()).append("\n");
        sb.append("URI:").append(uri == null ? "[null]" : uri).append("\n");
        sb.append("ParamClass:").append(param == null ? "[null]" : param.getClass().getSimpleName()).append("\n");
        sb.append("ReceiverClass:").append(receiver == null ? "[null]" : receiver.getSimpleName());
        return sb.toString();
    }


    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof HTTPAPI)) {
            return false;
        }


        // Fields are compared by reference, except uri, which is compared by its text.
        return ((HTTPAPI) object).getMethod() == method
                && ((HTTPAPI) object).getParam() == param
                && ((HTTPAPI) object).getReceiver() == receiver
                && (uri == null ? ((HTTPAPI) object).getUri() == null : uri.equals(((HTTPAPI) object).getUri()))
                && ((HTTPAPI) object).getTimeout() == timeout;
    }

    @Override
    public int hashCode() {
        // Hashes each field with its own hashCode, so objects that are equal under the
        // reference-and-uri test above also hash alike. timeout is boxed into the array.
        return Arrays.hashCode(new Object[]{method, param, receiver, uri, timeout});
    }

}
