/*
 * Base request parameter that fills username and password from the saved user and sends them both
 * as form fields and as HTTP basic-auth credentials.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;
import com.lorbevel.lib.http.APIBasicAuthenticationPassword;
import com.lorbevel.lib.http.APIBasicAuthenticationUserName;
import com.lorbevel.lib.http.APIParam;
import com.lorbevel.lib.http.HTTPParam;

public class BaseLoginParam implements HTTPParam {
    @APIParam
    @APIBasicAuthenticationUserName
    private String username;
    @APIParam
    @APIBasicAuthenticationPassword
    private String password;

	public BaseLoginParam(Context context){
		UserManager manager = new UserManager(context);
		UserBean user = manager.getUserBean();
		// If the saved user is not logged in, both fields stay null.
		if(user.isLoginstate()){
			username = user.getUname();
			password = user.getUpass();
		}
	}

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
