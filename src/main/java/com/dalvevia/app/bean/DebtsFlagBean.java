/*
 * Holds one flag's text, value and integer level, each with plain accessors that do no validation.
 */
package com.dalvevia.app.bean;

/**
 * 
 * 类名称：DebtsFlagBean<br>
 * 类描述：DebtsFlagBean 债权转让列表和详情头部债权标志<br> 
 */
public class DebtsFlagBean extends BaseBean{
	 /**
     * 标志文本
     */
    private String text;
    /**
     * 标志值
     */
    private String flagValue;
    /**
     * 标志等级
     */
    private int level;
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getFlagValue() {
		return flagValue;
	}
	public void setFlagValue(String flagValue) {
		this.flagValue = flagValue;
	}
	public int getLevel() {
		return level;
	}
	/**
	 * Accepts any int. level reads 0 if it was never set, while the two string fields start as
	 * null.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
}
