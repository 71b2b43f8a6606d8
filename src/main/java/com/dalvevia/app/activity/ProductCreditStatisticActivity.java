/*
 * Shows where the money of one of three products went: the amount held, total invested, interest,
 * and counts of companies and credits. onCreate reads the product type from the intent and the
 * product id from the "config" preferences. If no id is cached, the matching manager loads the
 * product and reports back through onPostExecute(BaseBean), which caches the id and calls
 * initView; otherwise initView runs at once. initView binds the views, sets labels and the icon
 * for the type, posts the statistics request, and makes both count views open a list screen
 * carrying productId.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.bean.BigFishBean;
import com.dalvevia.app.bean.LittleFishBean;
import com.dalvevia.app.bean.RainbowBean;
import com.dalvevia.app.manager.BigFishManager;
import com.dalvevia.app.manager.LittleFishManager;
import com.dalvevia.app.manager.RainbowManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostTask;
import com.dalvevia.app.util.AppUtil;
import com.dalvevia.app.util.ViewUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 产品债权分析Activity
 */
public class ProductCreditStatisticActivity extends AbstractAsyncActivity implements IOnResult {

	/**
	 * Taken from the "acct_product_type" extra and left null when that extra is missing or is not
	 * this enum.
	 */
	private AppUtil.ProductType productType;

	/**
	 * SharedPreference对象
	 */
	private SharedPreferences sp;

	/**
	 * 0 means no id is cached yet for the current type; the value is passed on to both list
	 * screens and to the statistics request.
	 */
	private int productId;

