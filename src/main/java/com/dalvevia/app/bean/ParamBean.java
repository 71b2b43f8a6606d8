/*
 * Carries one nullable success flag; isTrue returns null until setTrue is called.
 */
package com.dalvevia.app.bean;

/**
 * 
 * 类名称：ParamBean<br>
 * 类描述：是否成功以及返回的参数字段<br> 
 */
public class ParamBean extends BaseBean{
	
	private Boolean isTrue;

	public Boolean isTrue() {
		return isTrue;
	}

	public void setTrue(Boolean isTrue) {
		this.isTrue = isTrue;
	}
	
	

}
