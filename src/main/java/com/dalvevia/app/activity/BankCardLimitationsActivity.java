/*
 * Lists the per-bank transaction limits passed in by the card-number screen. The bank list arrives
 * as a parcelable ArrayList under ARG_BankCardList. Its first entry is dropped, and the rest feed
 * a TableAdapter behind a ListView; the close button finishes the screen.
 */
package com.dalvevia.app.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.TableAdapter;
import com.dalvevia.app.bean.BankInfoBean;

import java.util.ArrayList;

public class BankCardLimitationsActivity extends AbstractAsyncActivity {

	/**
	 * Extra key the sender must use for the bank list.
	 */
	public static final String ARG_BankCardList = "ARG_BankCardList";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final ActionBar bar = getActionBar();
		// The action bar is hidden only when the activity has one.
		if( bar != null ) {
			bar.hide();
		}
		final Bundle bundle = intent.getExtras();
		ArrayList<BankInfoBean> list = bundle.getParcelableArrayList(ARG_BankCardList);
		setContentView(R.layout.activity_bank_card_limitations);
		initView(list);
	}
	
	private void initView(ArrayList<BankInfoBean> list) {
		// 第一项是"请选择银行"占位项
		list.remove(0);
		final ListView listView = $(R.id.listView);
		final Button closeBtn = $(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		final TableAdapter adapter = new TableAdapter(this);
		listView.setAdapter(adapter);
		adapter.setList(list);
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
