package com.dalvevia.app.receiverbean;

/**
 * One transferee of a creditor right; period and rate come as "label:value".
 */
public class InvestdistrRecord {

    private String person;
    private String period;
    private String beginTime;
    private String money;
    private String endTime;
    private String rate;

    public String getPerson() {
        return person;
    }

    public String getPeriod() {
        return period;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getMoney() {
        return money;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRate() {
        return rate;
    }
}
