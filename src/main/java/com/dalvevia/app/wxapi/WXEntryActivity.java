/*
 * Activity that receives WeChat SDK callbacks. onCreate builds the API object from the app id
 * string, hands the launching intent to it with an AndroidShare handler, and finishes at once.
 * onShareComplete shows a toast only for WeChat results of the Sign data type: the returned
 * message on failure, and a fixed success text otherwise.
 */
package com.dalvevia.app.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.RootActivity;
import com.dalvevia.app.manager.listener.ShareLisitener;
import com.dalvevia.app.share.AndroidShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends RootActivity implements ShareLisitener{

	private IWXAPI api;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id), false);
		api.handleIntent(this.getIntent(), new AndroidShare(this));
		super.onCreate(savedInstanceState);
		this.finish();
	}

	@Override
    public void onShareComplete(ShareType shareType, boolean result, String message,
                                ShareDataType dataType) {
		if(shareType == ShareType.WECHAT) {
			if (dataType == ShareDataType.Sign) {
				if(result == false) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }else {
                	Toast.makeText(getApplicationContext(), "您已重签成功", Toast.LENGTH_LONG).show();
                }
	    	}
		}
	}
}
