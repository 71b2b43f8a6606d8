/*
 * Shows the about screen with its title and the app's version name, read from the package manager.
 */
package com.dalvevia.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvevia.app.R;

/**
 * 关于我们: 显示应用简介与当前版本号
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setCustomerTitle(getString(R.string.about_us_text), true);

		TextView versionTextView = $(R.id.app_version_textview);
		versionTextView.setText("版本 " + getVersion());
	}

	/**
	 * 获取当前版本
	 */
	private String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the label shows only the "版本 " prefix.
			return "";
		}
	}

}
