/*
 * Multipart request parameter that sends the real name and identification number as multipart
 * fields. It sends the front and back identification images as file parts, together with the login
 * credentials taken from the saved user.
 */
package com.dalvevia.app.parambean;

import android.content.Context;

import com.lorbevel.lib.http.APIMultiParam;
import com.lorbevel.lib.http.APIMultipartFile;

public class SetRealNameAndIdenFileParam extends BaseLoginParam {
    @APIMultiParam
    private String realName;

    @APIMultiParam
    private String identificationNum;

    @APIMultipartFile
    private String identificationFrontImage;

    @APIMultipartFile
    private String identificationBackImage;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentificationNum() {
        return identificationNum;
    }

    public void setIdentificationNum(String identificationNum) {
        this.identificationNum = identificationNum;
    }

    public String getIdentificationFrontImage() {
        return identificationFrontImage;
    }

    public void setIdentificationFrontImage(String identificationFrontImage) {
        this.identificationFrontImage = identificationFrontImage;
    }

    public String getIdentificationBackImage() {
        return identificationBackImage;
    }

    public void setIdentificationBackImage(String identificationBackImage) {
        this.identificationBackImage = identificationBackImage;
    }

    /**
     * Only the credentials are loaded here. The four String fields stay null until their setters
     * are called.
     */
    public SetRealNameAndIdenFileParam(Context context) {
		super(context);
	}

    
}
