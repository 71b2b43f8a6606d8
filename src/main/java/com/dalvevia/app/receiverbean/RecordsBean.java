package com.dalvevia.app.receiverbean;

/**
 * One investment record of the invest record list; amounts, rate and date stay strings as
 * received, and the flags tell which buttons the row shows.
 */
public class RecordsBean {
    private int id;
    private int productId;
    private String productName;
    private String rate;
    private String repayDate;
    private String money;
    private String interest;
    private String status;
    private boolean showRedeemBtn;
    private boolean showRedeemDetailsBtn;
    private boolean showCRListBtn;
    private boolean renewed;
    private boolean showContractBtn;
    private String contractUrl;

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRate() {
        return rate;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public String getMoney() {
        return money;
    }

    public String getInterest() {
        return interest;
    }

    public String getStatus() {
        return status;
    }

    public boolean isShowRedeemBtn() {
        return showRedeemBtn;
    }

    public void setShowRedeemBtn(boolean showRedeemBtn) {
        this.showRedeemBtn = showRedeemBtn;
    }

    public boolean isShowRedeemDetailsBtn() {
        return showRedeemDetailsBtn;
    }

    public void setShowRedeemDetailsBtn(boolean showRedeemDetailsBtn) {
        this.showRedeemDetailsBtn = showRedeemDetailsBtn;
    }

    public boolean isShowCRListBtn() {
        return showCRListBtn;
    }

    public boolean isRenewed() {
        return renewed;
    }

    public boolean isShowContractBtn() {
        return showContractBtn;
    }

    public String getContractUrl() {
        return contractUrl;
    }
}
