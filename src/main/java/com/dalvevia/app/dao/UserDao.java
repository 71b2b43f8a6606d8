/*
 * Sends the login request as a POST to the login_uri path, with no receiver class, and reports
 * back through the caller's callback.
 */
package com.dalvevia.app.dao;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.LoginParam;
import com.lorbevel.lib.http.HTTPCallBack;

public class UserDao extends BaseDao {

    public UserDao(Context context) {
        super(context);
    }

    public void httpUserLogin(LoginParam param, HTTPCallBack callBack)
    {
        postHTTP(R.string.login_uri,param,null,callBack);
    }
}
