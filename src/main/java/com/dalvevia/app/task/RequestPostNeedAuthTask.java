/*
 * Sends one form-encoded POST with HTTP Basic authentication on a background thread and returns
 * the response body. The strings passed to execute are paired by position with the paramNames
 * given to the constructor; the pair whose name equals AppUtil.JSESSIONID becomes a Cookie header
 * instead of a form field. When the saved user is not logged in with a non-empty name and password
 * it returns null without a request, and an exception during the exchange leaves "". formData is
 * rebuilt on each run, and debug logging is read from a string resource at construction.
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
import com.dalvevia.app.util.AppUtil;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * <p>描述：会自行根据paramNames获取真值调用Post</p>
 * <p>1.成功返回结果</p>
 * <p>2.未登录返回null</p>
 */
public class RequestPostNeedAuthTask extends AsyncTask<String, Void, String> {
	private static final String TAG = RequestPostNeedAuthTask.class.getSimpleName();
	/**
	 * 是否调试模式
	 */
	private static boolean debug = false;

	/**
	 * AndroidContext环境
	 */
	private Context context;
	/**
	 * post提交请求的url
	 */
	private String url;
	/**
	 * 请求参数名
	 */
	private String[] paramNames;

	/**
	 * 请求参数
	 */
	private MultiValueMap<String, String> formData;

	/**
	 * The loop in doInBackground reads paramNames[i] for every index of the values passed to
	 * execute, so paramNames needs at least as many entries as there are values.
	 */
	public RequestPostNeedAuthTask(Context context, String url,
			String[] paramNames) {
		this.debug = Boolean.parseBoolean(context.getString(R.string.RequestPostNeedAuthTask));

		if (debug) {
			// Builds one log line; names a and b give "paramNames is:[a,b]" once the trailing
			// comma is dropped.
			StringBuilder debugStr = new StringBuilder();
			debugStr.append("The request params is:[");
			debugStr.append("url=").append(url).append("]");
			if (paramNames != null) {
				debugStr.append("    paramNames is:[");
				for (String paramName : paramNames) {
					debugStr.append(paramName).append(",");
				}
				if (debugStr.lastIndexOf(",") != -1) {
					debugStr.deleteCharAt(debugStr.lastIndexOf(","));
				}
				debugStr.append("]");
			} else {
				debugStr.append("    paramNames is:[null]");
			}
			Log.d(TAG, debugStr.toString());
		}
		this.context = context;
		this.url = url;
		this.paramNames = paramNames;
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
		//初始化参数
		formData = new LinkedMultiValueMap<String, String>();
		
		//是否需要登录
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) ) {
			result = null;
		} else {
			//设置请求头部
			HttpHeaders requestHeaders = new HttpHeaders(); 
			
			//解析参数
			for (int i = 0; i < params.length; i ++) {
				//如果是Cookie则单独对待
				if (paramNames[i].equals(AppUtil.JSESSIONID)) {
					// An empty session value adds neither a cookie nor a form field, because
					// continue skips the add either way.
					if(!TextUtils.isEmpty(params[i])){
						requestHeaders.set("Cookie", "JSESSIONID=" + params[i]);  
					}
					continue;
				}
				// add keeps duplicates, so a name listed twice is sent with both values.
				formData.add(paramNames[i], params[i]);
			}

			//用于认证用户名和密码
			HttpAuthentication authHeader = new HttpBasicAuthentication(username, password);
			// The urlencoded UTF-8 content type lets FormHttpMessageConverter write formData as a
			// form body rather than as multipart.
			requestHeaders.setContentType(new MediaType("application", "x-www-form-urlencoded", Charset.forName("utf-8")));
			requestHeaders.setAuthorization(authHeader);
			HttpEntity<MultiValueMap<String, String>> requestEntity =new HttpEntity<MultiValueMap<String, String>>(formData, requestHeaders);
			
			RestTemplate restTemplate = new RestTemplateOverride(true, RestTemplateOverride.RestTemplateSetting.getDefault());
			// The form converter is needed to write the MultiValueMap request body; the Jackson
			// converter is added after it.
			restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
			restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
			
			ResponseEntity<String> response = null;
			try {
				response = restTemplate.exchange(url,
						HttpMethod.POST, requestEntity/*请求的消息正体*/,
						String.class/*响应的消息类型*/);
				result = response.getBody();
			} catch (Exception e) {
				// The trace is only printed, so a failed exchange returns "" rather than null.
				e.printStackTrace();
			}
			if (debug) {
				StringBuilder debugStr = new StringBuilder();
				debugStr.append("The result is:[");
				debugStr.append(result).append("]of the url:[");
				debugStr.append(url).append("]");
				debugStr.append("the user info is:[");
				debugStr.append("\"uname=\"").append(username).append(",");

				// The password is logged as asterisks only.
				debugStr.append("\"upass=\"").append("******").append("]");
				if (formData != null) {
					debugStr.append("    paramNames is:[");
					// Each form entry is logged with its value list, such as a=[1]; the session
					// cookie is a header and does not appear.
					for (Map.Entry<String, List<String>> data: formData.entrySet()) {
						debugStr.append(data.getKey()).append("=").append(data.getValue()).append(",");
					}
					if (debugStr.lastIndexOf(",") != -1) {
						debugStr.deleteCharAt(debugStr.lastIndexOf(","));
					}
					debugStr.append("]");
				} else {
					debugStr.append("    paramNames is:[null]");
				}
				Log.d(TAG, debugStr.toString());
			}
		}
		return result;
	}
}
