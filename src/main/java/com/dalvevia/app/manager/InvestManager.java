/*
 * Loads one page of the user's invest records for a year and month by POSTing the caller's
 * YearMonthPageParam. The total page count and the record list go to a listener. An OK result
 * means success and anything else means failure with the library exception; the receiver's own
 * content is not checked.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.YearMonthPageParam;
import com.dalvevia.app.receiverbean.InvestRecordListReceiver;
import com.dalvevia.app.receiverbean.RecordsBean;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;
import com.lorbevel.lib.http.HTTPResult.ResultType;

import java.util.List;

public class InvestManager extends BaseManager {

    /**
     * Success gets the total page count so the caller can decide whether to ask for more pages.
     */
    public interface LoadInvestRecordListener {
        public void onLoadInvestRecordListSuccess(int totalPage, List<RecordsBean> records);

        public void onLoadInvestRecordListFailed(ResultType resultType, Exception exception);
    }

    public InvestManager(Context context) {
        super(context);
    }


    /**
     * To load the page information of the invest_record_list
     *
     * @param yearMonthPageParam
     * @param listener
     */
    public void investRecordList(YearMonthPageParam yearMonthPageParam, final LoadInvestRecordListener listener) {
        // The caller builds and owns the param bean; this method only attaches it to the request.
        HTTPAPI api = HTTPAPI.create();
        api.setUri(getBaseURL() + getURL(R.string.invest_record_list_uri));
        api.setMethod(HTTPMethod.POST);
        api.setParam(yearMonthPageParam);
        api.setReceiver(InvestRecordListReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType result = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                // An OK reply is always treated as success; the cast relies on the receiver class
                // set above.
                if (result == ResultType.OK) {
                    InvestRecordListReceiver receiver = (InvestRecordListReceiver) data;
                    listener.onLoadInvestRecordListSuccess(receiver.getTotalPage(), receiver.getInvestRecords());
                } else {
                    // Failure passes the library's result type and exception without any server
                    // message.
                    listener.onLoadInvestRecordListFailed(result, httpResult.getException());
                }
            }
        });
    }
}
