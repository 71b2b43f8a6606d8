/*
 * Builds a read-only dialog that shows six redemption text values and one button that closes it.
 * The nested Builder holds the strings, and create() inflates the info layout, fills each text
 * view and returns the dialog without showing it, so the caller still calls show(). There are no
 * listener hooks: the button's only action is dismissal.
 */
package com.dalvevia.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevia.app.R;

public class RedemptionInfoDialog extends Dialog
{
    public RedemptionInfoDialog(Context context) {
        this(context ,R.style.Dialog);
    }


    public RedemptionInfoDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Each create() call builds a new dialog from the current field values; fields never set stay
     * null.
     */
    public static class Builder {
        private String information;

        private String time;

        private String capital;

        private String income;

        private String commission;

        private String money;

        private Context context;

        public Builder(Context context){
            this.context = context;
        }

        public void setInformation(String information) {
            this.information = information;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setCapital(String capital) {
            this.capital = capital;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public RedemptionInfoDialog create()
        {
            final RedemptionInfoDialog dialog = new RedemptionInfoDialog(context);
            // Must come before the lookups below, since the views exist only after the layout is
            // set.
            dialog.setContentView(R.layout.redemption_info_dialog);

            TextView information = (TextView)dialog.findViewById(R.id.information);
            TextView time = (TextView)dialog.findViewById(R.id.time);
            TextView capital = (TextView)dialog.findViewById(R.id.capital);
            TextView income = (TextView)dialog.findViewById(R.id.income);
            TextView commission = (TextView)dialog.findViewById(R.id.commission);
            TextView money = (TextView)dialog.findViewById(R.id.money);
            Button button = (Button) dialog.findViewById(R.id.okButton);
            // The anonymous listener captures the final local dialog, so each button closes only
            // the dialog it belongs to.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A TextView shows a null string as empty text.
            information.setText(this.information);
            time.setText(this.time);
            capital.setText(this.capital);
            income.setText(this.income);
            commission.setText(this.commission);
            money.setText(this.money);

            return dialog;
        }
    }
}
