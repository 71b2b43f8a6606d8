/*
 * Downloads a verification-code picture on an AsyncTask and pairs the decoded bitmap with the
 * jsessionId header of that same response. The listener is kept in a field that the task's
 * onPostExecute reads. If loadVerifyPicture is called again before the first task finishes, both
 * results go to the newer listener.
 */
package com.dalvevia.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.VerifyPictureBean;
import com.dalvevia.app.task.IOnResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class VerifyPictureManager extends BaseManager {
    /**
     * Holds the most recently started task. A new call replaces it without touching the earlier
     * one.
     */
    private AsyncTask<String, Void, VerifyPictureBean> task;
    private IOnResult resultListener;

    public VerifyPictureManager(Context context) {
        super(context);
    }

    public void loadVerifyPicture(final IOnResult resultListener) {
        this.resultListener = resultListener;
        String url = context.getString(R.string.base_uri)+context.getString(R.string.getVerifyCode);
        task = new LoadedImage();
        task.execute(url);
    }

    /**
     * Runs on the background thread. Any network or decode error propagates to doInBackground.
     */
    private VerifyPictureBean loadVerifyPictureBean(String address) throws Exception {
        VerifyPictureBean verifyPictureBean = new VerifyPictureBean();
        URL url = new URL(address);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Asks for an unencoded body so the bytes can go straight to BitmapFactory.
        conn.setRequestProperty("Accept-Encoding", "identity");
        // The five-second limit applies to connecting only.
        conn.setConnectTimeout(5000);
        InputStream is = conn.getInputStream();
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        List<String> jsessionidList = conn.getHeaderFields().get("jsessionId");
        // Stays empty when the header is absent or has no values.
        String verifyCodeJessionId = "";
        if (jsessionidList != null && jsessionidList.size() > 0)
            verifyCodeJessionId = jsessionidList.get(0);
        is.close();

        verifyPictureBean.setBitmap(bitmap);
        verifyPictureBean.setJessionId(verifyCodeJessionId);
        return verifyPictureBean;
    }

    class LoadedImage extends AsyncTask<String, Void, VerifyPictureBean> {
        @Override
        protected VerifyPictureBean doInBackground(String... params) {
            // On failure this unset bean, not null, reaches the listener, so the listener can get
            // a bean with no bitmap or session id filled in.
            VerifyPictureBean bean = new VerifyPictureBean();
            try {
                bean = loadVerifyPictureBean(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(VerifyPictureBean result) {
            // Skipped when no listener was stored.
            if (resultListener != null) resultListener.onPostExecute(result);
        }
    }
}
