/*
 * Launch screen that picks the first real screen. It reads the saved login state and registers for
 * push notifications only when the user is logged in. It then checks the "config" preferences.
 * With no guide flag stored it goes straight to the guide. Otherwise, after a two-second delay, it
 * opens gesture verification when a gesture password is saved, or the main screen when none is.
 */
package com.dalvevia.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class SplashScreenActivity extends Activity {
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Full-screen and title-less settings are applied before setContentView, because window
		// features cannot be requested once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		setContentView(R.layout.activity_splash_screen);
		// 获取自定义的用户类
		UserManager manager = new UserManager(this);
		UserBean user = manager.getUserBean();

		// 已登录时注册信鸽推送
		if (user.isLoginstate()) {
			Context context = getApplicationContext();
			// The debug switch is read from a string resource, so only the text "true" (any case)
			// turns it on; anything else parses as false.
			XGPushConfig.enableDebug(context,
					Boolean.parseBoolean(context.getString(R.string.XGDebug)));
			XGPushManager.registerPush(context);
		}
		
		SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
		// The default null marks a first launch, when nothing has been stored under this key;
		// TextUtils.isEmpty treats null and an empty stored value alike.
		String hadRedtGuide = sp.getString("redtGuide", null);
		final String handPassword=sp.getString("handPassword", "");
		final String username=sp.getString("BTY_username", "");
		if (TextUtils.isEmpty(hadRedtGuide)){//如果为空，首次启动，进入引导页
			Intent mIntent = new Intent(this, GuideActivity.class);
			startActivity(mIntent);
			// 跳转完后销毁当前的Activity
			this.finish();
		} else {
			// 通过Handler进行延迟跳转页面（手势锁屏页或首页）
			new Handler().postDelayed(new Runnable() {

				public void run() {
					if (!TextUtils.isEmpty(handPassword)) {
						Intent intent = new Intent(SplashScreenActivity.this,
								GestureVerifyActivity.class);
						// The saved username is passed to the gesture screen; it is an empty
						// string when none was stored.
						intent.putExtra("BTY_username", username);
						startActivity(intent);
						// 跳转完后销毁当前的Activity
						finish();
						overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
					}
					else {					
						Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
						// 跳转完后销毁当前的Activity
						finish();
						overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
					}
				}
			}, 2000);
		}
	}

}
