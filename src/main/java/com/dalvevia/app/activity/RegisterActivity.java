/*
 * Registers a new account by phone number in three server steps. A picture captcha is loaded
 * whenever the screen starts, and its session id is kept. That id and the typed picture code then
 * request an SMS code, whose reply gives a second session id. The final post sends the number,
 * password, recommender, SMS code and that second id. Picture replies come back through
 * onPostExecute as a VerifyPictureBean, while the two posts read their own JSON replies in
 * anonymous tasks. A successful registration stores the credentials, opens the main screen and
 * closes this one.
 */
package com.dalvevia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.bean.VerifyPictureBean;
import com.dalvevia.app.bean.WEBViewParam;
import com.dalvevia.app.manager.VerifyPictureManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.T;
import com.dalvevia.app.util.ViewUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends AbstractAsyncActivity implements IOnResult {
    private EditText registerMobileEditText;
    private EditText registerPasswordEditText;
    private EditText registerVerifyCodeEditText;
    private EditText registerRecommenderEditText;
    private Button registerVerifyCodeButton;
    private Button registerSubmitButton;
    /**
     * Built while the activity is constructed on the main thread, so the countdown runnable posted
     * here runs on the UI thread and may change the button.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the SMS code may be requested again. It is set to 60 on a successful
     * send and counted down by runnable.
     */
    private int resendCountdown;
	private Button agreeRegister;
    /**
     * Session id from a successful SMS-code reply. It stays null until then, and the submit button
     * will not register while it is empty.
     */
    private String jsessionId;
    private ImageView registerPictureImageview;
    private EditText registerPictureVerifyCodeEdittext;
    /**
     * Session id of the picture now shown, taken from the last VerifyPictureBean that carried a
     * bitmap. It is sent as the last value of the SMS-code request.
     */
    private String pictureJessionId;
    /**
     * Created in onCreate, so it exists before onStart first uses it. onResume recreates it only
     * if it is null.
     */
    private VerifyPictureManager manager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        if (manager == null) {
            manager = new VerifyPictureManager(this);
        }
        setCustomerTitle(this.getString(R.string.register_button_text), true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (manager == null) {
            manager = new VerifyPictureManager(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the picture captcha is requested again each
        // time, and a new pictureJessionId is stored once a picture arrives.
        manager.loadVerifyPicture(this);
    }

    @Override
    public void onPostExecute(BaseBean response) {
        // Only picture replies are handled here. A bean without a bitmap leaves the old image and
        // pictureJessionId in place, so a failed first load keeps the id empty and both buttons
        // refuse to go on.
        if (response instanceof VerifyPictureBean) {
            VerifyPictureBean bean = (VerifyPictureBean) response;
            if (bean.getBitmap() != null) {
                registerPictureImageview.setImageBitmap(bean.getBitmap());
                pictureJessionId = bean.getJessionId();
            }
        }
    }

    private void initView() {
    	// Opens the registration agreement in WebViewActivity, passing title, URI and flag in a
    	// WEBViewParam under the "WEBVIEW_PARAMS" extra.
    	agreeRegister = (Button) $(R.id.agreeRegister);
    	agreeRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, WebViewActivity.class);
				WEBViewParam param = new WEBViewParam();
				param.setTitle("注册协议");
				param.setGobleWeb(true);
				param.setUri(RegisterActivity.this.getString(R.string.registerListener));
				intent.putExtra("WEBVIEW_PARAMS", param);
				RegisterActivity.this.startActivity(intent);
			}
		});
        registerMobileEditText = (EditText) findViewById(R.id.register_mobile_edittext);
        registerVerifyCodeEditText = (EditText) findViewById(R.id.register_mobile_verify_code_edittext);
        registerVerifyCodeButton = (Button) findViewById(R.id.register_mobile_send_verify_code_button);
        registerPasswordEditText = (EditText) findViewById(R.id.register_password_textview);
        registerRecommenderEditText = (EditText) findViewById(R.id.register_recommender_edittext);
        registerSubmitButton = (Button) findViewById(R.id.register_button);
        registerPictureImageview = (ImageView) $(R.id.registerPictureImageview);
        registerPictureVerifyCodeEdittext = (EditText) $(R.id.registerPictureVerifyCodeEdittext);

        registerPictureImageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed code because it belongs to the picture being replaced; tapping
                // the picture is how a new one is requested.
                registerPictureVerifyCodeEdittext.setText(null);
                manager.loadVerifyPicture(RegisterActivity.this);
            }
        });

        // 获取手机验证码
        registerVerifyCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: mobile, then picture
                // code, then a loaded picture id. The picture code is trimmed, while the mobile
                // number is sent as typed.
                String verifyCode = registerPictureVerifyCodeEdittext
                        .getText().toString().trim();
                String inputMobile = registerMobileEditText.getText()
                        .toString();
                if (TextUtils.isEmpty(inputMobile)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(getApplicationContext(), "请输入图片中的验证码",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pictureJessionId)) {
                    Toast.makeText(getApplicationContext(), "图片验证码错误",
                            Toast.LENGTH_SHORT).show();
                } else {
                    sendVerifyCode(inputMobile, verifyCode);
                }
            }
        });

        // 注册
        registerSubmitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in this order, each failure showing one message: mobile, SMS code,
                // password present, password length, picture id, SMS session id. Example: a
                // 4-character password passes the empty check but fails the length check, while 5
                // or 16 characters pass.
                final String mobileNum = registerMobileEditText.getText()
                        .toString();
                final String password = registerPasswordEditText.getText()
                        .toString();
                String recommender = registerRecommenderEditText.getText()
                        .toString();
                String verifyCode = registerVerifyCodeEditText.getText()
                        .toString();

                if (TextUtils.isEmpty(mobileNum)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verifyCode)) {
                    T.showLong(getApplicationContext(), "请输入手机验证码");
                } else if (TextUtils.isEmpty(password)) {
                    T.showLong(getApplicationContext(), "请设置5~16位密码");
                } else if (password.length() < 5 || password.length() > 16) {
                    T.showLong(getApplicationContext(), "密码长度必须为5~16位");
                } else if (TextUtils.isEmpty(pictureJessionId)) {
                    Toast.makeText(getApplicationContext(), "图片验证码错误",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(jsessionId)) {
                    Toast.makeText(getApplicationContext(), "请获取手机验证码",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // The execute arguments are given in the same order as the names array:
                    // username, password, recommender, code, jsessionId. The recommender is not
                    // checked, so an empty one is sent as it is.
                    String url = getString(R.string.base_uri)
                            + getString(R.string.register_uri);
                    new RequestPostTask(RegisterActivity.this,
                            url, new String[]{"username",
                            "password", "recommender", "code",
                            "jsessionId"}) {
                        @Override
                        protected void onPostExecute(final String result) {
                            // Dismissed before parsing, so the dialog closes whatever the reply
                            // holds.
                            dismissProgressDialog();
                            final JSONObject json = ViewUtil
                                    .string2JSON(result);
                            String message = json
                                    .optString("message");
                            // The server message is shown on failure and on success alike; only
                            // result decides whether registration goes on.
                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(getApplicationContext(),
                                        message, Toast.LENGTH_SHORT).show();
                            }
                            if (json.optBoolean("result")) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        json.optString("message"),
                                        Toast.LENGTH_LONG).show();

                                // On success the number becomes the crash-report user id. Number
                                // and password are saved as a UserBean marked authorized, and also
                                // under the BTY_ keys in the private "config" preferences, which
                                // apply writes asynchronously.
                                SharedPreferences sp = getSharedPreferences(
                                        "config", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                CrashReport.setUserId(mobileNum);
                                UserBean userBean = new UserBean();
                                userBean.setUname(mobileNum);
                                userBean.setUpass(password);
                                userBean.setAuthorized(true);
                                userManager.saveUserBean(userBean);
                                editor.putString("BTY_username",
                                        mobileNum);
                                editor.putString("BTY_password",
                                        password);
                                editor.apply();
                                Intent intent = new Intent(
                                        RegisterActivity.this,
                                        MainActivity.class);
                                // Asks MainActivity for page 2. finish takes this screen off the
                                // back stack before the slide transition is set.
                                intent.putExtra("toMainActivityPage", 2);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.hold, R.anim.righttoleft);
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            showLoadingProgressDialog();
                        }
                    }.execute(mobileNum, password, recommender,
                            verifyCode, jsessionId);

                }
            }
        });
    }

    /**
     * Each run takes one second off and shows it until zero is reached. Example: starting from 60
     * and first posted with no delay, the button shows 59 at once and 1 after 58 s. At about 59 s
     * the count reaches 0, the normal text returns and the button is enabled again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            resendCountdown--;
            if (resendCountdown > 0) {
                registerVerifyCodeButton.setText(String.valueOf(resendCountdown)
                        + getResources().getString(
                        R.string.get_verify_code_again_tips_text));
                handler.postDelayed(this, 1000);
            } else {
                registerVerifyCodeButton.setText(getResources().getString(
                        R.string.get_verify_code_again_text));
                registerVerifyCodeButton.setEnabled(true);
            }
        }

    };

    /**
     * Posts phone, image code, a type of "1" and the picture session id, in the same order as the
     * names array.
     */
    private void sendVerifyCode(String mobile, String verifyCode) {
        String sendVerifyCodeUrl = getString(R.string.base_uri)
                + getString(R.string.send_veridy_code_uri);
        new RequestPostTask(RegisterActivity.this, sendVerifyCodeUrl,
                new String[]{"phone", "imageCode", "type",
                        "jsessionId"}) {
            @Override
            protected void onPostExecute(String result) {
                dismissProgressDialog();
                final JSONObject json = ViewUtil.string2JSON(result);
                String message = json.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(getApplicationContext(), message,
                            Toast.LENGTH_SHORT).show();
                }
                // On success the returned jsessionId is kept for registration, the send button is
                // locked and focus moves to the SMS code field before the countdown starts.
                if (json.optBoolean("result")) {
                    jsessionId = json.optString("jsessionId");
                    registerVerifyCodeButton.setEnabled(false);
                    registerVerifyCodeEditText.requestFocus();
                    // 开始60秒重发倒计时
                    resendCountdown = 60;
                    // A zero delay runs the first tick on the next pass of the main loop, so the
                    // label changes right away.
                    handler.postDelayed(runnable, 0);
                }
            }

            @Override
            protected void onPreExecute() {
                showLoadingProgressDialog();
            }
        }.execute(mobile, verifyCode, "1", pictureJessionId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
