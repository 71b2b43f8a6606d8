/*
 * Sends two POST requests, one for the fish list and one for its sale times; each reply is parsed
 * by the HTTP library into a receiver class and dispatched to a listener. The list request takes a
 * caller-built parameter object. Its OK responses are split by the server's result flag into
 * success or failed, both carrying the bean, while transport failures go to the error callback.
 * The sale-time request sends no parameter object and, on success, returns the formatted list of
 * MapReceiver entries.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.MoreFishHTTPParam;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.receiverbean.MoreFishListsBean;
import com.dalvevia.app.receiverbean.SaleTimeReceiver;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class MoreFishManager extends BaseManager {
    public MoreFishManager(Context c) {
        super(c);
    }

    public void moreFishLists(MoreFishHTTPParam param, final LoadMoreFishListener listener) {
        HTTPAPI api = HTTPAPI.create()
                .setUri(context.getString(R.string.base_uri) + context.getString(R.string.moreFishLists))
                .setMethod(HTTPMethod.POST)
                .setParam(param)
                .setReceiver(MoreFishListsBean.class);

        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                if(resultType == HTTPResult.ResultType.OK) {
                    MoreFishListsBean bean = (MoreFishListsBean) httpResult.getData();
                    if(bean.isResult()) {
                        // Both branches pass the same OK result type, so listeners tell success
                        // from a server refusal only by which method is called.
                        listener.onLoadedMoreFishListSuccess(resultType, bean);
                    } else {
                        listener.onLoadedMoreFishListFailed(resultType, bean);
                    }
                } else {
                    listener.onLoadedMoreFishListError(resultType, httpResult.getException());
                }
            }
        });
    }

    /**
     * Exactly one method fires per request. The failed variant keeps the full bean so the caller
     * can inspect what the server sent.
     */
    public interface LoadMoreFishListener {
        void onLoadedMoreFishListSuccess(HTTPResult.ResultType resultType, MoreFishListsBean bean);
        void onLoadedMoreFishListFailed(HTTPResult.ResultType resultType, MoreFishListsBean bean);
        void onLoadedMoreFishListError(HTTPResult.ResultType resultType, Exception e);
    }

    public void manyFishSaleTime(final ManyFishSaleListener listener) {
        HTTPAPI api = HTTPAPI.create()
                .setMethod(HTTPMethod.POST)
                .setUri(getBaseURL() + getURL(R.string.manyFishSaleTime))
                .setReceiver(SaleTimeReceiver.class);

        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if(resultType == HTTPResult.ResultType.OK) {
                    SaleTimeReceiver receiver = (SaleTimeReceiver) data;
                    if(receiver.isResult()) {
                        // The list handed to the listener is whatever formate returns on the
                        // receiver.
                        listener.onLoadSaleTimeSuccess(receiver.formate());
                    } else {
                        // A false result flag and a non-OK result type both reach
                        // onLoadSaleTimeFailed. The listener can tell them apart only by
                        // resultType, which is OK in the first case.
                        listener.onLoadSaleTimeFailed(resultType, httpResult.getException());
                    }
                } else {
                    listener.onLoadSaleTimeFailed(resultType, httpResult.getException());
                }
            }
        });
    }


    /**
     * Only two outcomes exist here, so server refusals and transport errors share the failed
     * method.
     */
    public interface ManyFishSaleListener {
        void onLoadSaleTimeSuccess(List<MapReceiver> saleTimes);
        void onLoadSaleTimeFailed(HTTPResult.ResultType resultType, Exception e);
    }

}
