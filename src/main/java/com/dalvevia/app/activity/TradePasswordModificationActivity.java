/*
 * Lets a logged-in user change the trade password in three gated steps. When the screen starts it
 * fetches a picture captcha, which comes back through onPostExecute together with its session id.
 * The typed picture code and that id must both be present before an SMS code can be requested for
 * the bound mobile number. The SMS reply supplies a second session id and starts a resend
 * countdown on the shared handler. The new password is entered twice, and submit sends the
 * confirmed value with the SMS code and the SMS session id.
 */
package com.dalvevia.app.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.VerifyPictureBean;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.manager.VerifyPictureManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.T;
import com.dalvevia.app.util.ViewUtil;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.GridPasswordView.OnPasswordChangedListener;

import org.json.JSONObject;

/**
 * 修改交易密码页面
 */
public class TradePasswordModificationActivity extends AbstractAsyncActivity implements IOnResult {

    private   EditText verifyCodeEditText; //手机验证码输入框
    private   Button   sendVerifyCodeBtn;  //发送验证码按钮
    private   Button   submitButton;//提交button
	private GridPasswordView gridPasswordView;
	private GridPasswordView confirmGridPasswordView;
	/**
	 * Holds the first grid's entry once that grid is full; it is reset to null when the
	 * confirmation differs, so submit then refuses to proceed.
	 */
	private String tradePassword;
	private TextView passwordTipsTextView;
    private String  mobile;//手机号码
    /**
     * Session id returned by the SMS request and sent with the password change; it stays null
     * until a code has been sent successfully.
     */
    private String jsessionid;
    /**
     * Seconds left before the send button is re-enabled; set to 60 on each successful send and
     * decremented by runnable.
     */
    private int resendCountdown;//验证码重新获取时间
    
    private ImageView pictureVerifyImageview;
    private TextView pictureVerifyCodeEdittext;
    /**
     * Set only when a captcha image actually arrives; the send button refuses to request an SMS
     * code while it is empty.
     */
    private String pictureJessionId; //图片验证码Id
    private TextView messageTip;
    /**
     * Created on the main thread, so the countdown runnable posted to it updates the button on the
     * UI thread.
     */
    private Handler handler = new Handler();
    
    private VerifyPictureManager manager =  null;
    private UserManager userManager = null;
    
