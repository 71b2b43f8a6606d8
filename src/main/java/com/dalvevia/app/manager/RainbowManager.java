/*
 * Fetches rainbow fish product data from the server on background tasks and turns each JSON reply
 * into a bean for an IOnResult listener. Each request builds its URL from the base_uri string
 * resource plus an endpoint resource. One request posts the stored jsessionId; the other uses the
 * GET task that needs authentication. Both parse steps also write the product id into the private
 * "config" preferences under rainbowFishProductId, so that key holds whichever reply was parsed
 * last.
 */
package com.dalvevia.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.ConfigSPObj;
import com.dalvevia.app.bean.RainbowBean;
import com.dalvevia.app.bean.UserRainBowFishBean;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestGetNeedAuthTask;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.SPTools;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

public class RainbowManager extends BaseManager {

    public RainbowManager(Context context) {
        super(context);
    }

    /**
     * Reads jsessionId from the config object held by SPTools and posts it as the only parameter.
     * The reply string goes through analysis in the task's post-execute callback, so the listener
     * gets a RainbowBean, or null for an empty reply.
     */
    public void findRainbowByJsessionId$Authorization(final IOnResult resultListener) {
        String url = context.getString(R.string.base_uri)+context.getString(R.string.rainbowfish_main_url);
        ConfigSPObj configSPObj = SPTools.getSPTools(context,null).getConfigSP();
        String jsessionId = configSPObj.getJsessionId();
        new RequestPostTask(context,url, new String[] {"jsessionId"}){
            @Override
            protected void onPostExecute(String result) {
                resultListener.onPostExecute(analysis(result));
            }
        }.execute(new String[] {jsessionId});
    }

    /**
     * 查询当前用户的彩鱼信息
     */
    public void getUserRainBowFish(final IOnResult resultListener) {
        String url = context.getString(R.string.base_uri)+context.getString(R.string.userRainBowFish_url);
        // The request is sent with no parameters. Any credentials are left to
        // RequestGetNeedAuthTask.
        new RequestGetNeedAuthTask(context,url){
            @Override
            protected void onPostExecute(String result) {
                resultListener.onPostExecute(analysisUserRainBowFish(result));
            }
        }.execute(new Void[0]);
    }

    /**
     * Returns null for an empty reply. Otherwise it fills the bean from JSON: a missing productId
     * becomes 0 and missing money or interest fields become empty strings, as optInt and optString
     * return.
     */
    private UserRainBowFishBean analysisUserRainBowFish(String result) {
        UserRainBowFishBean bean = new UserRainBowFishBean();
        if(result.isEmpty()) {
            bean = null;
        }else{
            JSONObject json = ViewUtil.string2JSON(result);
            bean.setProductId(json.optInt("productId"));
            //保存彩鱼的产品id
            SharedPreferences sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("rainbowFishProductId", bean.getProductId());
            // commit writes synchronously and returns only once stored, unlike the apply used in
            // analysis. A missing productId stores 0 here.
            editor.commit();
            bean.setRaiBowMoney(json.optString("rainBowMoney"));
            bean.setYestodayInterest(json.optString("yestodayInterest"));
            bean.setRainBowInterest(json.optString("rainBowInterest"));


        }

        return bean;
    }

    /**
     * 解析字彩鱼的详细信息的json数据
     */
    private RainbowBean analysis(String result) {
        // The bean is created first and replaced by null when the reply is empty, so the listener
        // must handle a null result.
        RainbowBean bean = new RainbowBean();
        if(result.isEmpty()){
            bean = null;
        }else{
            JSONObject json = ViewUtil.string2JSON(result);
            bean.setId(json.optInt("id"));
            //保存彩鱼的产品id
            SharedPreferences sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("rainbowFishProductId", bean.getId());
            // apply queues the write and returns at once. A missing id stores 0 under the same key
            // that analysisUserRainBowFish writes.
            editor.apply();
            bean.setRestMoney(json.optString("restMoney"));
            String status = json.optString("status");
            // Only the exact text NORAML maps to NORAML. Any other value, including an absent
            // status read as an empty string, maps to SELTOUT.
            if(RainbowBean.Status.NORAML.name().equals(status)){
                bean.setStatus(RainbowBean.Status.NORAML);
            }else{
                bean.setStatus(RainbowBean.Status.SELTOUT);
            }
            bean.setRate(json.optString("rate"));
            bean.setExtendRate(json.optString("extendRate"));
            bean.setSchedule(json.optString("schedule"));
            bean.setTotalInvestedMoney(json.optString("totalInvestedMoney"));
            bean.setExpectedInterest(json.optString("expectedInterest"));
            bean.setCountDown(json.optString("countDown"));
            bean.setTotalCreditCount(json.optString("totalCreditCount"));
            bean.setUserAvailableMoney(json.optString("userAvailableMoney"));
            // The explicit default of false applies when the key is absent or not a boolean.
            bean.setRainBowPriviledge(json.optBoolean("rainBowPriviledge",false));
            bean.setDuration(json.optString("duration"));
            bean.setDurationType(json.optString("durationType"));
            bean.setMinInvestMoney(json.optString("minInvestMoney"));
            bean.setLimitMoneyDetail(json.optString("limitMoneyDetail"));
        }
        return bean;
    }
}
