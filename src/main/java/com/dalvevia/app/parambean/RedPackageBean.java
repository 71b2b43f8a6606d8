package com.dalvevia.app.parambean;

/**
 * One red package of the list; the status arrives as the constant's name.
 */
public class RedPackageBean {

    private String type;
    private String statusDescription;
    private String money;
    private String condition;
    /**
     * Matched by the constant's name, so renaming a constant breaks matching.
     */
    private Status status;

    public String getType() {
        return type;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getMoney() {
        return money;
    }

    public String getCondition() {
        return condition;
    }

    public Status getStatus() {
        return status;
    }

    public static enum Status {
        /** 未解锁 */
        LOCKED,
        /** 已解锁 */
        UNLOCKED,
        /** 已领取 */
        SUCCESS
    }
}
