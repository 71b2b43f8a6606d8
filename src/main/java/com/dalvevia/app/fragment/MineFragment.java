/*
 * Shows the signed-in user's account summary and the entry points to the account's other screens.
 * On creation it either shows the login prompt or loads the account, and each resume forces a
 * fresh load. loadUserAccount fetches the account JSON through an authenticated POST task, or
 * reuses the JSON cached on MainActivity when the last fetch was under ten seconds ago.
 * setLayoutValue copies that JSON into the string fields and then calls initView, which reads
 * those fields to fill the views and wire the buttons, so the fields must be set before initView
 * runs.
 */
package com.dalvevia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.AboutUsActivity;
import com.dalvevia.app.activity.InvestRecordListActivity;
import com.dalvevia.app.activity.LittleFishActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.MineBigFishActivity;
import com.dalvevia.app.activity.MineLittleFishActivity;
import com.dalvevia.app.activity.MineMoreFishActivity;
import com.dalvevia.app.activity.MineRainbowFishActivity;
import com.dalvevia.app.activity.MyTuiGuangRecordsActivity;
import com.dalvevia.app.activity.RecordBondListActivity;
import com.dalvevia.app.activity.RedPackageListActivity;
import com.dalvevia.app.activity.TransactionRecordListActivity;
import com.dalvevia.app.activity.WithdrawActivity;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class MineFragment extends BaseFragment{

	private LinearLayout tranRecordBtn, investRecordBtn, redPackageBtn, interestBondBtn, littlefishCheckButton,
						 moreFishCheckButton, rainbowfishCheckButton,
						 aboutUsBtn, bigfishCheckButton, myTuiGuangRecordsBtn, withdrawBtn;
	private TextView totalMoneyTextView, availableMoneyView, unavailableMoneyView, userTypeView, inviteCodeText,
	                 yestodayInterestTextView, littleFishMoneyTextView,rainbowFishMoneyTextView,
	                 questionTextView, lockedMoneyTextView, moreFishMoneyTextView;
	private Button mineLoginButton;
    private String yestodayInterest,totalMoney ,checkingAcctMoney ,lockedMoney ,
    		rainbowMoney, unavailableMoney, availableMoney, inviteCode, userType, jsessionId, inviteFriendMsg, moreFishMoney;
    private boolean hadBoughtLittleFish;
	
    private View indexView;
    private final String TAG = MineFragment.class.getSimpleName();
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// A fragment that is not attached returns no view, so nothing below runs against a missing
    	// activity.
    	if (!isAdded()) return null;
		indexView = inflater.inflate(R.layout.activity_mine, container, false);
		
		// The host must be MainActivity: the load time, the cached account JSON and the pager
		// switch used below all live there, and any other host makes this cast throw.
		activity = (MainActivity) getActivity();

		/** * 判断是否登录 * */
		boolean loginState = manager.isUserLoginState();
		// A fresh fragment that is logged in loads here without forcing and then loads again in
		// onResume with forcing, so the first display can render cached JSON while a new request
		// is running.
		if (!loginState){
		  	showLoginTips();
		}else{
			loadUserAccount(false);
		}

		return indexView;
	}
    

	@Override
	public void onResume() {
		if (!isAdded()) return;
		super.onResume();
		if(manager.isUserLoginState()){
			// Forcing ignores the ten-second window, so every resume sends a request while the
			// user is logged in.
			loadUserAccount(true);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {

		// initView also runs from the network callback, which can arrive after the fragment was
		// detached; the guard stops it from touching views and resources then.
		if (!isAdded()) return;
		
		totalMoneyTextView = (TextView) indexView.findViewById(R.id.mine_total_money_textview);
		totalMoneyTextView.setText(totalMoney);
		
		inviteCodeText = (TextView) indexView.findViewById(R.id.inviteCodeText);
		availableMoneyView = (TextView) indexView.findViewById(R.id.available_money_textview);
		availableMoneyView.setText(availableMoney);
		unavailableMoneyView = (TextView) indexView.findViewById(R.id.mine_unavailable_money_textview);
		if(!TextUtils.isEmpty(inviteCode)){
			inviteCodeText.setText(inviteCode);
		}else{
			// The invite code comes from the locally stored UserBean, not from the response; when
			// it is empty the fallback text is shown.
			inviteCodeText.setText("加载失败");
		}
		
		
		// A missing "unavailableMoney" counts as 0. Only a positive amount gets the "+" prefix;
		// zero or negative shows nothing, also after an earlier positive amount.
		BigDecimal unavailableMoneyDecimal = new BigDecimal(unavailableMoney);
		if (unavailableMoneyDecimal.compareTo(BigDecimal.ZERO) > 0){
			unavailableMoneyView.setText("+" + unavailableMoney);
		} else {
			unavailableMoneyView.setText("");
		}
		
		userTypeView = (TextView) indexView.findViewById(R.id.mine_user_type_textview);
		// "VIP" and "VIP1" share the vip drawable, and VIP2 to VIP5 each get their own; any other
		// value, including the empty string that optString gives for a missing key, hides the
		// badge.
		if(TextUtils.equals(userType, "VIP")){
			userTypeView.setVisibility(View.VISIBLE);
			// isBelowJellyBean() is true below API 16, where setBackground does not exist, so the deprecated
			// setBackgroundDrawable is used there.
			if(isBelowJellyBean()){
				userTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip));
			}else{
				userTypeView.setBackground(getResources().getDrawable(R.drawable.vip));
			}
		}else if(TextUtils.equals(userType, "VIP1")){
			userTypeView.setVisibility(View.VISIBLE);
			if(isBelowJellyBean()){
				userTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip));
			}else{
				userTypeView.setBackground(getResources().getDrawable(R.drawable.vip));
			}
		}else if(TextUtils.equals(userType, "VIP2")){
			userTypeView.setVisibility(View.VISIBLE);
			if(isBelowJellyBean()){
				userTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip2));
			}else{
				userTypeView.setBackground(getResources().getDrawable(R.drawable.vip2));
			}
		}else if(TextUtils.equals(userType, "VIP3")){
			userTypeView.setVisibility(View.VISIBLE);
			if(isBelowJellyBean()){
				userTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip3));
			}else{
				userTypeView.setBackground(getResources().getDrawable(R.drawable.vip3));
			}
		}else if(TextUtils.equals(userType, "VIP4")){
			userTypeView.setVisibility(View.VISIBLE);
			if(isBelowJellyBean()){
				userTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip4));
			}else{
				userTypeView.setBackground(getResources().getDrawable(R.drawable.vip4));
			}
		}else if(TextUtils.equals(userType, "VIP5")){
			userTypeView.setVisibility(View.VISIBLE);
			if(isBelowJellyBean()){
				userTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip5));
			}else{
				userTypeView.setBackground(getResources().getDrawable(R.drawable.vip5));
			}
		}else{
			userTypeView.setVisibility(View.GONE);
		}

		yestodayInterestTextView = (TextView) indexView.findViewById(R.id.mine_yestoday_interest_textview);
		yestodayInterestTextView.setText(yestodayInterest);

		littlefishCheckButton = (LinearLayout) indexView.findViewById(R.id.mine_littlefish_check_button);
        littleFishMoneyTextView = (TextView) indexView.findViewById(R.id.mine_littlefish_money_textview);
        // The flag is the response's "littleFishPriviledge", false when missing. When it is true,
        // the row shows fixed grey text and opens LittleFishActivity; otherwise it shows the
        // checking-account amount and opens MineLittleFishActivity.
        if(hadBoughtLittleFish){
        	littleFishMoneyTextView.setText("(新手￥1万优先购)");
        	littleFishMoneyTextView.setTextColor(activity.getResources().getColor(R.color.color_c7c7cc));
        	setViewOnClickListener(littlefishCheckButton, activity, LittleFishActivity.class);
        }else{
        	// A missing amount is written back to the field as "0", so the row reads "￥0" instead
        	// of a bare currency sign.
        	if (checkingAcctMoney == null || checkingAcctMoney.isEmpty()) {
        		checkingAcctMoney = "0";
        	}
        	littleFishMoneyTextView.setText("￥" + checkingAcctMoney); 
        	setViewOnClickListener(littlefishCheckButton, activity, MineLittleFishActivity.class);
        }
        
		rainbowfishCheckButton = (LinearLayout) indexView.findViewById(R.id.mine_rainbowfish_check_button);
		setViewOnClickListener(rainbowfishCheckButton, activity, MineRainbowFishActivity.class);
		
		moreFishCheckButton = (LinearLayout) indexView.findViewById(R.id.mine_moreFish_check_button);
		setViewOnClickListener(moreFishCheckButton, activity, MineMoreFishActivity.class);
		
		moreFishMoneyTextView = (TextView) indexView.findViewById(R.id.moreFishMoneyTextView);
        // moreFishMoney is filled from the "manyFishMoney" key; empty shows as "￥0", like the
        // other amounts here.
        if(TextUtils.isEmpty(moreFishMoney)){
        	moreFishMoney = "0";
        }
        moreFishMoneyTextView.setText("￥" + moreFishMoney);
        
		rainbowFishMoneyTextView = (TextView) indexView.findViewById(R.id.mine_rainbowfish_money_textview);
        if (rainbowMoney == null || rainbowMoney.isEmpty()) {
        	rainbowMoney = "0";
        }
        rainbowFishMoneyTextView.setText("￥" + rainbowMoney); 
        
		bigfishCheckButton = (LinearLayout) indexView.findViewById(R.id.mine_bigfish_check_button);
		setViewOnClickListener(bigfishCheckButton, activity, MineBigFishActivity.class);
		
        lockedMoneyTextView = (TextView) indexView.findViewById(R.id.mine_locked_money_textview);
        if (lockedMoney == null || lockedMoney.isEmpty()) {
        	lockedMoney = "0";
        }
        lockedMoneyTextView.setText("￥" + lockedMoney);
        
        withdrawBtn = (LinearLayout) indexView.findViewById(R.id.withdraw_layout);
        // Opens WithdrawActivity with the foottotop enter animation, while the current screen uses
        // the hold animation.
        withdrawBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WithdrawActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.foottotop, R.anim.hold);
			}
		});

		tranRecordBtn = (LinearLayout) indexView.findViewById(R.id.tran_record_list_layout);
		setViewOnClickListener(tranRecordBtn, activity, TransactionRecordListActivity.class);
		
		myTuiGuangRecordsBtn = (LinearLayout) indexView.findViewById(R.id.myTuiGuangRecordsBtn);
		myTuiGuangRecordsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click does nothing until the account response has given a non-empty
				// inviteFriendMsg, which is handed to the next screen under the same extra name.
				if(!TextUtils.isEmpty(inviteFriendMsg)){
					Intent intent = new Intent(activity, MyTuiGuangRecordsActivity.class);
					intent.putExtra("inviteFriendMsg", inviteFriendMsg);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.foottotop, R.anim.hold);
				}
			}
		});
		
		investRecordBtn = (LinearLayout) indexView.findViewById(R.id.invest_record_list_layout);
		setViewOnClickListener(investRecordBtn, activity, InvestRecordListActivity.class);

		interestBondBtn = (LinearLayout) indexView.findViewById(R.id.interest_bond_list_layout);
		setViewOnClickListener(interestBondBtn, activity, RecordBondListActivity.class);

		redPackageBtn = (LinearLayout) indexView.findViewById(R.id.mine_red_package_list_layout);
		setViewOnClickListener(redPackageBtn, activity, RedPackageListActivity.class);

		aboutUsBtn = (LinearLayout) indexView.findViewById(R.id.mine_aboutus_layout);
		setViewOnClickListener(aboutUsBtn, activity, AboutUsActivity.class);
		

		mineLoginButton = (Button) indexView.findViewById(R.id.mine_login_button);
      	// Logs the user off through a new UserManager, then switches MainActivity to its first
      	// page.
      	mineLoginButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) { 
    			UserManager manager = new UserManager(activity);
				manager.userLogoff();

				activity.setSelectedPager(0);
				activity.overridePendingTransition(R.anim.foottotop, R.anim.hold);

    		}
      	});
      	
      	questionTextView = (TextView)indexView.findViewById(R.id.mine_question_textview);
      	// ViewUtil attaches the click handling for the question text.
      	ViewUtil.setQuestionClick(questionTextView, activity);
	}

	/** 刷新用户信息 @param forceLoad true 不判断时间间隔，强制刷新 **/
	protected void loadUserAccount(boolean forceLoad) {

		// The last load time lives on MainActivity, so it is shared by every instance of this
		// fragment. Example: if it is 100000 ms and now is 105000 ms, the gap of 5000 is under
		// 10000, so a call without forcing reuses the cached JSON; at 112000 ms the gap is 12000
		// and a new request goes out.
		long time = System.currentTimeMillis() - activity.getLastLoadAccountTime();
		
		if (forceLoad || time >= (10 * 1000L)) {

			String userAccountUrl = activity.getResources().getString(R.string.base_uri)
									+ activity.getResources().getString(R.string.user_account_uri);
			
			// The request sends no parameters. The callback records the time and caches the
			// response before rendering, even when the response is empty, so a later call inside
			// the ten-second window reuses that same response.
			new RequestPostNeedAuthTask(activity, userAccountUrl, null){
	
				@Override
				protected void onPostExecute(String response) {
					activity.setLastLoadAccountTime(System.currentTimeMillis());
					activity.setAccountJson(response);
					setLayoutValue(response);
				}}.execute();
		} else {
			// Inside the ten-second window the JSON cached by the last request is rendered again
			// without a request.
			setLayoutValue(activity.getAccountJson());
		}
		
	}

	private void setLayoutValue(String accountJson) {
		SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		  // With an empty response, the login prompt appears only if no earlier load set the
		  // "authorized" flag; after one success, the screen keeps whatever it last showed.
		  if (!TextUtils.isEmpty(accountJson)) {
				JSONObject json = ViewUtil.string2JSON(accountJson);      
		        
		        UserManager userManager = new UserManager(activity);
		        UserBean bean = userManager.getUserBean();
		        // The invite code is the one field not taken from the response.
		        inviteCode = bean.getInviteCode();
		        
		        // optString without a default gives "" for a missing key. initView turns empty
		        // little-fish, more-fish, rainbow and locked amounts into "0", but shows
		        // yesterday's interest, the total and the available amount exactly as received.
		        yestodayInterest = json.optString("yestodayInterest");
		        totalMoney = json.optString("totalMoney");
		        checkingAcctMoney = json.optString("checkingAcctMoney"); 
		        lockedMoney = json.optString("lockedMoney"); 
		        rainbowMoney = json.optString("rainbowMoney");
		        unavailableMoney = json.optString("unavailableMoney", "0");
		        userType = json.optString("userType");
		        availableMoney = json.optString("availableMoney");
		        jsessionId = json.optString("jsessionId");
		        hadBoughtLittleFish = json.optBoolean("littleFishPriviledge");
		        inviteFriendMsg = json.optString("inviteFriendMsg");
		        jsessionId = json.optString("jsessionId");
		        moreFishMoney = json.optString("manyFishMoney");

		        // initView runs only after every field above is set, because it reads them
		        // directly.
		        initView();
		        
		        // Saves yesterday's interest and the session id, and sets "authorized", which the
		        // empty-response branch reads. apply writes in the background.
		        SharedPreferences.Editor edit = sp.edit();
		        edit.putString("yestodayInteres", yestodayInterest);
		        edit.putString("jsessionId", jsessionId);
		        edit.putBoolean("authorized", true);
				edit.apply();
		  }else{
			  if (!sp.getBoolean("authorized", false)) {
				  showLoginTips();
			  }
		    
		  } 	 
	}
	
	private boolean isBelowJellyBean(){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			return true;
		} else {
			return false;
		}
	}
    
	@Override
	public void onPause() {
		super.onPause();
	}
}
