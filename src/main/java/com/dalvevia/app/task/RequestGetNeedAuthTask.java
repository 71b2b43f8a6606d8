/*
 * Runs one GET with HTTP Basic authentication on a background thread. It reads the saved user
 * through UserManager and, only when that user is logged in with a non-empty name and password,
 * sends the request through RestTemplateOverride and returns the response body as a String. It
 * returns null, without a request, when no credentials are available, and the starting empty
 * string when the exchange throws. Debug logging is switched on from a string resource read at
 * construction.
 */
package com.dalvevia.app.task;

import android.content.Context;
import android.os.AsyncTask;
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
import org.springframework.web.client.RestTemplate;

/**
 * <p>描述：发送需要登录用户名和秘密的网络请求</p>
 * <p>1.未登录时返回null</p>
 */
public class RequestGetNeedAuthTask extends AsyncTask<Void, Void, String>{
	private static final String TAG = RequestGetNeedAuthTask.class.getSimpleName();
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
	
	
	
	public RequestGetNeedAuthTask(Context context, String url) {
		// debug is static, so the value read by the most recent constructor applies to every
		// instance.
		this.debug = Boolean.parseBoolean(context.getString(R.string.RequestGetNeedAuthTask));
		if (debug) {
			Log.d(TAG, "The request params is:[url=" + url + "]");
		}
		this.context = context;
		this.url = url;
	}


	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		UserManager userManager = new UserManager(context);
		UserBean user = userManager.getUserBean();
		
		String username = null;
		String password = null;
		if (user.isLoginstate()) {
			username = user.getUname();
			password = user.getUpass();
		}
		
		//是否需要登录
		if (username == null || params == null || username.equals("") || password.equals("")) {
			result = null;
		} else {
			
			//用于认证用户名和密码
			HttpAuthentication authHeader = new HttpBasicAuthentication(username, password);
			//设置请求头部
			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.setAuthorization(authHeader);
			// An empty Cache-Control value is set on every request.
			requestHeaders.setCacheControl("");
			
			RestTemplate restTemplate = new RestTemplateOverride(true,
					RestTemplateOverride.RestTemplateSetting.getDefault());
			restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
			ResponseEntity<String> response = null;
			try {
				//请求头中带有用户名与密码
				response = restTemplate.exchange(url/*提交请求的uri*/,
						HttpMethod.GET/*请求的方式*/, new HttpEntity<Object>(requestHeaders)/*请求的消息正体*/,
						String.class/*响应的消息类型*/);
				// If exchange throws, the catch only prints the trace, so the result stays "",
				// which callers can tell apart from the null of the not-logged-in path.
				result = response.getBody();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(debug) {
				// The password is written as asterisks, never as its value.
				Log.d(TAG, "The result is:[" + result + "]of the url:[" + url + "]" + "the user info is:[\"uname=\"" +username + ",\"upass=\"" + "******" +"]");
			}
		}
		return result;
	}
}
