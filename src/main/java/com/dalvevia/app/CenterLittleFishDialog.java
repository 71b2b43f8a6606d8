/*
 * Shows a table of per-tier purchase limits in a dialog that uses its own style and the
 * crenter_little_fish layout. Each bean is routed by its vip type, 0 through 5, to one fixed table
 * row. That row is made visible, given its tier icon and filled with the bean's account total,
 * daily buy amount and total buy amount. Builder.create sets the content view, fills the rows from
 * the builder's list and makes the close button dismiss the dialog. The dialog's own setList does
 * the same filling but keeps the looked-up views in fields.
 */
package com.dalvevia.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvevia.app.bean.ListSmallFishLimitBuyDataBean;

import java.util.List;

public class CenterLittleFishDialog extends Dialog{
	/**
	 * Uses the CenterLittleFishDialog style; the second constructor lets the caller pick the theme
	 * instead.
	 */
	public CenterLittleFishDialog(Context context) {
		super(context, R.style.CenterLittleFishDialog);
	}

	public CenterLittleFishDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Row and cell views for tiers 0 to 5; the digit in each name is the vip type the row serves.
	 * They are filled only by setList.
	 */
	private TableRow vip0;
	private TableRow vip1;
	private TableRow vip2;
	private TableRow vip3;
	private TableRow vip4;
	private TableRow vip5;
	
	private ImageView vipType0;
	private ImageView vipType1;
	private ImageView vipType2;
	private ImageView vipType3;
	private ImageView vipType4;
	private ImageView vipType5;
	
	private TextView accountTotalMoney0;
	private TextView accountTotalMoney1;
	private TextView accountTotalMoney2;
	private TextView accountTotalMoney3;
	private TextView accountTotalMoney4;
	private TextView accountTotalMoney5;
	
	private TextView dayBuyMoney0;
	private TextView dayBuyMoney1;
	private TextView dayBuyMoney2;
	private TextView dayBuyMoney3;
	private TextView dayBuyMoney4;
	private TextView dayBuyMoney5;
	
	private TextView totalBuyMoney0;
	private TextView totalBuyMoney1;
	private TextView totalBuyMoney2;
	private TextView totalBuyMoney3;
	private TextView totalBuyMoney4;
	private TextView totalBuyMoney5;
	
