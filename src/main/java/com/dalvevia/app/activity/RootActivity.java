package com.dalvevia.app.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of every plain (non-fragment) activity.
 */
public abstract class RootActivity extends Activity {

	/**
	 * Unchecked cast: a wrong T at the call site fails with ClassCastException there; a missing id
	 * returns null.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T $(int id) {
		// The type comes from the assignment target, e.g. TextView t = $(R.id.title);
		return (T) findViewById(id);
	}
}
