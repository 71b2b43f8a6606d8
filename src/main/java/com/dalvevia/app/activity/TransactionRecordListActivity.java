/*
 * Shows transaction records as five swipeable pages, each a TransactionRecordListFragment told its
 * record type through the "args" bundle key, with action bar tabs that mirror the pages. Selecting
 * a tab moves the ViewPager, and selecting a page selects the matching tab and slides a cursor
 * image under it. onCreate must call findViewById() first, because initView() attaches the adapter
 * to mViewPager. initCursor() must also run before any page change, since the page listener reads
 * the bmWidth and offSet fields it fills. The pager adapter supplies both the fragments and the
 * tab titles, so tab i and page i always describe the same record type.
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
import com.dalvevia.app.fragment.TransactionRecordListFragment;
import com.dalvevia.app.util.AppUtil;

public class TransactionRecordListActivity extends BaseFragmentAsyncActivity implements ActionBar.TabListener{
    /**
     * Sets the tab count, the adapter's page count and the cursor slot width (screen width divided
     * by this value); the switches below cover only positions 0–4, so they must grow with it.
     */
    public static final int MAX_TAB_SIZE = 5;

    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;

    private ImageView cursor;
    /**
     * Width in pixels of the tab_selected drawable, measured once in initCursor.
     */
    private int bmWidth; //动画图片宽度 
    /**
     * Margin that centres the cursor inside one slot: (slot width − bmWidth) / 2, negative if the
     * image is wider than a slot.
     */
    private int offSet;//动画图片偏移量
    /**
     * Page the cursor was last moved to; it picks the start point of the next slide animation.
     */
    private int currentItem = 0;//当前页卡编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_layout);

        // 设置自定义标题
        setCustomerTitle(getString(R.string.transaction_record_list_text), true);

        // Private no-argument overload, not the framework's findViewById(int).
        findViewById();

        initCursor();

        initView();
    }

    private void findViewById() {
        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
    }

    private void initView() {
        final ActionBar mActionBar = getActionBar();
        assert mActionBar != null;
        // 导航
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // 设置适配器
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());

        // The adapter must be set before the tabs are added, because their titles come from
        // mAdapter.getPageTitle.
        mViewPager.setAdapter(mAdapter);

        //监听事件 
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Animation animation = null;
                // Width of one slot: 2 × offSet + bmWidth, e.g. a 1080 px screen and a 100 px
                // image give a 216 px slot, offSet 58 and one = 216, so page n sits at n × one.
                int one = offSet * 2 + bmWidth;// 相邻页卡之间的偏移量
                int two = one * 2;
                int three = one * 3;
                int four = one * 4;


                // From-delta comes from currentItem and to-delta is position × one, except that
                // leaving page 0 starts at offSet rather than 0. If position equals currentItem,
                // no branch matches, animation stays null and the cursor does not move.
                switch (position) {
                    case 0:
                        if (currentItem == 1) {//页卡2 -> 页卡1
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (currentItem == 2) {//页卡3 -> 页卡1
                            animation = new TranslateAnimation(two, 0, 0, 0);
                        } else if (currentItem == 3) {//页卡4 -> 页卡1
                            animation = new TranslateAnimation(three, 0, 0, 0);
                        } else if (currentItem == 4) {//页卡5 -> 页卡1
                            animation = new TranslateAnimation(four, 0, 0, 0);
                        }
                        break;
                    case 1:
                        if (currentItem == 0) {//页卡1 -> 页卡2
                            animation = new TranslateAnimation(offSet, one, 0, 0);
                        } else if (currentItem == 2) {//页卡3 -> 页卡2
                            animation = new TranslateAnimation(two, one, 0, 0);
                        } else if (currentItem == 3) {//页卡4 -> 页卡2
                            animation = new TranslateAnimation(three, one, 0, 0);
                        } else if (currentItem == 4) {//页卡5 -> 页卡2
                            animation = new TranslateAnimation(four, one, 0, 0);
                        }
                        break;
                    case 2:
                        if (currentItem == 0) {//页卡1 -> 页卡3
                            animation = new TranslateAnimation(offSet, two, 0, 0);
                        } else if (currentItem == 1) {//页卡2 -> 页卡3
                            animation = new TranslateAnimation(one, two, 0, 0);
                        } else if (currentItem == 3) {//页卡4 -> 页卡3
                            animation = new TranslateAnimation(three, two, 0, 0);
                        } else if (currentItem == 4) {//页卡5 -> 页卡3
                            animation = new TranslateAnimation(four, two, 0, 0);
                        }
                        break;
                    case 3:
                        if (currentItem == 0) {//页卡1 -> 页卡4
                            animation = new TranslateAnimation(offSet, three, 0, 0);
                        } else if (currentItem == 1) {//页卡2 -> 页卡4
                            animation = new TranslateAnimation(one, three, 0, 0);
                        } else if (currentItem == 2) {//页卡3 -> 页卡4
                            animation = new TranslateAnimation(two, three, 0, 0);
                        } else if (currentItem == 4) {//页卡5 -> 页卡4
                            animation = new TranslateAnimation(four, three, 0, 0);
                        }
                        break;
                    case 4:
                        if (currentItem == 0) {//页卡1 -> 页卡5
                            animation = new TranslateAnimation(offSet, four, 0, 0);
                        } else if (currentItem == 1) {//页卡2 -> 页卡5
                            animation = new TranslateAnimation(one, four, 0, 0);
                        } else if (currentItem == 2) {//页卡3 -> 页卡5
                            animation = new TranslateAnimation(two, four, 0, 0);
                        } else if (currentItem == 3) {//页卡4 -> 页卡5
                            animation = new TranslateAnimation(three, four, 0, 0);
                        }
                        break;
                }
                // Updated before the animation starts, so the next selection begins from this page
                // even if this slide has not finished.
                currentItem = position;
                if(animation != null){
                    // Keeps the cursor at its end point after the 300 ms slide; the next animation
                    // states its own start, so it does not depend on that point.
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }

                // Keeps the tab bar in step when the user swipes. The tab listener then asks the
                // pager for the page it already shows.
                mActionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Builds one tab per page, titled by the adapter and routed to this activity's
        // TabListener, so tab indices match page positions.
        for(int i = 0; i < MAX_TAB_SIZE; ++i) {
            ActionBar.Tab tab = mActionBar.newTab();
            //设置tab的属性
            tab.setText(mAdapter.getPageTitle(i)).setTabListener(this);
            //添加tab
            mActionBar.addTab(tab);
        }
    }

    /**
     * Decodes the drawable only to read its width, then centres the cursor in the first slot, e.g.
     * screen 720 px and image 80 px: slot 144, offSet (144 − 80) / 2 = 32.
     */
    private void initCursor() {
        cursor = (ImageView)findViewById(R.id.cursor);
        bmWidth =  BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offSet=(screenW/MAX_TAB_SIZE - bmWidth)/2;

        // 让图片在初始位置居中
        Matrix matrix = new Matrix();
        // Shifts the image content by offSet through its matrix; the slide animations then move
        // the whole view relative to this start.
        matrix.postTranslate(offSet, 0);
        cursor.setImageMatrix(matrix);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Tab to page direction; the pager's onPageSelected then animates the cursor and
        // re-selects this same tab.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {     }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {     }


    /**
     * Static, so it holds no reference to the activity. It builds a new fragment for a position
     * only when the pager asks for one, and passes the record type under "args".
     */
    static public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle args = new Bundle();
            // Positions 0–4 map to ALL, BUY, WITHDRAW, REPAID and SIGN; any other position falls
            // back to ALL.
            switch (position) {
                case 0:
                    // 全部
                    fragment = new TransactionRecordListFragment();
                    args.putSerializable("args", AppUtil.TransactionRecordType.ALL);
                    fragment.setArguments(args);
                    break;
                case 1:
                    // 买入记录
                    fragment = new TransactionRecordListFragment();
                    args.putSerializable("args", AppUtil.TransactionRecordType.BUY);
                    fragment.setArguments(args);
                    break;
                case 2:
                    // 提现记录
                    fragment = new TransactionRecordListFragment();
                    args.putSerializable("args", AppUtil.TransactionRecordType.WITHDRAW);
                    fragment.setArguments(args);
                    break;
                case 3:
                    // 回款记录
                    fragment = new TransactionRecordListFragment();
                    args.putSerializable("args", AppUtil.TransactionRecordType.REPAID);
                    fragment.setArguments(args);
                    break;
                case 4:
                    // 签到
                    fragment = new TransactionRecordListFragment();
                    args.putSerializable("args", AppUtil.TransactionRecordType.SIGN);
                    fragment.setArguments(args);
                    break;
                default:
                    fragment = new TransactionRecordListFragment();
                    args.putSerializable("args", AppUtil.TransactionRecordType.ALL);
                    fragment.setArguments(args);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Kept equal to MAX_TAB_SIZE so the pages and the tabs created in initView line up.
            return MAX_TAB_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";

            // Titles come from the same record types getItem uses, so the text on each tab matches
            // its fragment. Positions outside 0–4 keep the initial value.
            switch (position) {
                case 0: // 全部
                    pageTitle = AppUtil.TransactionRecordType.ALL.getDescription();
                    break;
                case 1: // 买入记录
                    pageTitle = AppUtil.TransactionRecordType.BUY.getDescription();
                    break;
                case 2: // 提现记录
                    pageTitle = AppUtil.TransactionRecordType.WITHDRAW.getDescription();
                    break;
                case 3: // 回款记录
                    pageTitle = AppUtil.TransactionRecordType.REPAID.getDescription();
                    break;
                case 4: // 签到
                    pageTitle = AppUtil.TransactionRecordType.SIGN.getDescription();
                    break;
                default:
                    break;
            }

            return pageTitle;
        }
    }

    /**
     * Only forwards to the base class; this screen keeps no state that needs pausing.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
