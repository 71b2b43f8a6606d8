package com.dalvevia.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevia.app.R;

/**
 * 鱼多多规则：the rules page of more-fish
 */
public class MoreFishRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_fish_rule);
		setCustomerTitle("鱼多多规则", true);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// links of the page open here, not in a browser
		webView.setWebViewClient(new WebViewClient());
		// The address is the html base from the resources followed by the page name, so the two
		// strings must join into one valid address.
		webView.loadUrl(getString(R.string.base_page_html_uri) + getString(R.string.moreFishRule));
	}

}
