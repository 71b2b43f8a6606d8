/*
 * Interest calculator screen. It checks that the amount, annual rate and day count are all filled
 * in, then posts them to the server's compute URL and shows the answer. The request runs in a
 * RequestPostTask subclass, which shows a progress dialog before it starts and dismisses it when
 * the response arrives.
 */
package com.dalvevia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.ViewUtil;

import org.json.JSONObject;

/**
 * 计算器页面
 */
public class ComputerActivity extends AbstractAsyncActivity {
    private EditText principleEditText;
    private EditText rateEditText;
    private EditText durationEditText;
    private TextView expectedInterestTextView;

    private Button computeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_computer);
        setCustomerTitle("计算器", true);

        initView();
    }

    private void initView() {
        principleEditText = (EditText) findViewById(R.id.computer_principle_edittext);
        rateEditText = (EditText) findViewById(R.id.computer_rate_edittext);
        durationEditText = (EditText) findViewById(R.id.computer_duration_edittext);
        expectedInterestTextView = (TextView) findViewById(R.id.computer_expected_interes_textview);
        computeButton = (Button) findViewById(R.id.computer_compute_button);
        computeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order and only the first empty one is reported. Text is
                // not trimmed, so a field holding only spaces counts as filled.
                if (TextUtils.isEmpty(principleEditText.getText().toString())) {
                    Toast.makeText(ComputerActivity.this, "请输入拟投资金额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(rateEditText.getText().toString())) {
                    Toast.makeText(ComputerActivity.this, "请输入年化利率", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(durationEditText.getText().toString())) {
                    Toast.makeText(ComputerActivity.this, "请输入天数", Toast.LENGTH_SHORT).show();
                } else {
                    computeInterest(principleEditText.getText().toString(), rateEditText.getText().toString(),
                            durationEditText.getText().toString());
                }
            }
        });
    }

    /**
     * The values arrive as money, rate, duration, but execute passes them as money, duration, rate
     * to match the order of the key array, so each value lines up with its key.
     */
    private void computeInterest(String money, String rate, String duration) {
        String computeUrl = getString(R.string.base_uri) + getString(R.string.compute_url);
        new RequestPostTask(this, computeUrl, new String[] { "money", "duration", "rate" }) {
            @Override
            protected void onPostExecute(String response) {
                // The dialog is dismissed first so it closes whatever the response holds.
                dismissProgressDialog();

                JSONObject json = ViewUtil.string2JSON(response);
                String message = json.optString("message");
                boolean result = json.optBoolean("result");

                // When result is true, message is the computed interest and goes into the result
                // view. When it is false, message, if present, is shown as a toast and the
                // previous result stays.
                if (result) {
                    expectedInterestTextView.setText(message);
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(ComputerActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                showLoadingProgressDialog();
            }
        }.execute(new String[] { money, duration, rate });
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
