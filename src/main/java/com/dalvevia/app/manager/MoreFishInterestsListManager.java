/*
 * Posts a caller-supplied parameter object to the interests endpoint and hands the parsed
 * MoreFishInterestsListReceiver to a listener. No result flag on the receiver is inspected, so any
 * OK response is delivered as success. The server's own status is left for the listener to check.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.MoreFishInterestsParam;
import com.dalvevia.app.receiverbean.MoreFishInterestsListReceiver;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;

public class MoreFishInterestsListManager extends BaseManager {
    public MoreFishInterestsListManager(Context c) {
        super(c);
    }

    public void loadMoreFishInterests(MoreFishInterestsParam param, final MoreFishInterestListener listener) {
        HTTPAPI api = HTTPAPI.create()
                .setParam(param)
                .setReceiver(MoreFishInterestsListReceiver.class)
                .setUri(getBaseURL() + getURL(R.string.loadMoreFishInterests))
                .setMethod(HTTPMethod.POST);

        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                // The cast happens only in the OK branch; every other result type, with its
                // exception, goes to the error callback.
                if(resultType == HTTPResult.ResultType.OK) {
                    MoreFishInterestsListReceiver receiver = (MoreFishInterestsListReceiver) data;
                    listener.onLoadedInterestSuccess(receiver);
                } else {
                    listener.onLoadedInterestError(resultType, httpResult.getException());
                }
            }
        });
    }

    /**
     * One method is called per request, and success receives the receiver unchecked. A server-side
     * refusal that arrives with an OK transport result still lands in the success method.
     */
    public interface MoreFishInterestListener {
        void onLoadedInterestSuccess(MoreFishInterestsListReceiver receiver);
        void onLoadedInterestError(HTTPResult.ResultType resultType, Exception e);
    }


}
