/*
 * Redeem dialog that lists key/value rows and either asks for confirmation or only shows details.
 * The Builder collects a message, rows, a RecordsBean and a listener. create then inflates
 * dialog_redeem, adds one LabelTextView per row and uses TYPE to choose which buttons are visible.
 * OK hands the bean to the listener, and close and cancel dismiss. The dialog cannot be cancelled
 * by back or by touching outside, so only those buttons end it.
 */
package com.dalvevia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.receiverbean.MapReceiver;
import com.dalvevia.app.receiverbean.RecordsBean;
import com.dalvevia.app.view.LabelTextView;

import java.util.List;

public class RedeemDialog extends Dialog {
    public RedeemDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public RedeemDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Returns early when already showing, so repeated calls leave the visible dialog as it is.
     */
    @Override
    public void show() {
        if (isShowing())
            return;
        super.show();
    }


    public static class Builder {
        private Context mContext;
        private String mMessage;
        private RedeemListener listener;
        private List<MapReceiver> mList;
        private TYPE type;
        private RecordsBean bean;

        public Builder(Context context, TYPE type) {
            mContext = context;
            this.type = type;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setListener(RedeemDialog.RedeemListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMapList(List<MapReceiver> list) {
            mList = list;
            return this;
        }

        public Builder setBean(RecordsBean bean) {
            this.bean = bean;
            return this;
        }

        public RedeemDialog create() {
            final RedeemDialog dialog = new RedeemDialog(mContext);
            dialog.setContentView(R.layout.dialog_redeem);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tip = (TextView) dialog.findViewById(R.id.tip);
            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout);
            LinearLayout operationLayout = (LinearLayout) dialog.findViewById(R.id.operationLayout);
            // One LayoutParams instance is shared by every row; the top margin of 20 is in pixels,
            // and the text size of 14 set below is in scaled pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 0);
            // Rows appear in list order, with the key on the left and the value on the right;
            // setMapList must be called before create, because the loop reads mList directly.
            for (MapReceiver map : mList) {
                LabelTextView labelTextView = new LabelTextView(mContext);
                labelTextView.setLayoutParams(params);
                labelTextView.setTextSize(14);
                labelTextView.setTextColor(mContext.getResources().getColor(R.color.fontColor));
                labelTextView.setLeftText(map.getKey());
                labelTextView.setRightText(map.getValue());
                layout.addView(labelTextView);
            }
            // An empty or null message hides the tip view entirely.
            if (!TextUtils.isEmpty(mMessage)) {
                tip.setText(mMessage);
            } else {
                tip.setVisibility(View.GONE);
            }

            Button okButton = (Button) dialog.findViewById(R.id.OKButton);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK does not dismiss the dialog; it passes the bean from setBean, which is
                    // null if setBean was never called, to the listener.
                    if (listener != null) {
                        listener.onRedeem(bean);
                    }
                }
            });

            Button closeButton = (Button) dialog.findViewById(R.id.button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // REDEEM shows the operation layout and hides the close button; REDEEM_DETAILS does
            // the reverse. A null type matches neither branch and leaves both as the layout
            // declares them.
            if (type == TYPE.REDEEM) {
                operationLayout.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            } else if (type == TYPE.REDEEM_DETAILS) {
                operationLayout.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
            return dialog;
        }
    }


    public interface RedeemListener {
        void onRedeem(RecordsBean bean);
    }

    /**
     * Each constant carries a message string, which create does not read.
     */
    public enum TYPE {
        REDEEM("赎回确认"),
        REDEEM_DETAILS("赎回详情");
        private String msg;

        TYPE(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }
}
