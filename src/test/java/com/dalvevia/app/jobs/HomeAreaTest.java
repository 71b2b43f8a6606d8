package com.dalvevia.app.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

/** Base of the start, home, web page, news, share and push job tests. */
abstract class HomeAreaTest extends AppTest {

	static final String DEMO = "13800138000";
	static final String PASSWORD = "abc12345";

	/** The prefs as LoginActivity leaves them after a successful log-in. */
	static void logIn(String username) {
		UserBean user = new UserBean();
		user.setUname(username);
		user.setUpass(PASSWORD);
		user.setLoginstate(true);
		user.setHadRedtGuide("redtGuide");
		new UserManager(RuntimeEnvironment.getApplication()).saveUserBean(user);
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A page as a WebView fetches it: a GET with the headers the app handed to loadUrl. */
	static String page(String url, Map<String, String> headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		return read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
	}

	/** The user's Basic credentials, as the app sends them. */
	static Map<String, String> basic(String username) {
		return Collections.singletonMap("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((username + ":" + PASSWORD).getBytes()));
	}

	/** What the server answers the user on an endpoint of base_uri (a POST with no form). */
	static JSONObject ask(int endpoint, String username) throws Exception {
		return ask(string(com.dalvevia.app.R.string.base_uri) + string(endpoint), username);
	}

	static JSONObject ask(String url, String username) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Authorization", basic(username).get("Authorization"));
		c.setDoOutput(true);
		c.getOutputStream().close();
		return new JSONObject(read(c.getInputStream()));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/** The web view of a WebViewActivity or WebActivity (made in code, without an id). */
	static WebView webViewOf(Activity activity) {
		return find(activity.getWindow().getDecorView(), WebView.class);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A finger drawn from right to left across the view. */
	void swipeLeft(View view) {
		long down = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float x = view.getWidth() * 0.8f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			x -= view.getWidth() * 0.1f;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y, 0));
		phone.settle();
	}
}
