package com.dalvevia.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.WebViewActivity;
import com.dalvevia.app.bean.WEBViewParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class ViewUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 日期格式（SimpleDateFormat 的格式串）
	 */
	public enum DateFormat {
		MM_DD("MM-dd");

		private String pattern;

		DateFormat(String pattern) {
			this.pattern = pattern;
		}

		private String getPattern() {
			return pattern;
		}
	}

	private ViewUtil() {
	}

	/**
	 * Never null: null, empty or unparsable text gives an empty object, so callers can call opt*
	 * on the result straight away.
	 */
	public static JSONObject string2JSON(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				return new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/**
	 * Never null: null, empty or unparsable text gives an empty array.
	 */
	public static JSONArray string2JSONArray(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				return new JSONArray(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONArray();
	}

	/**
	 * Builds and shows a prompt with a confirm and a cancel button; the listeners dismiss it
	 * themselves.
	 */
	public static BTYAlertDialog showTips(Activity activity, String message, OnClickListener ok,
			OnClickListener cancel) {
		BTYAlertDialog.Builder builder = new BTYAlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(ok);
		builder.setNegativeButton(cancel);
		BTYAlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Builds a prompt with a title; unlike the untitled one the caller shows it.
	 */
	public static BTYAlertDialog showTips(Activity activity, String title, String message,
			OnClickListener ok, OnClickListener cancel) {
		BTYAlertDialog.Builder builder = new BTYAlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(ok);
		builder.setNegativeButton(cancel);
		return builder.createTitleDialog();
	}

	/**
	 * A system alert with an icon and one confirm button.
	 */
	public static void showDialog(Activity activity, String title, String message, int iconRes) {
		new AlertDialog.Builder(activity)
				.setIcon(iconRes)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确认", null)
				.show();
	}

	/**
	 * 点击打开常见问题页
	 */
	public static void setQuestionClick(View view, final Activity activity) {
		setWebPageClick(view, activity, R.string.question_uri, "常见问题");
	}

	/**
	 * 点击打开论坛页
	 */
	public static void setForumClick(View view, final Activity activity) {
		setWebPageClick(view, activity, R.string.bbs_uri, "论坛");
	}

	private static void setWebPageClick(View view, final Activity activity, final int uriRes, final String title) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WEBViewParam param = new WEBViewParam();
				param.setUri(activity.getString(uriRes));
				param.setGobleWeb(true);
				param.setShouldLogin(false);
				param.setTitle(title);
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("WEBVIEW_PARAMS", param);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.righttoleft, R.anim.hold);
			}
		});
	}

	/**
	 * 11 位的大陆手机号
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * A random number with exactly the given count of digits, e.g. 4 gives 1000..9999.
	 */
	public static int randomInt(int digits) {
		int min = (int) Math.pow(10, digits - 1);
		return min + new Random().nextInt(min * 9);
	}

	/**
	 * Keeps an amount field to a number with at most two decimals; a leading "." becomes "0.".
	 */
	public static void checkDecimalNumber(TextView textView) {
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.startsWith(".")) {
					s.insert(0, "0");
					return;
				}
				int dot = text.indexOf('.');
				if (dot >= 0 && text.length() - dot - 1 > 2) {
					s.delete(dot + 3, s.length());
				}
			}
		});
	}

	/**
	 * One field of a date "yyyy-MM-dd…" as text; Calendar.MONTH gives the human month (1..12).
	 * Text that is not such a date gives "".
	 */
	public static String getTimeField(String time, int field) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return "";
		}
		int value = calendar.get(field);
		if (field == Calendar.MONTH) {
			value = value + 1;
		}
		return String.valueOf(value);
	}

	/**
	 * Today moved by dayOffset days, in the given format.
	 */
	public static String getCurrentTime(DateFormat format, int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new SimpleDateFormat(format.getPattern(), Locale.CHINA).format(calendar.getTime());
	}
}
