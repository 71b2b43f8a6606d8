/*
 * Runs one GET on a background thread and returns the response body as a String. It adds HTTP
 * Basic authentication only when the saved user is logged in with a non-empty name and password,
 * and otherwise sends the request without credentials, so unlike RequestGetNeedAuthTask it has no
 * not-logged-in null result. Any exception leaves the result as "". The URL comes from the
 * constructor; the strings passed to execute are not read.
 */
package com.dalvevia.app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.thirdsupport.springforandroid.RestTemplateOverride;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class RequestGetTask extends AsyncTask<String, Void, String>{
	private static final String TAG = RequestGetTask.class.getSimpleName();
	/**
	 * 是否调试模式
	 */
	private static boolean debug = false;
	
	/**
	 * AndroidContext环境
	 */
	private Context context;
	/**
	 * 请求的url
	 */
	private String url;
	
	
	public RequestGetTask(Context context, String url) {
		// The static flag is reset from a string resource on each construction, so the latest task
		// decides logging for all of them.
		RequestGetTask.debug = Boolean.parseBoolean(context.getString(R.string.RequestGetTask));
		if (debug) {
			Log.d(TAG, "The request params is:[url=" + url + "]");
		}
		this.context = context;
		this.url = url;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		UserManager userManager = new UserManager(context);
		UserBean user = userManager.getUserBean();
		
		String username = null;
		String password = null;
		if (user.isLoginstate()) {
			username = user.getUname();
			password = user.getUpass();
		}
		//设置请求头部
		HttpHeaders requestHeaders = new HttpHeaders();
		// TextUtils.isEmpty treats null and "" alike, so a logged-out user and a blank credential
		// both yield a request with no Authorization header.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			//用于认证用户名和密码
			HttpAuthentication authHeader = new HttpBasicAuthentication(username, password);
            requestHeaders.setAuthorization(authHeader);
		}
		
		RestTemplate restTemplate = new RestTemplateOverride(true,
				RestTemplateOverride.RestTemplateSetting.getDefault());
		restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());

		ResponseEntity<String> response = null;
		try {
			//已登录时请求头中带有用户名与密码
			response = restTemplate.exchange(url/*提交请求的uri*/,
					HttpMethod.GET/*请求的方式*/, new HttpEntity<Object>(requestHeaders)/*请求的消息正体*/,
					String.class/*响应的消息类型*/);
			result = response.getBody();
		} catch (HttpClientErrorException e) {
			e.printStackTrace();
		}catch (ResourceAccessException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(debug) {
			// Only the result and URL are logged; no user details appear here.
			Log.d(TAG, "The result is:[" + result + "]of the url:[" + url + "]");
		}

		return result;
	}
	
}
