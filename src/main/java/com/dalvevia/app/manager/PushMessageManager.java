/*
 * Uploads the push channel id as the device token and chooses which screen opens next. The upload
 * posts one parameter; for LOGOFF, the user is logged off only after the server replies, whatever
 * the reply says. The screen choice reads the "config" preferences. Without the guide marker, the
 * guide screen opens at once. Otherwise, after two seconds, the gesture check opens when a gesture
 * password is stored, or the main screen when none is.
 */
package com.dalvevia.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvevia.app.R;
import com.dalvevia.app.activity.GestureVerifyActivity;
import com.dalvevia.app.activity.GuideActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.task.RequestPostTask;

public class PushMessageManager extends BaseManager {
    private final String TAG = PushMessageManager.class.getSimpleName();

    /**
     * Tells the upload callback whether to log the user off once the token has been sent.
     */
    public enum UploadTokenType {  LOGIN, LOGOFF }

    public PushMessageManager(Context c) {
        super(c);
    }


    /**
     * 上传uesrDeviceTokenId
     */
    public void uploadAndroidDeviceToken(String channelId, final UploadTokenType uploadTokenType) {
        String url = context.getString(R.string.base_uri) + context.getString(R.string.uploadAndroidDeviceToken);
        RequestPostTask task = new RequestPostTask(context, url, new String[]{"deviceToken"}) {
            @Override
            protected void onPostExecute(String result) {
                // Logoff runs inside the completion callback, after the upload request returns,
                // for any response content; LOGIN uploads do nothing further.
                if(uploadTokenType == UploadTokenType.LOGOFF) {
                    UserManager userManager = new UserManager(PushMessageManager.this.context);
                    userManager.userLogoff();
                }
            }
        };

        task.execute(channelId);
    }


    /**
     * 跳转之前判断是否手势密码
     */
    private void openNextScreen(Context c) {
        // Only an Activity can be finished and animated, so any other Context makes the method
        // return without navigating.
        Activity activity = null;
        if(c instanceof Activity) {
            activity = (Activity) c;
        }

        if(activity == null) {
            return ;
        }

        final Activity startingActivity = activity;

        // Preferences are read from the manager's own context, while navigation uses the Activity
        // passed in.
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String hadRedtGuide = sp.getString("redtGuide", null);
        //如果没有手势密码,获取到的为空字符串
        final String handPassword = sp.getString("handPassword", "");
        final String username = sp.getString("BTY_username", "");
        // A null or empty guide marker opens the guide with no delay and finishes the current
        // screen.
        if (TextUtils.isEmpty(hadRedtGuide)){
            Intent guideIntent = new Intent(context, GuideActivity.class);
            startingActivity.startActivity(guideIntent);
            startingActivity.finish();
        }else {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one; the runnable fires after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 获取是否设置手势密码
                    if (!TextUtils.isEmpty(handPassword)){
                        // 手势密码登录界面
                        Intent intent = new Intent(startingActivity,GestureVerifyActivity.class);
                        intent.putExtra("BTY_username",username);
                        startingActivity.startActivity(intent);
                        startingActivity.finish();
                        startingActivity.overridePendingTransition(R.anim.righttoleft,R.anim.lefttoright);
                    }else {
                        Intent mainIntent = new Intent(startingActivity, MainActivity.class);

                        // CLEAR_TOP makes an existing MainActivity in the task have the activities
                        // above it cleared, instead of a second copy being stacked on top.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startingActivity.startActivity(mainIntent);
                        startingActivity.finish();
                        // The transition is overridden right after finish so it applies to this
                        // switch.
                        startingActivity.overridePendingTransition(R.anim.righttoleft,R.anim.lefttoright);
                    }
                    }
            },2000);
        }

    }


}
