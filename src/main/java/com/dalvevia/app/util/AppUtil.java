/*
 * Holds shared constants: string keys for stored preferences and request parameters, fixed result
 * and status codes, a month-number-to-Chinese-month-name map, and enums that pair numeric codes
 * with display labels. `SPTools` uses several of these strings as keys in its preferences file.
 * `RequestPostTask` uses `JSESSIONID` to tell the session id apart from ordinary form fields.
 */
package com.dalvevia.app.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression covers `monthMap`, a `HashMap` keyed by `Integer`.
 */
@SuppressLint("UseSparseArrays")
public class AppUtil {
	public static final String FROM_USER_SECURITY = "userSecurity";
	/**
	 * Used by `SPTools` as the default for absent string preferences, so a missing key reads as ""
	 * rather than null.
	 */
	public static final String EMPTY_STRING = "";

	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final int RQF_PAY = 1;
	public static final String DEFAULT_CHARSET = "utf-8";
	public static final String AUTHORIZED = "authorized";
	public static final String PRODUCT_ID = "productId";
	public static final String RESULT_PAY_SUCCESS = "SUCCESS";
	public static final String RESULT_PAY_REFUND = "REFUND";
	public static final String RESULT_PAY_FAILURE = "FAILURE";
	public static final String RESULT_PAY_PROCESSING = "PROCESSING";
	public static final String VALUE_DATE = "valueDate";
	public static final String CITY = "city";
	/**
	 * The key text is exactly "provice"; anything that stores or reads it must use this constant
	 * rather than retyping the word.
	 */
	public static final String PROVINCE = "provice";
	public static final String BRANCH_NAME = "branchName";
	public static final String BIGFISH_PRODUCT_ID = "bigFishProductId";
	public static final String LITTLEFISH_PRODUCT_ID = "littleFishProductId";
	public static final String RAINBOWFISH_PRODUCT_ID = "rainbowFishProductId";
	public static final String ACCOUNT_AVALIABLE_MONEY = "acctAvailableMoney";
	public static final String CHECKING_ACCOUNT_AVALIABLE_MONEY = "checkingAcctAvailableMoney";
	public static final String TRAN_RECORD_ID = "tranRecordId";
	public static final String INVEST_RECORD_ID = "investRecordId";
	public static final String IS_CHECKING_ACCT_PRODUCT = "isCheckingAcctProduct";
	public static final String CALANDER_PRESENT = "present";
	public static final String CALANDER_CHAMP = "champ";
	public static final String CALANDER_RESIGN = "补";
	public static final String WEBVIEW_PARAMS = "WEBVIEW_PARAMS";
	public static final String HAD_REDT_GUIDE = "redtGuide";
	public static final String BANK_CARD_INFO = "bankCardInfo";
	public static final String BANKCARD_NUMBER = "bankCardNum";
	public static final String BANKCARD_CODE = "bankCardCode";
	public static final String HAND_PASSWORD = "handPassword";
	public static final String REAL_NAME = "realName";
	public static final String REAL_NAME_INFO = "realNameInfo";
	public static final String HAD_SET_IDNUM = "hadSetIDNum";
	public static final String HAD_SET_MOBILE = "hadSetMobile";
	public static final String HAD_SET_REALNAME = "hadSetRealName";
	public static final String HAD_BIND_BANKCARD = "hadBindedBankCard";
	public static final String HAD_TRADE_PASSWORD = "hadTradePassword";
	/**
	 * The stored key is "yestodayInteres" as written; `SPTools.getConfigSP` reads it through this
	 * constant.
	 */
	public static final String YESTODYA_INTEREST = "yestodayInteres";
	public static final String PAYMENT_RESULT = "paymentResult";
	/**
	 * The payment and withdraw outcomes share the values "success" and "fail". A stored value
	 * alone cannot show which operation it came from; only the key it sits under does.
	 */
	public static final String PAYMENT_RESULT_SUCCESS = "success";
	public static final String PAYMENT_RESULT_FAIL = "fail";
	public static final String WITHDRAW_RESULT = "withdrawResult";
	public static final String WITHDRAW_RESULT_SUCCESS = "success";
	public static final String WITHDRAW_RESULT_FAIL = "fail";
	public static final String REFRESH = "refresh";
	public static final String REST_MONEY = "restMoney";
	public static final String MONEY = "money";
	public static final String BILL_NUM = "billNo";
	public static final String REPAY_DATE = "repayDate";
	/**
	 * `SPTools` stores login credentials under these two keys. `getConfigSP` returns the name
	 * lowercased, while `getUserBean` returns it as stored.
	 */
	public static final String USERNAME = "BTY_username";
	public static final String PASSWORD = "BTY_password";
	public static final String MOBILE = "mobile";
	public static final String INVITE_CODE = "inviteCode";
	/**
	 * The codes are compared as strings, so the leading zeros matter: "0000" is not equal to "0".
	 */
	public static final String RET_CODE_SUCCESS = "0000";
	public static final String RET_CODE_PROCESS = "2008";
	public static final String BUY_AMOUNT = "buyAmount";
	public static final String VERIFY_CODE = "verifyCode";
	public static final String PRODUCT_NAME = "productName";
	public static final String FROM_FLAG = "from";
	public static final String FROM_WITHDRAW = "withdraw";
	public static final String INTENT_TO = "toIntent";
	public static final String INTENT_TO_PAYMENT = "toPayment";
	public static final String INTENT_TO_ACCOUNT = "toAccount";
	public static final String INTENT_TO_MAIN_ACTIVITY_PAGE = "toMainActivityPage";

