/*
 * Describes one transaction record. It holds several int ids; money, fee and balance amounts as
 * strings; creation and update times as strings; and five enum-typed fields whose enums are
 * declared inside this class. Each enum pairs a numeric code with a label. TransactionRecordStatus
 * and TransactionRecordType can also map a number back to a constant, falling back to a default
 * when nothing matches. Apart from clientType, which starts as PC, every field holds its Java
 * default until a setter runs.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

public class TranRecordsReceiver implements HTTPReceiver {

    /**
     * All ids are primitive ints, so an unset id reads as 0.
     */
    private int id;
    private int userId;
    private int productId;
    private int investRecordId;
    /**
     * The money, cycleMoney, fee and balanceMoney fields are strings, so arithmetic or comparison
     * on them needs parsing by the caller.
     */
    private String money;
    private String cycleMoney;
    /**
     * The type, status, checkedStatus and groupPayStatus fields start as null, because no default
     * is assigned to them.
     */
    private TransactionRecordType type;
    private TransactionRecordStatus status;
    private String bankCode;
    private int bankCardId;
    private String fee;
    /**
     * Both timestamps are kept as raw strings, and no format is enforced here.
     */
    private String createTime;
    private String updateTime;
    private String specification;
    private TransactionCheckedStatus checkedStatus;
    private TransactionGroupPayStatus groupPayStatus;
    private int recordBondsId;
    private String projectName;
    private String description;
    private String balanceMoney;
    /**
     * This field is initialized to PC, so a record whose client type is never set reports PC with
     * value 0 rather than null. Calling setClientType(null) can still clear it.
     */
    private ClientType clientType = ClientType.PC;
    private String serverIp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getInvestRecordId() {
        return investRecordId;
    }

    public void setInvestRecordId(int investRecordId) {
        this.investRecordId = investRecordId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCycleMoney() {
        return cycleMoney;
    }

    public void setCycleMoney(String cycleMoney) {
        this.cycleMoney = cycleMoney;
    }

    public TransactionRecordType getType() {
        return type;
    }

    public void setType(TransactionRecordType type) {
        this.type = type;
    }

    public TransactionRecordStatus getStatus() {
        return status;
    }

    public void setStatus(TransactionRecordStatus status) {
        this.status = status;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public int getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(int bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public TransactionCheckedStatus getCheckedStatus() {
        return checkedStatus;
    }

    public void setCheckedStatus(TransactionCheckedStatus checkedStatus) {
        this.checkedStatus = checkedStatus;
    }

    public TransactionGroupPayStatus getGroupPayStatus() {
        return groupPayStatus;
    }

    public void setGroupPayStatus(TransactionGroupPayStatus groupPayStatus) {
        this.groupPayStatus = groupPayStatus;
    }

    public int getRecordBondsId() {
        return recordBondsId;
    }

    public void setRecordBondsId(int recordBondsId) {
        this.recordBondsId = recordBondsId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBalanceMoney() {
        return balanceMoney;
    }

    public void setBalanceMoney(String balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * The codes follow declaration order from 0 to 3, so ordinal() and getValue() happen to agree
     * here. There is no lookup from a code back to a constant.
     */
    public static enum ClientType {
        //客户端类型:PC端网页:0,app:1,手机端网页:2,微信:3
        PC(0),
        APP(1),
        MOBILE(2),
        WEICHAT(3);

        private int value;

        ClientType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Codes 0 to 3 follow declaration order, each paired with a Chinese label. No method maps a
     * code back to a constant, so callers holding only a number must compare it against getValue()
     * themselves.
     */
    public static enum TransactionGroupPayStatus {
        UNPAY(0, "未批付"),
        PAYING(1, "批付中"),
        SUCCESS(2, "批付成功"),
        FAIL(3, "批付失败");

        private int value;
        private String description;

        TransactionGroupPayStatus(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Codes 0 to 2 follow declaration order, each with a label. Like TransactionGroupPayStatus,
     * this enum has no lookup from a code to a constant.
     */
    public static enum TransactionCheckedStatus {
        UNCHECKED(0, "未审核"),
        SUCCESS(1, "通过"),
        FAIL(2, "未通过");

        private int value;
        private String description;

        TransactionCheckedStatus(int value, String description) {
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

    /**
     * @description 交易状态
     */
    public static enum TransactionRecordStatus {
        REQUEST(0, "申请"),
        SUCCESS(1, "成功"),
        FAIL(2, "失败");

        private int value;
        private String description;

        TransactionRecordStatus(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public int getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Scans values() in order and returns the first constant whose code matches. Unknown codes
         * fall back to REQUEST: getStatus(1) is SUCCESS, but getStatus(9) is REQUEST. As a result,
         * a REQUEST result cannot tell a real code 0 from an unrecognized one.
         */
        public static TransactionRecordStatus getStatus(int value) {
            TransactionRecordStatus status = REQUEST;
            for (TransactionRecordStatus ts : TransactionRecordStatus.values()) {
                if (ts.getValue() == value) {
                    status = ts;
                    break;
                }
            }
            return status;
        }
    }


    /**
     * @description 交易类型
     */
    public static enum TransactionRecordType {
        /**
         * The codes are not contiguous because 3 is unused. From SUBSCRIBE onward, ordinal() is
         * one less than getValue(): SUBSCRIBE has ordinal 3 and value 4, and BBS has ordinal 17
         * and value 18. Use getValue() whenever the numeric code is needed.
         */
        ALL(0, "全部"),
        BUY(1, "购买"),
        WITHDRAW(2, "提现"),
        SUBSCRIBE(4, "预约"),
        REPAID(5, "回款"),
        REDEEMED(6, "赎回"),
        GOLDFISHCOIN(7, "金鱼币购买"),
        BINDBANKCARD(8, "绑卡"),
        TRANSFEROUT(9, "转出"),
        CASHBACK(10, "投资返现"),
        REDENVELOPES(11, "赠送红包"),
        REGISTERREALMONEY(12, "用户注册红包"),
        FANLIACTIVITY(13, "推荐人投资返利"),
        RECEIVEREDENVELOPES(14, "下载APP红包"),
        SIGNIN(15, "签到活动金"),
        SIGNBONUS(16, "签到奖励"),
        GAMEREWARD(17, "游戏奖励"),
        BBS(18, "鱼塘红包");
        private int value;
        private String description;

        TransactionRecordType(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public int getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Uses the same scan-and-default approach as TransactionRecordStatus.getStatus, but the
         * default is ALL. For example, getType(7) is GOLDFISHCOIN, while getType(3) and
         * getType(99) both return ALL, which is also the constant for code 0.
         */
        public static TransactionRecordType getType(int value) {

            // Starting from ALL means this method never returns null. An unmatched code reads as
            // the catch-all type instead.
            TransactionRecordType tranRecordType = ALL;

            for (TransactionRecordType tranType : TransactionRecordType.values()) {
                if (tranType.getValue() == value) {
                    tranRecordType = tranType;
                    break;
                }
            }
            return tranRecordType;
        }

    }
}
