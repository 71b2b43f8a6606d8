/*
 * Builds a themed dialog that shows six text values of a redemption, with confirm and cancel
 * buttons. Callers set the strings and listeners on the nested Builder and then call create().
 * create() inflates the layout, copies each value into its view, wires the two buttons and returns
 * the dialog without showing it. Values set on a Builder after create() do not reach a dialog that
 * was already built.
 */
package com.dalvevia.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevia.app.R;

public class RedemptionDialog extends Dialog
{
    /**
     * Uses the app's Dialog style as the theme.
     */
    public RedemptionDialog(Context context) {
        this(context ,R.style.Dialog);
    }


    public RedemptionDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * The setters return void, so each is called as a separate statement rather than chained; any
     * field never set stays null.
     */
    public static class Builder {
        private String information;

        private String time;

        private String capital;

        private String income;

        private String commission;

        private String money;

        private Context context;

        /**
         * Runs when the confirm button is pressed. Nothing in create() dismisses the dialog on
         * confirm, so this listener has to do it if that is wanted.
         */
        private View.OnClickListener onClickListener;

        /**
         * Optional; when it is null, the cancel button just dismisses the dialog.
         */
        private View.OnClickListener cancelClickListener;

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

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
        public void setCancelClickListener(View.OnClickListener cancelClickListener) {
            this.cancelClickListener = cancelClickListener;
        }

        public RedemptionDialog create()
        {
            final RedemptionDialog dialog = new RedemptionDialog(context);
            // The content must be set before the findViewById lookups below, otherwise they return
            // null.
            dialog.setContentView(R.layout.redemption_dialog);

            TextView information = (TextView)dialog.findViewById(R.id.information);
            TextView time = (TextView)dialog.findViewById(R.id.time);
            TextView capital = (TextView)dialog.findViewById(R.id.capital);
            TextView income = (TextView)dialog.findViewById(R.id.income);
            TextView commission = (TextView)dialog.findViewById(R.id.commission);
            TextView money = (TextView)dialog.findViewById(R.id.money);
            Button oKButton = (Button) dialog.findViewById(R.id.oKButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

            // A TextView shows a null string as empty text.
            information.setText(this.information);
            time.setText(this.time);
            capital.setText(this.capital);
            income.setText(this.income);
            commission.setText(this.commission);
            money.setText(this.money);
            oKButton.setOnClickListener(this.onClickListener);
            // A supplied cancel listener replaces the default dismissal, so it has to dismiss the
            // dialog itself.
            if(this.cancelClickListener == null){
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else{
                cancelButton.setOnClickListener(this.cancelClickListener);
            }


            return dialog;
        }
    }
}
