/*
 * Loads one page of the transferee list for a credit within a product. It sends the page number,
 * package id and credit id by GET and reports through LoadTransfereeListListener. Success needs
 * both an OK result type and a true result flag on the TransfereeListReceiver; otherwise the
 * failure callback runs.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.TransfereeListParam;
import com.dalvevia.app.receiverbean.InvestdistrRecord;
import com.dalvevia.app.receiverbean.TransfereeListReceiver;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class TransfereeListManager extends BaseManager {

    public TransfereeListManager(Context context) {
        super(context);
    }

    public static interface LoadTransfereeListListener {
        void onLoadTransfereeListSuccess(int totalPage, List<InvestdistrRecord> transfereeList);
        void onLoadTransfereeListFailed(HTTPResult.ResultType resultType, Exception e);
    }

    public void transfereeList(int productId, int creditId, int pageNum, final LoadTransfereeListListener listener) {
        final HTTPAPI httpapi = HTTPAPI.create();
        httpapi.setMethod(HTTPMethod.GET);
        TransfereeListParam param=new TransfereeListParam();
        param.setPage(pageNum);
        // productId is sent in the param's package id field.
        param.setPackageId(productId);
        param.setCreditId(creditId);
        httpapi.setParam(param);
        httpapi.setReceiver(TransfereeListReceiver.class);
        httpapi.setUri(getBaseURL()+getURL(R.string.creditorRightContractTransfereeList));
        HTTP.load(context, httpapi, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType resultType = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if (resultType == HTTPResult.ResultType.OK) {
                    TransfereeListReceiver receiver= (TransfereeListReceiver) data;
                    // A server refusal arrives with ResultType OK. The failure callback then gets
                    // OK as its type, plus whatever exception the HTTP result holds, so the type
                    // alone does not mean the load worked.
                    if(receiver.isResult()){
                        int totalPage = receiver.getTotalPage();
                        List<InvestdistrRecord> list = receiver.getInfo();
                        listener.onLoadTransfereeListSuccess(totalPage, list);
                    }else{
                        listener.onLoadTransfereeListFailed(resultType, httpResult.getException());
                    }
                } else {
                    listener.onLoadTransfereeListFailed(resultType, httpResult.getException());
                }
            }
        });
    }

}
