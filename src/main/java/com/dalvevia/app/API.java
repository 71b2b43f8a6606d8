/*
 * Abstract description of a request: subclasses hold a URI, a GET or POST method, parameter and
 * result objects and a header map. Only the string overload of setUri is implemented here.
 */
package com.dalvevia.app;

import android.net.Uri;

import java.util.HashMap;

public abstract class API {

	public enum Method {
		GET, POST;
	}

	/**
	 * Parses the text with Uri.parse and hands the result to the subclass's Uri overload.
	 */
	public void setUri(String uriString) {
		setUri(Uri.parse(uriString));
	}

	public abstract void setUri(Uri uri);

	public abstract Uri getUri();

	public abstract void setMethod(Method method);

	public abstract Method getMethod();

	public abstract void setParam(Param param);

	public abstract Param getParam();

	public abstract void setResult(Result result);

	public abstract Result getResult();

	public abstract void setHeadParam(HashMap<String, String> headParam);

	public abstract HashMap<String, String> getHeadParam();

	public abstract class Result {

	}

	public abstract class Param {

	}

}
