/*
 * Builds a renewal dialog whose picker lists day options and maps the chosen one to a product id.
 * The Builder holds the live selection. It starts at the middle list entry, and the picker's
 * select callback replaces it. Callers therefore read getSelectedProductId from the Builder, not
 * from the dialog.
 */
package com.dalvevia.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class RenewDialog extends Dialog{
	
	public RenewDialog(Context context) {
		super(context);
	}
	
	public RenewDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@SuppressLint("InflateParams")
	public static class Builder {
		private Context context;
		/**
		 * Keyed by the text before the five-space separator in each days entry; every such key
		 * must be present.
		 */
		private Map<String, Integer> productsMap;
		private List<String> daysList;
		private int selectedProductId;
		private String message;
		private PickerView pickerView;
		
		private View contentView;

		private View.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * The list must be non-empty, since an empty one makes get(0) throw. For 4 entries the
		 * middle index is 4 / 2 = 2, the third entry. An entry "30     x" splits to the key "30".
		 * A key missing from the map unboxes null and throws.
		 */
		public Builder(Context context, Map<String, Integer> productsMap, List<String> daysList) {
			this.context = context;
			this.productsMap = productsMap;
			this.daysList = daysList;
			// 约定选择列表中间的项目为选中项目
			int middleIndex = daysList.size() / 2;
			String middleEntry = daysList.get(middleIndex);
			String duration = middleEntry.split("     ")[0];
			selectedProductId = productsMap.get(duration);
			
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setMessage(int message) {
			this.message = context.getText(message).toString();
			return this;
		}
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		public Builder setPositiveButton(View.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public RenewDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RenewDialog dialog = new RenewDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = inflater.inflate(R.layout.renew_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// The picker is looked up from the newly inflated layout, so the stored pickerView
			// field changes on each create.
			pickerView = (PickerView) layout.findViewById(R.id.renewdialog_days_pickerview);
			pickerView.setData(daysList);
			// Uses the same split rule as the constructor, so a picked entry must also have its
			// key in the map.
			pickerView.setOnSelectListener(new PickerView.onSelectListener() {
				
				@Override
				public void onSelect(String text) {
					String duration = text.split("     ")[0];
					selectedProductId = productsMap.get(duration);
				}
			});
			
			// set the cancel button
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.renewdialog_negativeButton)
						.setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										negativeButtonClickListener.onClick(
												dialog,
												DialogInterface.BUTTON_NEGATIVE);
									}
								});
			}

			// Passed through unwrapped; the listener can read getSelectedProductId on the Builder
			// to learn the current choice.
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.renewdialog_submit_textview)
						.setOnClickListener(
								positiveButtonClickListener);
			}

			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.message))
						.setText(message);
			}
			dialog.setContentView(layout);
			return dialog;
		}
		
		/**
		 * Returns the middle entry's product until the picker reports a selection.
		 */
		public int getSelectedProductId() {
			return selectedProductId;
		}
	}

}
