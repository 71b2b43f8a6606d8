/*
 * Shows products grouped by sale time as swipeable pages with a tab strip. onCreate shows a
 * progress dialog and asks MoreFishManager for the sale times. On success, one button per sale
 * time is added to the tabs layout. initView then sets up the cursor, the help icon and a
 * ViewPager whose adapter builds one MoreFishListFragment per sale time. The static MAX_TAB_SIZE
 * feeds the cursor math, the button loop and the adapter's page count, and it is overwritten with
 * the number of sale times before initView runs.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.fragment.MoreFishListFragment;
import com.dalvevia.app.manager.MoreFishManager;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.view.SlidingTabLayout;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

/**
 * 鱼多多
 *
 */
public class MoreFishActivity extends BaseFragmentAsyncActivity implements MoreFishManager.ManyFishSaleListener, View.OnClickListener {
	
	/**
	 * Public and static, so every instance and the adapter see the value set by the last
	 * successful load; it starts at 4.
	 */
	public static int MAX_TAB_SIZE = 4;
	
	private static final String TAG = MoreFishActivity.class.getSimpleName();
	
	private LinearLayout tabs;
	private ViewPager mViewPager;
	private ImageView cursor;// 动画图片
	private int offSet;// 偏移量
	private int bmWidth;// 动画图片宽度
	private int currentItem = 0;// 默认选中第一个
	private SlidingTabLayout slidingTabs;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morefish);
		MoreFishManager manager = new MoreFishManager(this);
		// The dialog is dismissed in both load callbacks.
		showLoadingProgressDialog();
		// 加载动态生成button
		tabs = (LinearLayout) findViewById(R.id.tabs);
		
		// The reply arrives in onLoadSaleTimeSuccess or onLoadSaleTimeFailed; the pager is set up
		// only on success.
		manager.manyFishSaleTime(this);
		setCustomerTitle("鱼多多", true);
	}

	/**
	 * 初始化动画
	 */
	private void initeCursor() {
		cursor = (ImageView) findViewById(R.id.cursor);

		// The bitmap is decoded only to read its width for the offset.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected2);
		bmWidth = bm.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor inside the first tab slot, e.g. 1080px / 4 tabs = 270, with a 90px
		// bitmap: (270-90)/2 = 90px; with no sale time at all, inside the whole width.
		offSet = (screenW / Math.max(MAX_TAB_SIZE, 1) - bmWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offSet, 0);// 将动画图片平移到居中位置
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	@SuppressWarnings("deprecation")
	private void initView(List<MapReceiver> timeList) {
		// 初始化动画
		initeCursor();
		
		TextView rightTextView = getTitleRightTextView();
		rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.question_icon), null);
		
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				Intent intent = new Intent();
				intent.setClass(MoreFishActivity.this, MoreFishRuleActivity.class);
				MoreFishActivity.this.startActivity(intent);
				MoreFishActivity.this.overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// 加载动态生成button
		tabs = (LinearLayout) findViewById(R.id.tabs);
		
		// The adapter gets the same list that set MAX_TAB_SIZE, so its page count equals the list
		// size.
		TabFragmentPagerAdapter mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), timeList);
		mViewPager.setAdapter(mAdapter);
		
		slidingTabs = $(R.id.slidingTabs);
		// SlidingTabLayout takes its titles from getPageTitle, which returns each sale time's key.
		slidingTabs.setViewPager(mViewPager);
		
	}
	
	
	
	
	private static class TabFragmentPagerAdapter extends FragmentPagerAdapter{
		
		private List<MapReceiver> saleTime;
		public TabFragmentPagerAdapter(FragmentManager fm,List<MapReceiver> saleTime) {
			super(fm);
			this.saleTime = saleTime;
		}

		/**
		 * Each page is a new MoreFishListFragment, with its sale-time entry stored as a
		 * Serializable under the key "args". FragmentPagerAdapter calls this only when it has no
		 * fragment for that position yet.
		 */
		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			
			MapReceiver receiver = saleTime.get(position);
			Fragment fragment = new MoreFishListFragment();
			args.putSerializable("args", receiver);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// Reads the static field, which onLoadSaleTimeSuccess sets to the list size before
			// this adapter is created, so getItem stays within the list.
			return MAX_TAB_SIZE;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return saleTime.get(position).getKey();
		}
		
	}

	@Override
	public void onLoadSaleTimeSuccess(List<MapReceiver> saleTime) {
		dismissProgressDialog();
		// Must come before initView, because both the cursor offset and the adapter's page count
		// read this value.
		MAX_TAB_SIZE = saleTime.size();
		
		for (int i = 0; i<MAX_TAB_SIZE; i++) {
			Button button = new Button(this);
			
			MapReceiver receiver = saleTime.get(i);
			button.setText(receiver.getKey());
			button.setId(i + 1);
			button.setTextSize(14);
			button.setBackgroundColor(getResources().getColor(R.color.white));
			button.setGravity(Gravity.CENTER);
			// The entry travels as the tag, and onClick reads it back to pick the page.
			button.setTag(receiver);
			button.setOnClickListener(this);
			button.setTextColor(this.getResources().getColor(R.color.fontColor));
			// Width 0 with weight 1 gives every button an equal share of the row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			button.setLayoutParams(layoutParams);
			tabs.addView(button);
		}
		tabs.invalidate();
		initView(saleTime);

	}

	@Override
	public void onLoadSaleTimeFailed(HTTPResult.ResultType resultType, Exception e) {
		// On failure only the dialog is closed; no tabs or pages are built, so the screen stays
		// empty.
		dismissProgressDialog();

	}

	@Override
	public void onClick(View v) {
		// The page is chosen by the entry's own index, not by the button's position or id.
		MapReceiver receiver = (MapReceiver) v.getTag();
		mViewPager.setCurrentItem(receiver.getIndex());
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
