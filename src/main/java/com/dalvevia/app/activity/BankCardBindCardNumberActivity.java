/*
 * Collects the details needed to bind a bank card (card number, bank, province, city and branch),
 * validates them, asks the server whether the number is acceptable, and then opens the
 * confirmation screen with those values as extras. On creation it builds the views and starts two
 * async requests, one for the bank list and one for provinces. Choosing a province starts a city
 * request, and an empty city list switches the city field to free-text entry. Typing or scanning a
 * 16- or 19-digit number triggers a BIN lookup whose result preselects the matching bank.
 * Selections are kept in fields that the submit handler reads, so submitting before the lists load
 * fails validation.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.bean.BankBinInfoBean;
import com.dalvevia.app.bean.BankInfoBean;
import com.dalvevia.app.bean.BaseBean;
import com.dalvevia.app.manager.BankBinInfoManager;
import com.dalvevia.app.task.IOnResult;
import com.dalvevia.app.task.RequestPostNeedAuthTask;
import com.dalvevia.app.util.ViewUtil;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own IOnResult for the BIN lookup, its own TextWatcher for the card-number field,
 * and the click listener for the scan button and the limits row.
 */
public class BankCardBindCardNumberActivity extends AbstractAsyncActivity implements IOnResult, TextWatcher, View.OnClickListener{

	private EditText bankcardNumEditText;
	private EditText branchNameEditText;
	private EditText bindBankcardCityText;
	private TextView bindBankcardCityIcon;
	private TextView descriptionText;
	private Button bankcardNumButton;
	private Spinner citySelector;
	private Spinner provinceSelector;
	private Spinner bankNameSelector;
	private LinearLayout limitations;

	/**
	 * City names for the current province, indexed by city spinner position and replaced on each
	 * province change.
	 */
	private String[] cityNames;
	/**
	 * Parallel to locationCodes: locationNames[i] and locationCodes[i] describe the same province,
	 * and i is the province spinner position.
	 */
	private String[] locationNames;
	private String[] locationCodes;

	/**
	 * Set to null when the province has no city list; the submit handler then takes the typed city
	 * instead.
	 */
	private String selectedCity;
	private String selectedProvince;
	/**
	 * Empty for the placeholder entry, and null until the bank list has loaded and an item is
	 * selected; both fail submit validation.
	 */
	private String bankCodeSelected;
	private String bankcardNum;
	private String branchName;
	/**
	 * Backs the bank spinner's adapter and is passed to the limits screen. Once initView runs,
	 * index 0 holds the placeholder and loaded banks follow it.
	 */
	private List<BankInfoBean> beans = new ArrayList<BankInfoBean>();

	private BankBinInfoManager manager;
	
