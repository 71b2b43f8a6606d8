package com.dalvevia.app.bean;

/**
 * Whether the user is a VIP and has already taken this month's free interest bond.
 */
public class VipFreeBondInfoBean extends BaseBean {

    /**
     * Both are false until set, which means not VIP and not yet taken.
     */
    private boolean vip;
    private boolean haveReceived;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isHaveReceived() {
        return haveReceived;
    }

    public void setHaveReceived(boolean haveReceived) {
        this.haveReceived = haveReceived;
    }
}
