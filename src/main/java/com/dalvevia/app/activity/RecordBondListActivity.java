/*
 * Shows the user's investment bonds in three swipeable pages, unused, used and expired, each a
 * RecordBondListFragment, with ActionBar tabs and a cursor image under them kept in step with the
 * ViewPager. onCreate must run findViewById and initCursor before initView, because the page
 * listener reads mViewPager, offSet and bmWidth. It then asks RecordBontManager for this month's
 * VIP bond info, and the manager reports back through onPostExecute. For VIP users, onPostExecute
 * turns the title's right button into a claim button, and a claim sent from that button comes back
 * to onPostExecute too.
 */
package com.dalvevia.app.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.DefaultMessage;
import com.dalvevia.app.bean.VipFreeBondInfoBean;
import com.dalvevia.app.fragment.RecordBondListFragment;
import com.dalvevia.app.manager.RecordBontManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;

/**
 * 我的投资券-投资券使用记录
 */
public class RecordBondListActivity extends
        BaseFragmentAsyncActivity implements ActionBar.TabListener, IOnResult {
    /**
     * Number of tabs, pages and cursor slots, used by getCount, the tab loop and the width
     * division in initCursor; onPageSelected and getPageTitle only handle positions 0 to 2.
     */
    public static final int MAX_TAB_SIZE = 3;
    /**
     * Bundle key under which each page fragment gets its name string, "unused", "used" or
     * "expired".
     */
    public static final String ARGUMENTS_NAME = "args";
    private ViewPager mViewPager;
    private ImageView cursor;// 动画图片
    /**
     * Left margin that centres the cursor image inside one tab's width; see initCursor.
     */
    private int offSet;// 动画图片偏移量
    private int bmWidth;// 动画图片宽度
    /**
     * Page the cursor last moved to; onPageSelected reads it as the animation's start before
     * replacing it.
     */
    private int currentItem = 0;// 当前页卡编号
    private TabFragmentPagerAdapter mAdapter = null;
    /**
     * Created in onCreate, and again in onResume if null; it runs both requests and hands their
     * results to onPostExecute.
     */
    private RecordBontManager manager;
    private TextView rightTextView;// 右边按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        if (manager == null)
            manager = new RecordBontManager(RecordBondListActivity.this);
        // 我的投资券-投资券使用记录
        setCustomerTitle(getString(R.string.my_interest_bond_text), true);
        // The right button starts as a question icon with the help click from ViewUtil, and keeps
        // it until the VIP info arrives.
        rightTextView = getTitleRightTextView();
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.question_icon),
                null);
        ViewUtil.setQuestionClick(rightTextView, this);

        // Order matters: initView's page listener uses mViewPager from findViewById, and offSet
        // and bmWidth from initCursor.
        findViewById();
        initCursor();
        initView();
        // 查询信息
        loadVipFreeBondInfo();
    }
    /**
     * Receives both manager results: VipFreeBondInfoBean from loadVipFreeBondInfo and
     * DefaultMessage from vipReceiveFreeBond. Any other result type only loses the icon.
     */
    @Override
    public void onPostExecute(BaseBean result) {
        // The icon is removed first, so VIP users see only the text; the non-VIP branch puts the
        // icon back.
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                null);
        if (result instanceof VipFreeBondInfoBean) {
            VipFreeBondInfoBean vipFreeBondInfo = (VipFreeBondInfoBean) result;
            // VIP users get a click that claims the bond whether or not this month's bond was
            // already received; haveReceived only picks the label and colour.
            if (vipFreeBondInfo.isVip()) {
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vipReceiveFreeBond();
                    }
                });
                if (!vipFreeBondInfo.isHaveReceived()) {
                    rightTextView.setTextSize(14);
                    rightTextView.setTextColor(Color.parseColor("#ff5900"));
                    rightTextView.setText("领取加息券");
                } else {
                    rightTextView.setTextSize(14);
                    rightTextView.setTextColor(Color.parseColor("#323232"));
                    rightTextView.setText("已领取");
                }
            } else {
                // Non-VIP users keep the question icon and its help click.
                rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.question_icon),
                        null);
                ViewUtil.setQuestionClick(rightTextView,
                        RecordBondListActivity.this);
            }
        } else if (result instanceof DefaultMessage) {
            DefaultMessage defaultBean = (DefaultMessage) result;
            // A successful claim relabels the button as received, redraws the pages and returns to
            // the unused page. A refused claim only relabels it. Either way the server's message
            // is shown.
            if (defaultBean.isResult()) {
                rightTextView.setTextSize(14);
                rightTextView.setTextColor(Color.parseColor("#323232"));
                rightTextView.setText("已领取");
                mAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0);
            } else {
                rightTextView.setTextSize(14);
                rightTextView.setTextColor(Color.parseColor("#323232"));
                rightTextView.setText("已领取");
            }
            Toast.makeText(getApplicationContext(),
                    defaultBean.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 查询加息券信息
     */
    private void loadVipFreeBondInfo() {
        // Formats the current time as a four-digit year, a hyphen and a two-digit month;
        // vipReceiveFreeBond sends the same form.
        String yearMonth  = String.valueOf(DateFormat.format("yyyy-MM", System.currentTimeMillis()));
        manager.loadVipFreeBondInfo(yearMonth, this);
    }
    /**
     * 我的投资券-vip领取投资券
     */
    private void vipReceiveFreeBond() {
        String yearMonth  = String.valueOf(DateFormat.format("yyyy-MM", System.currentTimeMillis()));
        manager.vipReceiveFreeBond(yearMonth, this);
    }
    private void findViewById() {
        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);

    }

    private void initView() {
        final ActionBar mActionBar = getActionBar();
        assert mActionBar != null;// 确保mActionBar不为空
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tab clicks reach onTabSelected, which moves the pager, and page changes reach
        // onPageSelected, which selects the matching tab.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Animation animation = null;
                // onePosition is one tab's width: offSet on both sides of the image plus the image
                // itself. With a 1080-pixel screen and a 120-pixel image, offSet is (360 - 120) /
                // 2 = 120, onePosition is 360 and twoPosition is 720, so going from page 0 to page
                // 2 slides the cursor from 0 to 720.
                int onePosition = offSet * 2 + bmWidth;
                int twoPosition = onePosition * 2;
                switch (position) {

                    case 0:
                        // Leaving position 0 starts from 0 and returning to 0 ends at 0, because
                        // the image matrix already adds offSet to whatever translation the
                        // animation applies.
                        if (currentItem == 1) {
                            animation = new TranslateAnimation(onePosition, 0, 0,
                                    0);
                        } else if (currentItem == 2) {
                            animation = new TranslateAnimation(twoPosition, 0, 0,
                                    0);
                        }
                        break;
                    case 1:
                        if (currentItem == 0) {
                            animation = new TranslateAnimation(0, onePosition,
                                    0, 0);
                        } else if (currentItem == 2) {
                            animation = new TranslateAnimation(twoPosition,
                                    onePosition, 0, 0);
                        }
                        break;
                    case 2:
                        if (currentItem == 0) {
                            animation = new TranslateAnimation(0,
                                    twoPosition, 0, 0);
                        } else if (currentItem == 1) {
                            animation = new TranslateAnimation(onePosition,
                                    twoPosition, 0, 0);
                        }
                        break;

                }
                // Selecting the page that is already current leaves animation null, so the cursor
                // does not move.
                currentItem = position;
                if (animation != null) {
                    // setFillAfter keeps the cursor at the end of the translation. Without it the
                    // cursor would fall back to the first tab after the 300 ms run.
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                mActionBar.setSelectedNavigationItem(position);

            }

        });
        // Adds one tab per page, titled by getPageTitle, with this activity as listener.
        for (int i = 0; i < MAX_TAB_SIZE; i++) {
            ActionBar.Tab tab = mActionBar.newTab();
            tab.setText(mAdapter.getPageTitle(i)).setTabListener(this);
            mActionBar.addTab(tab);
        }

    }

    /**
     * 初始化动画
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // bmWidth is the decoded width of the cursor image in pixels.
        bmWidth = BitmapFactory.decodeResource(getResources(),R.drawable.tab_selected).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
        int screenW = dm.widthPixels;
        // The screen width is split into MAX_TAB_SIZE equal slots, and the cursor starts centred
        // in the first slot, offSet pixels from the left.
        offSet = (screenW / MAX_TAB_SIZE - bmWidth) / 2; // 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offSet, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Moves the pager to the tapped tab; for a different page, this fires onPageSelected and
        // the cursor animation.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Builds the three pages on demand from their position.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {


        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its status twice, in the constructor and in the arguments bundle
            // under RecordBondListFragment.STATUS, plus its name under ARGUMENTS_NAME. Any
            // position other than 0 or 1 builds the expired page.
            Fragment fragment = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:// 未使用
                    fragment = new RecordBondListFragment(AppUtil.RecordBondsStatus.HAVERECEIVED);
                    args.putSerializable(RecordBondListFragment.STATUS, AppUtil.RecordBondsStatus.HAVERECEIVED);
                    args.putString(ARGUMENTS_NAME, "unused");
                    fragment.setArguments(args);
                    break;
                case 1:// 已使用
                    fragment = new RecordBondListFragment(AppUtil.RecordBondsStatus.HAVECONSUMPTION);
                    args.putSerializable(RecordBondListFragment.STATUS, AppUtil.RecordBondsStatus.HAVECONSUMPTION);
                    args.putString(ARGUMENTS_NAME, "used");
                    fragment.setArguments(args);
                    break;
                default:// 已过期
                    fragment = new RecordBondListFragment(AppUtil.RecordBondsStatus.HASEXPIRED);
                    args.putSerializable(RecordBondListFragment.STATUS, AppUtil.RecordBondsStatus.HASEXPIRED);
                    args.putString(ARGUMENTS_NAME, "expired");
                    fragment.setArguments(args);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return MAX_TAB_SIZE;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives the tab titles; a position outside 0 to 2 gets an empty title.
            String pageTitle = "";
            switch (position) {
                case 0:
                    pageTitle = "未使用";
                    break;
                case 1:
                    pageTitle = "已使用";
                    break;
                case 2:
                    pageTitle = "已过期";
                    break;
                default:
                    break;
            }
            return pageTitle;
        }
    }

    @Override
    protected void onResume() {
        // The manager is made again here if missing, so requests made after a resume have one.
        if (manager == null)
            manager = new RecordBontManager(RecordBondListActivity.this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