    /**
     * Must run after userManager is created in onCreate, because the mobile-number fallback below
     * reads it.
     */
    private void initView() {
    	
    	pictureVerifyImageview = (ImageView) $(R.id.pictureVerifyImageview);
    	pictureVerifyCodeEdittext = (TextView) $(R.id.pictureVerifyCodeEdittext);    	
        verifyCodeEditText     = (EditText)findViewById(R.id.tradepassword_verify_code_edittext);
        sendVerifyCodeBtn      = (Button)findViewById(R.id.tradepassword_mobile_send_verify_code_button);
        gridPasswordView = (GridPasswordView) findViewById(R.id.tradepassword_password_gridPasswordView);
        passwordTipsTextView = (TextView) findViewById(R.id.tradepassword_password_tip_textview);
        confirmGridPasswordView = (GridPasswordView) findViewById(R.id.tradepassword_confirm_password_gridPasswordView);
        messageTip = (TextView) $(R.id.messageTip);
        
        // The captcha manager is created here so that onStart, which runs right after onCreate,
        // can load the first image.
        if(manager == null){
			manager = new VerifyPictureManager(this);
		}
		
		pictureVerifyImageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the image requests a new captcha, and the SMS code field is cleared at
				// the same time.
				verifyCodeEditText.setText(null);
				manager.loadVerifyPicture(TradePasswordModificationActivity.this);
			}
		});
		
        // A number passed in the intent under "mobile" takes precedence; otherwise the one stored
        // on the user bean is used.
        if (TextUtils.isEmpty(mobile)) {
        	mobile = userManager.getUserBean().getMobileNum();
        }

        if(TextUtils.isEmpty(mobile)){
            messageTip.setVisibility(View.GONE);

        }else{
            messageTip.setVisibility(View.VISIBLE);
            // Masks the middle digits: "12345678901" becomes "123****8901", keeping the first
            // three characters and everything from index 7 on.
            String mobileStr = mobile.substring(0, 3) + "****" + mobile.substring(7);
            String tip = String.format(getString(R.string.modify_trade_message_tip), mobileStr);
            messageTip.setText(tip);
        }

        submitButton = (Button)findViewById(R.id.tradepassword_submit_btn);
        submitButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setTradePasswordAction();
            }
        });
        
        gridPasswordView.setOnPasswordChangedListener(new OnPasswordChangedListener() {
			
			@Override
			public void onMaxLength(String psw) {
				// When the first grid is full, its value is stored and the confirmation grid takes
				// its place, cleared so no earlier attempt carries over.
				confirmGridPasswordView.clearPassword();
				gridPasswordView.setVisibility(View.GONE);
				confirmGridPasswordView.setVisibility(View.VISIBLE);
				confirmGridPasswordView.setFocus();
				tradePassword = psw;
				passwordTipsTextView.setText("再次输入密码");
				Toast.makeText(getApplicationContext(), "再次输入密码", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onChanged(String psw) {		
			}
		});
        
        confirmGridPasswordView.setOnPasswordChangedListener(new OnPasswordChangedListener() {
			
			// A matching confirmation changes nothing here; the value already in tradePassword is
			// what submit will send.
			@Override
			public void onMaxLength(String psw) {
				// On a mismatch the user starts over from the first grid; the refused entry is
				// dropped so it cannot be submitted.
				if (!TextUtils.equals(psw, tradePassword)) {
					tradePassword = null;
					gridPasswordView.setVisibility(View.VISIBLE);
					gridPasswordView.setFocus();
					gridPasswordView.clearPassword();
					confirmGridPasswordView.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onChanged(String psw) {
			}

		});

        sendVerifyCodeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	
                	// Checks run in order: picture code typed, captcha session id received, then a
                	// mobile number. Only when all three hold is the SMS request made.
                	String verifyCode = pictureVerifyCodeEdittext.getText().toString().trim();
                	
                	if(TextUtils.isEmpty(verifyCode)){
                		T.showLong(getApplicationContext(), "请输入图片中的验证码");
                	}else if(TextUtils.isEmpty(pictureJessionId)){
                		T.showLong(getApplicationContext(), "验证码错误");
                	}else{
                		if(TextUtils.isEmpty(mobile)){
                			Toast.makeText(getApplicationContext(), "请先绑定手机号", Toast.LENGTH_SHORT).show();
                		}else{
                			sendVerifyCode(mobile, verifyCode);
                		}
                	}
                }
        });

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_password_modification);
        setCustomerTitle(getString(R.string.modify_trade_password_text), true);
        
        mobile = getIntent().getStringExtra("mobile");

        userManager = new UserManager(this);
      initView();
      
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		if(manager == null){
			manager = new VerifyPictureManager(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads a captcha each time the activity starts, including on return from another screen;
		// the result arrives in onPostExecute.
		manager.loadVerifyPicture(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so it cannot touch the button after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
    
    @Override
	public void onPostExecute(BaseBean response) {
		// Only captcha results are handled; a reply without a bitmap leaves the previous image and
		// session id in place.
		if(response instanceof VerifyPictureBean){
			VerifyPictureBean bean = (VerifyPictureBean) response;
			if(bean.getBitmap() != null){
				pictureVerifyImageview.setImageBitmap(bean.getBitmap());
				pictureJessionId = bean.getJessionId();
			}
		}
	}

    /**
     * Checks the picture code, then the password, then the SMS code, and stops at the first
     * missing one with a message. The picture code is only checked for presence here and is not
     * sent with the change request.
     */
    private void setTradePasswordAction() {

    	String pictureVerifyCode = pictureVerifyCodeEdittext.getText().toString().trim();
        final String inputVerifyCode = verifyCodeEditText.getText().toString();
        if(TextUtils.isEmpty(pictureVerifyCode)){
        	T.showLong(getApplicationContext(), "请输入图片验证码");
        }else if(TextUtils.isEmpty(tradePassword)){
            Toast.makeText(getApplicationContext(), "请输入交易密码", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(inputVerifyCode)){
            Toast.makeText(getApplicationContext(), "请输入手机验证码", Toast.LENGTH_SHORT).show();
        } else {
            String modifyTradePasswordUrl = getString(R.string.base_uri)	+ getString(R.string.trade_password_modify_uri);
            // The three parameter names pair by position with the values passed to execute:
            // tradePassword, the SMS code, and jsessionid from the SMS reply.
            new RequestPostNeedAuthTask(this, modifyTradePasswordUrl, new String[] {"transactionPassword", "verifyCode","jsessionId"}) {
                @Override
                protected void onPostExecute(String result) {
                    dismissProgressDialog();
                    JSONObject json = ViewUtil.string2JSON(result);
                    // optString returns an empty string when the reply has no message, so no toast
                    // is shown in that case.
                    String message = json.optString("message");
                    
                    if (!TextUtils.isEmpty(message)) {
                    	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    // On success the "hadTradePassword" flag is saved before returning to the
                    // security screen, which is brought forward with CLEAR_TOP so the activities
                    // above it are closed.
                    if (json.optBoolean("result")) {
                    	SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
                    	SharedPreferences.Editor editor=sp.edit();
                    	editor.putBoolean("hadTradePassword", true);
                    	editor.apply();
                    	
                    	Intent intent=new Intent(TradePasswordModificationActivity.this, UserSecurityActivity.class);
                    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	startActivity(intent);
                    	finish();
                    	overridePendingTransition(R.anim.foottotop, R.anim.hold);
                    }
                }
                @Override
                protected void onPreExecute() {
                    TradePasswordModificationActivity.this.showLoadingProgressDialog();
                }

            }.execute(new String[] {tradePassword, inputVerifyCode,jsessionid});
        }
    }


    /**
     * 发送手机验证码，成功后开始倒计时
     */
    private void sendVerifyCode(String mobile, String verifyCode) {
        String sendVerifyCodeUrl = getString(R.string.base_uri) + getString(R.string.send_veridy_code_uri);
        // Parameter names pair by position with the execute values: the mobile number, the typed
        // picture code, the fixed value "3" as type, and the captcha session id.
        new RequestPostTask(this, sendVerifyCodeUrl, new String[] {"phone", "imageCode","type","jsessionId"}) {

            @Override
            protected void onPostExecute(String result) {
                dismissProgressDialog();
                JSONObject json = ViewUtil.string2JSON(result);
                String message = json.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

                // Only a successful send disables the button and starts the countdown; the first
                // tick is posted with no delay.
                if (json.optBoolean("result")) {
                    jsessionid=json.optString("jsessionId");
                    sendVerifyCodeBtn.setEnabled(false);
                    verifyCodeEditText.requestFocus();
                    resendCountdown = 60;
                    handler.postDelayed(runnable, 0);
                }
            }

            @Override
            protected void onPreExecute() {
                TradePasswordModificationActivity.this.showLoadingProgressDialog();
            }
            
        }.execute(new String[] {mobile,verifyCode,"3",pictureJessionId});

    }
    
	/**
	 * Reposts itself every second while resendCountdown is above 0; onDestroy removes it.
	 */
	Runnable runnable = new Runnable(){
		@Override
		public void run() {
			// Decrements before displaying: starting from 60, the first tick shows 59, and the
			// button is re-enabled when the count reaches 0, about 59 seconds later.
			resendCountdown--;
			if(resendCountdown > 0){
				sendVerifyCodeBtn.setText(String.valueOf(resendCountdown)+ getResources().getString(R.string.get_verify_code_again_tips_text));
				handler.postDelayed(this, 1000);
			}else{
				sendVerifyCodeBtn.setText(getResources().getString(R.string.get_verify_code_again_text));
				sendVerifyCodeBtn.setEnabled(true);
			}
		}
	};

}
