/*
 * Claims a red package for the logged-in user and loads paged lists of red packages. Claiming
 * posts a BaseLoginParam and expects a SimpleReceiver. Paging uses GET with a RedPackageParam and
 * expects a RedPackageReceiver. Each request reports through its own listener interface from the
 * HTTP library's completion callback. OK results are split by content, and all other result types
 * go to an error or failure callback.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.BaseLoginParam;
import com.dalvevia.app.parambean.RedPackageBean;
import com.dalvevia.app.parambean.RedPackageParam;
import com.dalvevia.app.receiverbean.RedPackageReceiver;
import com.dalvevia.app.receiverbean.SimpleReceiver;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class RedPackageManager extends BaseManager {

    public RedPackageManager(Context context) {
        super(context);
    }

    /**
     * Any OK answer whose result is not TRUE, including a null result, is reported through
     * receiveRedPackageFailed with the server message.
     */
    public void receiveRedPackage(final RedPackageListener listener) {
        HTTPAPI httpapi = HTTPAPI.create();
        httpapi.setUri(getBaseURL()+getURL(R.string.receiveRedPackage));
        httpapi.setParam(new BaseLoginParam(context));
        httpapi.setMethod(HTTPMethod.POST);
        httpapi.setReceiver(SimpleReceiver.class);

        HTTP.load(context, httpapi, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                // The cast happens before the type is checked, but the receiver is read only in
                // the OK case.
                SimpleReceiver receiver = (SimpleReceiver) httpResult.getData();
                switch (resultType) {
                    case OK:
                        SimpleReceiver.SimpleResult result = receiver.getResult();
                        String message = receiver.getMessage();
                        if (result == SimpleReceiver.SimpleResult.TRUE) {
                            listener.receiveRedPackageSuccess(result, message);
                        } else {
                            listener.receiveRedPackageFailed(result, message);
                        }
                        break;
                    // Timeouts, connection errors and every other non-OK type land here with only
                    // the exception.
                    default:
                        listener.receiveRedPackageError(httpResult.getException());
                        break;
                }
            }
        });
    }

    public static interface RedPackageListener {
        void receiveRedPackageSuccess(SimpleReceiver.SimpleResult result, String message);
        void receiveRedPackageFailed(SimpleReceiver.SimpleResult result, String message);
        void receiveRedPackageError(Exception exception);
    }

    public static interface LoadRedPackageListener {
        void onLoadRedPackageSuccess(int totalPage, List<RedPackageBean> redPackages);
        void onLoadRedPackageFailed(HTTPResult.ResultType resultType, Exception e);
    }

    /**
     * page is stored on the param and sent with the GET request. The totalPage in the reply tells
     * the caller how many pages exist.
     */
    public void loadRedPackages(int page, final LoadRedPackageListener listener) {
        RedPackageParam param = new RedPackageParam(context);
        param.setPage(page);

        HTTPAPI httpapi = HTTPAPI.create();
        httpapi.setMethod(HTTPMethod.GET);
        httpapi.setUri(getBaseURL()+getURL(R.string.red_package_list_url));
        httpapi.setParam(param);
        httpapi.setReceiver(RedPackageReceiver.class);

        HTTP.load(context, httpapi, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                // Success depends only on the result type. The receiver's list is passed on as
                // returned.
                if (resultType == HTTPResult.ResultType.OK) {
                    RedPackageReceiver receiver = (RedPackageReceiver) data;
                    int totalPage = receiver.getTotalPage();
                    List<RedPackageBean> redPackages = receiver.getRedPacakges();
                    listener.onLoadRedPackageSuccess(totalPage, redPackages);
                } else {
                    listener.onLoadRedPackageFailed(resultType, httpResult.getException());
                }
            }
        });
    }
}
