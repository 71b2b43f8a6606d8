/*
 * Collects a real name and ID number and submits them through RealNameSettingManager, which
 * reports results to the listener methods implemented here. While the photo section is hidden, a
 * submit sends only the name and number. If the manager answers through
 * onSetRealNameAndIdenUpload, the photo section appears, and the next submit also needs front and
 * back images from the two SelectPhotoView widgets, sent through saveIdentification. A successful
 * name submit stores a flag in the "config" preferences and returns to UserSecurityActivity.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.manager.RealNameSettingManager;
import com.dalvevia.app.parambean.SetRealNameAndIdenFileParam;
import com.dalvevia.app.parambean.SetRealNameAndIdenParam;
import com.dalvevia.app.receiverbean.SetRealNameAndIdenReceiver;
import com.dalvevia.app.view.SelectPhotoView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class RealNameSettingActivity extends BaseTakePhotoActivity implements SelectPhotoView.SelectPhotoListener, RealNameSettingManager.RealNameSettingListener {
    private EditText realNameEditText;
    private EditText identificationEditText;
    private LinearLayout tipLayout;
    private TextView tipTextView;
    private LinearLayout selectPhotoLayout;
    private SelectPhotoView idCardFaçade;
    private SelectPhotoView idCardBackFace;

    private RealNameSettingManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_setting);
        setCustomerTitle(getString(R.string.real_name_auth_text),true);
        Intent intent = getIntent();
        // A non-empty realName extra pre-fills the name field.
        String realName = intent.getStringExtra("realName");
        realNameEditText = (EditText) findViewById(R.id.real_name_edittext);
        identificationEditText = (EditText) findViewById(R.id.identification_edittext);

        if (realName != null && !realName.equals("")){
            realNameEditText.setText(realName);
        }
        manager = new RealNameSettingManager(this);

        tipLayout = (LinearLayout) $(R.id.tipLayout);
        tipTextView = (TextView) $(R.id.tipTextView);
        selectPhotoLayout = (LinearLayout) $(R.id.selectPhotoLayout);
        idCardFaçade = (SelectPhotoView) $(R.id.idCardFaçade);
        idCardFaçade.setSelectPhotoListener(this);
        idCardBackFace = (SelectPhotoView) $(R.id.idCardBackFace);
        idCardBackFace.setSelectPhotoListener(this);
        // If the ID field already holds text here, both fields are locked and the button is
        // hidden, so no submit listener is attached.
        String identification = identificationEditText.getText().toString();
        final Button authBtn = (Button)findViewById(R.id.realname_submit_button);
        if (!identification.equals("")){
            realNameEditText.setEnabled(false);
            identificationEditText.setEnabled(false);
            authBtn.setVisibility(View.GONE);
        }else {
            authBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputRealName = realNameEditText.getText().toString();
                    String inputIdentification = identificationEditText.getText().toString();
                    String inputIdCardFaçade = idCardFaçade.getPath();
                    String inputIdCardBackFace = idCardBackFace.getPath();

                    // Name and number are checked first; the visibility of the photo section then
                    // chooses between the text-only request and the photo request, and the photo
                    // request checks both images before sending.
                    if (TextUtils.isEmpty(inputRealName)) {
                        showToast("请输入真实姓名");
                    } else if (TextUtils.isEmpty(inputIdentification)) {
                        showToast("请输入身份证号");
                    } else if (selectPhotoLayout.getVisibility() == View.GONE) {
                        SetRealNameAndIdenParam param = new SetRealNameAndIdenParam(RealNameSettingActivity.this);
                        param.setRealName(inputRealName);
                        param.setIdentification(inputIdentification);
                        manager.setRealNameAndIden(param, RealNameSettingActivity.this);
                        showLoadingProgressDialog();
                    } else if (TextUtils.isEmpty(inputIdCardFaçade)) {
                        showToast("请选择身份证正面照片");
                    } else if (TextUtils.isEmpty(inputIdCardBackFace)) {
                        showToast("请选择身份证背面照片");
                    }else {
                        SetRealNameAndIdenFileParam param= new SetRealNameAndIdenFileParam(RealNameSettingActivity.this);
                        param.setRealName(inputRealName);
                        param.setIdentificationNum(inputIdentification);
                        param.setIdentificationFrontImage(inputIdCardFaçade);
                        param.setIdentificationBackImage(inputIdCardBackFace);
                        manager.saveIdentification(param, RealNameSettingActivity.this);
                        showLoadingProgressDialog();
                    }
                }
            });
        }

    }

    /**
     * Shows the manager's message and closes the loading dialog opened on submit.
     */
    @Override
    public void onCommonOperate(String msg, SetRealNameAndIdenReceiver.Result result) {
        showToast(msg);
        dismissProgressDialog();
    }

    @Override
    public void onSetRealNameAndIdenSuccess(String msg, SetRealNameAndIdenReceiver.Result result) {
        // The hadSetRealName flag is stored in the private "config" preferences.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("hadSetRealName", true);
        editor.apply();
        Intent intent=new Intent(RealNameSettingActivity.this, UserSecurityActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of UserSecurityActivity already in the task is
        // brought forward and the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        RealNameSettingActivity.this.finish();
        overridePendingTransition(R.anim.hold, R.anim.lefttoright);
    }

    @Override
    public void onSetRealNameAndIdenFailed(String msg, SetRealNameAndIdenReceiver.Result result) {

    }

    @Override
    public void onSetRealNameAndIdenUpload(String msg, SetRealNameAndIdenReceiver.Result result) {
        // Reveals the photo section with a 200 ms bounce, which switches the next submit to the
        // photo path.
        selectPhotoLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn).duration(200).playOn(selectPhotoLayout);
    }

    @Override
    public void onSaveIdentificationSuccess(String msg, SetRealNameAndIdenReceiver.Result result) {
        // Both photo widgets show a success tip, the tip layout is hidden and the tip text is
        // shown.
        idCardFaçade.showSuccessTip();
        idCardBackFace.showSuccessTip();
        tipLayout.setVisibility(View.GONE);
        tipTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveIdentificationFailed(String msg, SetRealNameAndIdenReceiver.Result result) {
        // Both photo widgets show an error tip, with no toast.
        idCardFaçade.showErroTip();
        idCardBackFace.showErroTip();
    }

    @Override
    public void onSetRealNameAndIdenNetError(Exception e) {
        showToast("网络连接失败，请检查您的网络.");
        dismissProgressDialog();
    }


    /**
     * The tapped photo widget is passed to the base class dialog, which uses it to choose where
     * the picked photo goes.
     */
    @Override
    public void selectPhoto(View view) {
        showBottomDialog(view);
    }

    @Override
    public void deletePhoto(View view) {
        showDeletePhotoDialog(view);
    }

    /**
     * Only SelectPhotoView targets have their image cleared; any other view is ignored.
     */
    @Override
    protected void onDeleteSureDialog(View view) {
        if (view instanceof SelectPhotoView){
            ((SelectPhotoView) view).clearRoundedImage();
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
