/*
 * Inflates the first guide page from guide_page_one.
 */
package com.dalvevia.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevia.app.R;

/**
 * 引导页第一页
 */
public class GuideOneFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here, because the pager adds the returned view itself.
		return inflater.inflate(R.layout.guide_page_one, container, false);
	}

}
