/*
 * Exercises the security centre for three accounts: DEMO with a full profile, NEWCOMER without
 * real-name verification, and "wangfang" for binding a mobile. It covers the masked account
 * details, the links to each password screen, logging out, binding a mobile, and real-name
 * verification. Real-name verification is tested directly, through ID photo upload when the server
 * asks for photos, and with the network cut. The helpers build on one another: typeRealName opens
 * the form, openPhotoUpload submits an ID the server cannot check, and pickPhoto answers the album
 * picker with a generated PNG through Robolectric's shadows. The network test bends the default
 * Ion client's socket middleware and restores it in a finally block.
 */
package com.dalvevia.app.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.CheckPasswordActivity;
import com.dalvevia.app.activity.LoginPasswordModificationActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.activity.MobileBindActivity;
import com.dalvevia.app.activity.RealNameSettingActivity;
import com.dalvevia.app.activity.TradePasswordModificationActivity;
import com.dalvevia.app.activity.UserSecurityActivity;
import com.koushikdutta.async.http.AsyncSocketMiddleware;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SecurityJobsTest extends AppTest {

	/** The avatar view no longer shows the layout's placeholder but the picture loaded from the server. */
	private boolean showsTheAvatarFromTheServer() {
		// sameAs compares pixels, so a drawable that still shows R.drawable.logo counts as not
		// loaded yet; a drawable that is not a BitmapDrawable also fails the check.
		Drawable shown = ((ImageView) phone.find("userAvatar")).getDrawable();
		Bitmap placeholder = BitmapFactory.decodeResource(phone.top().getResources(), R.drawable.logo);
		return shown instanceof BitmapDrawable && !((BitmapDrawable) shown).getBitmap().sameAs(placeholder);
	}

	// real pixels, so the avatar loaded from the server can be told from the placeholder (only here: in real
	// graphics BitmapFactory.decodeFile, which the photo upload uses, fails on a JVM that does not open java.io
	// whenever no garbage collection happens to close the file first)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void showsTheAccountLeadsToEachJobAndLogsOut() throws Exception {
		openSecurityCentre(DEMO);
		assertEquals("小明", phone.text("userNickNameTextView"));
		// The mobile number is masked to its first three and last four digits.
		assertEquals("138****8000", phone.text("security_mobile_value_textview"));
		// Name, then the ID number with its first four and last four characters kept.
		assertEquals("王小明 1101**********1233", phone.text("security_real_name_value_textview"));
		assertEquals("招商银行 尾号6783", phone.text("security_bankcard_textview"));
		phone.until(this::showsTheAvatarFromTheServer);

		phone.tap("security_transaction_password_textview");
		assertTrue(phone.top() instanceof TradePasswordModificationActivity);
		phone.back();
		phone.tap("security_modify_password_textview");
		assertTrue(phone.top() instanceof LoginPasswordModificationActivity);
		phone.back();
		phone.tap("security_set_gesture_password");
		assertTrue(phone.top() instanceof CheckPasswordActivity);
		phone.back();

		// Logging out returns to MainActivity with the login link visible again and the stored
		// BTY_username reset to empty.
		phone.tap("mine_login_button");
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(View.VISIBLE, phone.find("login_textview").getVisibility());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("BTY_username", ""));
	}

	@Test
	public void anUnverifiedUserIsSentToRealNameBeforeTheBankCard() throws Exception {
		openSecurityCentre(NEWCOMER);
		assertEquals("139****9000", phone.text("security_mobile_value_textview"));
		phone.tap("security_bankcard_textview");
		// The bank card row is refused until real-name verification is done.
		assertEquals("请您先进行实名认证", toast());
		phone.tap("security_real_name_value_textview");
		assertTrue(phone.top() instanceof RealNameSettingActivity);
	}

	/** The bind-mobile screen with the captcha typed and the SMS code sent. */
	private void sendBindCode(String mobile) throws Exception {
		openSecurityCentre("wangfang");
		phone.tap("security_mobile_value_textview");
		sendSmsCode(mobile);
	}

	@Test
	public void bindsAMobile() throws Exception {
		// The number is both typed through sendBindCode and used to look up its code, so the two
		// must match.
		sendBindCode("13511112222");
		phone.type("bindmobile_verify_code_edittext", StubServer.lastSmsCode("13511112222"));
		phone.tap("bindmobile_submit_button");
		phone.until(() -> phone.top() instanceof UserSecurityActivity);
		// The security screen shows the newly bound number masked: 13511112222 becomes
		// 135****2222.
		phone.until(() -> phone.text("security_mobile_value_textview").equals("135****2222"));
	}

	@Test
	public void anEmptySmsBoxIsAskedFor() throws Exception {
		sendBindCode("13511112222");
		// Submits with the SMS box left empty.
		phone.tap("bindmobile_submit_button");
		assertEquals("请输入手机验证码", toast());
		assertTrue(phone.top() instanceof MobileBindActivity);
	}

	/** The new user's real-name screen, reached from the security centre, with a name and an ID number typed. */
	private void typeRealName(String name, String idNumber) throws Exception {
		openSecurityCentre(NEWCOMER);
		phone.tap("security_real_name_value_textview");
		phone.type("real_name_edittext", name);
		phone.type("identification_edittext", idNumber);
	}

	@Test
	public void verifiesTheRealNameDirectly() throws Exception {
		typeRealName("李新", "330106199208201110");
		phone.tap("realname_submit_button");
		phone.until(() -> phone.top() instanceof UserSecurityActivity);
		// The 18-character ID is shown as its 4 first characters, 10 stars and its 4 last
		// characters: 330106199208201110 becomes 3301**********1110.
		phone.until(() -> phone.text("security_real_name_value_textview").equals("李新 3301**********1110"));
	}

	/** Real name and an ID number the server cannot check: it asks for the photos. */
	private void openPhotoUpload() throws Exception {
		typeRealName("赵敏", "350203198901015557");
		phone.tap("realname_submit_button");
		// The photo section appearing is how the screen shows that the server wants ID photos.
		phone.until(() -> phone.find("selectPhotoLayout").getVisibility() == View.VISIBLE);
	}

	/** Taps the photo box, chooses the album and hands back the picture picked there. */
	private void pickPhoto(String boxId) throws Exception {
		phone.tap(boxId);
		phone.find("selectFromAlbumButton").performClick();
		ShadowActivity.IntentForResult album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The length of the box id keeps the two boxes' URIs apart: "idCardFaçade" gives .../12
		// and "idCardBackFace" gives .../14, so each registered stream is read for its own box.
		Uri picked = Uri.parse("content://media/external/images/media/" + boxId.length());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 320 by 200 PNG, encoded with ImageIO, so the app's decoding gets valid image
		// bytes.
		ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the pick with the request code the activity itself used, as the album app
		// would.
		shadowOf(phone.top()).callOnActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
		phone.settle();
	}

	@Test
	public void uploadsTheIdPhotosWhenTheServerAsks() throws Exception {
		openPhotoUpload();
		pickPhoto("idCardFaçade");
		// Both boxes must be filled before the submit is accepted.
		pickPhoto("idCardBackFace");
		phone.tap("realname_submit_button");
		phone.until(() -> phone.find("tipTextView").getVisibility() == View.VISIBLE);
		assertEquals("身份证照片已上传，实名认证成功", toast());

		// Backs out of the upload and real-name screens, then opens the security screen again
		// through the title button, so it reads the now verified name afresh.
		phone.back();
		phone.back();
		phone.tap("title_right_textview");
		phone.until(() -> phone.text("security_real_name_value_textview").equals("赵敏 3502**********5557"));
	}

	@Test
	public void aDeletedPhotoIsAskedForAgain() throws Exception {
		openPhotoUpload();
		pickPhoto("idCardFaçade");
		pickPhoto("idCardBackFace");
		// A long click followed by OK removes the front photo, so the submit asks for it again.
		phone.find("idCardFaçade").performLongClick();
		phone.tap("OKButton");
		phone.tap("realname_submit_button");
		assertEquals("请选择身份证正面照片", toast());
	}

	@Test
	public void aNetworkFailureIsReported() throws Exception {
		typeRealName("李新", "330106199208201110");
		// the phone loses the network: no open connection is kept and new ones go to a proxy nobody answers
		AsyncSocketMiddleware network = Ion.getDefault(RuntimeEnvironment.getApplication()).getHttpClient().getSocketMiddleware();
		// An idle timeout of 0 stops pooled connections from being reused, so the next request
		// must open a new socket and meet the dead proxy.
		network.setIdleTimeoutMs(0);
		network.enableProxy("localhost", 1);
		try {
			phone.tap("realname_submit_button");
			phone.until(() -> "网络连接失败，请检查您的网络.".equals(toast()));
		} finally {
			// The restore runs even when the wait fails, so later tests that use the same default
			// Ion client are not left offline; 300000 ms is five minutes.
			network.disableProxy();
			network.setIdleTimeoutMs(300000);
		}
		// A network failure keeps the user on the real-name screen.
		assertTrue(phone.top() instanceof RealNameSettingActivity);
	}
}