	private TextView productNameTextView;
	private TextView p2pcompanyCountTextView;
	private TextView creditCountTextView;
	private TextView totalInvestedMoneyTextView;
	private TextView repaidInterestTextView;
	private TextView interestDescriptionTextView;
	private TextView productNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_credit_statistic);
		// The same preferences hold the cached product ids for each type and the jsessionId used
		// by the request.
		sp = getSharedPreferences("config", MODE_PRIVATE);

		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra("acct_product_type");
		if (serializable instanceof AppUtil.ProductType) {
			productType = (AppUtil.ProductType) serializable;
		}

		// Each case sets the title and looks up the type's cached id, then either starts a product
		// load or builds the view immediately.
		switch (productType) {
		case LITTLEFISH:
			setCustomerTitle("小金鱼-钱去哪了", true);
			productId = sp.getInt("littleFishProductId", 0);
			if (productId == 0) {
				// The activity passes itself as the callback, so the loaded product arrives in
				// onPostExecute(BaseBean).
				LittleFishManager littleFishManager = new LittleFishManager(this);
				littleFishManager.loadLittleFishProduct(this);
			}else{
				initView();
			}
			break;
		case BIGFISH:
			setCustomerTitle("大金鱼-钱去哪了", true);
			productId = sp.getInt("bigFishProductId", 0);
			if (productId == 0) {
				BigFishManager bigFishManager = new BigFishManager(this);
				bigFishManager.loadBigFishProduct(this);
			}else{
				initView();
			}
			break;
		case RAINBOWFISH:
			setCustomerTitle("彩虹鱼-钱去哪了", true);
			productId = sp.getInt("rainbowFishProductId", 0);
			if (productId == 0) {
				RainbowManager rainbowManager = new RainbowManager(this);
				rainbowManager.findRainbowByJsessionId$Authorization(this);
			}else{
				initView();
			}
			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see com.dalvevia.app.task.IOnResult#onPostExecute(com.dalvevia.app.bean.BaseBean)
	 */
	@Override
	public void onPostExecute(BaseBean result) {
		// A null result does nothing, so the views stay unbound and no statistics are requested.
		if (result != null) {
			// The bean's class selects which preference key receives the id, so the next visit
			// skips the load; apply saves in the background.
			if (result instanceof RainbowBean) {
				SharedPreferences.Editor editor = sp.edit();
				RainbowBean rainbowBean = (RainbowBean) result;
				productId = rainbowBean.getId();
				editor.putInt("rainbowFishProductId", productId);
				editor.apply();
			}else if (result instanceof BigFishBean) {
				SharedPreferences.Editor editor = sp.edit();
				BigFishBean bigFishBean = (BigFishBean) result;
				productId = bigFishBean.getProductId();
				editor.putInt("bigFishProductId", productId);
				editor.apply();
			}else if (result instanceof LittleFishBean) {
				SharedPreferences.Editor editor = sp.edit();
				LittleFishBean littleFishBean = (LittleFishBean) result;
				productId = littleFishBean.getProductId();
				editor.putInt("littleFishProductId", productId);
				editor.apply();
			}

			// Runs for any non-null result, including a bean of none of these classes, in which
			// case productId keeps its earlier value.
			initView();
		}
	}

	private void initView(){
		productNameTextView = (TextView) findViewById(R.id.product_credit_statistic_mine_money_textview);
		p2pcompanyCountTextView = (TextView) findViewById(R.id.product_credit_statistic_p2pcompany_count_textview);
		productNameStr = (TextView) $(R.id.product_name_str);

		creditCountTextView = (TextView) findViewById(R.id.product_credit_statistic_credit_count_textview);
		creditCountTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// productId is read when clicked, so the list screen receives the id set by the
				// time of the tap.
				Intent intent = new Intent(ProductCreditStatisticActivity.this, ProductCreditListActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
				overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
			}
		});

		totalInvestedMoneyTextView = (TextView) findViewById(R.id.product_credit_statistic_total_invest_money_textview);
		repaidInterestTextView = (TextView) findViewById(R.id.product_credit_statistic_repaid_interest_textview);
		interestDescriptionTextView = (TextView) findViewById(R.id.product_credit_statistic_interest_descrption_textview);

		// Little and rainbow fish show the repaid-interest description and big fish the
		// expected-interest one; rainbow fish also uses a different count label.
		switch (productType) {
		case LITTLEFISH:
			productNameStr.setText(getString(R.string.credit_p2pcompany_numbe_text));
			interestDescriptionTextView.setText(getResources().getString(R.string.credit_product_repaid_interest_text));
			productNameTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.littlefish), null,
					null, null);
			break;
		case BIGFISH:
			productNameStr.setText(getString(R.string.credit_p2pcompany_numbe_text));
			interestDescriptionTextView.setText(getResources().getString(R.string.credit_product_expected_interest_text));
			productNameTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.bigfish), null, null,
					null);
			break;
		case RAINBOWFISH:
			productNameStr.setText(getString(R.string.rainbow_wheresmoney_bodycount));
			interestDescriptionTextView.setText(getResources().getString(R.string.credit_product_repaid_interest_text));
			productNameTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.rainbowfish), null,
					null, null);

			break;
		default:
			break;
		}

		// Called only after every view its callback writes to has been found, since the response
		// fills them in.
		whereIsMoneyData();

		p2pcompanyCountTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductCreditStatisticActivity.this, P2pCompanyListActivity.class);
				intent.putExtra("acct_product_type", productType);
				intent.putExtra("productId", productId);
				startActivity(intent);
				overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
			}
		});
	}

	private void whereIsMoneyData(){

		// Falls back to an empty string when no session id has been stored.
		String jsessionId = sp.getString("jsessionId", "");
		String whereMoneyUrl = getString(R.string.base_uri)
				+ getString(R.string.product_where_money_load_uri);
		// The parameter names pair by position with the values passed to execute: the product id
		// as text, then the session id.
		new RequestPostTask(this, whereMoneyUrl, new String[]{"productId", "jsessionId"}){
			@Override
			protected void onPostExecute(String result) {
				// An empty response leaves every field showing its layout text.
				if (!TextUtils.isEmpty(result)) {
					JSONObject resultJSON = ViewUtil.string2JSON(result);
					// Only the held-amount line depends on the type: boughtMoney is appended to
					// that product's label.
					switch (productType) {
					case LITTLEFISH:
						productNameTextView.setText("小金鱼持有份额: ￥"+resultJSON.optString("boughtMoney"));
						break;
					case BIGFISH:
						productNameTextView.setText("大金鱼持有份额: ￥"+resultJSON.optString("boughtMoney"));
						break;
					case RAINBOWFISH:
						productNameTextView.setText("彩虹鱼已购总份额（元）:"+resultJSON.optString("boughtMoney"));
						break;
					default:
						break;
					}

					// Missing keys read as empty strings through optString, which blanks the
					// matching field.
					totalInvestedMoneyTextView.setText(resultJSON.optString("totalMoney"));
					repaidInterestTextView.setText(resultJSON.optString("totalInterest"));
					p2pcompanyCountTextView.setText(resultJSON.optString("p2pCompanyCount"));
					creditCountTextView.setText(resultJSON.optString("creditCount"));
				}
			}
		}.execute(String.valueOf(productId), jsessionId);

	}

	/**
	 * Adds nothing to the base class lifecycle.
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
