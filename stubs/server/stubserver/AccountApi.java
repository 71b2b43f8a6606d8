/*
 * Imitates the account endpoints of the app's server inside StubServer: routes binds each API name
 * to a handler that reads the request through Req and keeps all accounts, sessions, banks and
 * regions in the shared State. Verification is chained through one session: captcha opens a
 * session and returns its id in a "jsessionId" header, and sendSms only issues a code when the
 * JSESSIONID cookie names that session and its captcha matches. Register, password reset, trade
 * password and mobile binding then pass through smsOk, which accepts the code once, for the same
 * phone and type, and clears it. Real-name and card binding build on each other: cardProblem
 * refuses a card until realName or saveIdentification has set the user's real name.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Account and security: captcha, SMS codes, register, login, passwords, mobile, real name, bank cards, feedback. */
final class AccountApi {

    private AccountApi() {
    }

    static void routes(StubServer s) {
        s.api("getVerifyCode", AccountApi::captcha);
        s.api("send_veridy_code_uri", AccountApi::sendSms);
        s.api("register_uri", AccountApi::register);
        s.api("login_uri", AccountApi::login);
        s.api("forget_password_uri", AccountApi::forgetPassword);
        s.api("login_password_modification_uri", AccountApi::changePassword);
        s.api("trade_password_modify_uri", AccountApi::tradePassword);
        s.api("mobile_bind_uri", AccountApi::bindMobile);
        s.api("user_info_uri", AccountApi::userInfo);
        s.api("real_name_set_uri", AccountApi::realName);
        s.api("saveIdentification", AccountApi::saveIdentification);
        s.api("bank_info_lianlian_load_uri", AccountApi::banks);
        s.api("location_load_uri", AccountApi::regions);
        s.api("getBankBinInfo", AccountApi::bin);
        s.api("bankcard_num_check_uri", AccountApi::checkCard);
        s.api("bankcard_bind_uri", AccountApi::bindCard);
        s.api("feedback_submit_url", AccountApi::feedback);
    }

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    static boolean passwordOk(String s) {
        return s.length() >= 5 && s.length() <= 16;
    }

