/*
 * Adds a product id, a creditor name, a product name, a repay date and a money amount as plain
 * properties on top of BaseBean. It has no logic of its own.
 */
package com.dalvevia.app.receiverbean;

import com.dalvevia.app.bean.BaseBean;

/**
 * 更多的利息信息
 */
public class MoreFishInterestsBean extends BaseBean {

    /**
     * The product id is a primitive int and reads as 0 until it is set.
     */
    private int productId;
    private String creditorName;
    private String productName;
    /**
     * The repay date and the money amount are both strings, so date parsing and amount arithmetic
     * belong to the caller.
     */
    private String repayDate;
    private String money;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCreditorName() {
        return creditorName;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
