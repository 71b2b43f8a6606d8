/*
 * Holds the Context shared by every manager and resolves endpoint URLs from string resources;
 * subclasses concatenate getBaseURL with getURL.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;

public abstract  class BaseManager {

    protected Context context;
    public BaseManager(Context context){
        this.context = context;
    }

    protected String getBaseURL(){
        return context.getString(R.string.base_uri);
    }

    /**
     * Returns only the resource text, so callers must prepend getBaseURL to get a full URL.
     */
    protected String getURL(int stringID){
        return context.getString(stringID);
    }

}
