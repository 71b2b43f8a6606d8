/*
 * Shows a tabbed list of debts for a product package, with one tab for each kind of holding the
 * user has. onCreate reads the product id and category type from the intent and asks
 * BigFishManager for the user's holdings. Only when that succeeds does
 * onLoadedInvestingProductSuccess build the titles list, set MAX_TAB_SIZE and call initView, so
 * the pager and tabs are never set up before the answer arrives. Action bar tabs and the view
 * pager drive each other: picking a tab moves the pager, and a page change selects the tab and
 * slides the cursor image under it.
 */
package com.dalvevia.app.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.fragment.BigFishDebtsListFragment;
import com.dalvevia.app.manager.BigFishManager;
import com.dalvevia.app.receiverbean.InvestingProductReceiver;
import com.dalvevia.app.util.T;
import com.lorbevel.lib.http.HTTPResult;

import java.util.ArrayList;
import java.util.List;

public class BigFishDebtsListActivity extends BaseFragmentAsyncActivity implements ActionBar.TabListener, BigFishManager.InvestingProductListener {

    /**
     * Width in pixels of the tab_selected drawable, set in initeCursor; it stays 0 when there is a
     * single tab.
     */
    private int bmWidth;
    /**
     * Index of the page the cursor now sits under; onPageSelected uses it as the start of the
     * slide and then overwrites it.
     */
    private int currentItem = 0;
    /**
     * Left margin that centres the cursor inside one tab slot, also set in initeCursor.
     */
    private int offSet;
    private ImageView cursor;//用于动画显示

    public static final String ARG_CategoryType = "ARG_CategoryType";

    private int categoryType;

    private int productId;
    /**
     * Intent extra key for the product package id; the adapter uses the same key when it passes
     * the id on to its fragments.
     */
    public static final String ARG_ProductId = "ARG_PackageId";

    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;

    private List<Titles> titles;

    private TextView tip;//提示文字

    /**
     * Number of tabs. It is static, so every instance of this activity shares it, and it is
     * overwritten with the count of titles once the holdings load; zero shows the tip instead of
     * the pager.
     */
    private static int MAX_TAB_SIZE = 2;

    /**
     * One tab: index picks which fragment the adapter builds (0 for the debts list, 1 for the DIY
     * product), and title is its label.
     */
    private class Titles {
        private int index;
        private String title;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        setCustomerTitle("债权列表", true);

        Intent intent = getIntent();
        productId = intent.getIntExtra(ARG_ProductId, 0);
        categoryType = intent.getIntExtra(ARG_CategoryType, 0);
        //加载用户持有的产品
        investingProduct();
    }


    /**
     * The manager answers through onLoadedInvestingProductSuccess or
     * onLoadedInvestingProductFailed on this activity.
     */
    private void investingProduct() {
        BigFishManager manager = new BigFishManager(this);
        manager.investingProduct(this);
    }


    /**
     * Needs titles and MAX_TAB_SIZE to be set already, which is why only the success callback
     * calls it.
     */
    private void initView() {
        tip = (TextView) findViewById(R.id.tip);
        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        cursor = (ImageView) findViewById(R.id.cursor);

        // The user holds neither kind, so only the tip text is shown.
        if (MAX_TAB_SIZE == 0) {
            tip.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            cursor.setVisibility(View.GONE);

        } else {
            cursor.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);

            final ActionBar mActionBar = getActionBar();
            assert mActionBar != null;
            //显示文字
            if (MAX_TAB_SIZE > 1) {
                // Tab navigation is turned on only when there are two tabs; with one tab the pager
                // shows its single page with no tab bar.
                mActionBar.setDisplayShowTitleEnabled(true);
                mActionBar.setDisplayShowHomeEnabled(true);
                mActionBar.setTitle(getString(R.string.invest_record_list_text));
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }

            mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), productId, categoryType, titles);
            mViewPager.setAdapter(mAdapter);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                // Example with offSet 170 and bmWidth 200: one is 540, a full tab slot. Moving
                // from page 0 to 1 slides from 170 to 540, and moving back from 1 to 0 slides from
                // 540 to 0; setFillAfter keeps the cursor where the slide ends.
                public void onPageSelected(int position) {
                    int one = offSet * 2 + bmWidth;
                    Animation animation;
                    if (currentItem == 0) {
                        animation = new TranslateAnimation(offSet, one * position, 0, 0);
                    } else {
                        animation = new TranslateAnimation(currentItem * one, position * one, 0, 0);
                    }
                    currentItem = position;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                    // Keeps the action bar tab in step when the user swipes; onTabSelected then
                    // sets the same page on the pager again.
                    mActionBar.setSelectedNavigationItem(position);
                }
            });

            if (MAX_TAB_SIZE > 1) {
                // Cursor geometry is computed only here, so with one tab bmWidth and offSet stay
                // 0.
                initeCursor();

                for (int i = 0; i < MAX_TAB_SIZE; i++) {
                    ActionBar.Tab tab = mActionBar.newTab();
                    // Tabs are added in page order, so a tab's position equals its page index,
                    // which onTabSelected relies on.
                    tab.setText(mAdapter.getPageTitle(i)).setTabListener(this);
                    mActionBar.addTab(tab);
                }
            }
        }
    }

    private void initeCursor() {
        bmWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_selected).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;
        // On a 1080-pixel-wide screen with two tabs and a 200-pixel drawable, (540 - 200) / 2
        // gives an offSet of 170.
        offSet = (screenW / MAX_TAB_SIZE - bmWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offSet, 0);
        cursor.setImageMatrix(matrix);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Builds one fragment per entry in titles, in list order, so page positions follow the order
     * in which titles were added.
     */
    private static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private int productId;//产品包ID
        private int categoryType;
        private List<Titles> titles;

        public TabFragmentPagerAdapter(FragmentManager fm, int productId, int categoryType, List<Titles> titles) {
            super(fm);
            this.productId = productId;
            this.categoryType = categoryType;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Titles title = this.titles.get(position);
            // Index 0 gets both the category type and the product id, index 1 gets only the
            // product id, and any other index yields null.
            if (title.getIndex() == 0) {
                fragment = new BigFishDebtsListFragment();
                Bundle args = new Bundle();
                args.putInt(ARG_CategoryType, categoryType);
                args.putInt(ARG_ProductId, productId);
                fragment.setArguments(args);
            } else if (title.getIndex() == 1) {
                fragment = new OldBigFishDIYProductFragment();
                Bundle args = new Bundle();
                args.putInt(ARG_ProductId, productId);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {


            return titles.get(position).getTitle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //加载持有的大金鱼或diy产品回调
    @Override
    public void onLoadedInvestingProductSuccess(InvestingProductReceiver receiver) {
        titles = new ArrayList<Titles>();

        // The big fish tab is added first when present, so with both kinds it is page 0 and DIY is
        // page 1. With only DIY held, that tab becomes page 0.
        if (receiver.isHadInvestingBigFish()) {
            Titles title = new Titles();
            title.setIndex(0);
            title.setTitle("大金鱼");
            titles.add(title);
        }
        if (receiver.isHadInvestingDiy()) {
            Titles title = new Titles();
            title.setIndex(1);
            title.setTitle("大金鱼DIY");
            titles.add(title);
        }

        MAX_TAB_SIZE = titles.size();
        initView();
    }

    @Override
    public void onLoadedInvestingProductFailed(HTTPResult.ResultType resultType, Exception exception) {
        // On failure initView is never called, so the screen keeps its bare layout and only shows
        // a network error toast.
        T.showLong(getApplicationContext(), getString(R.string.netErrorMessage));
    }
}