	public static final String SIGN_STEP_1 = "step1";
	public static final String SIGN_STEP_2 = "step2";
	public static final String SIGN_STEP_3 = "step3";
	public static final String USERMONEY_TOTAL_MONEY = "userMoneyTotalMoney";
	public static final String USERMONEY_TOTAL_INTEREST = "userMoneyTotalInterest";
	public static final String USERMONEY_BIGFISH_MONEY = "userMoneyBigFishMoney";
	public static final String USERMONEY_BIGFISH_INTEREST = "userMoneyBigFishInterest";
	public static final String USERMONEY_RAINBOWFISH_MONEY = "userMoneyRainBowMoney";
	public static final String USERMONEY_RAINBOWFISH_INTEREST = "userMoneyRainbowFishInterest";
	public static final String USERMONEY_LITTLEFISH_MONEY = "userMoneyLittleFishMoney";
	public static final String USERMONEY_LITTLEFISH_INTEREST = "userMoneyLittleFishInterest";
	public static final String USERMONEY_MOREFISH_MONEY = "userMoneyMoreFishMoney";
	public static final String USERMONEY_MOREFISH_INTEREST = "userMoneyMoreFishInterest";
	public static final String USERMONEY_STATISTIC_TYPE = "userMoneyStatisticType";
	public static final String WITHDRAW_MONEY = "withdrawMoney";
	public static final String WITHDRAW_MONEY_TYPE = "withdrawMoneyType";
	/**
	 * Withdraw types are the strings "1" and "2", not ints.
	 */
	public static final String WITHDRAW_MONEY_ACCT = "1";
	public static final String WITHDRAW_MONEY_CHECKING_ACCT = "2";
	/**
	 * A placeholder in year-month "yyyy-MM" shape for when no real month is known.
	 */
	public static final String EMPTY_YEAR_MONTH = "0000-00";
	public static final String ACCT_PRODUCT_TYPE = "acct_product_type";
	public static final String ACCT_PRODUCT_TYPE_STR = "acctProductTypeStr";
	public static final String ENABLE_JS = "enableJs";
	/**
	 * Serves two roles. It is the preferences key for the saved session id in `SPTools`, and it is
	 * the parameter name that `RequestPostTask` moves into a `Cookie` header.
	 */
	public static final String JSESSIONID = "jsessionId";
	public static final String SIGN_PAY = "signinPay";

	public static final int BASE_ID = 0;

	/**
	 * Five spaces, used as a separator.
	 */
	public static final String DAYS_RATE_SEPRATED_FLAG = "     ";

	public static final int VERIFY_RESEND_TIME = 60;

	public static final int POINT_STATE_NORMAL = 0;
	public static final int POINT_STATE_SELECTED = 1;
	public static final int POINT_STATE_WRONG = 2;

	/**
	 * The page indices skip 1, so they are not a contiguous range.
	 */
	public static final int INTENT_INDEX_PAGE = 0;
	public static final int INTENT_MINE_PAGE = 2;

	/**
	 * Filled by an instance initializer of an anonymous `HashMap` subclass. Only keys 1 to 12
	 * exist, so `get(0)` or `get(13)` returns null. The field is public, static and not final, so
	 * any code can replace or change it.
	 */
	public static Map<Integer, String> monthMap = new HashMap<Integer, String>() {
		{
			put(1, "一月");
			put(2, "二月");
			put(3, "三月");
			put(4, "四月");
			put(5, "五月");
			put(6, "六月");
			put(7, "七月");
			put(8, "八月");
			put(9, "九月");
			put(10, "十月");
			put(11, "十一月");
			put(12, "十二月");
		}
	};

