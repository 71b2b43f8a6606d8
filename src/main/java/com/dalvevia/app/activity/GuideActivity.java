/*
 * Shows a full-screen four-page introduction in a ViewPager, with buttons that lead to login and
 * registration. A page-change listener watches scroll states. When the user drags on the last page
 * without the pager moving to another page, it records in the config preferences that the guide
 * has been seen and opens MainActivity. misScrolled carries state between scroll callbacks, so a
 * drag that stays on the last page can be told apart from one that arrives there.
 */
package com.dalvevia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dalvevia.app.R;
import com.dalvevia.app.fragment.GuideFourFragment;
import com.dalvevia.app.fragment.GuideOneFragment;
import com.dalvevia.app.fragment.GuideThreeFragment;
import com.dalvevia.app.fragment.GuideTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentAsyncActivity {

	private Fragment guideOneFragment;
	private Fragment guideTwoFragment;
	private Fragment guideThreeFragment;
	private Fragment guideFourFragment;
	private FragmentManager fragmentManager;
	private ViewPager mViewPager;
	private Button loginButton;
	private Button registerButton;
	private List<Fragment> mFragments;
	private FragmentPagerAdapter mAdapter;

	/**
	 * Set to false when a drag starts and to true once the pager settles or goes idle; read only
	 * when the pager becomes idle.
	 */
	private boolean misScrolled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);

		fragmentManager = getSupportFragmentManager();
		initView();

	}

	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		loginButton = (Button) findViewById(R.id.guide_login_button);
		setViewOnClickListener(loginButton, this, LoginActivity.class);

		registerButton = (Button) findViewById(R.id.guide_register_button);
		setViewOnClickListener(registerButton, this, RegisterActivity.class);
		
		guideOneFragment = new GuideOneFragment();
		guideTwoFragment = new GuideTwoFragment();
		guideThreeFragment = new GuideThreeFragment();
		guideFourFragment = new GuideFourFragment();
		mFragments = new ArrayList<Fragment>();
		mFragments.add(guideOneFragment);
		mFragments.add(guideTwoFragment);
		mFragments.add(guideThreeFragment);
		mFragments.add(guideFourFragment);
		// 使用适配器将ViewPager与Fragment绑定在一起
		mAdapter = new FragmentPagerAdapter(fragmentManager) {
			@Override
			public int getCount() {
				// The count comes from the list, so the last-page check below follows any change
				// in the number of pages.
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

		};
		mViewPager.setAdapter(mAdapter);
		// viewPager用法和listview类似，一样需要设置adapter
		// ViewPager的滑动监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// Example: on page 4, a drag that cannot move further goes from DRAGGING to
					// IDLE, so misScrolled is still false and the guide ends. A swipe from page 3
					// to page 4 passes through SETTLING, so arriving on the last page does not end
					// it.
					if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !misScrolled) {
						// 在最后一页拖动但页面没有切换时，进入主界面
						SharedPreferences sp = GuideActivity.this.getSharedPreferences("config", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// clear() first removes every key in config, including a password saved by
						// ForgetPasswordProcessActivity, before the marker is written.
						editor.clear();
						editor.putString("redtGuide", "redtGuide");
						editor.apply();
						startActivity(new Intent(GuideActivity.this, MainActivity.class));
						GuideActivity.this.finish();
					}
					// Set after the check, so a later idle event without a new drag cannot end the
					// guide again.
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				}

			}
		});
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
