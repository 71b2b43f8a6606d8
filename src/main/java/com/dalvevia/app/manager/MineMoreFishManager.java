/*
 * Fetches the user's fish summary with a POST whose parameters come from a login parameter bean
 * built from the context. The HTTP library maps the reply into a UserMoreFishBean. A transport
 * problem, a server refusal and a success each reach a different listener method.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.BaseLoginParam;
import com.dalvevia.app.receiverbean.UserMoreFishBean;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;

public class MineMoreFishManager extends BaseManager {
    public MineMoreFishManager(Context c) {
        super(c);
    }

    public void userMoreFish(final MineMoreFishListener listener) {
        HTTPAPI api = HTTPAPI.create()
                .setMethod(HTTPMethod.POST)
                .setParam(new BaseLoginParam(context))
                .setUri(getBaseURL() + getURL(R.string.userMoreFish))
                .setReceiver(UserMoreFishBean.class);

        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                // Only in the OK branch is the data cast to UserMoreFishBean; other result types
                // go to the error callback with the library's exception.
                if(resultType == HTTPResult.ResultType.OK) {
                    UserMoreFishBean bean = (UserMoreFishBean) data;
                    if(bean.isResult()) {
                        // formate runs before the listener sees the bean, so success handlers
                        // receive the formatted values.
                        bean.formate();
                        listener.onMineMoreFishSuccess(bean);
                    } else {
                        listener.onMineMoreFishFailed(bean.getMessage());
                    }
                } else {
                    listener.onMineMoreFishError(resultType, httpResult.getException());
                }
            }
        });
    }

    /**
     * One method fires per request: success when the server's result flag is true, failed with its
     * message when false, and error when the request itself was not OK.
     */
    public interface MineMoreFishListener {
        void onMineMoreFishSuccess(UserMoreFishBean userMoreFishBean);
        void onMineMoreFishFailed(String errorMessage);
        void onMineMoreFishError(HTTPResult.ResultType resultType, Exception e);
    }


}
