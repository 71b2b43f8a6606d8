/*
 * Reads, saves and clears the stored user through the SPTools helper, which is fetched on each
 * call. It also decides from the stored fields whether the user counts as logged in.
 */
package com.dalvevia.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevia.app.bean.UserBean;
import com.dalvevia.app.util.SPTools;

public class UserManager extends BaseManager {
    public UserManager(Context context) {
        super(context);
    }

    /**
     * The user counts as logged in only when the login flag is set and both uname and upass are
     * non-empty. For example, a true flag with an empty password gives false.
     */
    public boolean isUserLoginState() {
        UserBean userBean = getUserBean();
        boolean loginstate = userBean.isLoginstate();
        String uname = userBean.getUname();
        String upass = userBean.getUpass();
        return loginstate && !TextUtils.isEmpty(uname) && !TextUtils.isEmpty(upass);
    }

    public UserBean getUserBean() {
        SPTools spTools = SPTools.getSPTools(context, null);
        return spTools.getUserBean();
    }

    public void saveUserBean(UserBean userBean) {
        SPTools spTools = SPTools.getSPTools(context, null);
        spTools.saveUserBean(userBean);
    }

    public void userLogoff() {
        SPTools spTools = SPTools.getSPTools(context, null);
        spTools.userLogoff();
    }

    public void userLogin(String uname, String upass) {

    }
}
