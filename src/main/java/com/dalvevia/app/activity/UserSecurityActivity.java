/*
 * Shows the signed-in user's security settings and sends taps to the screens that change them.
 * onCreate sets up the title bar, binds the views and wires the logoff button, then loadUserInfo
 * posts an authenticated request. Its JSON response fills the mobile, real-name, bank-card,
 * nickname and avatar views and is saved as a UserBean through userManager. The fields
 * hadBindMobile, hadSetRealName and mobile are written only by that response and read later by
 * click listeners. A tap made before the response arrives sees false or null and gets a toast
 * instead of a new screen.
 */
package com.dalvevia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;
import com.dalvevia.app.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;

public class UserSecurityActivity extends AbstractAsyncActivity {
    private TextView setTransactionPasswordTextView, setGesturePasswordTextView;
    private TextView mobileValueTextView, realNameValueTextView, modifyPasswordTextView,
            bankCardTextView, userNickNameTextView;
    private CircleImageView userAvatar;
    private Button mineLoginButton;
    /**
     * Set only in the response handler and false until a non-empty response arrives; they gate the
     * bank-card and transaction-password taps.
     */
    private boolean hadBindMobile,hadSetRealName;
    /**
     * Full, unmasked number from the response, passed on to the trade-password screen; the view
     * shows only a masked copy.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_security);

        setCustomerTitle(getString(R.string.user_security_text), true);
        final TextView titleRightTextView = getTitleRightTextView();
        // Puts the question icon at the right end of the title text; ViewUtil.setQuestionClick
        // then attaches the click behaviour to that same view.
        titleRightTextView.setCompoundDrawablesWithIntrinsicBounds( null, null
             ,getResources().getDrawable(R.drawable.question_icon), null);

        ViewUtil.setQuestionClick(titleRightTextView, this);
        // Views must be bound before loadUserInfo, because its listeners and response handler
        // write to them.
        this.initView();
        this.loadUserInfo();
    }

    private void initView() {
        mobileValueTextView = (TextView) $(R.id.security_mobile_value_textview);
        realNameValueTextView = (TextView) findViewById(R.id.security_real_name_value_textview);
        modifyPasswordTextView = (TextView) $(R.id.security_modify_password_textview);
        bankCardTextView = (TextView) findViewById(R.id.security_bankcard_textview);
        setGesturePasswordTextView = (TextView) findViewById(R.id.security_set_gesture_password);
        setTransactionPasswordTextView = (TextView) findViewById(R.id.security_transaction_password_textview);
        mineLoginButton = (Button) findViewById(R.id.mine_login_button);
        userNickNameTextView = (TextView) $(R.id.userNickNameTextView);
        userAvatar = (CircleImageView) $(R.id.userAvatar);
        // Logoff runs in this order: unregister push for the app context, clear the stored login
        // through userLogoff, then open MainActivity. FLAG_ACTIVITY_CLEAR_TOP finishes any
        // activities above an existing MainActivity in the task, so Back does not come back here.
        mineLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                XGPushManager.unregisterPush(context);
                UserManager userManager = new UserManager(context);
                userManager.userLogoff();
                Intent intent = new Intent(UserSecurityActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                UserSecurityActivity.this.overridePendingTransition(R.anim.foottotop, R.anim.hold);
            }
        });

    }

    private void loadUserInfo() {
        // The endpoint is the base URI resource and the user-info path joined by plain
        // concatenation, with no separator added.
        String userAccountUrl = this.getResources().getString(R.string.base_uri)
                + this.getResources().getString(R.string.user_info_uri);

        new RequestPostNeedAuthTask(UserSecurityActivity.this, userAccountUrl, null) {
            protected void onPostExecute(String result) {
                // An empty or null result leaves every view and flag as it was and saves nothing.
                if(!TextUtils.isEmpty(result)){
                    UserBean user = new UserBean();
                    JSONObject json = ViewUtil.string2JSON(result);

                    // The flags are reset before parsing so each response recomputes them. A
                    // missing key gives false from optBoolean and an empty string from optString,
                    // and an empty string counts as not set.
                    hadSetRealName = false;
                    boolean hadSetIDNum = false, hadSetTradePassword = false,  hadBindBankCard = false;
                    hadBindMobile = false;

                    hadSetTradePassword = json.optBoolean("hadTranPassword");

                    mobile = json.optString("mobile");
                    if(!TextUtils.isEmpty(mobile)){
                        hadBindMobile = true;
                        user.setMobileNum(json.optString("mobile"));
                        // Masks the middle digits: 13812345678 becomes 138****5678, which is the
                        // first three characters, four stars, then everything from index 7 on.
                        mobileValueTextView.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
                        // A bound number gets no trailing icon and no listener, so the row is not
                        // tappable.
                        mobileValueTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null);
                    }else{
                        // Without a mobile number, tapping the row opens MobileBindActivity
                        // through the superclass helper.
                        setViewOnClickListener(mobileValueTextView, UserSecurityActivity.this, MobileBindActivity.class);
                    }

                    if(!TextUtils.isEmpty(json.optString("realNameInfo"))){
                        hadSetRealName = true;
                        // A non-empty realNameInfo marks both real name and ID number as set, so
                        // the two flags always end up equal.
                        hadSetIDNum = true;
                        user.setRealNameInfo(json.optString("realNameInfo"));
                        realNameValueTextView.setText(json.optString("realNameInfo"));
                        realNameValueTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);

                    }else{
                        // An unset row gets a right arrow to show it can be tapped, plus a
                        // listener that opens the setup screen.
                        realNameValueTextView
                                .setCompoundDrawablesWithIntrinsicBounds( null, null
                                        ,UserSecurityActivity.this.getResources().getDrawable(R.drawable.arrow_right_gray), null);
                        setViewOnClickListener(realNameValueTextView, UserSecurityActivity.this,  RealNameSettingActivity.class);
                    }
                    if(!TextUtils.isEmpty(json.optString("bankCardInfo"))){
                        hadBindBankCard = true;
                        user.setBankCardInfo(json.optString("bankCardInfo"));
                        bankCardTextView.setText(json.optString("bankCardInfo"));
                        bankCardTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
                    }else{
                        bankCardTextView.setCompoundDrawablesWithIntrinsicBounds( null, null
                                ,UserSecurityActivity.this.getResources().getDrawable(R.drawable.arrow_right_gray), null);
                        bankCardTextView.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Reads the field at tap time, so the check uses the latest
                                // response; bank-card binding requires real-name verification
                                // first.
                                if(!hadSetRealName){
                                    Toast.makeText(UserSecurityActivity.this, "请您先进行实名认证", Toast.LENGTH_LONG).show();
                                }else{
                                    Intent intent = new Intent(UserSecurityActivity.this ,BankCardBindDescriptionActivity.class);
                                    startActivity(intent);
                                    UserSecurityActivity.this.overridePendingTransition(R.anim.righttoleft, R.anim.hold);

                                }
                            }
                        });
                    }

                    String nickName = json.optString("nickName");
                    // The nickname is set even when empty, which clears the view. The avatar loads
                    // only when a path is given, so otherwise the previous image stays.
                    userNickNameTextView.setText(nickName);

                    String headImagePath = json.optString("headImagePath");
                    if (!TextUtils.isEmpty(headImagePath)) {
                        ImageLoader.getInstance().displayImage(headImagePath, userAvatar);
                    }

                    // All five flags are copied into the bean before it is saved, so the stored
                    // user carries the same status the screen shows.
                    user.setHadsetIdnum(hadSetIDNum);
                    user.setHadsetMobile(hadBindMobile);
                    user.setHadsetRealname(hadSetRealName);
                    user.setHadbindBankcard(hadBindBankCard);
                    user.setHadtradePassword(hadSetTradePassword);

                    userManager.saveUserBean(user);
                }
            }
        }.execute();

        // These listeners are registered right after the request starts, so they work before the
        // response. Only the transaction-password row depends on response data.
        setViewOnClickListener(modifyPasswordTextView, UserSecurityActivity.this, LoginPasswordModificationActivity.class);
        setViewOnClickListener(setGesturePasswordTextView, this, CheckPasswordActivity.class);
        setTransactionPasswordTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                 // Uses the fields so a tap sees the latest response. Before any response, or when
                 // no mobile came back, it shows the bind-mobile prompt.
                 if(!hadBindMobile){
                     Toast.makeText(UserSecurityActivity.this, "请您先绑定手机号", Toast.LENGTH_LONG).show();
                 }else{
                     Intent intent = new Intent(UserSecurityActivity.this ,TradePasswordModificationActivity.class);
                     // Passes the unmasked number to the next screen under the key "mobile".
                     intent.putExtra("mobile", mobile);
                     startActivity(intent);
                     overridePendingTransition(R.anim.righttoleft, R.anim.hold);
                 }
            }
        });
    }

    /**
     * onPause and onResume only delegate to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
