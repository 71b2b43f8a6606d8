/*
 * General tip dialog with a message, an optional title and OK/cancel buttons. The Builder stores
 * text and click listeners. create inflates the dialog layout, attaches the listeners and hides
 * the title row when no title is given. The tag passed to create is stored on the dialog, so a
 * shared listener can tell dialogs apart.
 */
package com.dalvevia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevia.app.R;

public class TipDialog extends Dialog {
    private int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public TipDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public TipDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Only delegates to Dialog.show, so unlike RedeemDialog it does not check whether it is
     * already showing.
     */
    @Override
    public void show() {
        super.show();
    }


    public static class Builder {
        private Context mContext;
        private CharSequence message;
        private CharSequence title;
        private View.OnClickListener okListener;
        private View.OnClickListener cancleListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource at once with the builder's context.
         */
        public Builder setMessage(@StringRes int message) {
            this.message = mContext.getString(message);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Private, so callers can set the title only as text.
         */
        private Builder setTitle(@StringRes int title) {
            this.title = mContext.getString(title);
            return this;
        }


        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setCancleListener(View.OnClickListener cancleListener) {
            this.cancleListener = cancleListener;
            return this;
        }

        public TipDialog create(int tag) {
            final TipDialog dialog = new TipDialog(mContext);
            dialog.setContentView(R.layout.dialog);
            dialog.setTag(tag);
            TextView message = (TextView) dialog.findViewById(R.id.messageTextview);
            TextView title = (TextView) dialog.findViewById(R.id.titleTextView);
            View line = dialog.findViewById(R.id.line);
            Button okButton = (Button) dialog.findViewById(R.id.OKButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
            // With no OK listener, the OK button gets no click handler; a supplied listener does
            // not dismiss the dialog on its own.
            if (okListener != null) {
                okButton.setOnClickListener(okListener);
            }
            // A custom cancel listener replaces the default dismissal, so it must dismiss the
            // dialog itself if the dialog should close.
            if (cancleListener != null) {
                cancelButton.setOnClickListener(cancleListener);
            } else {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            message.setText(this.message);
            // An empty or null title hides both the title and the separator line; for example,
            // setTitle("") gives a message-only dialog.
            if (TextUtils.isEmpty(this.title)) {
                line.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText(this.title);
            }
            return dialog;
        }

        /**
         * Stores -1 as the tag, for callers that never read it.
         */
        public TipDialog create() {
            return create(-1);
        }
    }

}
