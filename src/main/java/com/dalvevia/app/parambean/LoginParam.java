/*
 * Login request with username and password form fields. The class has only getters, and nothing
 * here assigns either field.
 */
package com.dalvevia.app.parambean;

import com.lorbevel.lib.http.APIParam;
import com.lorbevel.lib.http.HTTPParam;

public class LoginParam implements HTTPParam {
    @APIParam
    private String username;
    @APIParam
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
