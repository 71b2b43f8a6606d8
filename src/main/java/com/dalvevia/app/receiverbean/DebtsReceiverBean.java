/*
 * Holds eight properties read and written only through their getters and setters: a grade
 * description and a numeric grade value, a name, a rate and two money amounts as strings, and two
 * int ids. It implements no interface and derives or validates nothing.
 */
package com.dalvevia.app.receiverbean;

public class DebtsReceiverBean {
    private String gradeDescr;
    private String creditorName;
    /**
     * The rate and both money fields are strings, so any numeric parsing, comparison or formatting
     * is left to the caller.
     */
    private String rate;
    private String transferMoney;
    /**
     * Both ids are primitive ints, so an id that is never set reads as 0, the same as a real id of
     * 0.
     */
    private int creditorRightId;
    private int gradeValue;
    private String userCreditMoney;
    private int productId;

    public String getGradeDescr() {
        return gradeDescr;
    }

    public void setGradeDescr(String gradeDescr) {
        this.gradeDescr = gradeDescr;
    }

    public String getCreditorName() {
        return creditorName;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getTransferMoney() {
        return transferMoney;
    }

    public void setTransferMoney(String transferMoney) {
        this.transferMoney = transferMoney;
    }

    public int getCreditorRightId() {
        return creditorRightId;
    }

    public void setCreditorRightId(int creditorRightId) {
        this.creditorRightId = creditorRightId;
    }

    public int getGradeValue() {
        return gradeValue;
    }

    public void setGradeValue(int gradeValue) {
        this.gradeValue = gradeValue;
    }

    public String getUserCreditMoney() {
        return userCreditMoney;
    }

    public void setUserCreditMoney(String userCreditMoney) {
        this.userCreditMoney = userCreditMoney;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
