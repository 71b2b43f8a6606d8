/*
 * Asks the server whether the user is a VIP and has already received the free bond for a given
 * year and month, and requests to receive it. Both calls post yearMonth through the authenticated
 * POST task. Each parses the JSON reply into a bean for the IOnResult listener.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.DefaultMessage;
import com.dalvevia.app.bean.VipFreeBondInfoBean;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

public class RecordBontManager extends BaseManager {

    public RecordBontManager(Context context) {
        super(context);
    }

    /**
     * yearAndMonthDate is sent unchanged as yearMonth, in whatever format the caller passes.
     */
    public void loadVipFreeBondInfo(String yearAndMonthDate,final IOnResult onResult) {
        String url = context.getString(R.string.base_uri)+context.getString(R.string.loadVipFreeBondInfo);
        String[] paramNames={"yearMonth"};
        new RequestPostNeedAuthTask(context,url,paramNames){
            @Override
            protected void onPostExecute(String result) {
                onResult.onPostExecute(analysisVipFreeBondInfo(result));
            }
        }.execute(new String[]{yearAndMonthDate});
    }

    /**
     * There is no empty-reply check here, unlike the rainbow parsers. Absent isVip or
     * isHaveReceived keys read as false through optBoolean.
     */
    private VipFreeBondInfoBean analysisVipFreeBondInfo(String response) {
        JSONObject json = ViewUtil.string2JSON(response);
        VipFreeBondInfoBean bean = new VipFreeBondInfoBean();
        bean.setVip(json.optBoolean("isVip"));
        bean.setHaveReceived(json.optBoolean("isHaveReceived"));
        return bean;
    }

    public void vipReceiveFreeBond(String yearAndMonthDate,final IOnResult onResult) {
        String url = context.getString(R.string.base_uri)+context.getString(R.string.vipReceiveFreeBond);
        String[] paramNames={"yearMonth"};
        new RequestPostNeedAuthTask(context,url,paramNames){
            @Override
            protected void onPostExecute(String result) {
                onResult.onPostExecute(analysisVipReceiveFreeBond(result));
            }
        }.execute(new String[]{yearAndMonthDate});
    }

    /**
     * result defaults to false and message to an empty string when the reply lacks them.
     */
    private DefaultMessage analysisVipReceiveFreeBond(String response) {
        JSONObject json = ViewUtil.string2JSON(response);
        DefaultMessage message = new DefaultMessage();
        message.setResult(json.optBoolean("result"));
        message.setMessage(json.optString("message"));
        return message;
    }
}
