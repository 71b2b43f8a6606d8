/*
 * Loads one page of the user's tuiguang records for a given year-month and reports the total page
 * count together with the records. The API object is created with its URI first. The parameter
 * bean, built from the context and then given the year-month and page, is attached afterwards
 * along with the method and receiver class.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.MyTuiguangBean;
import com.dalvevia.app.parambean.TuiGuangParam;
import com.dalvevia.app.receiverbean.TuiGuangReceiver;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class MyTuiguangManager extends BaseManager {
    public MyTuiguangManager(Context c) {
        super(c);
    }

    public void loadMyTuiGuangRecords(String yearMonth, final int page, final LoadTuiGuangRecordsListener listener) {
        HTTPAPI api = HTTPAPI.create()
                .setUri(getBaseURL() + getURL(R.string.loadMyTuiGuangRecords));

        // TuiGuangParam receives the context at construction. yearMonth and page are added on top
        // and sent as given, with no check of their format or range.
        TuiGuangParam param = new TuiGuangParam(context);
        param.setYearMonth(yearMonth);
        param.setPage(page);

        api.setParam(param)
                .setMethod(HTTPMethod.POST)
                .setReceiver(TuiGuangReceiver.class);

        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                // No result flag is checked: any OK response is unpacked into totalPage and the
                // record list, and both go straight to the listener.
                if(resultType == HTTPResult.ResultType.OK) {
                    TuiGuangReceiver receiver = (TuiGuangReceiver) data;

                    int totalPage = receiver.getTotalPage();
                    List<MyTuiguangBean> records = receiver.getTuiguangRecords();

                    listener.onLoadTuiGuangRecordSuccess(totalPage, records);
                } else {
                    listener.onLoadTuiGuangRecordFailed(resultType, httpResult.getException());
                }
            }
        });
    }


    /**
     * Success carries the page count and that page's records. Failure carries the non-OK result
     * type and the library's exception.
     */
    public interface LoadTuiGuangRecordsListener {
        void onLoadTuiGuangRecordSuccess(int totalPage, List<MyTuiguangBean> tuiguangRecords);
        void onLoadTuiGuangRecordFailed(HTTPResult.ResultType resultType, Exception e);
    }

}
