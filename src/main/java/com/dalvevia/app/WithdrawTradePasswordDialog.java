/*
 * Builds a dialog with a title, a message, a password grid and a cancel view from the withdraw
 * layout, using the Dialog style. The builder collects the texts and two listeners, and create
 * wires them into a fresh dialog. The builder also keeps the grid from the last create, so the
 * caller can reach the typed password later.
 */
package com.dalvevia.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

/**
 * Withdraw confirmation: the amount, a six-digit trade password grid and a cancel view. The
 * positive action is the grid's own listener, so it fires as the last digit is typed.
 */
public class WithdrawTradePasswordDialog extends Dialog {

	public WithdrawTradePasswordDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("InflateParams")
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private GridPasswordView gridPasswordView;

		private GridPasswordView.OnPasswordChangedListener positiveButtonListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(GridPasswordView.OnPasswordChangedListener listener) {
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Dialog create() {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Declared final so the anonymous cancel handler can pass this dialog to the caller's
			// listener.
			final WithdrawTradePasswordDialog dialog = new WithdrawTradePasswordDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.withdraw_tradepassword_layout, null);

			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			// Kept in the builder so getGridPasswordView can return it after create has run.
			gridPasswordView = (GridPasswordView) layout.findViewById(R.id.gridPasswordView);
			if (positiveButtonListener != null) {
				// Without a listener, typing in the grid does nothing as far as this builder is
				// concerned.
				gridPasswordView.setOnPasswordChangedListener(positiveButtonListener);
			}

			// set the cancel button
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The caller gets the dialog and BUTTON_NEGATIVE, so a dialog listener can
						// tell this apart from other buttons.
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			// The dialog is returned unshown; the caller must call show.
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * The grid of the dialog made by the last create().
		 */
		public GridPasswordView getGridPasswordView() {
			return gridPasswordView;
		}
	}

}
