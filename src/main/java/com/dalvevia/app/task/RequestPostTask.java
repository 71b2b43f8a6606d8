/*
 * Runs a form-encoded HTTP POST off the main thread and returns the response body as a string. The
 * constructor stores the URL and an ordered list of parameter names, and `doInBackground` pairs
 * each value passed to `execute` with the name at the same index. A value whose name equals
 * `AppUtil.JSESSIONID` becomes a `Cookie` header rather than a form field. When the stored user is
 * logged in with a non-empty name and password, Basic authentication is added. Failures and null
 * bodies both come back as an empty string, and logging is switched by a boolean string resource.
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
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@SuppressWarnings("deprecation")
public class RequestPostTask extends AsyncTask<String, Void, String> {

	private String url;
	private String[] paramNames;
	private Context context;
	/**
	 * Static, so it is shared by every instance; each constructor call resets it from the
	 * resource, and the most recently built task decides logging for all of them.
	 */
	private static boolean debug = false;
	private static final String TAG = RequestPostTask.class.getSimpleName();
	/**
	 * Built fresh in each `doInBackground` run and kept in a field so the debug log after the
	 * request can print what was sent.
	 */
	private MultiValueMap<String, String> formData;

	public RequestPostTask(Context context, String url, String[] paramNames) {
		// `Boolean.parseBoolean` yields true only for the text "true" in any letter case; any
		// other resource value turns logging off.
		debug = Boolean.parseBoolean(context.getString(R.string.RequestPostTask));
		if (debug) {
			StringBuilder debugStr = new StringBuilder();
			debugStr.append("The request params is:[").append("url=").append(url)
					.append("]");
			if (paramNames != null) {
				debugStr.append("    ").append("paramNames is:").append("[");
				for (String paramName : paramNames) {
					debugStr.append(paramName).append(",");
				}
				// Drops the trailing comma, so names {"a","b"} log as "[a,b]"; an empty array adds
				// no comma and logs "[]".
				if (debugStr.lastIndexOf(",") != -1) {
					debugStr.deleteCharAt(debugStr.lastIndexOf(","));
				}
				debugStr.append("]");
			} else {
				debugStr.append("    ").append("paramNames is:").append("[null]");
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
		HttpHeaders requestHeaders = new HttpHeaders();
		formData = new LinkedMultiValueMap<String, String>();
		// Values are matched to names by position, so `paramNames` must be non-null and at least
		// as long as the values passed to `execute`, or indexing throws. Extra names beyond the
		// values are ignored.
		for (int i = 0; i < params.length; i++) {
			// The session id never enters the form body; if its value is empty, no cookie header
			// is set at all.
			if (paramNames[i].equals(AppUtil.JSESSIONID)) {
				String jsessionId = params[i];
				if (!TextUtils.isEmpty(jsessionId)) {
					requestHeaders.set("Cookie", "JSESSIONID=" + params[i]);
				}
			} else {
				formData.add(paramNames[i], params[i]);
			}
		}

		UserManager userManager = new UserManager(context);
		UserBean user = userManager.getUserBean();
		String username = null;
		String password = null;
		// Credentials are taken only when the stored login state is true; otherwise both stay null
		// and the request goes out without an Authorization header.
		if (user.isLoginstate()) {
			username = user.getUname();
			password = user.getUpass();
		}

		// Both parts must be non-empty; a name with an empty password sends no Basic auth.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			HttpAuthentication authHeader = new HttpBasicAuthentication(
					username, password);
			requestHeaders.setAuthorization(authHeader);
		}

		// set the request header
		requestHeaders.setContentType(new MediaType("application",
				"x-www-form-urlencoded", Charset.forName("utf-8")));
		// Create the request body as a MultiValueMap
		// the entity is the payload
		HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(
				formData, requestHeaders);
		// creates a template using the default settings.
		RestTemplate restTemplate = new RestTemplateOverride(true,RestTemplateOverride.RestTemplateSetting.getDefault());
		restTemplate.getInterceptors();
		// You can add your own message convertor.
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		restTemplate.getMessageConverters().add(
				new MappingJacksonHttpMessageConverter());

		// `exchange` sends the entity with its headers; the body is read as a plain `String` and
		// is not parsed here.
		try {
			result = restTemplate.exchange(url, HttpMethod.POST, requestEntity,
					String.class).getBody();
			// A response without a body is normalised to "" so callers never receive null on
			// success.
			if (result == null) {
				result = "";
			}
		} catch (Exception e) {
			// Any failure, whether network, HTTP error status or conversion, is only printed, and
			// `result` keeps its initial "". Callers therefore cannot tell a failure from an empty
			// response.
			e.printStackTrace();
		}
		if (debug) {
			StringBuilder debugStr = new StringBuilder();
			debugStr.append("The result is:").append("[").append(result)
					.append("]").append("of the url:");
			debugStr.append("[").append(url).append("]");
			if (formData != null) {
				debugStr.append("    ").append("paramNames is:").append("[");
				// Each value is a list, so an entry logs as, for example, "name=[v]".
				for (Map.Entry<String, List<String>> data : formData.entrySet()) {
					debugStr.append(data.getKey()).append("=")
							.append(data.getValue()).append(",");
				}
				if (debugStr.lastIndexOf(",") != -1) {
					debugStr.deleteCharAt(debugStr.lastIndexOf(","));
				}
				debugStr.append("]");
			} else {
				debugStr.append("    ").append("paramNames is:").append("[null]");
			}
			Log.d(TAG, debugStr.toString());
		}

		return result;
	}

	/**
	 * Adds nothing to the base class; the result reaches only code that overrides this method or
	 * reads the task's result.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