    /** An 18-digit ID number whose check digit is right. */
    static boolean idOk(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** A 16 to 19 digit card number passing the Luhn check. */
    static boolean cardOk(String no) {
        if (!no.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    static void captcha(Req r, State st) throws IOException {
        State.Session s = st.newSession();
        s.captcha = State.randomText(State.LETTERS, 4);
        st.lastCaptcha = s.captcha;
        // exactly "jsessionId": the JDK's HttpURLConnection (the one under Robolectric) looks header names up
        // case-sensitively, and Headers.set would send "Jsessionid"; putAll keeps the name as given
        r.ex.getResponseHeaders().putAll(Collections.singletonMap("jsessionId", Collections.singletonList(s.id)));
        r.png(Images.captcha(s.captcha));
    }

    /** form phone, imageCode, type (1 register or bind, 2 forgotten password, 3 trade password); Cookie of the captcha */
    static void sendSms(Req r, State st) throws IOException {
        String phone = r.p("phone");
        String type = r.p("type");
        State.Session s = st.session(r.cookie("JSESSIONID"));
        State.User owner = st.userByMobile(phone);
        String why = null;
        if (!isMobile(phone)) {
            why = "请输入正确的手机号";
        } else if (s == null || s.captcha == null || !s.captcha.equalsIgnoreCase(r.p("imageCode"))) {
            why = "图片验证码错误";
        } else if ("1".equals(type) && owner != null) {
            why = "该手机号已被注册";
        } else if (("2".equals(type) || "3".equals(type)) && owner == null) {
            why = "该手机号尚未注册";
        } else if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            why = "验证码类型错误";
        }
        if (why != null) {
            r.json(Req.msg(false, why));
            return;
        }
        s.smsPhone = phone;
        s.smsType = type;
        s.smsCode = State.randomText("0123456789", 6);
        st.smsCodes.put(phone, s.smsCode);
        // Codes are only printed to the console and kept in st.smsCodes and the session; no text
        // message reaches the phone, unlike a real SMS service.
        System.out.println("SMS to " + phone + ": " + s.smsCode);
        Map<String, Object> o = Req.msg(true, "验证码已发送至" + State.mask(phone));
        o.put("jsessionId", s.id);
        r.json(o);
    }

    /** true when the request's session holds this SMS code for the phone and type; the code is used up */
    private static boolean smsOk(Req r, State st, String phone, String type, String code) {
        State.Session s = st.session(r.cookie("JSESSIONID"));
        if (s == null || s.smsCode == null || !s.smsCode.equals(code) || !phone.equals(s.smsPhone)
                || !type.equals(s.smsType)) {
            return false;
        }
        s.smsCode = null;
        return true;
    }

    static void register(Req r, State st) throws IOException {
        String mobile = r.p("username");
        String password = r.p("password");
        String recommender = r.p("recommender");
        State.User inviter = recommender.isEmpty() ? null : st.userByInvite(recommender);
        if (inviter == null && !recommender.isEmpty()) {
            inviter = st.userByMobile(recommender);
        }
        String why = null;
        if (!isMobile(mobile)) {
            why = "请输入正确的手机号";
        } else if (!passwordOk(password)) {
            why = "密码长度必须为5~16位";
        } else if (st.userByLogin(mobile) != null) {
            why = "该手机号已被注册";
        } else if (!recommender.isEmpty() && inviter == null) {
            why = "推荐人不存在";
        } else if (!smsOk(r, st, mobile, "1", r.p("code"))) {
            why = "手机验证码错误";
        }
        if (why != null) {
            r.json(Req.msg(false, why));
            return;
        }
        st.register(mobile, password, inviter == null ? null : inviter.id, st.now());
        r.json(Req.msg(true, "注册成功"));
    }

    static void login(Req r, State st) throws IOException {
        String username = r.p("username");
        String password = r.p("password");
        if (username.isEmpty() || password.isEmpty()) {
            r.json(Req.msg(false, "请输入用户名和密码"));
            return;
        }
        State.User u = st.userByLogin(username);
        if (u == null || !u.password.equals(password)) {
            r.json(Req.msg(false, "用户名或密码错误"));
            return;
        }
        r.json(Req.msg(true, "登录成功"));
    }

    static void forgetPassword(Req r, State st) throws IOException {
        String phone = r.p("phone");
        String password = r.p("newPassword");
        State.User u = st.userByMobile(phone);
        String why = null;
        if (u == null) {
            why = "该手机号尚未注册";
        } else if (!passwordOk(password)) {
            why = "密码长度必须为5~16位";
        } else if (!smsOk(r, st, phone, "2", r.p("code"))) {
            why = "手机验证码错误";
        }
        if (why != null) {
            r.json(Req.msg(false, why));
            return;
        }
        u.password = password;
        r.json(Req.msg(true, "密码已重置，请重新登录"));
    }

    static void changePassword(Req r, State st, State.User u) throws IOException {
        if (!u.password.equals(r.p("oldPwd"))) {
            r.json(Req.msg(false, "原密码错误"));
        } else if (!passwordOk(r.p("newPwd"))) {
            r.json(Req.msg(false, "密码长度必须为5~16位"));
        } else {
            u.password = r.p("newPwd");
            r.json(Req.msg(true, "登录密码修改成功"));
        }
    }

    static void tradePassword(Req r, State st, State.User u) throws IOException {
        String password = r.p("transactionPassword");
        if (u.mobile == null) {
            r.json(Req.msg(false, "请先绑定手机号"));
        } else if (!password.matches("\\d{6}")) {
            r.json(Req.msg(false, "交易密码须为6位数字"));
        } else if (!smsOk(r, st, u.mobile, "3", r.p("verifyCode"))) {
            r.json(Req.msg(false, "手机验证码错误"));
        } else {
            u.tradePassword = password;
            r.json(Req.msg(true, "交易密码设置成功"));
        }
    }

    static void bindMobile(Req r, State st, State.User u) throws IOException {
        String phone = r.p("phone");
        State.User owner = st.userByMobile(phone);
        if (!isMobile(phone)) {
            r.json(Req.msg(false, "请输入正确的手机号"));
        } else if (owner != null && owner != u) {
            r.json(Req.msg(false, "该手机号已被其他账户绑定"));
        } else if (!smsOk(r, st, phone, "1", r.p("code"))) {
            r.json(Req.msg(false, "手机验证码错误"));
        } else {
            u.mobile = phone;
            r.json(Req.msg(true, "手机绑定成功"));
        }
    }

    static void userInfo(Req r, State st, State.User u) throws IOException {
        Map<String, Object> o = Req.o(
                "mobile", u.mobile == null ? "" : u.mobile,
                "realNameInfo", st.realNameInfo(u),
                "bankCardInfo", st.bankCardInfo(u),
                "inviteCode", u.inviteCode,
                "nickName", u.nickName == null ? "" : u.nickName,
                "headImagePath", st.res.get("base_uri") + "img/avatar/" + u.id + ".png");
        // the app takes any non-empty hadTranPassword for "set", so it is sent only when set
        if (u.tradePassword != null) {
            o.put("hadTranPassword", true);
        }
        r.json(o);
    }

    /** the common checks of a real-name request; null when fine */
    private static String realNameProblem(State st, State.User u, String name, String id) {
        if (u.realName != null) {
            return "您已完成实名认证";
        }
        if (name.isEmpty() || id.isEmpty()) {
            return "请输入姓名和身份证号码";
        }
        if (!idOk(id)) {
            return "身份证号码格式不正确";
        }
        for (State.User other : st.users.values()) {
            if (id.equalsIgnoreCase(other.identification)) {
                return "该身份证号码已被认证";
            }
        }
        return null;
    }

    /** Ion form realName, identification: "true" when the ID registry knows the pair, "upload" when it cannot tell */
    static void realName(Req r, State st, State.User u) throws IOException {
        String name = r.p("realName");
        String id = r.p("identification").toUpperCase();
        String why = realNameProblem(st, u, name, id);
        String known = st.identities.get(id);
        if (why == null && known != null && !known.equals(name)) {
            why = "姓名与身份证号码不符";
        }
        if (why != null) {
            r.json(Req.o("result", "false", "message", why));
        } else if (known == null) {
            r.json(Req.o("result", "upload", "message", "无法在线核验，请上传身份证正反面照片"));
        } else {
            u.realName = name;
            u.identification = id;
            r.json(Req.o("result", "true", "message", "实名认证成功"));
        }
    }

    /** multipart realName, identificationNum, identificationFrontImage, identificationBackImage */
    static void saveIdentification(Req r, State st, State.User u) throws IOException {
        String name = r.p("realName");
        String id = r.p("identificationNum").toUpperCase();
        String why = realNameProblem(st, u, name, id);
        if (why == null && (!picture(r.files.get("identificationFrontImage")) || !picture(r.files.get("identificationBackImage")))) {
            why = "身份证照片无法识别，请重新拍摄";
        }
        if (why != null) {
            r.json(Req.o("result", "false", "message", why));
            return;
        }
        u.realName = name;
        u.identification = id;
        r.json(Req.o("result", "true", "message", "身份证照片已上传，实名认证成功"));
    }

    private static boolean picture(byte[] data) {
        try {
            return data != null && data.length > 0 && ImageIO.read(new ByteArrayInputStream(data)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    static void banks(Req r, State st, State.User u) throws IOException {
        List<Object> list = new ArrayList<Object>();
        for (State.Bank b : st.banks) {
            list.add(Req.o("id", b.id, "name", b.name, "code", b.code, "thirdPartyNum", b.thirdPartyNum,
                    "description", "限额(元):单笔" + b.onceLimitMoney + "/单日" + b.dayLimitMoney + "/单月" + b.monthLimitMoney,
                    "standardCode", b.standardCode, "onceLimitMoney", b.onceLimitMoney, "dayLimitMoney", b.dayLimitMoney,
                    "monthLimitMoney", b.monthLimitMoney));
        }
        r.json(list);
    }

    /** parentId 0: the provinces; a province code: its cities */
    static void regions(Req r, State st, State.User u) throws IOException {
        String parent = r.p("parentId");
        List<Object> list = new ArrayList<Object>();
        for (State.Region region : st.regions) {
            if ("0".equals(parent) || parent.isEmpty()) {
                list.add(Req.o("name", region.name, "code", region.code));
            } else if (region.code.equals(parent)) {
                for (int i = 0; i < region.cities.size(); i++) {
                    list.add(Req.o("name", region.cities.get(i), "code", region.code.substring(0, 2) + String.format("%02d00", i + 1)));
                }
            }
        }
        r.json(list);
    }

    static void bin(Req r, State st, State.User u) throws IOException {
        State.Bank b = st.bankOfCard(r.p("cardNum"));
        if (b == null) {
            r.json(Req.o("result", false, "bankCode", "", "message", "无法识别该卡号，请手动选择银行"));
        } else {
            r.json(Req.o("result", true, "bankCode", b.code, "message", b.name));
        }
    }

    /** why a card cannot be bound by the user, or null */
    private static String cardProblem(State st, State.User u, String cardNo) {
        if (!cardOk(cardNo)) {
            return "银行卡号有误，请核对后重新输入";
        }
        if (u.realName == null) {
            return "请先完成实名认证";
        }
        if (u.card != null) {
            return "您已绑定银行卡";
        }
        for (State.User other : st.users.values()) {
            if (other.card != null && other.card.cardNo.equals(cardNo)) {
                return "该银行卡已被其他账户绑定";
            }
        }
        return null;
    }

    /** the card number after the path; result true means a problem (the app stays and shows the message) */
    static void checkCard(Req r, State st, State.User u) throws IOException {
        String why = cardProblem(st, u, r.rest.isEmpty() ? "" : r.rest.get(0));
        r.json(why == null ? Req.msg(false, "该卡可以绑定") : Req.msg(true, why));
    }

    /** form bankCardNum, bankCardCode, provice, city, branchName */
    static void bindCard(Req r, State st, State.User u) throws IOException {
        String cardNo = r.p("bankCardNum");
        String why = cardProblem(st, u, cardNo);
        State.Bank chosen = st.bank(r.p("bankCardCode"));
        State.Bank byBin = st.bankOfCard(cardNo);
        if (why == null && chosen == null) {
            why = "请选择开户银行";
        } else if (why == null && byBin != null && byBin != chosen) {
            why = "卡号与所选银行不符";
        } else if (why == null && (r.p("provice").isEmpty() || r.p("city").isEmpty() || r.p("branchName").isEmpty())) {
            why = "请填写开户行所在地和开户支行";
        }
        if (why != null) {
            r.json(Req.msg(false, why));
            return;
        }
        u.card = new State.BankCard();
        u.card.cardNo = cardNo;
        u.card.bankCode = chosen.code;
        r.json(Req.msg(true, "银行卡绑定成功"));
    }

    static void feedback(Req r, State st) throws IOException {
        String content = r.p("content");
        String mobile = r.p("mobile");
        if (content.isEmpty() || content.length() > 500) {
            r.json(Req.msg(false, "请输入500字以内的建议内容"));
        } else if (!isMobile(mobile)) {
            r.json(Req.msg(false, "请输入正确的手机号"));
        } else {
            st.feedbacks.add(mobile + ": " + content);
            System.out.println("Feedback from " + mobile + ": " + content);
            r.json(Req.msg(true, "提交成功，感谢您的反馈"));
        }
    }
}