	/**
	 * `SPTools.userLogoff` keeps this key through its clear while discarding everything else.
	 */
	public static final String ChannelId = "ChannelId";

	/**
	 * Codes are not contiguous (0, 1, 2, 5, 15), and there is no lookup by code, so callers must
	 * compare against `getValue()` themselves.
	 */
	public static enum TransactionRecordType {
		ALL(0, "全部"), BUY(1, "购买"), WITHDRAW(2, "提现"), REPAID(5, "回款"), SIGN(15,
				"签到");

		private int value;
		private String description;

		private TransactionRecordType(int value, String description) {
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
	 * Codes run 0 to 7. `RAINBOW` (4) and `RAINBOW_FISH` (7) share the same description, so a
	 * description does not identify a single constant.
	 */
	public static enum CategoryType {
		ALL(0,"所有"), CHECKING_ACCOUNT(1,"活期"), PERIODIC(2,"定期"), DIY(3,"DIY"),RAINBOW(4,"彩虹鱼"),BIG(5,"大金鱼"),MANY(6,"鱼多多"),RAINBOW_FISH(7,"彩虹鱼");

	    private int value;
	    private String   description;

	    private CategoryType(int value, String description) {
	        this.value = value;
	        this.description = description;
	    }

	    public int getValue() {
	    	return this.value;
	    }
	    
	    public String getDescription(){
	    	return this.description;
	    }

	    /**
	     * An instance method, so it needs some constant as receiver. It scans every constant and
	     * keeps the last match; codes are unique, so at most one matches. For example, 5 gives
	     * `BIG`, while an unknown code such as 9 falls back to `ALL`.
	     */
	    public CategoryType getCategoryType(int value){
	    	CategoryType found = CategoryType.ALL;
	    	for(CategoryType type:CategoryType.values()){
	    		if(type.getValue() == value)
	    			found = type;
	    	}
	    	return found;
	    }
	}
	
	
	public enum ProductType {
		/**
		 * The exact strings matter; `MORE_FISH` uses camel case "moreFish", unlike the
		 * all-lowercase others.
		 */
		BIGFISH("bigfish"), LITTLEFISH("littlefish"), RAINBOWFISH("rainbowfish"), MORE_FISH("moreFish");

		private ProductType(String value) {
			this.value = value;
		}

		private String value;

		public String value() {
			return value;
		}
	}

	/**
	 * Codes 0 to 2 in declaration order.
	 */
	public static enum RecordBondsStatus {
		HAVERECEIVED(0, "已领取"), HAVECONSUMPTION(1, "已消费"), HASEXPIRED(2, "已过期");

		private int value;
		private String description;

		private RecordBondsStatus(int value, String description) {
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

	public static enum InvestRecordStatus {

		/**
		 * Here `ALL` is 7, not 0 as in `TransactionRecordType` and `CategoryType`, so code that
		 * filters by "all" must use this enum's own value.
		 */
		REQUEST(0, "申请"), SUCCESS(1, "购买中"), FAIL(2, "失败"), INTEREST(3, "计息中"), REPAID(
				4, "已还款"), REDEEMED(5, "已赎回"), REDEEMEDING(6, "赎回中"), ALL(7, "全部");

		private int value;
		private String description;

		private InvestRecordStatus(int value, String description) {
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

	public static enum AppType {

		/**
		 * `getType()` on `IOS` returns "class", not a platform name.
		 */
		IOS("class"), Android("Android");

		private String type;

		private AppType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * Codes are 1, 2 and then 1001 to 1004; each description is a screen class name.
	 */
	public static enum Target {

		iosDestBond(1, "BTYMyWalletViewController"), iosDestTransaction(2,
				"BTYMyDealFlowViewController"), RedPackage(1001,
				"BTYRedPackageListActivity"), RecordBond(1002,
				"BTYRecordBondListActivity"), Notice(1003, "BTYNoticeActivity"), AndroidMessageCentern(
				1004, "MessageCenternActivity");

		private int value;
		private String description;

		/**
		 * Enum constants are single shared instances, so these setters change the value or
		 * description seen everywhere in the process until it ends.
		 */
		public void setValue(int value) {
			this.value = value;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		private Target(int value, String description) {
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
