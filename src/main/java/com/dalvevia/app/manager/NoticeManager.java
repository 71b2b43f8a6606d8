/*
 * Asks the server whether a new announcement exists and turns the plain-text reply into a
 * three-state flag on a ParamBean. "true" or "false" in any letter case map to TRUE or FALSE. Any
 * other reply, including an empty or null one, leaves the flag null, so callers can tell an
 * unknown answer from a definite no.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.ParamBean;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostTask;

public class NoticeManager extends BaseManager {
    public NoticeManager(Context c) {
        super(c);
    }

    public void checkHasNewsNotice(final IOnResult onResult) {

        String url = context.getString(R.string.base_uri) + context.getString(R.string.userAnnouncementstatus);

        RequestPostTask task = new RequestPostTask(context, url, null) {
            @Override
            protected void onPostExecute(String result) {
                ParamBean response = new ParamBean();
                // equalsIgnoreCase is called on the constant, so a null result simply fails the
                // comparison instead of throwing.
                if(Boolean.TRUE.toString().equalsIgnoreCase(result)) {
                    response.setTrue(Boolean.TRUE);
                } else if(Boolean.FALSE.toString().equalsIgnoreCase(result)) {
                    response.setTrue(Boolean.FALSE);
                } else {
                    response.setTrue(null);
                }

                onResult.onPostExecute(response);
            }
        };

        task.execute();
    }
}
