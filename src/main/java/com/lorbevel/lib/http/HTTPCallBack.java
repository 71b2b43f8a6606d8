/*
 * Receives either parsed data or a failure type and exception from HTTP.load.
 */
package com.lorbevel.lib.http;

public interface HTTPCallBack {

    public void onHTTPSuccess(HTTPReceiver data);

    public void onHTTPFailed(HTTPResult.ResultType resultType,Exception exception);

}
