/*
 * Base for the request classes: it builds a full URL by joining the base URI string resource with
 * a path string resource, then sends a POST through the HTTP library, and the outcome reaches the
 * given callback.
 */
package com.dalvevia.app.dao;

import android.content.Context;

import com.dalvevia.app.R;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPCallBack;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPParam;
import com.lorbevel.lib.http.HTTPReceiver;

public abstract class BaseDao {


    protected Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    private String getBaseUrl ()
    {
        return  context.getString(R.string.base_uri);
    }

    /**
     * Plain concatenation with no separator added, so base_uri and each path resource must fit
     * together exactly as written.
     */
    private String getUrl (int resourceId)
    {
        return getBaseUrl ()+context.getString(resourceId);
    }


    /**
     * The caller learns whether the request succeeded or failed through its callBack.
     */
    protected void postHTTP(int resourceId, HTTPParam param, Class<? extends HTTPReceiver> receiverClass, HTTPCallBack callBack) {
        HTTPAPI httpapi = HTTPAPI.create();
        httpapi.setUri(getUrl(resourceId)).setParam(param).setReceiver(receiverClass).setMethod(HTTPMethod.POST);
        HTTP.load(context, httpapi, callBack);
    }

}