	private ImageButton cameraCardButton;
	/**
	 * Ties the card scanner's result back to onActivityResult.
	 */
	private final int MY_SCAN_REQUEST_CODE = 80;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard_card_number);
		setCustomerTitle("绑定银行卡", true);
		
		final TextView rightTextView = getTitleRightTextView();
		rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.question_icon), null);
		ViewUtil.setQuestionClick(rightTextView, this);

		manager = new BankBinInfoManager(this);
		
		// Emptying the list before initView adds the placeholder keeps the placeholder at index 0.
		beans.clear();

		// initView must run first. It creates the spinner adapter over beans and finds the
		// spinners that the two requests' callbacks fill.
		initView();
		initBankNameSelector();
		loadProvince();
		
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initView(){
	    bankcardNumEditText = (EditText) this.findViewById(R.id.bind_bankcard_cardnum_edittext);
	    bankcardNumButton = (Button) this.findViewById(R.id.bind_bankcard_cardnum_buntton);
	    bankNameSelector = (Spinner) findViewById(R.id.bind_bankcard_bank_name_selector);
	    provinceSelector = (Spinner) this.findViewById(R.id.bind_bankcard_province_selector);
	    
	    limitations = $(R.id.limitations);
	    limitations.setOnClickListener(this);
	    cameraCardButton = $(R.id.cameraCardButton);
	    cameraCardButton.setOnClickListener(this);
		
	    // The placeholder has an empty code, so leaving it selected makes bankCodeSelected empty
	    // and submit shows the choose-bank message.
	    BankInfoBean bean = new BankInfoBean();
	    bean.setName("请选择银行");
	    bean.setCode("");
		beans.add( bean );
	    ArrayAdapter<BankInfoBean> bankNameAdapter = new ArrayAdapter<BankInfoBean>(this, android.R.layout.simple_spinner_item, beans);
	    bankNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    bankNameSelector.setAdapter(bankNameAdapter);
	    
	    citySelector = (Spinner) this.findViewById(R.id.bind_bankcard_city_selector);
	    
	    branchNameEditText = (EditText) this.findViewById(R.id.bind_bankcard_branch_name_edittext);
	    
	    bindBankcardCityText = $(R.id.bindBankcardCityText);
	    // Hidden until a province turns out to have no cities.
	    bindBankcardCityText.setVisibility(View.GONE);
	    bindBankcardCityIcon = $(R.id.bindBankcardCityIcon);
	    descriptionText = $(R.id.descriptionText);
	    // Every edit to the number field reaches afterTextChanged, including text set by the
	    // scanner.
	    bankcardNumEditText.addTextChangedListener(this);
	    
	    bankcardNumButton.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
				bankcardNum = bankcardNumEditText.getText().toString();
				branchName = branchNameEditText.getText().toString();
				// 没有城市列表时使用手动输入的城市
				if (TextUtils.isEmpty(selectedCity)) {
					selectedCity = bindBankcardCityText.getText().toString().trim();
				}
				// Checks run in this order and stop at the first failure, each with its own
				// message. A number must be all digits and at least 10 long, so "123456789" (9
				// digits) is rejected while "1234567890" passes.
				if(TextUtils.isEmpty(bankcardNum) || !TextUtils.isDigitsOnly(bankcardNum) || bankcardNum.length() < 10 ) {
				    Toast.makeText(BankCardBindCardNumberActivity.this, "请输入正确的银行卡卡号", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(bankCodeSelected)) {
				    Toast.makeText(BankCardBindCardNumberActivity.this, "请选择银行名称", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(selectedProvince)) {
					Toast.makeText( BankCardBindCardNumberActivity.this, "请选择银行卡所在省份", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(selectedCity)) {
					Toast.makeText( BankCardBindCardNumberActivity.this, "请选择银行卡所在城市", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(branchName)) {
				    Toast.makeText(BankCardBindCardNumberActivity.this, "请输入开户支行", Toast.LENGTH_SHORT).show();
				} else {
				    // Only a form that passes every check reaches the server check.
				    checkBankCardNum();
				}
			}
	    	
	    });
	}
	
	private void initBankNameSelector(){
		
		String bankInfoLoaderUrl = getString(R.string.base_uri) + getString(R.string.bank_info_lianlian_load_uri);
		RequestPostNeedAuthTask bankInfoTask = new RequestPostNeedAuthTask(this, bankInfoLoaderUrl, null){

			@Override
			protected void onPostExecute(String bankInfoStr) {
				dismissProgressDialog();
				// A response that yields no entries, whether empty or failed, gets the network
				// message and leaves only the placeholder in the spinner.
				final JSONArray jsonArray = ViewUtil.string2JSONArray(bankInfoStr);
				
				if( jsonArray.length() > 0 ) {
					for (int i = 0; i < jsonArray.length(); i++) {
						BankInfoBean bean = new BankInfoBean();
						
				        JSONObject json = jsonArray.optJSONObject(i);
						final String name = json.optString("name");
						final int id = json.optInt("id");
						final String code = json.optString("code");
						final String thirdPartyNum = json.optString("thirdPartyNum");
						final String description = json.optString("description");
						final String standardCode = json.optString("standardCode");
						final String onceLimitMoney = json.optString("onceLimitMoney");
						final String dayLimitMoney = json.optString("dayLimitMoney");
						final String monthLimitMoney = json.optString("monthLimitMoney");
						final String bankStatus = json.optString("bankStatus");
						bean.setId(id);
						bean.setName(name);
						bean.setCode(code);
						bean.setThirdPartyNum(thirdPartyNum);
						bean.setDescription(description);
						bean.setStandardCode(standardCode);
						bean.setOnceLimitMoney(onceLimitMoney);
						bean.setDayLimitMoney(dayLimitMoney);
						bean.setMonthLimitMoney(monthLimitMoney);
						bean.setBankStatus(bankStatus);
						
						// Banks are appended after the placeholder, so spinner position i+1 shows
						// the i-th bank of the response.
						beans.add(bean);
					}
					
					// The listener is attached only after a non-empty load, so until then no
					// selection sets bankCodeSelected.
					bankNameSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Selecting the placeholder yields an empty code, which submit
							// rejects. An empty description hides the text view; otherwise the
							// view is shown with that text.
							BankInfoBean item = (BankInfoBean) parent.getAdapter().getItem(position);
							bankCodeSelected = item.getCode();
							String description = item.getDescription();
							
							if (TextUtils.isEmpty(description)) {
								descriptionText.setVisibility(View.GONE);
							} else {
								descriptionText.setVisibility(View.VISIBLE);
								descriptionText.setText(description);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
						
					});
					
				} else {
					Toast.makeText(BankCardBindCardNumberActivity.this, "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				showLoadingProgressDialog();
			}
			
			
		};
		bankInfoTask.execute();
	}
	
	private void checkBankCardNum() {
		
	   // The card number is appended directly to the check URL.
	   String bankcardCheckUrl = getString(R.string.base_uri) + getString(R.string.bankcard_num_check_uri) + bankcardNum;
	   
	   RequestPostNeedAuthTask bankCardNumCheckTask = new RequestPostNeedAuthTask(this, bankcardCheckUrl, null){

		   @Override
		   protected void onPostExecute(String result) {
			   dismissProgressDialog();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// A true result field means the number is refused: its message is shown
						// and the screen stays. Any other value, including a missing field, opens
						// the confirmation screen.
						if (json.optBoolean("result")) {
							Toast.makeText(BankCardBindCardNumberActivity.this, json.optString("message"), Toast.LENGTH_LONG).show();
						} else {
							// 跳转到下一个界面
							Intent intent = new Intent(BankCardBindCardNumberActivity.this, BankCardBindCardConfirmActivity.class);
							// Passes the collected values under these exact keys, including
							// "provice".
							intent.putExtra("bankCardNum", bankcardNum);
							intent.putExtra("bankCardCode", bankCodeSelected);
							intent.putExtra("provice", selectedProvince);
							intent.putExtra("city", selectedCity);
							intent.putExtra("branchName", branchName);
							startActivity(intent);
							overridePendingTransition(R.anim.righttoleft, R.anim.hold);
						}
					} catch (JSONException e) {
						Toast.makeText(BankCardBindCardNumberActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BankCardBindCardNumberActivity.this, "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				}
		   }

		   @Override
		   protected void onPreExecute() {
			   showLoadingProgressDialog();
		   }
		   
	   };
	   bankCardNumCheckTask.execute();
	}
	
	private void loadProvince() {
		String locationLoaderUrl = getString(R.string.base_uri) + getString(R.string.location_load_uri);
		// Provinces are the top-level locations: execute("0") supplies the value for the single
		// parentId parameter.
		RequestPostNeedAuthTask locationTask = new RequestPostNeedAuthTask(this, locationLoaderUrl, new String[]{"parentId"}) {
				
				@Override
				protected void onPostExecute(String locationString) {
					try {
						// A response that is not a JSON array lands in the catch and shows the
						// parser's message.
						JSONArray jsonArray = new JSONArray(locationString);
						if( jsonArray.length() > 0 ) {
							locationNames = new String[ jsonArray.length() ];
							locationCodes = new String[ jsonArray.length() ];
							for(int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								locationNames[i] = json.optString("name");
								locationCodes[i] = json.optString("code");
							}
							
							ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(BankCardBindCardNumberActivity.this, android.R.layout.simple_spinner_item, locationNames);
							locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							provinceSelector.setAdapter(locationAdapter);
							provinceSelector.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
		
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									// The position indexes both parallel arrays. Picking position
									// 2 stores locationNames[2] and loads the cities under
									// locationCodes[2]. The spinner also reports its initial
									// selection, so the first province's cities load without a
									// tap.
									selectedProvince = locationNames[position];
									loadCity( locationCodes[position] );
								}
		
								@Override
								public void onNothingSelected(AdapterView<?> parent) {
									
								}
							});
						} else {
							Toast.makeText(BankCardBindCardNumberActivity.this, "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						
						Toast.makeText(BankCardBindCardNumberActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
				
			};
		locationTask.execute("0");
	}
	
	private void loadCity(String code) {
		String locationLoaderUrl = getString(R.string.base_uri) + getString(R.string.location_load_uri);
		
		// Uses the same location endpoint, with the province code as parentId.
		RequestPostNeedAuthTask locationTask = new RequestPostNeedAuthTask(this, locationLoaderUrl, new String[]{"parentId"}) {
			
			@Override
			protected void onPostExecute(String locationString) {
				dismissProgressDialog();
				try {
					JSONArray jsonArray = new JSONArray(locationString);
					if(jsonArray.length() > 0) {
						// A non-empty list shows the city spinner and icon and hides manual entry.
						bindBankcardCityText.setVisibility(View.GONE);
						citySelector.setVisibility(View.VISIBLE);
						bindBankcardCityIcon.setVisibility(View.VISIBLE);
						cityNames = new String[ jsonArray.length() ];
						for(int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							cityNames[i] = json.optString("name");
						}
						
						ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(BankCardBindCardNumberActivity.this, android.R.layout.simple_spinner_item, cityNames);
						locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						citySelector.setAdapter(locationAdapter);
						citySelector.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// The spinner's initial report sets the first city even if the
								// user never opens it.
								selectedCity = cityNames[position];
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								
							}
						});
					} else {
						// With no cities, any city left from the previous province is cleared and
						// the manual field is shown; submit then uses that field's text.
						selectedCity = null;
						citySelector.setVisibility(View.GONE);
						bindBankcardCityIcon.setVisibility(View.GONE);
						bindBankcardCityText.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					Toast.makeText(BankCardBindCardNumberActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected void onPreExecute() {
				showLoadingProgressDialog();
			}
			
		};
		locationTask.execute(code);
	}
	
    @Override
	public void onPostExecute(BaseBean response) {
		// Only a BankBinInfoBean is handled; null and other responses are ignored.
		if( response != null && response instanceof BankBinInfoBean) {
			BankBinInfoBean bean = (BankBinInfoBean)response;
			String code = bean.getBankCode();

			// Scans the bank list, including the placeholder, and selects the first entry whose
			// code equals the lookup's bank code. A match at position 3 selects it and sets
			// bankCodeSelected; with no match the current choice is kept.
			int count = bankNameSelector.getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				BankInfoBean info = (BankInfoBean) bankNameSelector.getAdapter().getItem(i);
				if( code.equals( info.getCode() ) ) {
					bankNameSelector.setSelection(i);
					bankCodeSelected = info.getCode();
					return;
				}
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String cardNum = bankcardNumEditText.getText().toString();
		// Only lengths 16 and 19 start a lookup. Typing the 16th digit queries once, the 17th and
		// 18th do not, and the 19th queries again.
		if( cardNum.length() == 16 || cardNum.length() == 19 ) {
			if( !TextUtils.isEmpty( bankcardNumEditText.getText() ) ) {
				// Passes this activity as the result listener; a BankBinInfoBean answer is handled
				// in onPostExecute(BaseBean).
				manager.getBankBinInfo(cardNum,this);
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v == cameraCardButton) {
			Intent scanIntent = new Intent(this, CardIOActivity.class);
			scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true); //这个属性使得该界面忽略确认界面，扫描成功后直接返回结果
			scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true); 
			scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true); //是否显示手动输入的按钮
            scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
            // The result comes back to onActivityResult under MY_SCAN_REQUEST_CODE.
            startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
			
		} else if( v == limitations) {
			Intent intent = new Intent(this, BankCardLimitationsActivity.class);
			final Bundle bundle = new Bundle();
			// The copy is needed because putParcelableArrayList takes an ArrayList and beans is
			// declared as List. The copy keeps the placeholder, which the limits screen removes.
			ArrayList<BankInfoBean> list = new ArrayList<BankInfoBean>();
			list.addAll(beans);
			bundle.putParcelableArrayList(BankCardLimitationsActivity.ARG_BankCardList, list);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MY_SCAN_REQUEST_CODE) {
			// A cancelled scan returns no data or no scan extra and leaves the field untouched.
			if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
				CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
				// Setting the text fires afterTextChanged, so a scanned 16- or 19-digit number
				// also triggers the bank lookup.
				bankcardNumEditText.setText( scanResult.cardNumber);
			}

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
