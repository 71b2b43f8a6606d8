/*
 * Shows one product category's key/value detail rows, fetched through DebtsManager. onCreate reads
 * the category from the intent and starts the request, and initView binds the container that the
 * success callback fills with one LabelTextView per returned entry. A failed load only shows the
 * server message as a toast.
 */
package com.dalvevia.app.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dalvevia.app.R;
import com.dalvevia.app.manager.DebtsManager;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.DimenUtils;
import com.dalvevia.app.view.LabelTextView;
import com.lorbevel.lib.http.HTTPResult;

import java.util.List;

public class DebtsDetailsActivity extends AbstractAsyncActivity implements
        DebtsManager.CreditorDisperseDetailsListener {


    private DebtsManager manager;
    public static final String ARG_ProductType = "ProductType";

    /**
     * Static, so it is shared by every instance of this activity and keeps its value after an
     * instance is gone.
     */
    private static AppUtil.CategoryType type;

    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debts_details);
        setCustomerTitle("债权分散详情",true);
        type = (AppUtil.CategoryType) getIntent().getSerializableExtra(ARG_ProductType);
        // With no category extra the activity closes with a toast, and no request is sent.
        if(type==null){
            finish();
            showToast("非法访问");
            return;
        }
        manager = new DebtsManager(this);
        manager.creditorRightDisperseDetails(type,this);
        initView();
    }

    private void initView() {
        layout = $(R.id.layout);
    }



    @Override
    public void onLoadCreditorDisperseDetailsSuccess(String message, List<MapReceiver> list) {
        showToast(message);
        // One params object serves every row: full width and 50dp tall.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this, 50));
        for (int i = 0; i < list.size(); i++) {
            MapReceiver map = list.get(i);
            LabelTextView labelTextView = new LabelTextView(this);
            labelTextView.setLayoutParams(param);
            labelTextView.setLeftText(map.getKey());
            labelTextView.setRightText(map.getValue());
            labelTextView.setTextSize(14f);
            // Every row but the last gets the divider background, so three entries give dividers
            // under rows 0 and 1 only.
            if(i!=list.size()-1){
                labelTextView.setBackgroundResource(R.drawable.padding_left20_line);
            }
            labelTextView.setLeftTextColor(getResources().getColor(R.color.fontColor));
            // The first two values use the hint colour and the rest use the normal font colour.
            // With four entries, rows 0 and 1 are hint-coloured and rows 2 and 3 are normal.
            if(i==0||i==1){
                labelTextView.setRightTextColor(getResources().getColor(R.color.hintFontColor));
            }else{
                labelTextView.setRightTextColor(getResources().getColor(R.color.fontColor));
            }
            layout.addView(labelTextView);
        }

    }

    @Override
    public void onLoadCreditorDisperseDetailsFailed(HTTPResult.ResultType errorCode, String message, Exception e) {
        showToast(message);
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
