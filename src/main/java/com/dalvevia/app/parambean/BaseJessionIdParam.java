/*
 * Builds a request parameter that sends the saved user's session id as a Cookie header, read once
 * from the stored user when the object is created.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;
import com.lorbevel.lib.http.APIHeader;
import com.lorbevel.lib.http.HTTPParam;

public class BaseJessionIdParam implements HTTPParam {
    @APIHeader
    private String Cookie;

	private String jsessionId;

	public BaseJessionIdParam(Context context) {
        UserManager manager = new UserManager(context);
        UserBean user = manager.getUserBean();
        this.jsessionId = user.getJsessionId();
        // Cookie is set only here, so a later setJsessionId call changes what getCookie returns
        // but not the header field.
        this.Cookie = getCookie();
	}

	public String getJsessionId() {
		return jsessionId;
	}

	public void setJsessionId(String jsessionId) {
		this.jsessionId = jsessionId;
	}

	public String getCookie() {
		return "JSESSIONID=" + jsessionId;
	}

}