	/**
	 * Looks each view up through the dialog, so the content view must already be set. Otherwise
	 * findViewById returns null and the first row write throws. The list must also be non-null.
	 */
	public void setList(List<ListSmallFishLimitBuyDataBean> list) {
		vip0 = (TableRow) findViewById(R.id.vip0);
		vip1 = (TableRow) findViewById(R.id.vip1);
		vip2 = (TableRow) findViewById(R.id.vip2);
		vip3 = (TableRow) findViewById(R.id.vip3);
		vip4 = (TableRow) findViewById(R.id.vip4);
		vip5 = (TableRow) findViewById(R.id.vip5);
		
		vipType0 = (ImageView) findViewById(R.id.vipType0);
		vipType1 = (ImageView) findViewById(R.id.vipType1);
		vipType2 = (ImageView) findViewById(R.id.vipType2);
		vipType3 = (ImageView) findViewById(R.id.vipType3);
		vipType4 = (ImageView) findViewById(R.id.vipType4);
		vipType5 = (ImageView) findViewById(R.id.vipType5);
		
		accountTotalMoney0 = (TextView) findViewById(R.id.accountTotalMoney0);
		accountTotalMoney1 = (TextView) findViewById(R.id.accountTotalMoney1);
		accountTotalMoney2 = (TextView) findViewById(R.id.accountTotalMoney2);
		accountTotalMoney3 = (TextView) findViewById(R.id.accountTotalMoney3);
		accountTotalMoney4 = (TextView) findViewById(R.id.accountTotalMoney4);
		accountTotalMoney5 = (TextView) findViewById(R.id.accountTotalMoney5);
		
		dayBuyMoney0 = (TextView) findViewById(R.id.dayBuyMoney0);
		dayBuyMoney1 = (TextView) findViewById(R.id.dayBuyMoney1);
		dayBuyMoney2 = (TextView) findViewById(R.id.dayBuyMoney2);
		dayBuyMoney3 = (TextView) findViewById(R.id.dayBuyMoney3);
		dayBuyMoney4 = (TextView) findViewById(R.id.dayBuyMoney4);
		dayBuyMoney5 = (TextView) findViewById(R.id.dayBuyMoney5);
		
		totalBuyMoney0 = (TextView) findViewById(R.id.totalBuyMoney0);
		totalBuyMoney1 = (TextView) findViewById(R.id.totalBuyMoney1);
		totalBuyMoney2 = (TextView) findViewById(R.id.totalBuyMoney2);
		totalBuyMoney3 = (TextView) findViewById(R.id.totalBuyMoney3);
		totalBuyMoney4 = (TextView) findViewById(R.id.totalBuyMoney4);
		totalBuyMoney5 = (TextView) findViewById(R.id.totalBuyMoney5);
		
		// Rows whose vip type never appears keep the visibility defined in the layout; this loop
		// only ever turns rows on.
		for(ListSmallFishLimitBuyDataBean bean : list) {
			int vipType = bean.getVipType();
			// A vip type outside 0 to 5 matches no case and is skipped. When two beans share a
			// type, the later one overwrites the earlier one's texts in the same row. For example,
			// types 2, 2 and 7 show a single row, filled from the second bean.
			switch(vipType) {
			case 0:
				vip0.setVisibility(View.VISIBLE);
				// Tier 0 uses the vip_hui icon, tier 1 uses vip and tiers 2 to 5 use vip2 to vip5.
				vipType0.setImageResource(R.drawable.vip_hui);
				accountTotalMoney0.setText(bean.getAccountTotalMoney());
				dayBuyMoney0.setText(bean.getDayBuyMoney());
				totalBuyMoney0.setText(bean.getTotalBuyMoney());
				break;
			case 1:
				vip1.setVisibility(View.VISIBLE);
				vipType1.setImageResource(R.drawable.vip);
				accountTotalMoney1.setText(bean.getAccountTotalMoney());
				dayBuyMoney1.setText(bean.getDayBuyMoney());
				totalBuyMoney1.setText(bean.getTotalBuyMoney());
				break;
			case 2:
				vip2.setVisibility(View.VISIBLE);
				vipType2.setImageResource(R.drawable.vip2);
				accountTotalMoney2.setText(bean.getAccountTotalMoney());
				dayBuyMoney2.setText(bean.getDayBuyMoney());
				totalBuyMoney2.setText(bean.getTotalBuyMoney());
				break;
			case 3:
				vip3.setVisibility(View.VISIBLE);
				vipType3.setImageResource(R.drawable.vip3);
				accountTotalMoney3.setText(bean.getAccountTotalMoney());
				dayBuyMoney3.setText(bean.getDayBuyMoney());
				totalBuyMoney3.setText(bean.getTotalBuyMoney());
				break;
			case 4:
				vip4.setVisibility(View.VISIBLE);
				vipType4.setImageResource(R.drawable.vip4);
				accountTotalMoney4.setText(bean.getAccountTotalMoney());
				dayBuyMoney4.setText(bean.getDayBuyMoney());
				totalBuyMoney4.setText(bean.getTotalBuyMoney());
				break;
			case 5:
				vip5.setVisibility(View.VISIBLE);
				vipType5.setImageResource(R.drawable.vip5);
				accountTotalMoney5.setText(bean.getAccountTotalMoney());
				dayBuyMoney5.setText(bean.getDayBuyMoney());
				totalBuyMoney5.setText(bean.getTotalBuyMoney());
				break;
			}
		}
	}
	
