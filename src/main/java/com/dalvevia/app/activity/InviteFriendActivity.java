/*
 * Builds an invite screen around the signed-in user's invite code. The code is appended to a base
 * page URI and an invite suffix to form one share link, which is drawn as a QR bitmap and reused
 * by every share button. Two buttons pass the title, description and link to the WeChat share
 * manager, and three pass them to the generic share helper with a target type. The SMS button
 * opens the messaging app with its own text. The Tencent instance is kept in a static field and
 * receives this activity's results.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.manager.listener.ShareLisitener.ShareDataType;
import com.dalvevia.app.share.AndroidShare;
import com.dalvevia.app.share.AndroidShare.ShareType;
import com.dalvevia.app.share.WeixinShareManager;
import com.dalvevia.app.share.WeixinShareManager.ShareContentWebpage;
import com.tencent.tauth.Tencent;

import net.glxn.qrgen.android.QRCode;

public class InviteFriendActivity extends AbstractAsyncActivity {

	private TextView shareFriendTextView;
	private TextView shareWechatTextView;
	private TextView shareQQTextView;
	private TextView shareQQZoneTextView;
	private TextView shareSinaTextView;
	private TextView shareMessageTextView;
	private WeixinShareManager weixinShareManager;
	private String shareTitle;
	private String shareContent;
	private String shareLink;
	private AndroidShare share;
	private String inviteCode;
	/**
	 * Shared by all instances of this activity; created on the first onCreate and never reset in
	 * this class.
	 */
	public static Tencent mTencent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		setCustomerTitle(getString(R.string.invite_friend_text), true);

		// Created only when absent, so later visits reuse the same instance that onActivityResult
		// forwards to.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(getResources().getString(
					R.string.app_id), this);
		}
		
		inviteCode = userManager.getUserBean().getInviteCode();

		shareTitle = "八条鱼 懒人理财工具";
		shareContent = "每日签到领现金。互联网金融生活服务者，您网络投资的金融安全卫士。";
		// The invite code is the last part of the link, so the QR code and every share except SMS
		// point at this user's invite page.
		shareLink = getResources().getString(R.string.base_page_uri) + getResources().getString(R.string.invite_friend_sufix_url) + inviteCode;
		Bitmap qrBitmap = QRCode.from(shareLink).bitmap();
		ImageView qrImageView = (ImageView) findViewById(R.id.invite_friend_qrc_textview);
		qrImageView.setImageBitmap(qrBitmap);
		
		share = new AndroidShare(InviteFriendActivity.this);
		
		weixinShareManager = WeixinShareManager.getInstance(InviteFriendActivity.this);
		
		shareFriendTextView = (TextView) findViewById(R.id.invite_friend_share_friend_textview);
		shareFriendTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A new content object is built on each click from the current title, description
				// and link; the number passed to shareByWeixin chooses the WeChat target.
				ShareContentWebpage content = weixinShareManager.new ShareContentWebpage(shareTitle, shareContent, shareLink, R.drawable.logo);
				// 1: WeChat moments (timeline)
				weixinShareManager.shareByWeixin(content, 1, ShareDataType.Simple);
			}
		});
		
		shareWechatTextView = (TextView) findViewById(R.id.invite_friend_share_wechat_textview);
		shareWechatTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareContentWebpage content = weixinShareManager.new ShareContentWebpage(shareTitle, shareContent, shareLink, R.drawable.logo);
				// 0: WeChat chat session
				weixinShareManager.shareByWeixin(content, 0, ShareDataType.Simple);
			}
		});
		
		shareQQTextView = (TextView) findViewById(R.id.invite_friend_share_qq_textview);
		shareQQTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three generic shares pass identical arguments; only the ShareType differs.
				share.shareMsg(ShareType.QQ, shareTitle, shareContent, shareLink, false);
			}
		});
		
		shareQQZoneTextView = (TextView) findViewById(R.id.invite_friend_share_qq_zone_textview);
		shareQQZoneTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.shareMsg(ShareType.QQ_ZONE, shareTitle, shareContent, shareLink, false);
			}
		});
		
		shareSinaTextView = (TextView) findViewById(R.id.invite_friend_share_sina_textview);
		shareSinaTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.shareMsg(ShareType.SINA, shareTitle, shareContent, shareLink, false);
			}
		});
		
		shareMessageTextView = (TextView) findViewById(R.id.invite_friend_share_short_message_textview);
		shareMessageTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SMS text is its own; the other shares keep their description. The user picks
				// the recipient.
				String smsContent = "八条鱼懒人理财工具，每日签到领现金。互联网金融生活服务者，您网络投资的金融安全卫士。m.lazyfin.example/mRegister.htm?usermobile=" + inviteCode;
				// An empty smsto: address opens the compose screen with no recipient, and the
				// sms_body extra preloads the invite text.
				Uri uri = Uri.parse("smsto:");  
			    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
			    intent.putExtra("sms_body", smsContent);  
			    startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded so the Tencent SDK can finish a share that returns to this activity; skipped
		// when no instance exists.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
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
	
	

}
