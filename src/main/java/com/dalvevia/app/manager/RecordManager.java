/*
 * Loads one page of transaction records filtered by record type and month. It posts a
 * RecordListParam and reports the total page count and that page's records to a
 * LoadTranRecordsListener. An OK result is treated as success with no further check on the
 * receiver. Every other result type goes to the failure callback with its exception.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.RecordListParam;
import com.dalvevia.app.receiverbean.TranRecordsListReceiver;
import com.dalvevia.app.receiverbean.TranRecordsReceiver;
import com.dalvevia.app.util.AppUtil;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class RecordManager extends BaseManager {

    public RecordManager(Context context) {
        super(context);
    }

    /**
     * The failure callback carries the result type, so callers can tell cases such as timeouts
     * from connection errors.
     */
    public static interface LoadTranRecordsListener {
        void onLoadTranRecordsSuccess(int totalPage, List<TranRecordsReceiver> tranRecords);
        void onLoadTranRecordsFailed(HTTPResult.ResultType resultType, Exception e);
    }

    public void loadTypeTranRecords(int page, AppUtil.TransactionRecordType transactionRecordType, String monthString, final LoadTranRecordsListener listener) {
        RecordListParam recordListParam = new RecordListParam(context);
        recordListParam.setPage(page);
        // The record type is sent as its getValue, not its enum name.
        recordListParam.setTranRecordType(transactionRecordType.getValue());
        recordListParam.setYearMonth(monthString);

        // The setters are chained because each one returns the HTTPAPI being built.
        HTTPAPI httpapi = HTTPAPI.create().
                setUri(getBaseURL()+getURL(R.string.tran_record_type_list_url)).
                setMethod(HTTPMethod.POST).
                setParam(recordListParam).
                setReceiver(TranRecordsListReceiver.class);
        HTTP.load(context, httpapi, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if(resultType== HTTPResult.ResultType.OK){
                    TranRecordsListReceiver receiver = (TranRecordsListReceiver) data;
                    listener.onLoadTranRecordsSuccess(receiver.getTotalPage(), receiver.getTranRecords());
                } else {
                    listener.onLoadTranRecordsFailed(resultType, httpResult.getException());
                }
            }
        });
    }
}