	/**
	 * Collects the list and context. The dialog itself is only built in create.
	 */
	public static class Builder {
		private List<ListSmallFishLimitBuyDataBean> list;
		private Context context;
		/**
		 * Must be called before create, because create iterates the list without a null check.
		 */
		public CenterLittleFishDialog.Builder setList(List<ListSmallFishLimitBuyDataBean> list) {
			this.list = list;
			return this;
		}

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Builds and fills the dialog in one pass. The views live in local variables, so the
		 * dialog's own fields stay null unless setList is called later.
		 */
		public CenterLittleFishDialog create() {
			final CenterLittleFishDialog dialog = new CenterLittleFishDialog(context);
			// The content view has to be set before any findViewById below, or every lookup would
			// return null.
			dialog.setContentView(R.layout.crenter_little_fish);
			Button close = (Button) dialog.findViewById(R.id.closeBtn);
			
			TableRow vip0 = (TableRow) dialog.findViewById(R.id.vip0);
			TableRow vip1 = (TableRow) dialog.findViewById(R.id.vip1);
			TableRow vip2 = (TableRow) dialog.findViewById(R.id.vip2);
			TableRow vip3 = (TableRow) dialog.findViewById(R.id.vip3);
			TableRow vip4 = (TableRow) dialog.findViewById(R.id.vip4);
			TableRow vip5 = (TableRow) dialog.findViewById(R.id.vip5);
			
			ImageView vipType0 = (ImageView) dialog.findViewById(R.id.vipType0);
			ImageView vipType1 = (ImageView) dialog.findViewById(R.id.vipType1);
			ImageView vipType2 = (ImageView) dialog.findViewById(R.id.vipType2);
			ImageView vipType3 = (ImageView) dialog.findViewById(R.id.vipType3);
			ImageView vipType4 = (ImageView) dialog.findViewById(R.id.vipType4);
			ImageView vipType5 = (ImageView) dialog.findViewById(R.id.vipType5);
			
			TextView accountTotalMoney0 = (TextView) dialog.findViewById(R.id.accountTotalMoney0);
			TextView accountTotalMoney1 = (TextView) dialog.findViewById(R.id.accountTotalMoney1);
			TextView accountTotalMoney2 = (TextView) dialog.findViewById(R.id.accountTotalMoney2);
			TextView accountTotalMoney3 = (TextView) dialog.findViewById(R.id.accountTotalMoney3);
			TextView accountTotalMoney4 = (TextView) dialog.findViewById(R.id.accountTotalMoney4);
			TextView accountTotalMoney5 = (TextView) dialog.findViewById(R.id.accountTotalMoney5);
			
			TextView dayBuyMoney0 = (TextView) dialog.findViewById(R.id.dayBuyMoney0);
			TextView dayBuyMoney1 = (TextView) dialog.findViewById(R.id.dayBuyMoney1);
			TextView dayBuyMoney2 = (TextView) dialog.findViewById(R.id.dayBuyMoney2);
			TextView dayBuyMoney3 = (TextView) dialog.findViewById(R.id.dayBuyMoney3);
			TextView dayBuyMoney4 = (TextView) dialog.findViewById(R.id.dayBuyMoney4);
			TextView dayBuyMoney5 = (TextView) dialog.findViewById(R.id.dayBuyMoney5);
			
			TextView totalBuyMoney0 = (TextView) dialog.findViewById(R.id.totalBuyMoney0);
			TextView totalBuyMoney1 = (TextView) dialog.findViewById(R.id.totalBuyMoney1);
			TextView totalBuyMoney2 = (TextView) dialog.findViewById(R.id.totalBuyMoney2);
			TextView totalBuyMoney3 = (TextView) dialog.findViewById(R.id.totalBuyMoney3);
			TextView totalBuyMoney4 = (TextView) dialog.findViewById(R.id.totalBuyMoney4);
			TextView totalBuyMoney5 = (TextView) dialog.findViewById(R.id.totalBuyMoney5);
			
			// Uses the same routing rule as setList: one row per vip type from 0 to 5, with other
			// types ignored and the last duplicate winning.
			for(ListSmallFishLimitBuyDataBean bean : list) {
				int vipType = bean.getVipType();
				switch(vipType) {
				case 0:
					vip0.setVisibility(View.VISIBLE);
					vipType0.setImageResource(R.drawable.vip_hui);
					accountTotalMoney0.setText(bean.getAccountTotalMoney());
					dayBuyMoney0.setText(bean.getDayBuyMoney());
					totalBuyMoney0.setText(bean.getTotalBuyMoney());
					break;
				case 1:
					vip1.setVisibility(View.VISIBLE);
					vipType1.setImageResource(R.drawable.vip);
					accountTotalMoney1.setText(bean.getAccountTotalMoney());
					dayBuyMoney1.setText(bean.getDayBuyMoney());
					totalBuyMoney1.setText(bean.getTotalBuyMoney());
					break;
				case 2:
					vip2.setVisibility(View.VISIBLE);
					vipType2.setImageResource(R.drawable.vip2);
					accountTotalMoney2.setText(bean.getAccountTotalMoney());
					dayBuyMoney2.setText(bean.getDayBuyMoney());
					totalBuyMoney2.setText(bean.getTotalBuyMoney());
					break;
				case 3:
					vip3.setVisibility(View.VISIBLE);
					vipType3.setImageResource(R.drawable.vip3);
					accountTotalMoney3.setText(bean.getAccountTotalMoney());
					dayBuyMoney3.setText(bean.getDayBuyMoney());
					totalBuyMoney3.setText(bean.getTotalBuyMoney());
					break;
				case 4:
					vip4.setVisibility(View.VISIBLE);
					vipType4.setImageResource(R.drawable.vip4);
					accountTotalMoney4.setText(bean.getAccountTotalMoney());
					dayBuyMoney4.setText(bean.getDayBuyMoney());
					totalBuyMoney4.setText(bean.getTotalBuyMoney());
					break;
				case 5:
					vip5.setVisibility(View.VISIBLE);
					vipType5.setImageResource(R.drawable.vip5);
					accountTotalMoney5.setText(bean.getAccountTotalMoney());
					dayBuyMoney5.setText(bean.getDayBuyMoney());
					totalBuyMoney5.setText(bean.getTotalBuyMoney());
					break;
				}
			}
			
			// The close button only dismisses; no other callback is exposed to the caller.
			close.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	dialog.dismiss();
	            }
	        });
			
			return dialog;
		}

	}
}
