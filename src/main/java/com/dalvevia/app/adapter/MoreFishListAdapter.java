/*
 * Binds MoreFishBean items to product rows. Each row has a buy button whose state comes from the
 * remaining amount and the countdown. Clicks on that button are passed, together with the button
 * and its bean, to the BuyMoreFishListener given at construction.
 */
package com.dalvevia.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.receiverbean.MoreFishBean;

public class MoreFishListAdapter extends BaseListPageAdapter<MoreFishBean> {


    private BuyMoreFishListener listener;

    public MoreFishListAdapter(Context context, @NonNull BuyMoreFishListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_more_fish, null);
        }

        TextView income = ViewHolder.get(convertView, R.id.income);
        TextView date = ViewHolder.get(convertView, R.id.repayDate);
        TextView money = ViewHolder.get(convertView, R.id.money);
        TextView title = ViewHolder.get(convertView, R.id.title);
        final Button buyButton = ViewHolder.get(convertView, R.id.buyButton);

        final MoreFishBean bean = list.get(position);

        income.setText(bean.getRate());
        date.setText(bean.getDuration());
        money.setText(bean.getRestMoney());
        title.setText(bean.getName());

        // Three states are checked in order. A remaining amount equal to exactly the text "0元"
        // means sold out. Otherwise a countdown of 0 or more means not yet open. Only a negative
        // countdown enables buying. Text size, text and enabled state are set in every branch, so
        // a recycled button never keeps another row's look.
        if ("0元".equals(bean.getRestMoney())) {
            buyButton.setEnabled(false);
            buyButton.setTextSize(12);
            buyButton.setText("已售罄");
        } else {
            if (bean.getCountDown() >= 0) {
                buyButton.setEnabled(false);
                buyButton.setTextSize(11);
                buyButton.setText("敬请期待");

            } else {
                buyButton.setTextSize(13);
                buyButton.setText("秒杀");
                buyButton.setEnabled(true);
            }
        }

        // The listener is replaced on every bind, so a recycled button passes the current bean. A
        // disabled button receives no clicks, so buy is reached only in the buying state.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.buy(v, bean);
            }
        });
        return convertView;
    }

    public interface BuyMoreFishListener {
        void buy(View buyButton, MoreFishBean bean);
    }
}
