/*
 * Loads one creditor-right record, chosen by the package and credit ids from the intent, and fills
 * the detail screen from it. onCreate binds the views and onPostCreate sends the request. On
 * success the error tip is hidden, the content is shown and the contract button is set up from the
 * record, with its url and title kept for onClick. The record then fills a fixed first key/value
 * pair, a table of further rows, and three collapsible sections (grades, borrower info,
 * repayment), each opened and closed through layoutToggle. On failure the network error text is
 * shown and the content is hidden.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.RreditorRightDetailsBean;
import com.dalvevia.app.bean.WebParam;
import com.dalvevia.app.manager.DebtsManager;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.util.DimenUtils;
import com.dalvevia.app.view.DebtsLevelViewGroup;
import com.dalvevia.app.view.DebtsUserInfoViewGroup;
import com.dalvevia.app.view.FlagAuto;
import com.dalvevia.app.view.LabelTextView;
import com.lorbevel.lib.http.HTTPResult;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

public class DebtsInfoActivity extends AbstractAsyncActivity implements
        DebtsManager.CreditorRightDetailsListener ,View.OnClickListener{

    public static final String ARG_PackageId = "packageId";

    /**
     * Defaults to 0 when the intent has no such extra; creditId below does the same.
     */
    private int packageId = 0;

    public static final String ARG_CreditId = "creditId";

    private int creditId = 0;

    private TextView tip;

    /**
     * Web page title passed to WebActivity with the contract url; it is set in the success
     * callback.
     */
    private String title;

    private String contractId,contractUrl;

    private RelativeLayout layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debts_info);
        setCustomerTitle("债权详情",true);
        manager = new DebtsManager(this);
        Intent intent  = getIntent();
        packageId = intent.getIntExtra(ARG_PackageId,0);
        creditId = intent.getIntExtra(ARG_CreditId,0);
        initView();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sent here rather than in onCreate, so every view the callbacks write into has already
        // been bound by initView.
        manager.creditorRightDetails(packageId,creditId,this);
    }

    @Override
    public void onLoadedCreditorDetailsSuccess(RreditorRightDetailsBean creditorRightDetailsBean) {
        tip.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        // The template flag picks both the button label and the title the web page will show.
        if(creditorRightDetailsBean.isContractTemplate()){
            viewContractsBtn.setText("查看合同范本");
            title = "合同范本";
        }else{
            title = "查看合同";
            viewContractsBtn.setText("查看合同");
        }
        contractUrl = creditorRightDetailsBean.getContractUrl();
         // TextUtils.isEmpty treats null and "" alike, so a record without a contract url hides
         // the button.
         if(TextUtils.isEmpty(contractUrl)){
             viewContractsBtn.setVisibility(View.GONE);
         }else{
             viewContractsBtn.setVisibility(View.VISIBLE);
         }
         String onlineCreditInfo = creditorRightDetailsBean.getOnlineCreditInfo();
         contractId = creditorRightDetailsBean.getContractId();
         debtsFlag.setText(creditorRightDetailsBean.getGrade());
         debtsFlag.setLevel(creditorRightDetailsBean.getGradeLevel());
         showDebtsInfo(creditorRightDetailsBean.getCreditorRightInfo());
         showDebtsLeave(creditorRightDetailsBean.getCreditorRightGradeInfo(),onlineCreditInfo);
         showDebtsUserInfo(creditorRightDetailsBean.getBorrowerInfo());
         showDebtsInfoLayout(creditorRightDetailsBean.getRepaymentDetail());

    }

    @Override
    public void onLoadedCreditorDetailsFailed(HTTPResult.ResultType errorCode, Exception e) {
        tip.setVisibility(View.VISIBLE);
        tip.setText(getString(R.string.netErrorMessage));
        layout.setVisibility(View.GONE);
    }

    /**
     * The first entry goes into the fixed firstKey/firstValue pair; each later entry becomes a
     * LabelTextView row appended to debtsTable. A null list returns at once and leaves those views
     * as laid out.
     */
    private void showDebtsInfo(List<MapReceiver> creditorRightInfo) {
        if(creditorRightInfo == null){
            return;
        }
        // Shared by all rows: full width, 50dp tall and a 10dp left margin, carried into the
        // RelativeLayout params built from it.
        ViewGroup.MarginLayoutParams source = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this, 50));
        source.setMargins(DimenUtils.dip2px(this,10), 0, 0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(source);
        for (int i = 0; i < creditorRightInfo.size(); i++) {
            MapReceiver map = creditorRightInfo.get(i);
            if(i==0){
                // A full-width colon is appended only if the key has neither an ASCII nor a
                // full-width colon, so "金额" becomes "金额：" while "金额:" is left as it is.
                firstKey.setText(map.getKey().contains(":") || map.getKey().contains("：") ? map.getKey() : map.getKey() + "：");
                firstValue.setText(map.getValue());
            }else{
                LabelTextView label = new LabelTextView(this);
                label.setTextSize(16f);
                label.setLeftMargin(DimenUtils.dip2px(this,10));
                label.setRightMargin(DimenUtils.dip2px(this,20));
                label.setLayoutParams(params);
                label.setLeftTextColor(getResources().getColor(R.color.fontColor));
                // Keys containing "状态" get a blue value; all other keys use the normal font
                // colour.
                if(map.getKey().contains("状态")){
                    label.setRightTextColor(getResources().getColor(R.color.blue));
                }else{
                    label.setRightTextColor(getResources().getColor(R.color.fontColor));
                }
                //设置分割线
                if(i!=creditorRightInfo.size()-1){
                    label.setBackgroundResource(R.drawable.padding_left20_line);
                }
                label.setLeftText(map.getKey());
                label.setRightText(map.getValue());

                debtsTable.addView(label);
            }

        }
    }

    /**
     * Hides the grade title and body only when the list is null or empty and the text is empty
     * too. Otherwise the text, if present, is shown alone and the list is ignored; without text
     * the grades are laid out three to a row.
     */
    private void showDebtsLeave(List<MapReceiver> debtsLeaveCountList,String onlineCreditInfo) {
        if((debtsLeaveCountList==null||debtsLeaveCountList.size()==0)&&TextUtils.isEmpty(onlineCreditInfo)){
            debtsLeaveTitle.setVisibility(View.GONE);
            debtsLeaveLayout.setVisibility(View.GONE);
            return ;
        }
        debtsLeaveTitle.setOnClickListener(this);
        // Flips the body's current visibility once, so whether the section starts open depends on
        // the body's visibility in the layout file.
        layoutToggle(debtsLeaveTitle,debtsLeaveLayout);
        if(!TextUtils.isEmpty(onlineCreditInfo)){
            //设置债权人处总的等级的文字
            TextView titleTV = new TextView(this)    ;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTV.setLayoutParams(params);
            titleTV.setText(onlineCreditInfo.trim());
            titleTV.setTextSize(14f);
            titleTV.setPadding(0, DimenUtils.dip2px(this,10),0,DimenUtils.dip2px(this,10));
            titleTV.setTextColor(getResources().getColor(R.color.fontColor));
            debtsLeaveLayout.addView(titleTV);
        }else{
            if(debtsLeaveCountList!=null){
                //由于界面上显示每一行排列是一行3个因此需要计算债权的个数
                int count = debtsLeaveCountList.size();
                // Rows are count / 3 rounded up: 7 entries give 2 plus 1 for the remainder, so 3
                // rows.
                int rows = count/3;
                int remainder = debtsLeaveCountList.size()%3;
                if(remainder!=0){
                    rows++;
                }
                for (int j = 0; j < rows; j++) {
                    ArrayList<String> leaves = new ArrayList<String>();
                    // With no remainder every row is full, so row j takes indices j*3 to j*3+2.
                    // With 7 entries the rows take 0–2, 3–5 and then only index 6.
                    if(remainder==0){
                        leaves.add(debtsLeaveCountList.get(j*3).getKey());
                        leaves.add(debtsLeaveCountList.get(j*3+1).getKey());
                        leaves.add(debtsLeaveCountList.get(j*3+2).getKey());
                    }else{
                        // When there is a remainder, only the last row is partial. It takes remainder
                        // items starting at j*3.
                        if(j!=rows-1){
                            leaves.add(debtsLeaveCountList.get(j*3).getKey());
                            leaves.add(debtsLeaveCountList.get(j*3+1).getKey());
                            leaves.add(debtsLeaveCountList.get(j*3+2).getKey());
                        }else{
                            for (int k = 0; k < remainder; k++) {
                                leaves.add(debtsLeaveCountList.get(j * 3 + k).getKey());
                            }
                        }
                    }
                    DebtsLevelViewGroup debtsLevelView = new DebtsLevelViewGroup(this);
                    debtsLevelView.setText(leaves);
                    debtsLeaveLayout.addView(debtsLevelView);


                }
            }
        }

    }

    /**
     * Each borrower entry becomes one DebtsUserInfoViewGroup row; a null or empty list hides the
     * section title and returns.
     */
    private void showDebtsUserInfo(List<MapReceiver> borrowerInfoList) {
        if(borrowerInfoList == null||borrowerInfoList.size()==0){
            debtsUserInfoTitle.setVisibility(View.GONE);
            return;
        }
        debtsUserInfoTitle.setVisibility(View.VISIBLE);
        debtsUserInfoTitle.setOnClickListener(this);
        // As with the grade section, this single flip sets the section's first open or closed
        // state.
        layoutToggle(debtsUserInfoTitle, debtsUserInfoLayout);
        for (MapReceiver map : borrowerInfoList) {
            DebtsUserInfoViewGroup debtsUserInfoView = new DebtsUserInfoViewGroup(this);
            debtsUserInfoView.setText(map.getKey(),map.getValue());
            debtsUserInfoLayout.addView(debtsUserInfoView);
        }

    }

    /**
     * Fills the repayment section the same way as the borrower section, one row per entry; with no
     * entries its title is hidden.
     */
    private void showDebtsInfoLayout(List<MapReceiver> repaymentDetail) {
        if(repaymentDetail == null||repaymentDetail.size()==0){
            debtsInfoTitle.setVisibility(View.GONE);
            return;
        }
        debtsInfoTitle.setOnClickListener(this);
        layoutToggle(debtsInfoTitle, debtsInfoLayout);
        for (MapReceiver map : repaymentDetail) {
            DebtsUserInfoViewGroup debtsUserInfoView = new DebtsUserInfoViewGroup(this);
            debtsUserInfoView.setText(map.getKey(),map.getValue());
            debtsInfoLayout.addView(debtsUserInfoView);
        }
    }






    private TextView firstKey,firstValue;

    /**
     * Shows the record's grade text and grade level.
     */
    private FlagAuto debtsFlag;

    private Button viewContractsBtn;

    private LinearLayout debtsTable;

    private TextView debtsLeaveTitle;
    private TableLayout debtsLeaveLayout;

    private TextView debtsUserInfoTitle;
    private TableLayout debtsUserInfoLayout;

    private TextView debtsInfoTitle;
    private TableLayout debtsInfoLayout;
    private DebtsManager manager;


    /**
     * Must run before the request's callbacks, which write into all of these views. Only the
     * contract button gets its listener here; each section title gets one only when its section
     * has data.
     */
    private void initView() {
        firstKey = $(R.id.firstKey);
        firstValue = $(R.id.firstValue);
        tip = $(R.id.tip);
        layout = $(R.id.layout);
        debtsFlag = $(R.id.debtsFlag);
        viewContractsBtn = $(R.id.viewContractsBtn);
        debtsTable = $(R.id.debtsTable);
        debtsLeaveTitle = $(R.id.debtsLeaveTitle);
        debtsLeaveLayout = $(R.id.debtsLeaveLayout);
        debtsUserInfoTitle = $(R.id.debtsUserInfoTitle);
        debtsUserInfoLayout = $(R.id.debtsUserInfoLayout);
        debtsInfoTitle = $(R.id.debtsInfoTitle);
        debtsInfoLayout = $(R.id.debtsInfoLayout);
        viewContractsBtn.setOnClickListener(this);
    }


    /**
     * Shows a hidden body with a down arrow and a 100 ms bounce animation; otherwise hides it and
     * shows a right arrow. Each call flips the state, so a click after a fill alternates it.
     */
    private void layoutToggle(TextView label, View layout) {
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
            label.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down_gay), null);
            YoYo.with(Techniques.BounceIn).duration(100).playOn(layout);
        } else {
            label.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right_gray), null);
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The url is checked again, and the title chosen from the template flag goes with it to
        // WebActivity under the "WebActivityParam" key.
        if(view == viewContractsBtn){
            if(!TextUtils.isEmpty(contractUrl)){
                Intent intent = new Intent();
                intent.setClass(this,WebActivity.class);
                WebParam param = new WebParam();
                param.setUrl(contractUrl);
                param.setTitle(title);
                intent.putExtra("WebActivityParam",param);
                startActivity(intent);
            }
        }else if(view==debtsLeaveTitle){
            layoutToggle(debtsLeaveTitle,debtsLeaveLayout);
        }else if(view==debtsUserInfoTitle){
            layoutToggle(debtsUserInfoTitle,debtsUserInfoLayout);
        }else if(view==debtsInfoTitle){
            layoutToggle(debtsInfoTitle,debtsInfoLayout);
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
