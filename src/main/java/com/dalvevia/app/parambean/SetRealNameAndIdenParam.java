package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIParam;

/**
 * Real name and ID number, sent as form fields next to the login fields of BaseLoginParam.
 */
public class SetRealNameAndIdenParam extends BaseLoginParam {
    /**
     * Sent as text exactly as given, without any check here.
     */
    @APIParam
    private String realName;

    @APIParam
    private String identification;

    public SetRealNameAndIdenParam(Context context) {
        super(context);
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }
}
