/*
 * Hosts two news lists in a ViewPager, one for NewsListActivity.NewsType.Latest and one for Hot. A
 * RadioGroup above acts as the tab bar, and an ImageView cursor sits under the selected tab.
 * Checking a radio moves the pager, and selecting a page checks the matching radio and slides the
 * cursor, so tabs and pager stay in step both ways. The cursor's starting offset and the distance
 * it slides are computed once in initCursor from the screen width and the width of the
 * tab_selected2 bitmap. onPageSelected then uses those fields.
 */
package com.dalvevia.app.activity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvevia.app.R;

public class NewsActivity extends BaseFragmentAsyncActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup group;
	private RadioButton newlyRadio;
	private RadioButton recommendRadio;

	private ViewPager mViewPager;
    private ImageView cursor;
    
    /**
     * Left margin that centres the cursor bitmap within the first tab slot; set in initCursor.
     */
    private int offSet = 0;
    /**
     * Page shown before the latest selection; it decides which way the cursor slides.
     */
    private int currentItem = 0;
    private int bmWidth;
    private NewPagerPagerAdapter mAdapter;

    /**
     * Number of pages, and also the number of equal slots the screen width is split into for the
     * cursor.
     */
    public static final int MAX_TAB_SIZE = 2;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_newslayout);
        setCustomerTitle(getString(R.string.fund_news_text), true);

        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        mViewPager.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        group = (RadioGroup)findViewById(R.id.radios);
        newlyRadio = (RadioButton) findViewById(R.id.newlyRadio);
        recommendRadio = (RadioButton) findViewById(R.id.recommendRadio);

        group.setOnCheckedChangeListener(this);
        initView();
        initCursor();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two radios are handled; any other id leaves the pager where it is.
        RadioButton radio = (RadioButton)group.findViewById(checkedId);
        if(radio == newlyRadio) {
	        mViewPager.setCurrentItem(0);
        }else if(radio == recommendRadio) {
	        mViewPager.setCurrentItem(1);
        }
	}

	private void initView() {
        mAdapter = new NewPagerPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Animation animation = null;
                // Distance from the cursor's place under tab 0 to its place under tab 1, one tab
                // slot. Example: a 1080 px screen and a 200 px bitmap give offSet 170, so one =
                // 170*2+200 = 540, half the screen.
                int one = offSet * 2 + bmWidth;
                
                switch (position) {
                    case 0:
                    	// The cursor moves only when the page changes from the other tab;
                    	// reselecting the same page starts no animation.
                    	if(currentItem == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                    	}
                        // Checking the radio also fires onCheckedChanged, which asks the pager for
                        // the page it is already on.
                        group.check(newlyRadio.getId());
                        break;
                    case 1:
                        if (currentItem == 0) {
                            animation = new TranslateAnimation(0, one, 0, 0);
                        }
                        group.check(recommendRadio.getId());
                        break;
                }
                
                // Recorded after the switch so the next selection compares against this page.
                currentItem = position;
                if(animation != null) {
                    // Fill-after keeps the cursor at the end of the slide instead of snapping
                    // back; the slide is measured from the matrix offset set in initCursor.
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
	}

    private class NewPagerPagerAdapter extends FragmentPagerAdapter {

        public NewPagerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 and 1, since getCount returns MAX_TAB_SIZE; any
            // other position would return null.
            Fragment fragment = null;
            if(position == 0){
                Bundle latestArgs = new Bundle();
                fragment = new NewsListActivity(NewsListActivity.NewsType.Latest);
                // The news type is passed both to the constructor and in the arguments bundle,
                // keyed by the enum's class name.
                latestArgs.putSerializable(NewsListActivity.NewsType.class.getName(), NewsListActivity.NewsType.Latest);
                fragment.setArguments(latestArgs);
            }else if(position == 1){
                Bundle hotArgs = new Bundle();
                fragment = new NewsListActivity(NewsListActivity.NewsType.Hot);
                hotArgs.putSerializable(NewsListActivity.NewsType.class.getName(), NewsListActivity.NewsType.Hot);
                fragment.setArguments(hotArgs);
            }
            return fragment;
        }  

        @Override
        public int getCount() {
            return MAX_TAB_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the two tabs get an empty title.
            String title = "";
            switch(position) {
                case 0:
                    title = NewsListActivity.NewsType.Latest.getTitle();
                    break;
                case 1:
                    title = NewsListActivity.NewsType.Hot.getTitle();
                    break;
            }
            return title;
        }
    }

    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // The bitmap is decoded only to read its width.
        bmWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected2).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the bitmap inside one tab slot by taking half of the space the slot has left.
        // Example: 1080/2 = 540, minus 200 leaves 340, so offSet is 170.
        offSet = (screenW / MAX_TAB_SIZE - bmWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offSet, 0);
        // The matrix shifts the drawn image right by offSet, lining the cursor up under the first
        // tab before any animation.
        cursor.setImageMatrix(matrix);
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
