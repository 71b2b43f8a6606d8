/*
 * Pairs an Android Bitmap with a session-id string, both stored and returned by reference without
 * copying.
 */
package com.dalvevia.app.bean;

import android.graphics.Bitmap;

public class VerifyPictureBean extends BaseBean {

	private Bitmap bitmap;

	private String jessionId;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getJessionId() {
		return jessionId;
	}

	public void setJessionId(String jessionId) {
		this.jessionId = jessionId;
	}

}
