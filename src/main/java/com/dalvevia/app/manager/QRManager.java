/*
 * Parses share QR codes of the form prefix:username:date and stores valid results in the QR
 * preferences. It submits the username and date to the shareReSignIn endpoint. sendQRToServer
 * returns a status at once and reports the server's answer later through the context, when the
 * context implements ShareLisitener. getLocalBean builds the same kind of bean from the logged-in
 * user and today's date. getBean and clearnQRBean read and wipe the stored data.
 */
package com.dalvevia.app.manager;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.ShareQRBean;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.listener.ShareLisitener;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.SPTools;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

public class QRManager extends BaseManager {
    private static final String TAG = QRManager.class.getSimpleName();

    /**
     * Status returned by sendQRToServer: NO_ANALYSIS for a null bean, QR_ERRO for a bean marked
     * invalid, and SUCCESS once the request has been started.
     */
    public enum QRType {
        NO_ANALYSIS,    //没有解析
        QR_ERRO,        //二维码解析错误
        SUCCESS         //成功
    }

    public QRManager(Context c) {
        super(c);
    }

    /**
     * 将解析出的用户名和日期提交到服务器
     */
    public QRType sendQRToServer(final ShareQRBean qrBean) {
        if(qrBean == null) {
            return QRType.NO_ANALYSIS;
        }

        if(!qrBean.isTrue()) {
            return QRType.QR_ERRO;
        }

        String url = context.getString(R.string.base_uri) + context.getString(R.string.shareReSignIn);
        String[] paramName = new String[]{"username", "reSignDate"};
        // Values go to execute in the same order as these names: username first, then reSignDate.
        RequestPostNeedAuthTask task = new RequestPostNeedAuthTask(context, url, paramName) {
            @Override
            protected void onPostExecute(String result) {
                JSONObject jsonObject = ViewUtil.string2JSON(result);
                // A missing result counts as failure, and a missing message falls back to a fixed
                // failure text.
                boolean success = jsonObject.optBoolean("result", false);
                String message = jsonObject.optString("message", "分享失败,请重试。");

                // The outcome is delivered only when the context implements ShareLisitener;
                // otherwise the response is dropped.
                if(QRManager.this.context instanceof ShareLisitener) {
                    ShareLisitener listener = (ShareLisitener) QRManager.this.context;
                    listener.onShareComplete(qrBean.getType(), success, message, ShareLisitener.ShareDataType.Sign);
                }
            }
        };

        task.execute(qrBean.getUname(), qrBean.getDate());

        // SUCCESS means only that the request was started; the server's verdict arrives later
        // through the listener.
        return QRType.SUCCESS;
    }

    //格式: dalvevia:用户名:日期
    //解析二维码
    public ShareQRBean analysisQRCode(String qrCode) {
        ShareQRBean bean = new ShareQRBean();
        bean.setQrCode(qrCode);

        if(TextUtils.isEmpty(qrCode)) {
            bean.setTrue(false);
            return bean;
        }

        // Splitting on the colon must give exactly three parts. String.split drops trailing empty
        // parts, so "dalvevia:u:" yields two parts and fails, and a date containing a colon yields
        // four and fails too.
        String[] split = qrCode.split(":");
        //必须正好分为三段
        if(split.length != 3) {
            bean.setTrue(false);
        } else if(!"dalvevia".equals(split[0])) {
            //判断是不是本应用定义的二维码
            bean.setTrue(false);
        } else {
            String uname = split[1];
            String date = split[2];

            bean.setTrue(true);
            bean.setUname(uname);
            bean.setDate(date);

            //保存解析完毕的数据
            saveQRBean(bean);
        }

        return bean;
    }

    private void saveQRBean(ShareQRBean bean) {
        SPTools sp = SPTools.getSPTools(context, SPTools.SPType.QRCODE);
        sp.saveQRBean(bean);
    }

    /**
     * 清除二维码
     */
    public void clearnQRBean() {
        SPTools sp = SPTools.getSPTools(context, SPTools.SPType.QRCODE);
        sp.clear();
    }


    /**
     * 获取解析完毕的数据
     */
    public ShareQRBean getBean() {
        SPTools sp = SPTools.getSPTools(context, SPTools.SPType.QRCODE);
        return sp.getQRBean();
    }

    /**
     * 用当前用户和今天的日期生成 bean
     */
    public ShareQRBean getLocalBean() {
        ShareQRBean bean = new ShareQRBean();

        UserManager manager = new UserManager(context);
        UserBean userBean = manager.getUserBean();

        bean.setUname(userBean.getUname());
        bean.setTrue(true);

        // The date uses the yyyy-MM-dd pattern on the current device time, so it follows the
        // device clock and time zone.
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        bean.setDate(today);

        return bean;
    }
}
