/*
 * Sends HTTP requests through the Ion library, each described by an HTTPAPI, and delivers the
 * outcome as an HTTPResult. Every public load method first calls createIon. It checks the INTERNET
 * permission, the uri and the method, appends path segments, and copies headers, body, query,
 * multipart and basic-auth values onto the builder. If that step throws, getResultType classifies
 * the exception and the caller is told at once. Otherwise the request runs, and StringLoadCallback
 * or BitmapLoadCallback fills the same HTTPResult and passes it on. String responses are turned
 * into the HTTPAPI's receiver class with Gson, with StringReceiver as the fallback.
 */
package com.lorbevel.lib.http;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalvevia.app.util.Utils;
import com.lorbevel.lib.http.exception.NoPermissionException;
import com.lorbevel.lib.http.receiver.BitmapReceiver;
import com.lorbevel.lib.http.receiver.StringReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public final class HTTP {

    private static final boolean debugger = false;
    private static final String TAG = HTTP.class.getSimpleName();

    private HTTP() {
        throw new RuntimeException("This class can't be interfaces");
    }

    /**
     * Defaults isCache to false, so this overload always bypasses Ion's cache.
     */
    public static void load(Context ctx, HTTPAPI httpapi, final HTTPCallBack callBack) {
        load(ctx, httpapi, callBack, false);
    }

    /**
     * When building fails, onHTTPFailed fires before this method returns and no request is sent.
     * Otherwise the outcome arrives later through StringLoadCallback. With isCache false, Ion's cache
     * is bypassed for this request.
     */
    public static void load(Context ctx, HTTPAPI httpapi, final HTTPCallBack callBack, boolean isCache) {

        HTTPResult result = new HTTPResult();
        result.setResultType(HTTPResult.ResultType.OK);
        result.setHttpapi(httpapi);

        Exception exception = null;
        Builders.Any.B ionBuilder = null;
        try {
            ionBuilder = createIon(ctx, httpapi);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        // This is computed before the branch but only matters when createIon threw. An empty uri,
        // for example, throws a NullPointerException, which this maps to ERROR.
        HTTPResult.ResultType resultType = getResultType(exception);
        if (ionBuilder == null) {
            result.setResultType(resultType);
            callBack.onHTTPFailed(resultType, exception);
        } else {
            if (!isCache) ionBuilder = ionBuilder.noCache();
            createBar(ctx);
            // asString starts the request. The callback later sets the result's type, exception
            // and data, then calls onHTTPSuccess or onHTTPFailed.
            ionBuilder.asString().setCallback(new StringLoadCallback(callBack, httpapi, result));
        }
    }

    @Deprecated
    public static void load(Context ctx, HTTPAPI httpapi, final HTTPListener listener) {
        load(ctx, httpapi, listener, false);
    }

    /**
     * 网络请求_返回String结果
     *
     * @param ctx
     * @param httpapi
     * @param listener
     */
    @Deprecated
    public static void load(Context ctx, HTTPAPI httpapi, final HTTPListener listener, boolean isCache) {

        HTTPResult result = new HTTPResult();
        result.setResultType(HTTPResult.ResultType.OK);
        result.setHttpapi(httpapi);

        Exception exception = null;
        Builders.Any.B ionBuilder = null;
        try {
            ionBuilder = createIon(ctx, httpapi);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        HTTPResult.ResultType resultType = getResultType(exception);
        if (ionBuilder == null) {
            result.setResultType(resultType);
            // A build failure still arrives through onCompleted. The result carries the type only;
            // neither the exception nor any data is stored in it.
            listener.onCompleted(result);
        } else {
            if (!isCache) ionBuilder = ionBuilder.noCache();
            createBar(ctx);
            ionBuilder.asString().setCallback(new StringLoadCallback(listener, httpapi, result));
        }
    }

    /**
     * Unlike the load overloads, this one defaults isCache to true, so bitmaps may come from Ion's
     * cache.
     */
    @Deprecated
    public static void loadBitmap(Context ctx, HTTPAPI httpapi, final HTTPListener listener){
        loadBitmap(ctx,httpapi,listener,true);
    }

    /**
     * 网络请求_返回Bitmap结果
     *
     * @param ctx
     * @param httpapi
     * @param listener
     */
    @Deprecated
    public static void loadBitmap(Context ctx, HTTPAPI httpapi, final HTTPListener listener,boolean isCache) {

        HTTPResult result = new HTTPResult();
        result.setResultType(HTTPResult.ResultType.OK);
        result.setHttpapi(httpapi);

        Exception exception = null;
        Builders.Any.B ionBuilder = null;
        try {
            ionBuilder = createIon(ctx, httpapi);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        HTTPResult.ResultType resultType = getResultType(exception);
        if (ionBuilder == null) {
            result.setResultType(resultType);
            listener.onCompleted(result);
        } else {
            if (!isCache) ionBuilder = ionBuilder.noCache();
            // The response is decoded as a Bitmap and reported to the listener alone.
            ionBuilder.asBitmap().setCallback(new BitmapLoadCallback(listener, httpapi, result));
        }
    }

    /**
     * Synchronized on the HTTP class, so builds from different threads run one at a time. The
     * checks run in order: permission, then uri, then method. A missing permission is therefore
     * reported even when the uri is also empty. httpapi must not be null.
     */
    private static synchronized Builders.Any.B createIon(Context ctx, HTTPAPI httpapi) throws InvocationTargetException, IllegalAccessException, InstantiationException, NoPermissionException {

        if (!Utils.hasPermission(ctx, Manifest.permission.INTERNET)) {
            throw new NoPermissionException("Please add this permission [android.permission.INTERNET].And try again.");
        }

        // TextUtils.isEmpty rejects both null and "". The NullPointerException thrown here reaches
        // the caller as ERROR.
        if (TextUtils.isEmpty(httpapi.getUri())) {
            throw new NullPointerException("the uri can't be null or empty.");
        }

        //处理url
        StringBuilder url = new StringBuilder(httpapi.getUri());
        if (httpapi.getMethod() == null)
            throw new NullPointerException("the method can't be null.");

        //处理参数
        Param requestParam = APIReader.readParam(httpapi.getParam());
        if (requestParam != null) {
            ArrayList<Param.PathParam> pathParams = requestParam.getPathParam();
            if (!pathParams.isEmpty()) {
                String[] pathValues = new String[pathParams.size()];
                for (Param.PathParam item : pathParams) {
                    pathValues[item.getIndex()] = item.getValue();
                }
                for (String pathValue : pathValues) {
                    url.append(pathValue).append('/');
                }
                url.deleteCharAt(url.lastIndexOf("/"));
            }
        }

        //创建ION
        Builders.Any.B ionBuilder = Ion.with(ctx).load(httpapi.getMethod().getMethod(), url.toString());

        //设置参数到ION
        if (requestParam != null) {

            //添加Header
            Map<String, String> headers = requestParam.getHeader();
            // With Param's default HashMaps, the order in which headers and parameters are added
            // is unspecified.
            for (String k : headers.keySet()) {
                ionBuilder = ionBuilder.addHeader(k, headers.get(k));
            }

            //添加Params
            Map<String, String> params = requestParam.getParams();
            for (String k : params.keySet()) {
                ionBuilder.setBodyParameter(k, params.get(k));
            }
            Map<String, String> queries = requestParam.getQuery();
            for (String k : queries.keySet()) {
                ionBuilder.addQuery(k, queries.get(k));
            }

            // Each file becomes a multipart part. fileName is the part name, getType gives the
            // content type, and a File is built from filePath without checking that it exists.
            for (Param.MultiParamFile file : requestParam.getFiles()) {
                ionBuilder.setMultipartFile(
                        file.getFileName(),
                        file.getContentType().getType(),
                        new File(file.getFilePath())
                );
            }

            for (String k : requestParam.getMultiParam().keySet()) {
                ionBuilder.setMultipartParameter(k, requestParam.getMultiParam().get(k));
            }

            // Basic authentication is added only when both the username and the password are
            // non-empty; one alone is ignored.
            if (!TextUtils.isEmpty(requestParam.getBasicAuthenticationUserName()) && !TextUtils.isEmpty(requestParam.getBasicAuthenticationPassword()))
                ionBuilder.basicAuthentication(requestParam.getBasicAuthenticationUserName(), requestParam.getBasicAuthenticationPassword());
        }

        // The HTTPAPI default passed here is 10000.
        ionBuilder.setTimeout(httpapi.getTimeout());
        return ionBuilder;
    }

    private static void createBar(Context ctx) {
    }

    private static void closeBar() {
    }

    /**
     * Bridges Ion's string result to either the deprecated HTTPListener or an HTTPCallBack. Each
     * constructor sets only one of the two, so only that one is notified.
     */
    private static class StringLoadCallback implements FutureCallback<String> {

        private HTTPAPI httpapi;
        private HTTPResult result;
        private HTTPListener listener;
        private HTTPCallBack callBack;

        private StringLoadCallback(HTTPListener listener, HTTPAPI httpapi, HTTPResult result) {
            this.listener = listener;
            this.httpapi = httpapi;
            this.result = result;
        }

        private StringLoadCallback(HTTPCallBack callBack, HTTPAPI httpapi, HTTPResult result) {
            this.callBack = callBack;
            this.httpapi = httpapi;
            this.result = result;
        }

        @Override
        public void onCompleted(Exception e, String body) {
            closeBar();

            // The type starts from the exception. On success it is OK, and the parsing below may
            // lower it to NO_DATA.
            result.setResultType(getResultType(e));
            result.setException(e);
            // The default is written into the shared HTTPAPI, so later requests that reuse that
            // object also skip Gson.
            if (httpapi.getReceiver() == null) {//未设置Receiver接收类，则使用默认的String接收类
                httpapi.setReceiver(StringReceiver.class);
            }
            // The StringReceiver path wraps body even when body is null after a failure. A custom
            // receiver with a null body sets no data, and the result type comes from e alone.
            if (httpapi.getReceiver() == StringReceiver.class) {
                result.setData(new StringReceiver(body));
            } else if (body != null) {
                Gson gson = new Gson();
                HTTPReceiver receiver = null;
                try {
                    // Gson returns null for an empty or whitespace-only body, which gives NO_DATA
                    // with no data. A body of "" gives NO_DATA. A body of "{}" gives an instance
                    // with default fields and stays OK.
                    receiver = gson.fromJson(body, httpapi.getReceiver());
                    if (receiver == null) result.setResultType(HTTPResult.ResultType.NO_DATA);
                    else result.setData(receiver);
                } catch (JsonSyntaxException e1) {
                    //解析字符异常，采用默认的接收类
                    result.setData(new StringReceiver(body));
                    // The exception stays e, which is usually null here. An HTTPCallBack therefore
                    // gets onHTTPFailed(NO_DATA, null) and never sees the raw text stored as data.
                    result.setResultType(HTTPResult.ResultType.NO_DATA);
                }
            }

            if (listener != null) listener.onCompleted(result);

            if (callBack != null) {
                // Only OK counts as success; NO_DATA, TIMEOUT and every other type go to
                // onHTTPFailed.
                if (result.getResultType() == HTTPResult.ResultType.OK) {
                    callBack.onHTTPSuccess(result.getData());
                } else {
                    callBack.onHTTPFailed(result.getResultType(), result.getException());
                }
            }

        }

    }

    private static class BitmapLoadCallback implements FutureCallback<Bitmap> {
        private HTTPListener listener;
        private HTTPAPI httpapi;
        private HTTPResult result;

        private BitmapLoadCallback(HTTPListener listener, HTTPAPI httpapi, HTTPResult result) {
            this.listener = listener;
            this.httpapi = httpapi;
            this.result = result;
        }

        @Override
        public void onCompleted(Exception e, Bitmap bitmap) {
            // An error gives its result type and exception, with a BitmapReceiver wrapping a null bitmap.
            result.setResultType(getResultType(e));
            result.setException(e);
            result.setData(new BitmapReceiver(bitmap));
            listener.onCompleted(result);
        }
    }

    /**
     * Classifies by the exception's own class, not its cause. Null gives OK, and
     * NoPermissionException gives NoIntentPermission. ConnectException gives CONNECT_ERROR, and
     * SocketTimeoutException and TimeoutException both give TIMEOUT. Anything else, including the
     * NullPointerException from createIon, gives ERROR. E404 and E500 are never returned here.
     */
    private static HTTPResult.ResultType getResultType(Exception e) {
        HTTPResult.ResultType resultType = HTTPResult.ResultType.OK;
        if (e != null) {
            if (e instanceof NoPermissionException) {
                resultType = HTTPResult.ResultType.NoIntentPermission;
            } else if (e instanceof ConnectException) {
                resultType = HTTPResult.ResultType.CONNECT_ERROR;
            } else if (e instanceof SocketTimeoutException) {
                resultType = HTTPResult.ResultType.TIMEOUT;
            } else if (e instanceof TimeoutException) {
                resultType = HTTPResult.ResultType.TIMEOUT;
            } else {
                resultType = HTTPResult.ResultType.ERROR;
            }
        }
        return resultType;
    }
}
