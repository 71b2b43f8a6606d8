/*
 * Drives the home tab. It shows either the login and register links or the user entry, loads the
 * account summary, and shows a banner web page. onCreateView sets the host, preferences and flags,
 * then initView binds the views before loadUserAccount, whose result setLayoutValue writes into
 * them. The account JSON and its load time live on MainActivity, so a load within ten seconds
 * reuses the cached text. Once data arrives, the arrows beside the amount step moneyIndex through
 * -1, 0 and 1, and tapping the amount opens the statistics screen with every figure.
 */
package com.dalvevia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.BigFishActivity;
import com.dalvevia.app.activity.LittleFishActivity;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.MoreFishActivity;
import com.dalvevia.app.activity.RainbowFishActivity;
import com.dalvevia.app.activity.RegisterActivity;
import com.dalvevia.app.activity.UserMoneyStatisticActivity;
import com.dalvevia.app.activity.UserSecurityActivity;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.webview.WebViewJS;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;
import com.dalvevia.app.views.safeWebView.SafeWebViewBridge.client.DefaultWebViewClient;
import com.dalvevia.app.views.safeWebView.SafeWebViewBridge.myclient.CustomChromeClient;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import org.json.JSONObject;

/**
 * Silences the lint warning for enabling JavaScript in initWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class IndexFragment extends BaseFragment {

	private MainActivity activity;
	private View indexView;
	/**
	 * Private "config" preferences, where a successful load records the authorized flag and the
	 * session id.
	 */
	private SharedPreferences sp;
	/**
	 * Chooses which amount is shown: -1 total assets, 0 yesterday's earnings, 1 total earnings.
	 * The arrow listeners keep it within that range.
	 */
	private int moneyIndex;
	private RelativeLayout bigfishLayout, littlefishLayout, rainbowfishLayout, moreFishLayout;
	private TextView loginTextView, registerTextView, usernameTextView, moneyView, moneyLeftTextView, moneyRightTextView, moneyTipsTextView;
	private boolean loginState;
	/**
	 * Figures copied as strings from the account JSON. They are null until setLayoutValue runs;
	 * after that, optString turns a missing key into an empty string rather than null.
	 */
	private String yestodayInterest, totalMoney, totalInterest, diyMoney, diyInterest, checkingAcctMoney, checkingAcctInterest, rainbowMoney, rainbowInterest,
			moreFishMoney, moreFishInterest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		indexView = inflater.inflate(R.layout.activity_index, container, false);
		activity = (MainActivity) getActivity();
		sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Reset on each view creation so the display starts at yesterday's earnings, which matches
		// the text that setLayoutValue writes.
		moneyIndex = 0;
		loginState = manager.isUserLoginState();

		// Views must be bound before loading, because a cached result is applied synchronously
		// inside loadUserAccount.
		initView();
		if (loginState) {
			loadUserAccount();
		}
		initWebView();
		return indexView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		WebView wb = (WebView) indexView.findViewById(R.id.wb);
		WebSettings settings = wb.getSettings();
		settings.setJavaScriptEnabled(true);
		wb.setWebViewClient(new DefaultWebViewClient());
		wb.setWebChromeClient(new CustomChromeClient("Android", WebViewJS.class));
		// The page address joins two string resources, the base page URI followed by the banner
		// list path.
		wb.loadUrl(getString(R.string.base_page_html_uri) + getString(R.string.bannerList));

	}

	private void initView() {
		loginTextView = (TextView) indexView.findViewById(R.id.login_textview);
		registerTextView = (TextView) indexView.findViewById(R.id.regiter_textview);
		usernameTextView = (TextView) indexView.findViewById(R.id.user_image_textview);
		moneyView = (TextView) indexView.findViewById(R.id.index_money_textview);
		setViewOnClickListener(registerTextView, activity, RegisterActivity.class);
		setViewOnClickListener(loginTextView, activity, LoginActivity.class);

		// Initial visibility follows the login flag; setLayoutValue sets it again once account
		// data is applied.
		if (loginState) {
			this.loginTextView.setVisibility(View.GONE);
			this.registerTextView.setVisibility(View.GONE);
			this.usernameTextView.setVisibility(View.VISIBLE);
		} else {
			this.loginTextView.setVisibility(View.VISIBLE);
			this.registerTextView.setVisibility(View.VISIBLE);
			this.usernameTextView.setVisibility(View.GONE);
		}

		moneyLeftTextView = (TextView) indexView.findViewById(R.id.index_money_left_textview);
		moneyRightTextView = (TextView) indexView.findViewById(R.id.index_money_right_textview);
		moneyTipsTextView = (TextView) indexView.findViewById(R.id.index_money_tips_textview);
		bigfishLayout = (RelativeLayout) indexView.findViewById(R.id.bigfish_layout);
		setViewOnClickListener(bigfishLayout, activity, BigFishActivity.class);
		littlefishLayout = (RelativeLayout) indexView.findViewById(R.id.littlefish_layout);
		setViewOnClickListener(littlefishLayout, activity, LittleFishActivity.class);
		rainbowfishLayout = (RelativeLayout) indexView.findViewById(R.id.rainbowfish_layout);
		moreFishLayout = (RelativeLayout) indexView.findViewById(R.id.moreFishLayout);
		setViewOnClickListener(rainbowfishLayout, activity, RainbowFishActivity.class);
		setViewOnClickListener(moreFishLayout, activity, MoreFishActivity.class);
	}

	protected void loadUserAccount() {
		// A load less than 10000 ms ago with a cached JSON string is reused without a request. For
		// example, a load 4 s earlier is reused, while one 12 s earlier posts again. A null cache
		// always forces a request.
		if ((System.currentTimeMillis() - activity.getLastLoadAccountTime()) < 10000) {
			if (activity.getAccountJson() != null) {
				setLayoutValue(activity.getAccountJson());
				return;
			}
		}

		String userAccountUrl = activity.getResources().getString(R.string.base_uri) + activity.getResources().getString(R.string.user_account_uri);
		new RequestPostNeedAuthTask(activity, userAccountUrl, null) {
			@Override
			protected void onPostExecute(String json) {
				// The time and JSON are stored even when the response is empty, so an empty answer
				// is cached as well and leads to the logged-out branch of setLayoutValue.
				activity.dismissProgressDialog();
				activity.setLastLoadAccountTime(System.currentTimeMillis());
				activity.setAccountJson(json);
				setLayoutValue(json);
			}

			@Override
			protected void onPreExecute() {
				// The progress dialog appears only for real requests; the cached path never shows
				// it.
				activity.showLoadingProgressDialog();
			}
		}.execute();
	}

	private void setLayoutValue(String json) {
		// Any non-empty response counts as logged in; an empty or null one clears the login
		// locally.
		if (!TextUtils.isEmpty(json)) {
			loginTextView.setVisibility(View.GONE);
			registerTextView.setVisibility(View.GONE);
			TextView usernameTextView = (TextView) indexView.findViewById(R.id.user_image_textview);
			usernameTextView.setVisibility(View.VISIBLE);
			// Once account data is shown, tapping the username opens the security screen.
			setViewOnClickListener(usernameTextView, activity, UserSecurityActivity.class);
			JSONObject jsonObj = ViewUtil.string2JSON(json);

			diyInterest = jsonObj.optString("diyInterest");
			yestodayInterest = jsonObj.optString("yestodayInterest");
			totalMoney = jsonObj.optString("totalMoney");
			totalInterest = jsonObj.optString("totalInterest");
			checkingAcctMoney = jsonObj.optString("checkingAcctMoney");
			// Here and in the many-fish pair the response keys differ from the field names, so a
			// rename on either side must keep them matched.
			checkingAcctInterest = jsonObj.optString("checkingAcctMoneyInterest");
			rainbowInterest = jsonObj.optString("rainbowInterest");
			rainbowMoney = jsonObj.optString("rainbowMoney");
			moreFishMoney = jsonObj.optString("manyFishMoney");
			moreFishInterest = jsonObj.optString("manyFishInterest");
			diyMoney = jsonObj.optString("diyMoney");

			moneyView.setText(yestodayInterest);
			// The arrow and amount listeners are attached only after data arrives, so before that,
			// tapping them does nothing.
			setMoneyClickListener();

			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("authorized", true);
			ed.putString("jsessionId", jsonObj.optString("jsessionId"));
			// apply updates the in-memory preferences at once and writes them to disk in the
			// background.
			ed.apply();
		} else {

			// Marks the stored user bean as logged out so later reads of the manager see the
			// cleared state.
			UserBean user = manager.getUserBean();
			user.setLoginstate(false);
			manager.saveUserBean(user);

			moneyView.setText("0.00");
			loginTextView.setVisibility(View.VISIBLE);
			registerTextView.setVisibility(View.VISIBLE);
			usernameTextView.setVisibility(View.GONE);
		}
	}

	private void setMoneyClickListener() {
		moneyLeftTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moneyIndex--;
				// Clamped at -1: a further tap at -1 gives -2, which is reset to -1 and skips
				// showMoney, so the animation does not replay.
				if (moneyIndex < -1) {
					moneyIndex = -1;
				} else {
					showMoney();
				}
			}
		});

		moneyRightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moneyIndex++;
				// Same clamp on the right: 2 is pulled back to 1 without calling showMoney.
				if (moneyIndex > 1) {
					moneyIndex = 1;
				} else {
					showMoney();
				}
			}
		});

		moneyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserMoneyStatisticActivity.class);
				// The current index is sent as the statistic type. The other extras pass every
				// figure, and the big-fish entries come from the diy fields.
				intent.putExtra("userMoneyStatisticType", moneyIndex);

				intent.putExtra("userMoneyTotalMoney", totalMoney);
				intent.putExtra("userMoneyTotalInterest", totalInterest);

				intent.putExtra("userMoneyBigFishMoney", diyMoney);
				intent.putExtra("userMoneyLittleFishMoney", checkingAcctMoney);
				intent.putExtra("userMoneyRainBowMoney", rainbowMoney);

				intent.putExtra("userMoneyBigFishInterest", diyInterest);
				intent.putExtra("userMoneyLittleFishInterest", checkingAcctInterest);
				intent.putExtra("userMoneyRainbowFishInterest", rainbowInterest);
				intent.putExtra("userMoneyMoreFishMoney", moreFishMoney);
				intent.putExtra("userMoneyMoreFishInterest", moreFishInterest);
				intent.putExtra("yestodayInteres", yestodayInterest);
				startActivity(intent);
				// Replaces the default transition with the slide animations; it takes effect
				// because it runs right after startActivity.
				activity.overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
			}
		});
	}

	private void showMoney() {
		// Each end case fades out the arrow at the end it has reached and sets the label and
		// amount; case 0 fades both arrows back in. For example, a right tap at -1 makes 0, so
		// both arrows reappear and yesterday's earnings show.
		switch (moneyIndex) {
		case -1:
			YoYo.with(Techniques.FadeOut).duration(1000).playOn(moneyLeftTextView);
			moneyTipsTextView.setText("总资产(元)");
			moneyView.setText(totalMoney);
			break;
		case 0:
			YoYo.with(Techniques.FadeIn).duration(1000).playOn(moneyLeftTextView);
			YoYo.with(Techniques.FadeIn).duration(1000).playOn(moneyRightTextView);
			moneyTipsTextView.setText("昨日收益(元)");
			moneyView.setText(yestodayInterest);
			break;
		case 1:
			YoYo.with(Techniques.FadeOut).duration(1000).playOn(moneyRightTextView);
			moneyTipsTextView.setText("总收益(元)");
			moneyView.setText(totalInterest);
			break;

		default:
			break;
		}
		// The label and amount bounce in on every call, including the default case, which the
		// clamped index never reaches.
		YoYo.with(Techniques.BounceIn).duration(1000).playOn(moneyTipsTextView);
		YoYo.with(Techniques.BounceIn).duration(1000).playOn(moneyView);
	}

	/**
	 * Only defers to BaseFragment.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
}
