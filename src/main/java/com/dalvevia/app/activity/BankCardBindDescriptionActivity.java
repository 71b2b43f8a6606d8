/*
 * Shows the bank-card binding rules page and leads on to card-number entry. The page loads in a
 * WebView with JavaScript on and a Basic authorization header built from the stored user's name
 * and password. The agree button is wired through setViewOnClickListener with the card-number
 * activity as its target.
 */
package com.dalvevia.app.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;

public class BankCardBindDescriptionActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard_description);
		setCustomerTitle("绑定银行卡规则", true);
		
		WebView webView = $(R.id.wb);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		UserManager userManager = new UserManager(this);
		UserBean user = userManager.getUserBean();
    	HttpAuthentication authHeader = new HttpBasicAuthentication( user.getUname(), user.getUpass() );
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAuthorization(authHeader);
		// toSingleValueMap turns the Spring headers into the plain String map that loadUrl takes
		// as extra request headers.
		webView.loadUrl(getString(R.string.base_page_html_uri) + getString(R.string.bankagree), requestHeaders.toSingleValueMap());
		
		Button agreeButton = (Button) findViewById(R.id.bind_bankcard_desription_button);
		setViewOnClickListener(agreeButton, this, BankCardBindCardNumberActivity.class);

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
