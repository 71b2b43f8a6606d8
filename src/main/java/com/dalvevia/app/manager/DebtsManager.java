/*
 * Loads creditor-right (debt) lists and details and runs the redemption requests, reporting
 * through one listener interface per request. The three list methods differ only in their param
 * bean and endpoint, and all delegate to baseCreditorRightList, which issues a GET into
 * DebtsListReceiver. All other calls use POST. The list, disperse and redeem calls succeed only
 * when the transport result is OK and the receiver's own result flag is set. Otherwise the failure
 * callback gets the server message when a receiver was parsed, or null when the transport failed.
 * redeemConfirm and redeem each hand the caller's RecordsBean back to the listener with the
 * outcome.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.RreditorRightDetailsBean;
import com.dalvevia.app.parambean.CategoryCreditsParam;
import com.dalvevia.app.parambean.CategoryTypeParam;
import com.dalvevia.app.parambean.CreditorDetailsParam;
import com.dalvevia.app.parambean.CreditorListParam;
import com.dalvevia.app.parambean.DebtsListRecordParam;
import com.dalvevia.app.parambean.RedeemDetailsParam;
import com.dalvevia.app.receiverbean.DebtsListReceiver;
import com.dalvevia.app.receiverbean.DebtsReceiverBean;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.receiverbean.RecordDetailsReceiver;
import com.dalvevia.app.receiverbean.RecordsBean;
import com.dalvevia.app.receiverbean.RreditorRightDetailsReceiver;
import com.dalvevia.app.receiverbean.SimpleMapReceiver;
import com.dalvevia.app.receiverbean.SimpleReceiver;
import com.dalvevia.app.receiverbean.StatisReceiverBean;
import com.dalvevia.app.util.AppUtil;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPParam;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;
import com.lorbevel.lib.http.HTTPResult.ResultType;

import java.util.List;

public class DebtsManager extends BaseManager {

    /**
     * Shared by all three list methods: debts is one page of creditor rights and stats is the
     * receiver's statis list from the same reply.
     */
    public interface DebtsListListener {
        public void onDebtsListSuccess(int totalPage, List<DebtsReceiverBean> debts,
                                       List<StatisReceiverBean> stats);

        public void onDebtsListFailed(ResultType resultType, Exception exception);
    }

    /**
     * On failure, message is the server's text when the reply parsed but reported false, and null
     * when the request itself failed.
     */
    public interface CreditorDisperseDetailsListener {
        public void onLoadCreditorDisperseDetailsSuccess(String message, List<MapReceiver> mapList);

        public void onLoadCreditorDisperseDetailsFailed(ResultType resultType, String message,
                                                        Exception exception);
    }

    /**
     * Success echoes the investId given to redeemDetails, so the listener can match the reply to
     * its request.
     */
    public interface RedeemDetailsListener {
        public void onLoadRedeemDetailsSuccess(int investId, String message, List<MapReceiver> mapList);

        public void onLoadRedeemDetailsFailed(String message, ResultType resultType, Exception exception);
    }

    /**
     * Success carries the RecordsBean given to redeemConfirm, plus the server message and the
     * formatted detail rows.
     */
    public interface RedeemConfirmListener {
        public void onRedeemConfirmSuccess(RecordsBean recordsBean, String message, List<MapReceiver> mapList);

        public void onRedeemConfirmFailed(String message, ResultType resultType, Exception exception);
    }

    /**
     * As with the other redeem listeners, failure gets a null message when the request did not
     * return OK.
     */
    public interface RedeemListener {
        /**
         * @param recordsBean which need redeem.
         * @param message     the message of the result.
         */
        public void onRedeemSuccess(RecordsBean recordsBean, String message);

        public void onRedeemFailed(String message, ResultType resultType, Exception exception);
    }

    /**
     * Success receives a bean assembled field by field from the receiver; failure covers only
     * non-OK transport results.
     */
    public interface CreditorRightDetailsListener {
        public void onLoadedCreditorDetailsSuccess(RreditorRightDetailsBean detailsBean);

        public void onLoadedCreditorDetailsFailed(ResultType resultType, Exception exception);
    }


    public DebtsManager(Context context) {
        super(context);
    }

    /**
     * Loading the content of debts list.
     *
     * @param page
     * @param packageId
     * @param listener
     */
    public void creditorRightList(int page, int packageId, final DebtsListListener listener) {
        // Unlike the record and category param beans, this one is built without a Context.
        CreditorListParam param = new CreditorListParam();
        param.setPage(page);
        param.setPackageId(packageId);
        String uri = getBaseURL() + getURL(R.string.creditorRightList);
        // The endpoint decides which list this is; parsing and callbacks are shared with the other
        // list methods.
        baseCreditorRightList(param, uri, listener);
    }


    /**
     * Loading the information of repaidDebts.
     *
     * @param page
     * @param listener
     */
    public void creditorRightListRecord(int investId, int page, final DebtsListListener listener) {
        // The record param takes the Context, unlike CreditorListParam.
        DebtsListRecordParam param = new DebtsListRecordParam(context);
        param.setInvestId(investId);
        param.setPage(page);
        String uri = getBaseURL() + getURL(R.string.creditorRightListRecord);
        baseCreditorRightList(param, uri, listener);
    }

    /**
     * This interface and creditorRightListRecord use same type of return object.
     * It list all the information of the children creditor right of one package.
     * Get the interest list. category from CategoryType.
     *
     * @param categoryType
     * @param page
     * @param listener
     */
    public void userInvestingCategoryCredits(int categoryType, int page, final DebtsListListener listener) {
        CategoryCreditsParam param = new CategoryCreditsParam(context);
        param.setPage(page);
        param.setCategoryType(categoryType);
        String uri = getBaseURL() + getURL(R.string.userInvestingCategoryCredits);
        // Uses the same listener and receiver as the other list methods, so callers handle all
        // three the same way.
        baseCreditorRightList(param, uri, listener);
    }


    /**
     * To submit request.
     *
     * @param param
     * @param uri
     * @param listener
     */
    private void baseCreditorRightList(HTTPParam param, String uri, final DebtsListListener listener) {
        // Each list endpoint is queried with GET into DebtsListReceiver; the param type decides
        // the query fields sent.
        HTTPAPI api = HTTPAPI.create();
        api.setUri(uri);
        api.setParam(param);
        api.setMethod(HTTPMethod.GET);
        api.setReceiver(DebtsListReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType result = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if (result == ResultType.OK) {
                    DebtsListReceiver receiver = (DebtsListReceiver) data;
                    // An OK reply whose result flag is false still counts as failure. The listener
                    // gets the OK result type with whatever exception HTTPResult holds.
                    if (receiver.isResult()) {
                        listener.onDebtsListSuccess(receiver.getTotalPage(), receiver.getCreditorRightLists(), receiver.getStatislist());
                    } else {
                        listener.onDebtsListFailed(result, httpResult.getException());
                    }
                } else {
                    listener.onDebtsListFailed(result, httpResult.getException());
                }
            }
        });
    }

    /**
     * To debt distribution introduction.
     *
     * @param type
     * @param listener
     */
    public void creditorRightDisperseDetails(AppUtil.CategoryType type,
                                             final CreditorDisperseDetailsListener listener) {
        CategoryTypeParam param = new CategoryTypeParam();
        // Sends the enum's getValue rather than the enum itself.
        param.setType(type.getValue());
        HTTPAPI api = HTTPAPI.create();
        api.setUri(getBaseURL() + getURL(R.string.creditorRightDisperseDetails));
        api.setMethod(HTTPMethod.POST);
        api.setParam(param);
        api.setReceiver(SimpleMapReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType result = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if (result == ResultType.OK) {
                    SimpleMapReceiver receiver = (SimpleMapReceiver) data;
                    // formate runs before the flag is checked, so it also runs on replies that
                    // report failure.
                    List<MapReceiver> mapList = receiver.formate();
                    if (receiver.isResult()) {
                        listener.onLoadCreditorDisperseDetailsSuccess(receiver.getMessage(), mapList);
                    } else {
                        // The server's message reaches the listener here; the transport-failure
                        // branch below passes null instead.
                        listener.onLoadCreditorDisperseDetailsFailed(result, receiver.getMessage(),
                                httpResult.getException());
                    }
                } else {
                    listener.onLoadCreditorDisperseDetailsFailed(result, null, httpResult.getException());
                }
            }
        });
    }

    /**
     * To load redeem details. The investId of param is id of records.
     *
     * @param listener
     */
    public void redeemDetails(final int investId, final RedeemDetailsListener listener) {
        RedeemDetailsParam param = new RedeemDetailsParam(context);
        // The value passed is a record id, even though the setter is named investId.
        param.setInvestId(investId);
        HTTPAPI api = HTTPAPI.create();
        api.setUri(getBaseURL() + getURL(R.string.redeemDetails));
        api.setMethod(HTTPMethod.POST);
        api.setParam(param);
        api.setReceiver(RecordDetailsReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType result = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if (result == ResultType.OK) {
                    RecordDetailsReceiver receiver = (RecordDetailsReceiver) data;
                    if (receiver.isResult()) {
                        // investId comes from the final parameter captured by the callback, not
                        // from the reply.
                        listener.onLoadRedeemDetailsSuccess(investId, receiver.getMessage(), receiver.formate());
                    } else {
                        listener.onLoadRedeemDetailsFailed(receiver.getMessage(), result, httpResult.getException());
                    }
                } else {
                    listener.onLoadRedeemDetailsFailed(null, result, httpResult.getException());
                }
            }
        });

    }

    /**
     * To get the list of overdue information
     *
     * @param recordsBean
     * @param listener
     */
    public void redeemConfirm(final RecordsBean recordsBean, final RedeemConfirmListener listener) {
        RedeemDetailsParam param = new RedeemDetailsParam(context);
        // Sends the record's id as investId, with the same param bean and receiver as
        // redeemDetails but a different endpoint.
        param.setInvestId(recordsBean.getId());
        HTTPAPI api = HTTPAPI.create();
        api.setMethod(HTTPMethod.POST);
        api.setUri(getBaseURL() + getURL(R.string.redeemConfirm));
        api.setParam(param);
        api.setReceiver(RecordDetailsReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType type = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if (type == ResultType.OK) {
                    RecordDetailsReceiver receiver = (RecordDetailsReceiver) data;
                    if (receiver.isResult()) {
                        List<MapReceiver> map = receiver.formate();
                        // recordsBean is the caller's own object, passed back as given.
                        listener.onRedeemConfirmSuccess(recordsBean, receiver.getMessage(), map);
                    } else {
                        listener.onRedeemConfirmFailed(receiver.getMessage(), type, httpResult.getException());
                    }
                } else {
                    listener.onRedeemConfirmFailed(null, type, httpResult.getException());
                }
            }
        });
    }


    /**
     * Redeem.The investid of param is the id of records.
     *
     * @param recordsBean
     * @param listener
     */
    public void redeem(final RecordsBean recordsBean, final RedeemListener listener) {
        RedeemDetailsParam param = new RedeemDetailsParam(context);
        // Identifies the record the same way redeemConfirm does.
        param.setInvestId(recordsBean.getId());
        HTTPAPI api = HTTPAPI.create();
        api.setMethod(HTTPMethod.POST);
        api.setUri(getBaseURL() + getURL(R.string.redeem));
        api.setParam(param);
        // SimpleReceiver reports its outcome as a SimpleResult value rather than a boolean flag.
        api.setReceiver(SimpleReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType type = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if (type == ResultType.OK) {
                    SimpleReceiver receiver = (SimpleReceiver) data;
                    // Any result other than SimpleResult.TRUE is treated as failure and forwards
                    // the server message.
                    if (receiver.getResult() == SimpleReceiver.SimpleResult.TRUE) {
                        listener.onRedeemSuccess(recordsBean, receiver.getMessage());
                    } else {
                        listener.onRedeemFailed(receiver.getMessage(), type, httpResult.getException());
                    }
                } else {
                    listener.onRedeemFailed(null, type, httpResult.getException());
                }
            }
        });
    }

    /**
     * To load the details information of creditor rights.
     *
     * @param packageId the id of package.
     * @param creditId  the id of creditor rights.
     * @param listener
     */
    public void creditorRightDetails(int packageId, int creditId, final CreditorRightDetailsListener listener) {
        CreditorDetailsParam param = new CreditorDetailsParam();
        // The request identifies the credit both by its package and by its own id.
        param.setPackageId(packageId);
        param.setCreditId(creditId);

        HTTPAPI api = HTTPAPI.create();
        api.setParam(param);
        api.setUri(getBaseURL() + getURL(R.string.creditorRightDetails));
        api.setMethod(HTTPMethod.POST);
        api.setReceiver(RreditorRightDetailsReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType resultType = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if (resultType == ResultType.OK) {
                    // This call checks no result flag: any OK reply is turned into a bean.
                    RreditorRightDetailsReceiver receiver = (RreditorRightDetailsReceiver) data;
                    RreditorRightDetailsBean bean = new RreditorRightDetailsBean();
                    boolean contract = receiver.isContractTemplate();
                    String grade = receiver.getGradeDescr();
                    int gradeLevel = receiver.getGradeValue();
                    String contractID = receiver.getContractId();
                    String contractUrl = receiver.getContractUrl();
                    String reportUrl = receiver.getOnlineCreditInfo();
                    // Each of the four info sections is flattened by formate into a list of
                    // MapReceiver rows.
                    List<MapReceiver> creditorInfo = receiver.formate(receiver.getCreditorRightInfo());
                    List<MapReceiver> repaymentInfo = receiver.formate(receiver.getRepaymentDetail());
                    List<MapReceiver> borrowerInfo = receiver.formate(receiver.getBorrowerInfo());
                    List<MapReceiver> gradeInfo = receiver.formate(receiver.getCreditorRightGradeInfo());

                    // Only the values read above are copied onto the bean; the receiver itself is
                    // not passed on.
                    bean.setOnlineCreditInfo(reportUrl);
                    bean.setContractTemplate(contract);
                    bean.setGrade(grade);
                    bean.setGradeLevel(gradeLevel);
                    bean.setContractId(contractID);
                    bean.setContractUrl(contractUrl);
                    bean.setCreditorRightInfo(creditorInfo);
                    bean.setRepaymentDetail(repaymentInfo);
                    bean.setBorrowerInfo(borrowerInfo);
                    bean.setCreditorRightGradeInfo(gradeInfo);
                    listener.onLoadedCreditorDetailsSuccess(bean);
                } else {
                    listener.onLoadedCreditorDetailsFailed(resultType, httpResult.getException());
                }
            }
        });
    }

}
