package com.dalvevia.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.util.AppUtil;

/**
 * Shows the page at the "url" extra under the "title" extra (e.g. a credit's page from the credit
 * lists). A loading text stays until the page has finished.
 */
public class WebSiteContainerActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_website_container);
		setCustomerTitle(getIntent().getStringExtra(AppUtil.TITLE), true);

		final TextView loadingTextView = $(R.id.website_container_loading_textview);
		WebView webView = $(R.id.website_container_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open inside this page rather than in a browser
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// GONE, not INVISIBLE, so the text gives its space back to the page. This also
				// runs for every later page, which keeps the text hidden.
				loadingTextView.setVisibility(View.GONE);
			}
		});
		// Both the address and the title come from the starting intent, and the page is loaded
		// only here.
		webView.loadUrl(getIntent().getStringExtra(AppUtil.URL));
	}
}
