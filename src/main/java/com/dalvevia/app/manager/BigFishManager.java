/*
 * Fetches product and investment data for the current user and delivers typed results to
 * caller-supplied callbacks. loadBigFishProduct sends the stored session id through
 * RequestPostTask and parses the reply by hand. Every other method builds an HTTPAPI from a base
 * URL plus resource path, a param bean, a GET method and a receiver class, then runs it with
 * HTTP.load. Their completion callbacks send an OK result to the success method and anything else
 * to the failure method along with the library's exception. No state beyond the inherited Context
 * is kept, so calls are independent.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BigFishBean;
import com.dalvevia.app.parambean.BaseJessionIdParam;
import com.dalvevia.app.parambean.BaseLoginParam;
import com.dalvevia.app.parambean.SystemInvestmentsParam;
import com.dalvevia.app.receiverbean.DiyProductReceiver;
import com.dalvevia.app.receiverbean.InvestingProductReceiver;
import com.dalvevia.app.receiverbean.SystemInvestment;
import com.dalvevia.app.receiverbean.SystemInvestmentsReceiver;
import com.dalvevia.app.receiverbean.UserBigFishReceiver;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.SPTools;
import com.dalvevia.app.util.ViewUtil;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;
import com.lorbevel.lib.http.HTTPResult.ResultType;

import org.json.JSONObject;

import java.util.List;

public class BigFishManager extends BaseManager {

    /**
     * Callbacks for diyProduct; failure receives the library's result type and exception.
     */
    public interface LoadDiyProductListener {
        public void loadDiyProductSuccess(DiyProductReceiver receiver);

        public void loadDiyProductFailed(ResultType resultType, Exception exception);
    }

    /**
     * Callbacks for userBigFish; success gets the receiver unchanged.
     */
    public interface LoadedUserBigFishListener {
        public void onLoadedUserBigFishSuccess(UserBigFishReceiver userBigFish);

        public void onLoadedUserBigFishFailed(ResultType resultType, Exception exception);
    }

    /**
     * Callbacks for investingProduct; success gets the receiver unchanged.
     */
    public interface InvestingProductListener {
        public void onLoadedInvestingProductSuccess(InvestingProductReceiver receiver);

        public void onLoadedInvestingProductFailed(ResultType resultType, Exception exception);
    }

    /**
     * Callbacks for systemInvestments; success gets the total page count and the credit list
     * unpacked from the receiver.
     */
    public interface SystemInvestmentsListener {
        public void onLoadedInvestmentsSuccess(int totalPage,List<SystemInvestment> investments);

        public void onLoadedInvestmentsFailed(ResultType resultType, Exception exception);
    }


    public BigFishManager(Context context) {
        super(context);
    }

    /**
     * To loading the information of diy product.
     * @param result
     */
    public void loadBigFishProduct(final IOnResult result){
        // Joins the base URI and path by hand; this is the same endpoint that diyProduct builds
        // through getBaseURL and getURL.
        String uri = context.getString(R.string.base_uri);
        String path = context.getString(R.string.diy_product_url);
        uri = uri+path;
        // The session id is read from SPTools and sent as the single "jsessionId" parameter,
        // matching the key array given to the task.
        SPTools sp = SPTools.getSPTools(context,null);
        String jessionId = sp.getJsessionId();
        RequestPostTask task = new RequestPostTask(context,uri,new String[]{"jsessionId",}){
            @Override
            protected void onPostExecute(String response) {
              // result gets null when the response string is empty; otherwise it gets a bean
              // holding only the product id.
              result.onPostExecute(analysisUserBigFish(response));
            }
        };
        task.execute(jessionId);
    }

    /**
     * Expects a non-null string. An empty string maps to null. Otherwise only "id" is read, and
     * optInt yields 0 when the key is missing or not a number.
     */
    private BigFishBean analysisUserBigFish(String json ){
        BigFishBean bigFishBean = new BigFishBean();
        if(json.isEmpty()){
            bigFishBean = null;
        }else{
            JSONObject jsonObject = ViewUtil.string2JSON(json);
            int productId = jsonObject.optInt("id");
            bigFishBean.setProductId(productId);
        }
        return bigFishBean;
    }

    /**
     * To loading the information for diy product in big fish.
     */
    public void diyProduct(final LoadDiyProductListener listener){
        HTTPAPI api = HTTPAPI.create();
        api.setMethod(HTTPMethod.GET);
        api.setParam(new BaseJessionIdParam(context));
        api.setReceiver(DiyProductReceiver.class);
        // Same endpoint as loadBigFishProduct, but requested as GET and parsed by the library into
        // DiyProductReceiver.
        api.setUri(getBaseURL()+getURL(R.string.diy_product_url));
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                // Only ResultType.OK counts as success; the cast depends on the receiver class set
                // above.
                if(httpResult.getResultType()==ResultType.OK){
                    DiyProductReceiver receiver = (DiyProductReceiver) httpResult.getData();
                    listener.loadDiyProductSuccess(receiver);
                }else{
                    listener.loadDiyProductFailed(httpResult.getResultType(), httpResult.getException());
                }
            }
        });
    }


    /**
     * Loads the user's big-fish data with login parameters and routes the result to the listener
     * as diyProduct does.
     */
    public void userBigFish(final LoadedUserBigFishListener listener){
        HTTPAPI api = HTTPAPI.create();
        api.setParam(new BaseLoginParam(context));
        api.setUri(getBaseURL() + getURL(R.string.user_bigfish_uri));
        api.setReceiver(UserBigFishReceiver.class);
        api.setMethod(HTTPMethod.GET);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType result = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                // The cast is valid because the receiver class is UserBigFishReceiver.
                if (result == ResultType.OK) {
                    listener.onLoadedUserBigFishSuccess((UserBigFishReceiver) data);
                } else {
                    listener.onLoadedUserBigFishFailed(result, httpResult.getException());
                }
            }
        });

    }

    /**
     * List all of the investing products of user.
     */
    public void investingProduct(final InvestingProductListener listener){
        // Uses the same login parameters as userBigFish, but a different endpoint and receiver
        // class.
        HTTPAPI api = HTTPAPI.create();
        api.setParam(new BaseLoginParam(context));
        api.setUri(getBaseURL()+getURL(R.string.investingProduct));
        api.setMethod(HTTPMethod.GET);
        api.setReceiver(InvestingProductReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType result = httpResult.getResultType();
                HTTPReceiver data= httpResult.getData();
                if(result == ResultType.OK){
                    listener.onLoadedInvestingProductSuccess((InvestingProductReceiver) data);
                }else{
                    listener.onLoadedInvestingProductFailed(result, httpResult.getException());
                }
            }
        });
    }


    /**
     * To load the information of all of creditor rights on the diy product.
     */
    public void systemInvestments(int productId,int page,final SystemInvestmentsListener listener){
        // The company id is always sent as 0; only the product id and page come from the caller.
        SystemInvestmentsParam param = new SystemInvestmentsParam();
        param.setPage(page);
        param.setCompanyId(0);
        param.setProductId(productId);

        HTTPAPI api = HTTPAPI .create();
        api.setUri(getBaseURL()+getURL(R.string.product_credit_load_uri));
        api.setParam(param);
        api.setMethod(HTTPMethod.GET);
        api.setReceiver(SystemInvestmentsReceiver.class);
        HTTP.load(context, api, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                ResultType result = httpResult.getResultType();
                HTTPReceiver data = httpResult.getData();
                if(result == ResultType.OK){
                    SystemInvestmentsReceiver receiver =(SystemInvestmentsReceiver) data;
                    // Passes the page count and the credit list separately, so listeners never
                    // handle the receiver itself.
                    listener.onLoadedInvestmentsSuccess(receiver.getTotalPage(),receiver.getCredits());
                }else{
                    listener.onLoadedInvestmentsFailed(result, httpResult.getException());
                }
            }
        });
    }


}
