/*
 * Holds detail data for one record: a contract id and URL, a grade as text plus an integer
 * gradeLevel, a boolean flag, one further string, and four lists of MapReceiver entries. Every
 * accessor stores and returns its value unchanged. The list setters keep the caller's list
 * reference instead of copying it, and the strings and lists start as null.
 */
package com.dalvevia.app.bean;

import com.dalvevia.app.receiverbean.MapReceiver;

import java.util.List;

public class RreditorRightDetailsBean {
	private String contractId;
	private String contractUrl;

	private String grade;
	/**
	 * All four MapReceiver lists stay null until their setters run, so callers must check for null
	 * before iterating.
	 */
	private List<MapReceiver> creditorRightInfo;
	private List<MapReceiver> repaymentDetail;

	private List<MapReceiver> borrowerInfo;

	private List<MapReceiver> creditorRightGradeInfo;
	private String onlineCreditInfo;
	/**
	 * @return the contractTemplate
	 */
	public boolean isContractTemplate() {
		return contractTemplate;
	}

	/**
	 * @param contractTemplate
	 *            the contractTemplate to set
	 */
	public void setContractTemplate(boolean contractTemplate) {
		this.contractTemplate = contractTemplate;
	}

	/**
	 * A primitive, so it reads false until set. It is declared after its accessors, which Java
	 * permits.
	 */
	private boolean contractTemplate;

	/**
	 * A primitive int that reads 0 until set. It is stored separately from the grade text, and no
	 * setter keeps the two in step.
	 */
	private int gradeLevel;

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getGradeLevel() {
		return gradeLevel;
	}

	public void setGradeLevel(int gradeLevel) {
		this.gradeLevel = gradeLevel;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public String getContractUrl() {
		return contractUrl;
	}

	public void setContractUrl(String contractUrl) {
		this.contractUrl = contractUrl;
	}

	public List<MapReceiver> getCreditorRightInfo() {
		return creditorRightInfo;
	}

	public void setCreditorRightInfo(List<MapReceiver> creditorRightInfo) {
		this.creditorRightInfo = creditorRightInfo;
	}

	public List<MapReceiver> getRepaymentDetail() {
		return repaymentDetail;
	}

	public void setRepaymentDetail(List<MapReceiver> repaymentDetail) {
		this.repaymentDetail = repaymentDetail;
	}

	public List<MapReceiver> getBorrowerInfo() {
		return borrowerInfo;
	}

	public void setBorrowerInfo(List<MapReceiver> borrowerInfo) {
		this.borrowerInfo = borrowerInfo;
	}

	public List<MapReceiver> getCreditorRightGradeInfo() {
		return creditorRightGradeInfo;
	}

	public void setCreditorRightGradeInfo(
			List<MapReceiver> creditorRightGradeInfo) {
		this.creditorRightGradeInfo = creditorRightGradeInfo;
	}


	public String getOnlineCreditInfo() {
		return onlineCreditInfo;
	}

	public void setOnlineCreditInfo(String onlineCreditInfo) {
		this.onlineCreditInfo = onlineCreditInfo;
	}

}
