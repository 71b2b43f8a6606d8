/*
 * Builds the discover screen: it inflates a list of rows and binds each row to a destination that
 * opens when tapped. Most rows use the inherited setViewOnClickListener helper with an activity
 * class. The sign-in row opens WebViewActivity with a parameter object. The customer-service row
 * places a call, and the questions and forum rows get their listeners from ViewUtil. The inflated
 * view and the MainActivity reference must be set before initView runs, since every lookup and
 * listener uses them.
 */
package com.dalvevia.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.BigFishActivity;
import com.dalvevia.app.activity.ComputerActivity;
import com.dalvevia.app.activity.FeedBackActivity;
import com.dalvevia.app.activity.InviteFriendActivity;
import com.dalvevia.app.activity.LittleFishActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.MoreFishActivity;
import com.dalvevia.app.activity.NewsActivity;
import com.dalvevia.app.activity.RainbowFishActivity;
import com.dalvevia.app.activity.WebViewActivity;
import com.dalvevia.app.bean.WEBViewParam;
import com.dalvevia.app.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class FoundFragment extends BaseFragment {
	// 大鱼稳购
	private RelativeLayout bigfishLayout;

	// 小鱼活期
	private RelativeLayout littlefishLayout;

	// 彩虹鱼
	private RelativeLayout rainbowfishLayout;

	// 公告资讯
	private RelativeLayout foundNewsLayout;

	// 电脑客户端
	private RelativeLayout computerLayout;

	// 每日签到
	private RelativeLayout signLayout;

	// 问题反馈
	private RelativeLayout patternerLayout;

	// 联系客服
	private RelativeLayout customerMobileLayout;

	// 邀请朋友
	private RelativeLayout inviteFriendLayout;

	// 常见问题
	private RelativeLayout foundQuestionsLayout;

	// 论坛
	private RelativeLayout foundForumLayout;

	// 更多渔场
	private RelativeLayout moreFishLayout;

	/**
	 * Root view inflated in onCreateView; initView looks up every row inside it, so it must be
	 * assigned first.
	 */
	private View indexView;

	/**
	 * Host cast to MainActivity and used as the context for every launch; if the fragment sits in
	 * any other activity, the cast throws a ClassCastException.
	 */
	private MainActivity activity;

	/**
	 * Empty public constructor so the framework can recreate the fragment.
	 */
	public FoundFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		indexView = inflater.inflate(R.layout.activity_found, container, false);
		activity = (MainActivity) getActivity();

		// The login flag is read once at creation. The prompt is shown only after initView, so the
		// rows are already clickable behind it.
		boolean loginState = manager.isUserLoginState();

		initView();

		if (!loginState) {
			showLoginTips();
		}
		return indexView;
	}

	private void initView() {

		bigfishLayout = (RelativeLayout) indexView.findViewById(R.id.found_bigfish_layout);

		setViewOnClickListener(bigfishLayout, activity, BigFishActivity.class);

		littlefishLayout = (RelativeLayout) indexView.findViewById(R.id.found_littlefish_layout);
		setViewOnClickListener(littlefishLayout, activity, LittleFishActivity.class);

		rainbowfishLayout = (RelativeLayout) indexView.findViewById(R.id.found_rainbowfish_layout);
		setViewOnClickListener(rainbowfishLayout, activity, RainbowFishActivity.class);

		foundNewsLayout = (RelativeLayout) indexView.findViewById(R.id.found_news_layout);
		setViewOnClickListener(foundNewsLayout, activity, NewsActivity.class);

		computerLayout = (RelativeLayout) indexView.findViewById(R.id.found_computer_layout);
		setViewOnClickListener(computerLayout, activity, ComputerActivity.class);

		signLayout = (RelativeLayout) indexView.findViewById(R.id.found_sign_layout);

		// Sign-in opens the shared web view rather than a native screen. The parameters mark it as
		// requiring login and add an android_app entry to its data map.
		signLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				WEBViewParam param = new WEBViewParam();
				param.setUri(getString(R.string.signIndex));
				param.setShouldLogin(true);
				param.setTitle("签到");
				param.setType(WEBViewParam.WEBType.SIGN);
				param.setGobleWeb(true);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("android_app", "android_app_sign");
				param.setData(map);
				intent.setClass(activity, WebViewActivity.class);
				// The parameter object travels as an extra under WEBVIEW_PARAMS, so WEBViewParam
				// has to be serializable or parcelable for this putExtra to compile.
				intent.putExtra("WEBVIEW_PARAMS", param);
				startActivity(intent);
			}
		});
		patternerLayout = (RelativeLayout) indexView.findViewById(R.id.found_patterner_layout);
		setViewOnClickListener(patternerLayout, activity, FeedBackActivity.class);

		customerMobileLayout = (RelativeLayout) indexView.findViewById(R.id.found_customer_mobile_layout);
		customerMobileLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL starts the call directly instead of opening the dialer for the user
				// to confirm.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});

		inviteFriendLayout = (RelativeLayout) indexView.findViewById(R.id.found_invite_friend_layout);
		setViewOnClickListener(inviteFriendLayout, activity, InviteFriendActivity.class);

		foundQuestionsLayout = (RelativeLayout) indexView.findViewById(R.id.found_questions_layout);
		// The questions and forum rows get their click handling from ViewUtil instead of an
		// activity class passed here.
		ViewUtil.setQuestionClick(foundQuestionsLayout, activity);
		foundForumLayout = (RelativeLayout) indexView.findViewById(R.id.found_forum_layout);
		ViewUtil.setForumClick(foundForumLayout, activity);

		moreFishLayout = (RelativeLayout) indexView.findViewById(R.id.moreFishLayout);
		setViewOnClickListener(moreFishLayout, activity, MoreFishActivity.class);
	}

	/**
	 * Only defers to BaseFragment; the rows keep their listeners across pause and resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
