/*
 * Holds one bank of the bank list: its name and codes, the limits text, the single, daily and
 * monthly limit amounts, and the status. It is filled through setters and moved between components
 * as a Parcelable. writeToParcel and the private Parcel constructor must keep the same field
 * order, and CREATOR links the two.
 */
package com.dalvevia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bank of the bank list; travels as a Parcelable list to the limitations table. toString
 * gives the name, which is what the bank spinner shows.
 */
public class BankInfoBean implements Parcelable {

	/**
	 * Written and read first as an int; every other field travels as a string.
	 */
	private int id;
	private String name;
	private String code;
	private String thirdPartyNum;
	/**
	 * Limits text such as "限额(元):单笔5000/单日2万/单月20万".
	 */
	private String description;
	private String standardCode;
	/**
	 * The limits are kept as strings and are never parsed here, so any text the server sends is
	 * kept as it arrives.
	 */
	private String onceLimitMoney;
	private String dayLimitMoney;
	private String monthLimitMoney;
	private String bankStatus;

	public BankInfoBean() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding a field means adding
	 * it at the same place in both methods, or every later field shifts.
	 */
	private BankInfoBean(Parcel in) {
		id = in.readInt();
		name = in.readString();
		code = in.readString();
		thirdPartyNum = in.readString();
		description = in.readString();
		standardCode = in.readString();
		onceLimitMoney = in.readString();
		dayLimitMoney = in.readString();
		monthLimitMoney = in.readString();
		bankStatus = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setThirdPartyNum(String thirdPartyNum) {
		this.thirdPartyNum = thirdPartyNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStandardCode(String standardCode) {
		this.standardCode = standardCode;
	}

	public void setOnceLimitMoney(String onceLimitMoney) {
		this.onceLimitMoney = onceLimitMoney;
	}

	public void setDayLimitMoney(String dayLimitMoney) {
		this.dayLimitMoney = dayLimitMoney;
	}

	public void setMonthLimitMoney(String monthLimitMoney) {
		this.monthLimitMoney = monthLimitMoney;
	}

	public void setBankStatus(String bankStatus) {
		this.bankStatus = bankStatus;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format that the Parcel constructor reads back.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(thirdPartyNum);
		dest.writeString(description);
		dest.writeString(standardCode);
		dest.writeString(onceLimitMoney);
		dest.writeString(dayLimitMoney);
		dest.writeString(monthLimitMoney);
		dest.writeString(bankStatus);
	}

	/**
	 * Parcelable needs this static CREATOR field to rebuild beans and arrays of beans, for example
	 * for a bank list passed in an Intent.
	 */
	public static final Parcelable.Creator<BankInfoBean> CREATOR = new Parcelable.Creator<BankInfoBean>() {

		@Override
		public BankInfoBean createFromParcel(Parcel source) {
			return new BankInfoBean(source);
		}

		@Override
		public BankInfoBean[] newArray(int size) {
			return new BankInfoBean[size];
		}
	};
}
