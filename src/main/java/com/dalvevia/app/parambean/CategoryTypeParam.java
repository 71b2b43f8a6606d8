/*
 * Request parameter with one integer type form field, which is 0 until setType is called.
 */
package com.dalvevia.app.parambean;

import com.lorbevel.lib.http.APIParam;
import com.lorbevel.lib.http.HTTPParam;

public class CategoryTypeParam implements HTTPParam {
	@APIParam
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	

}
