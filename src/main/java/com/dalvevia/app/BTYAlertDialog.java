/*
 * Builds a popup dialog from a shared alert layout holding a message, a confirm view and a cancel
 * view. Callers set values on the Builder and then call either create, which removes the title
 * bar, or createTitleDialog, which keeps it and applies the stored title. Both wire the stored
 * listeners into the freshly inflated layout. A cancel view without a listener is made invisible.
 * The confirm view always stays visible, and it gets its listener and custom text only when a
 * positive listener exists.
 */
package com.dalvevia.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class BTYAlertDialog extends Dialog{
	
	public BTYAlertDialog(Context context) {
		super(context);
	}
	public BTYAlertDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@SuppressLint("InflateParams")
	public static class Builder {
		private Context context;
		private String message;
		private String title;
		
		private View contentView;
		
		/**
		 * Replacement text for the confirm view; it is applied only when a positive listener is
		 * also set.
		 */
		private String confirmTextViewText;

		/**
		 * Plain view listeners: nothing here dismisses the dialog on click, so each listener must
		 * close it itself if needed.
		 */
		private View.OnClickListener positiveButtonClickListener;
		private View.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		/**
		 * Returns void, unlike the other setters, so it cannot appear inside a call chain; only
		 * createTitleDialog reads the title.
		 */
		public void setTitle(String title) {
			this.title = title;
		}
		
		public Builder setConfirmTextViewText(String confirmTextViewText) {
			this.confirmTextViewText = confirmTextViewText;
			return this;
		}

		/**
		 * Set the positive button listener
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(View.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button listener
		 * 
		 * @return
		 */
		public Builder setNegativeButton(View.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call inflates a new layout and returns a new dialog, so one Builder can produce
		 * several independent dialogs.
		 */
		public BTYAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final BTYAlertDialog dialog = new BTYAlertDialog(context);
			// This has to come before any content is added, because Dialog rejects window feature
			// requests after that.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = inflater.inflate(R.layout.alert_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// INVISIBLE rather than GONE, so the hidden cancel view still takes up its space in
			// the layout.
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.alertdialog_cancel_textview)
						.setOnClickListener(
								negativeButtonClickListener);
			} else {
				// if no negative button listener is set, the button will not be visible
				layout.findViewById(R.id.alertdialog_cancel_textview).setVisibility(View.INVISIBLE);
			}

			if (positiveButtonClickListener != null) {
				TextView confirmTextView = ((TextView) layout.findViewById(R.id.alertdialog_confirm_textview));
				confirmTextView
						.setOnClickListener(
								positiveButtonClickListener);
				// Without custom text the confirm view keeps the text defined in the layout.
				if(confirmTextViewText != null)
				{
					confirmTextView.setText(confirmTextViewText);
				}
			}

			// With no message, the content view shows whatever text the layout defines.
			if (message != null) {
				((TextView) layout.findViewById(R.id.alertdialog_content_textview))
						.setText(message);
			}
			dialog.setContentView(layout);
			return dialog;
		}
		/**
		 * 根据 title 创建 Dialog
		 * @return	返回新的 Dialog
		 */
		public BTYAlertDialog createTitleDialog() {
			// Uses the same wiring as create, but leaves the title feature on so the title set
			// below can be shown.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			BTYAlertDialog dialog = new BTYAlertDialog(context);
			View layout = inflater.inflate(R.layout.alert_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.alertdialog_cancel_textview)
						.setOnClickListener(negativeButtonClickListener);
			} else {
				layout.findViewById(R.id.alertdialog_cancel_textview).setVisibility(View.INVISIBLE);
			}

			if (positiveButtonClickListener != null) {
				TextView confirmTextView = ((TextView) layout.findViewById(R.id.alertdialog_confirm_textview));
				confirmTextView.setOnClickListener(positiveButtonClickListener);
				if (confirmTextViewText != null) {
					confirmTextView.setText(confirmTextViewText);
				}
			}

			if (message != null) {
				((TextView) layout.findViewById(R.id.alertdialog_content_textview)).setText(message);
			}
			// The title may be null if setTitle was never called.
			dialog.setTitle(title);
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
