package com.dalvevia.app.receiverbean;

import java.util.List;

/**
 * The user's more-fish amounts as label/value rows; getData is filled by formate.
 */
public class UserMoreFishBean extends SimpleMapReceiver {

    private transient List<MapReceiver> data;

    @Override
    public List<MapReceiver> formate() {
        data = super.formate();
        return data;
    }

    public List<MapReceiver> getData() {
        return data;
    }
}
