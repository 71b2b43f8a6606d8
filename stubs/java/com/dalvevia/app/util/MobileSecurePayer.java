package com.dalvevia.app.util;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the LianLian (yintong) secure-pay SDK glue (no registry serves it). It is a
 * billing stand-in: no payment can be made here, so every order is answered unpaid (ret_code
 * 1006, the user left the payment) unless a test has called answerPaidForTest(true). The answer
 * is posted to the handler as a JSON string, as the SDK does, echoing the order's ids.
 */
public class MobileSecurePayer {

    private static boolean answerPaid = false;

    /** For tests only: answer the following orders as paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public boolean pay(String content, Handler handler, int what, Activity activity) {
        JSONObject order = null;
        try {
            order = new JSONObject(content);
        } catch (JSONException e) {
            // not an order: answered as a parameter error below
        }
        JSONObject result = new JSONObject();
        try {
            if (order == null) {
                result.put("ret_code", "1001");
                result.put("ret_msg", "商户请求参数校验错误");
            } else {
                result.put("oid_partner", order.optString("oid_partner"));
                result.put("no_order", order.optString("no_order"));
                result.put("money_order", order.optString("money_order"));
                if (answerPaid) {
                    result.put("ret_code", "0000");
                    result.put("ret_msg", "交易成功");
                    result.put("result_pay", "SUCCESS");
                } else {
                    result.put("ret_code", "1006");
                    result.put("ret_msg", "用户中途取消支付操作");
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        handler.sendMessage(handler.obtainMessage(what, result.toString()));
        return true;
    }
}
