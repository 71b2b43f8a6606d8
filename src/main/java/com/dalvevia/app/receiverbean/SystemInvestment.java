package com.dalvevia.app.receiverbean;

/**
 * One creditor right of a product; creditUrl is its detail page.
 */
public class SystemInvestment {

    private int id;
    private String creditName;
    private String creditUrl;
    private String creditRate;
    private String creditMoney;

    public int getId() {
        return id;
    }

    public String getCreditName() {
        return creditName;
    }

    public String getCreditUrl() {
        return creditUrl;
    }

    public String getCreditRate() {
        return creditRate;
    }

    public String getCreditMoney() {
        return creditMoney;
    }
}
