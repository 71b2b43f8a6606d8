/*
 * Carries one product record as an HTTPReceiver. The id, type, countdown and schedule are ints,
 * the money amounts and expected interest are strings, the status is a ProductStatus, and the
 * child products sit in an ArrayList. The class only stores what it is given, and no getter
 * computes or checks anything. Unset string fields, the status and the children stay null, and
 * unset ints stay 0.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

import java.util.ArrayList;

public class DiyProductReceiver implements HTTPReceiver {

    private int id;
    /**
     * The once limit, minimum investment, invested total, rest and available amounts are all
     * strings, so any sums or comparisons need parsing by the caller.
     */
    private String onceLimitMoney;
    private String expectedInterest;
    private String totalCreditCount;
    private String limitMoneyDetail;
    /**
     * No default status is assigned, so this stays null until setStatus is called.
     */
    private ProductStatus status;
    private int countDown;
    private String minInvestMoney;
    private String totalInvestedMoney;
    private int type;
    private String restMoney;
    private int schedule;
    private String userAvailableMoney;
    /**
     * The field is declared as an ArrayList rather than a List, so setChildren accepts only an
     * ArrayList or a subclass of it.
     */
    private ArrayList<ChildProduct> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOnceLimitMoney() {
        return onceLimitMoney;
    }

    public void setOnceLimitMoney(String onceLimitMoney) {
        this.onceLimitMoney = onceLimitMoney;
    }

    public String getExpectedInterest() {
        return expectedInterest;
    }

    public void setExpectedInterest(String expectedInterest) {
        this.expectedInterest = expectedInterest;
    }

    public String getTotalCreditCount() {
        return totalCreditCount;
    }

    public void setTotalCreditCount(String totalCreditCount) {
        this.totalCreditCount = totalCreditCount;
    }

    public String getLimitMoneyDetail() {
        return limitMoneyDetail;
    }

    public void setLimitMoneyDetail(String limitMoneyDetail) {
        this.limitMoneyDetail = limitMoneyDetail;
    }

    public ProductStatus getStatus() {
        return status;
    }

    public void setStatus(ProductStatus status) {
        this.status = status;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getMinInvestMoney() {
        return minInvestMoney;
    }

    public void setMinInvestMoney(String minInvestMoney) {
        this.minInvestMoney = minInvestMoney;
    }

    public String getTotalInvestedMoney() {
        return totalInvestedMoney;
    }

    public void setTotalInvestedMoney(String totalInvestedMoney) {
        this.totalInvestedMoney = totalInvestedMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRestMoney() {
        return restMoney;
    }

    public void setRestMoney(String restMoney) {
        this.restMoney = restMoney;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public String getUserAvailableMoney() {
        return userAvailableMoney;
    }

    public void setUserAvailableMoney(String userAvailableMoney) {
        this.userAvailableMoney = userAvailableMoney;
    }

    public ArrayList<ChildProduct> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ChildProduct> children) {
        this.children = children;
    }

    /**
     * Each constant pairs a numeric code with a Chinese display label. The codes do not follow
     * declaration order: REPAID is declared last but has value 3, so REPAID.ordinal() is 5 while
     * getValue() is 3. Use getValue(), not ordinal(), whenever the numeric code is needed. Unlike
     * the enums in TranRecordsReceiver, this one has no method that maps a number back to a
     * constant.
     */
    public enum ProductStatus {
        INVALID(0, "无效"),
        NORAML(1, "募集中"),
        SELTOUT(2, "已募满"),
        INTEREST(4, "计息中"),
        REPAYMENT(5, "还款中"),
        REPAID(3, "已完结");

        private int value;
        private String description;

        ProductStatus(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public int getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }
    }
}
