/*
 * Loads two fish product datasets over HTTP POST and turns the raw JSON replies into beans for an
 * IOnResult callback. The product request sends the stored session id as its only parameter. The
 * limited-time buy request uses the authenticated task and sends no parameters. Each URL joins the
 * base URI resource with an endpoint resource. Parsing runs in the task's onPostExecute, before
 * the caller's callback is invoked.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.ListSmallFishLimitBuyDataBean;
import com.dalvevia.app.bean.LittleFishBean;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.SPTools;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LittleFishManager extends BaseManager {
    public LittleFishManager(Context c) {
        super(c);
    }

    public void loadLittleFishProduct(final IOnResult result) {
        // The session id is passed to execute below and paired by position with the single name in
        // the task's parameter-name array.
        String jsessionId = SPTools.getSPTools(context, null).getJsessionId();

        String url = context.getString(R.string.base_uri) + context.getString(R.string.checking_acct_product_uri);

        RequestPostTask task = new RequestPostTask(context, url, new String[]{"jsessionId"}) {
            @Override
            protected void onPostExecute(String response) {
                result.onPostExecute(analysisLittleFish(response));
            }
        };

        task.execute(jsessionId);
    }

    /**
     * 限时任性购
     */
    public void loadSmallFishLimitBuyData(final IOnResult result) {
        String url = context.getString(R.string.base_uri) + context.getString(R.string.loadSmallFishLimitBuyData);

        RequestPostNeedAuthTask task = new RequestPostNeedAuthTask(context, url, null) {
            @Override
            protected void onPostExecute(String response) {
                result.onPostExecute(analysisSmallFishLimitBuyData(response));
            }
        };

        task.execute();
    }

    /**
     * 解析小鱼限时任性购的数据
     */
    private ListSmallFishLimitBuyDataBean analysisSmallFishLimitBuyData(String jsonString) {
        ListSmallFishLimitBuyDataBean bean = new ListSmallFishLimitBuyDataBean();

        JSONArray array = ViewUtil.string2JSONArray(jsonString);

        // Each array slot produces one item, even when the slot is not an object. The list length
        // therefore always equals the array length, and a non-object slot yields an item with no
        // fields set.
        for(int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ListSmallFishLimitBuyDataBean item = new ListSmallFishLimitBuyDataBean();
            if(object != null) {
                item.setId(object.optString("id"));
                item.setAccountTotalMoney(object.optString("accountTotalMoney"));
                item.setDayBuyMoney(object.optString("dayBuyMoney"));
                item.setTotalBuyMoney(object.optString("totalBuyMoney"));
                // A missing or non-numeric vipType becomes -1 rather than 0.
                item.setVipType(object.optInt("vipType", -1));
            }
            bean.getList().add(item);
        }

        return bean;
    }

    private LittleFishBean analysisLittleFish(String jsonString) {
        JSONObject jsonObj = ViewUtil.string2JSON(jsonString);

        // A missing id defaults to 0, so a product id of 0 means the response carried none.
        int id = jsonObj.optInt("id", 0);

        LittleFishBean bean = new LittleFishBean();
        bean.setProductId(id);

        return bean;
    }


}
