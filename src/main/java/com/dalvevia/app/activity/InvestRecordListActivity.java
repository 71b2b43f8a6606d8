/*
 * Shows investment records in one page per status, each an InvestRecordListFragment. The action
 * bar tabs and the ViewPager pages are built in the same TAB_STATUS order. Selecting a tab sets
 * the page, and a page change selects the tab and slides the cursor image under it. currentItem
 * holds the page the cursor was last moved to.
 */
package com.dalvevia.app.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dalvevia.app.R;
import com.dalvevia.app.fragment.InvestRecordListFragment;
import com.dalvevia.app.util.AppUtil;

/**
 * 投资记录：one tab per record status, each an InvestRecordListFragment.
 */
public class InvestRecordListActivity extends BaseFragmentAsyncActivity implements ActionBar.TabListener {
    /**
     * The statuses shown as tabs, in tab order.
     */
    private static final AppUtil.InvestRecordStatus[] TAB_STATUS = {
            AppUtil.InvestRecordStatus.ALL,
            AppUtil.InvestRecordStatus.INTEREST,
            AppUtil.InvestRecordStatus.REDEEMEDING,
            AppUtil.InvestRecordStatus.REDEEMED,
            AppUtil.InvestRecordStatus.REPAID};
    /**
     * Used for the page count, the number of tabs and the cursor slot width.
     */
    public static final int MAX_TAB_SIZE = TAB_STATUS.length;

    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;

    private ImageView cursor;
    private int bmWidth; //动画图片宽度
    private int offSet;//动画图片偏移量
    private int currentItem = 0;//当前页卡编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_layout);

        // 设置自定义标题
        setCustomerTitle(getString(R.string.invest_record_list_text), true);
        // 赎回记录
        getTitleRightTextView().setText(R.string.redeem_record_list_text);
        setViewOnClickListener(getTitleRightTextView(), this, RedeemRecordListActivity.class);

        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);

        // The cursor and its sizes are set before initView attaches the page listener that reads
        // them.
        initeCursor();

        initView();
    }

    private void initView() {
        final ActionBar mActionBar = getActionBar();
        // 导航
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        //监听事件
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // One slot width: on a 1080 px screen with a 100 px cursor, offSet is (216 -
                // 100)/2 = 58, so one = 216.
                int one = offSet * 2 + bmWidth;// 相邻页卡之间的偏移量
                // As in the other tab screens: the image matrix already holds offSet, so a slide
                // out of tab 0 starts at offSet and a slide into tab 0 ends at 0.
                if (position != currentItem) {
                    // With those numbers, moving from tab 0 to tab 2 slides from 58 to 432, and
                    // from tab 3 to tab 1 slides from 648 to 216.
                    Animation animation = new TranslateAnimation(currentItem == 0 ? offSet : currentItem * one,
                            position * one, 0, 0);
                    // fillAfter keeps the image at the end of the slide; the view itself does not
                    // move, so the next slide starts from the computed position.
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                currentItem = position;

                // Keeps the tab bar in step when the user swipes between pages.
                mActionBar.setSelectedNavigationItem(position);
            }
        });

        // Tab index equals page index, so onTabSelected can pass tab.getPosition straight to the
        // pager.
        for (int i = 0; i < MAX_TAB_SIZE; ++i) {
            ActionBar.Tab tab = mActionBar.newTab();
            tab.setText(mAdapter.getPageTitle(i)).setTabListener(this);
            mActionBar.addTab(tab);
        }
    }

    private void initeCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // The bitmap is decoded only to read the cursor image's width.
        bmWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor inside the first tab's slot, half the leftover width on each side.
        offSet = (screenW / MAX_TAB_SIZE - bmWidth) / 2;

        // 让图片在初始位置居中
        Matrix matrix = new Matrix();
        matrix.postTranslate(offSet, 0);
        cursor.setImageMatrix(matrix);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Each page is an InvestRecordListFragment with its status under "args".
     */
    static public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
            Fragment fragment = new InvestRecordListFragment();
            Bundle args = new Bundle();
            // The fragment reads its status back under ARGUMENTS_NAME.
            args.putSerializable(InvestRecordListFragment.ARGUMENTS_NAME, TAB_STATUS[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return MAX_TAB_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from the status descriptions, in the same order as the pages.
            return TAB_STATUS[position].getDescription();
        }
    }
}
