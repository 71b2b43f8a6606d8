/*
 * Looks up the bank code for a card number. It posts the number to an endpoint that needs
 * authentication, built from two string resources, then parses the JSON reply into a
 * BankBinInfoBean for the caller's IOnResult.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BankBinInfoBean;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

public class BankBinInfoManager extends BaseManager {

    public BankBinInfoManager(Context context) {
        super(context);
    }

    /**
     * To get the bank code of using the bank card.
     * @param cardNo
     */
    public void getBankBinInfo(String cardNo,final IOnResult onResult){
        String uri = context.getString(R.string.base_uri);
        String path = context.getString(R.string.getBankBinInfo);
        uri =  uri+path;
        // The single key "cardNum" pairs with the single value given to execute, so cardNo is sent
        // under that name.
        new RequestPostNeedAuthTask(context,uri,new String[]{"cardNum",}){
            @Override
            protected void onPostExecute(String response) {
                BankBinInfoBean binInfoBean = new BankBinInfoBean();
                JSONObject jsonObject = ViewUtil.string2JSON(response);
                // optString and optBoolean return an empty string or false when a key is absent,
                // so a reply missing fields still produces a bean instead of throwing.
                binInfoBean.setBankCode(jsonObject.optString("bankCode"));
                binInfoBean.setMessage(jsonObject.optString("message"));
                binInfoBean.setResult(jsonObject.optBoolean("result"));
                // The caller gets the bean even when result is false; it must check getResult
                // itself.
                onResult.onPostExecute(binInfoBean);
            }
        }.execute(cardNo);
    }

}
