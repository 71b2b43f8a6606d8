/*
 * Builds the app's HTML pages and pictures from the shared State. routes binds each handler to a
 * configured page, path or news key. html wraps an escaped title and body in one styled template,
 * and esc escapes the text placed inside it. user finds the requester through Api.user and sends a
 * session cookie when Basic credentials came with the request. Some handlers change State while
 * rendering: signIn with action=sign records today, the logged-in notice list marks every notice
 * read, and article adds one view per request. Pictures come from Images. download answers 404
 * unless the requested name matches the latest package and the file named in the test config
 * exists.
 */
package stubserver;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The web pages the app loads (plain HTML from the state) and the pictures it shows. Pages that lead into
 * the app call its JS bridge "Android" (manager/webview/WebViewJS: openAndroidPage(type[, shouldLogin][, json])).
 * A page opened with Basic credentials also gets a JSESSIONID cookie, so links inside it stay logged in.
 */
final class Pages {

    private Pages() {
    }

    static void routes(StubServer s) {
        s.page("bannerList", Pages::banners);
        s.page("signIndex", Pages::signIn);
        s.path("*index/newsignin_info.htm", Pages::signRules);
        s.page("noticeListPage", Pages::notices);
        s.page("noticeListPageLogin", Pages::notices);
        s.page("centerMessagePage", Pages::messages);
        s.page("bankagree", Pages::bankAgreement);
        s.page("registerListener", Pages::registerAgreement);
        s.page("invite_friend_sufix_url", Pages::invite);
        s.page("moreFishRule", Pages::moreFishRules);
        s.page("question_uri", Pages::questions);
        s.page("bbs_uri", Pages::forum);
        s.page("logo_uri", Pages::logo);
        s.path("*contract.htm", Pages::contract);
        s.path("*credit.htm", Pages::credit);
        s.news("articlesInfo", Pages::article);
        s.path(s.res().pathOf("base_uri") + "img/", Pages::picture);
        s.path(s.res().pathOf("base_uri") + "download/", Pages::download);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}h1{font-size:20px}h2{font-size:16px}"
                + "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ddd;padding:4px;font-size:13px}"
                + ".box{border:1px solid #eee;border-radius:6px;padding:8px;margin:8px 0}.muted{color:#999;font-size:12px}"
                + "a.btn{display:inline-block;background:#f39800;color:#fff;padding:6px 12px;border-radius:4px;text-decoration:none}"
                + "</style></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** the user of a page request; one that came with Basic credentials gets a session cookie for the links */
    static State.User user(Req r, State st) {
        State.User u = Api.user(r, st);
        if (u != null && r.basic() != null) {
            r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + st.sessionOf(u).id + "; Path=/");
        }
        return u;
    }

    static String bridge(String label, String call) {
        return "<a class=\"btn\" href=\"javascript:void(0)\" onclick=\"" + esc(call) + "\">" + esc(label) + "</a>";
    }

    static void banners(Req r, State st) throws IOException {
        State.Product little = st.top("LITTLE");
        State.Product rainbow = st.top("RAINBOW");
        BigDecimal best = BigDecimal.ZERO;
        for (State.Product c : st.children(st.top("BIG"))) {
            best = best.max(c.rate);
        }
        r.html(html("精选产品",
                "<div class=\"box\"><h2>小金鱼 年化" + State.m(little.rate) + "%</h2><p>活期理财，随存随取</p>"
                        + bridge("去看看", "Android.openAndroidPage(2)") + "</div>"
                        + "<div class=\"box\"><h2>大金鱼 最高年化" + State.m(best) + "%</h2><p>定期理财，期限自选</p>"
                        + bridge("去看看", "Android.openAndroidPage(1)") + "</div>"
                        + "<div class=\"box\"><h2>彩虹鱼 年化" + State.m(rainbow.rate) + "%+" + State.m(rainbow.extendRate)
                        + "%</h2><p>" + rainbow.duration + "天 VIP专享</p>" + bridge("去看看", "Android.openAndroidPage(3, true)") + "</div>"));
    }

    /** the month's sign-in calendar; ?action=sign signs today in; the days a share can still make up show the QR text it carries */
    static void signIn(Req r, State st) throws IOException {
        State.User u = user(r, st);
        if (u == null) {
            r.html(html("签到", "<p>请先登录后再签到。</p>"));
            return;
        }
        LocalDate today = st.today();
        String note = "";
        if ("sign".equals(r.p("action"))) {
            if (u.signDays.contains(today)) {
                note = "<p>今天已经签到过了。</p>";
            } else {
                st.signIn(u, today, st.now());
                note = "<p>签到成功，获得" + State.m(st.signInReward) + "元签到活动金。</p>";
            }
        }
        StringBuilder days = new StringBuilder("<table><tr><th>日期</th><th>状态</th></tr>");
        List<String> missed = new ArrayList<String>();
        for (LocalDate d = today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
            boolean signed = u.signDays.contains(d);
            days.append("<tr><td>").append(d.format(State.DAY)).append("</td><td>")
                    .append(signed ? "已签到" : d.equals(today) ? "未签到" : "漏签").append("</td></tr>");
        }
        for (LocalDate d = today.minusDays(HomeApi.RE_SIGN_DAYS); d.isBefore(today); d = d.plusDays(1)) {
            if (!u.signDays.contains(d)) {
                missed.add("dalvevia:" + u.username + ":" + d.format(State.DAY));
            }
        }
        days.append("</table>");
        StringBuilder body = new StringBuilder(note);
        body.append("<p>本月已签到").append(countThisMonth(u, today)).append("天，每次签到可得")
                .append(State.m(st.signInReward)).append("元。</p>");
        body.append(u.signDays.contains(today) ? "<p>今日已签到</p>" : "<p><a class=\"btn\" href=\"?action=sign\">签到</a></p>");
        body.append(days);
        body.append("<p>分享签到：").append(bridge("QQ好友", "Android.shareQQ()")).append(bridge("QQ空间", "Android.shareQQZone()"))
                .append(bridge("微信朋友圈", "Android.shareFriend('Sign')")).append(bridge("微信好友", "Android.shareWeChar('Sign')"))
                .append("</p>");
        if (!missed.isEmpty()) {
            body.append("<h2>补签</h2><p class=\"muted\">分享以下二维码内容即可补签对应日期：</p>");
            for (String q : missed) {
                body.append("<div class=\"box\">").append(esc(q)).append("</div>");
            }
        }
        r.html(html("签到", body.toString()));
    }

    private static int countThisMonth(State.User u, LocalDate today) {
        int n = 0;
        for (LocalDate d : u.signDays) {
            if (d.getYear() == today.getYear() && d.getMonthValue() == today.getMonthValue()) {
                n++;
            }
        }
        return n;
    }

    static void signRules(Req r, State st) throws IOException {
        r.html(html("签到规则", "<ol><li>每天可签到一次，每次获得" + State.m(st.signInReward) + "元签到活动金，直接计入账户余额。</li>"
                + "<li>最近" + HomeApi.RE_SIGN_DAYS + "天内漏签的日期可通过分享签到二维码补签。</li><li>签到记录可在交易记录的“签到”中查看。</li></ol>"));
    }

    /** the notices; the logged-in list also marks them read, which turns the bell off */
    static void notices(Req r, State st) throws IOException {
        State.User u = user(r, st);
        StringBuilder body = new StringBuilder();
        for (int i = st.notices.size() - 1; i >= 0; i--) {
            State.Notice n = st.notices.get(i);
            boolean unread = u != null && !u.readNotices.contains(n.id);
            body.append("<div class=\"box\"><h2>").append(esc(n.title)).append(unread ? " <small>[新]</small>" : "")
                    .append("</h2><p class=\"muted\">").append(n.createTime.format(State.DAY)).append("</p><p>")
                    .append(esc(n.content)).append("</p></div>");
            if (u != null && r.path.endsWith(st.res.get("noticeListPageLogin"))) {
                u.readNotices.add(n.id);
            }
        }
        body.append("<p>").append(bridge("查看我的加息券", "Android.openAndroidPage(7, true)")).append("</p>");
        r.html(html("公告中心", body.toString()));
    }

    /** the user's latest account movements as messages */
    static void messages(Req r, State st) throws IOException {
        State.User u = user(r, st);
        if (u == null) {
            r.html(html("消息中心", "<p>请先登录。</p>"));
            return;
        }
        StringBuilder body = new StringBuilder();
        int shown = 0;
        for (int i = st.trans.size() - 1; i >= 0 && shown < 20; i--) {
            State.Tran t = st.trans.get(i);
            if (t.userId == u.id) {
                shown++;
                body.append("<div class=\"box\"><p class=\"muted\">").append(t.createTime.format(State.TIME)).append("</p><p>")
                        .append(esc(t.projectName)).append(" ￥").append(State.m(t.money)).append("</p></div>");
            }
        }
        r.html(html("消息中心", shown == 0 ? "<p>暂无消息</p>" : body.toString()));
    }

    static void bankAgreement(Req r, State st) throws IOException {
        StringBuilder body = new StringBuilder("<p>绑定银行卡即表示您同意通过连连支付完成快捷支付和提现，银行卡须为本人名下借记卡。</p>"
                + "<table><tr><th>银行</th><th>单笔(元)</th><th>单日(元)</th><th>单月(元)</th></tr>");
        for (State.Bank b : st.banks) {
            body.append("<tr><td>").append(esc(b.name)).append("</td><td>").append(b.onceLimitMoney).append("</td><td>")
                    .append(b.dayLimitMoney).append("</td><td>").append(b.monthLimitMoney).append("</td></tr>");
        }
        r.html(html("银行卡绑定协议", body.append("</table>").toString()));
    }

    /** the registration agreement, with the red packet a new user gets */
    static void registerAgreement(Req r, State st) throws IOException {
        r.html(html("注册协议", "<ol><li>用户应使用本人手机号注册，并妥善保管登录密码和交易密码。</li>"
                + "<li>投资前须完成实名认证并绑定本人银行卡。</li><li>注册即得"
                + State.m(st.registerRedPackage.money) + "元注册红包，累计投资满" + State.whole(st.registerRedPackage.needInvest)
                + "元后可领取。</li>"
                + "<li>平台展示的收益率为预期年化收益率，不代表实际收益。</li>"
                + "<li>用户同意平台按照隐私政策处理其个人信息。</li></ol>"));
    }

    /** base_page_uri + invite_friend_sufix_url + an invite code */
    static void invite(Req r, State st) throws IOException {
        State.User inviter = r.rest.isEmpty() ? null : st.userByInvite(r.rest.get(0));
        if (inviter == null) {
            r.html(html("邀请注册", "<p>邀请码无效。</p>"));
            return;
        }
        r.html(html("邀请注册", "<p>您的好友 " + esc(State.mask(inviter.mobile)) + " 邀请您注册。</p>"
                + "<p>注册时填写推荐人邀请码 <b>" + esc(inviter.inviteCode) + "</b>，即可获得"
                + State.m(st.registerRedPackage.money) + "元注册红包。</p>"
                + bridge("立即注册", "Android.openAndroidPage(6)")));
    }

    static void moreFishRules(Req r, State st) throws IOException {
        TreeSet<Integer> days = new TreeSet<Integer>();
        BigDecimal low = null, high = null;
        for (State.Product p : st.moreFish()) {
            days.add(p.duration);
            low = low == null ? p.rate : low.min(p.rate);
            high = high == null ? p.rate : high.max(p.rate);
        }
        r.html(html("鱼多多规则", "<ol><li>鱼多多每日 " + esc(String.join("、", st.saleTimes())) + " 准时开售，售完即止。</li>"
                + "<li>期限 " + esc(days.toString().replace("[", "").replace("]", "").replace(", ", "、")) + " 天，预期年化收益率 "
                + State.m(low) + "% 至 " + State.m(high) + "%。</li>"
                + "<li>每期资金分散出借给多笔债权，购买后可在“债权列表”中查看。</li>"
                + "<li>到期后本金和收益一次性返还至账户余额，不支持提前赎回。</li></ol>"));
    }

    /** the common questions, answered from the rules the server applies */
    static void questions(Req r, State st) throws IOException {
        StringBuilder vip = new StringBuilder("<table><tr><th>等级</th><th>资产(元)</th><th>小金鱼单日限购(元)</th></tr>");
        for (State.VipLevel lv : st.vipLevels) {
            vip.append("<tr><td>").append(lv.vipType == 0 ? "普通" : "VIP" + lv.vipType).append("</td><td>")
                    .append(State.whole(lv.accountTotal)).append("</td><td>").append(State.whole(lv.dayBuy)).append("</td></tr>");
        }
        r.html(html("常见问题", "<h2>提现多久到账？</h2><p>提现处理时间为每日 " + st.withdrawStart + " 至 " + st.withdrawEnd
                + "，申请提交后次日到账。</p><h2>可以提前赎回吗？</h2><p>大金鱼和彩虹鱼计息中可提前赎回，收取本金"
                + st.redeemFeePercent() + "%的手续费。</p>"
                + "<h2>签到有什么奖励？</h2><p>每次签到获得" + State.m(st.signInReward) + "元，直接计入账户余额。</p>"
                + "<h2>VIP等级如何确定？</h2><p>按账户总资产确定：</p>" + vip + "</table>"));
    }

    /** the forum's front page: the notices and the most read articles */
    static void forum(Req r, State st) throws IOException {
        StringBuilder body = new StringBuilder("<h2>官方公告</h2>");
        for (int i = st.notices.size() - 1; i >= 0; i--) {
            body.append("<div class=\"box\">").append(esc(st.notices.get(i).title)).append("</div>");
        }
        List<State.News> hot = new ArrayList<State.News>(st.news);
        Collections.sort(hot, (a, b) -> b.viewCount - a.viewCount);
        body.append("<h2>热门话题</h2>");
        for (State.News n : State.page(hot, 1, 5)) {
            body.append("<div class=\"box\"><a href=\"").append(esc(st.res.get("news_uri") + st.res.get("articlesInfo") + n.id))
                    .append("\">").append(esc(n.title)).append("</a> <span class=\"muted\">").append(n.viewCount).append("次点击</span></div>");
        }
        r.html(html("论坛", body.toString()));
    }

    static void logo(Req r, State st) throws IOException {
        r.png(Images.tile(128, 128, new Color(243, 152, 0), "D"));
    }

    static String transfereeLink(int productId, int creditId) {
        return bridge("受让人列表", "Android.openAndroidPage(8, false, '{\"ARG_ProductId\":" + productId
                + ",\"ARG_CreditId\":" + creditId + "}')");
    }

    /** ?investId= (the user's own record) or ?packageId=&creditId= (the credit's contract template) */
    static void contract(Req r, State st) throws IOException {
        State.User u = user(r, st);
        if (!r.p("investId").isEmpty()) {
            State.Invest v = u == null ? null : st.investOf(u, r.pInt("investId", 0));
            if (v == null) {
                r.html(html("投资合同", "<p>请登录后查看您的合同。</p>"));
                return;
            }
            State.Product p = st.product(v.productId);
            StringBuilder body = new StringBuilder("<p>合同编号：HT" + v.id + "</p><p>出借人：" + esc(State.maskName(u.realName))
                    + "（" + esc(State.mask(u.mobile)) + "）</p><p>产品：" + esc(st.productName(p)) + "，出借金额￥" + State.m(v.money)
                    + "，年化利率" + State.m(st.effectiveRate(v)) + "%，起息日" + v.start.format(State.DAY)
                    + ("LITTLE".equals(p.kind) ? "，活期" : "，到期日" + v.end.format(State.DAY)) + "。</p>"
                    + "<h2>出借明细</h2><table><tr><th>债权</th><th>金额(元)</th><th></th></tr>");
            for (State.Alloc a : st.allocsOf(v)) {
                State.Credit c = st.credits.get(a.creditId);
                body.append("<tr><td>").append(esc(c.name)).append("</td><td>").append(State.m(a.money)).append("</td><td>")
                        .append(transfereeLink(p.parent != null ? p.parent : p.id, c.id)).append("</td></tr>");
            }
            r.html(html("投资合同", body.append("</table>").toString()));
            return;
        }
        State.Credit c = st.credits.get(r.pInt("creditId", 0));
        if (c == null) {
            r.html(html("合同范本", "<p>债权不存在。</p>"));
            return;
        }
        r.html(html("债权转让合同范本", "<p>甲方（转让人）：" + esc(st.companies.get(c.companyId)) + "</p><p>乙方（受让人）：________</p>"
                + "<p>借款人：" + esc(c.borrower.get("姓名")) + "，借款金额￥" + State.m(c.money) + "，年化利率" + State.m(c.rate)
                + "%，期限" + c.termMonths + "个月，用途：" + esc(c.purpose) + "。</p>"
                + "<p>甲方将其对借款人享有的上述债权的部分或全部转让给乙方，乙方按受让金额享有相应本息。</p>"
                + "<p>" + transfereeLink(r.pInt("packageId", 0), c.id) + "</p>"));
    }

    static void credit(Req r, State st) throws IOException {
        State.Credit c = st.credits.get(r.pInt("id", 0));
        if (c == null) {
            r.html(html("债权详情", "<p>债权不存在。</p>"));
            return;
        }
        StringBuilder body = new StringBuilder("<table>");
        body.append("<tr><td>合作机构</td><td>").append(esc(st.companies.get(c.companyId))).append("</td></tr>")
                .append("<tr><td>借款金额(元)</td><td>").append(State.m(c.money)).append("</td></tr>")
                .append("<tr><td>年化利率</td><td>").append(State.m(c.rate)).append("%</td></tr>")
                .append("<tr><td>期限</td><td>").append(c.termMonths).append("个月</td></tr>")
                .append("<tr><td>评级</td><td>").append(DebtApi.grade(c.grade)).append("</td></tr>");
        for (Map.Entry<String, String> e : c.borrower.entrySet()) {
            body.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue())).append("</td></tr>");
        }
        r.html(html(c.name, body.append("</table>").toString()));
    }

    /** news_uri + articlesInfo + id; each view counts */
    static void article(Req r, State st) throws IOException {
        int id = r.restInt(0, 0);
        for (State.News n : st.news) {
            if (n.id == id) {
                n.viewCount++;
                StringBuilder body = new StringBuilder("<p class=\"muted\">" + esc(n.siteName) + " " + n.createTime.format(State.TIME)
                        + " " + n.viewCount + "次点击</p>");
                for (String para : n.content.split("\\|")) {
                    body.append("<p>").append(esc(para)).append("</p>");
                }
                r.html(html(n.title, body.toString()));
                return;
            }
        }
        r.send(404, "text/html;charset=UTF-8", html("资讯", "<p>文章不存在。</p>").getBytes(Req.UTF8));
    }

    /** img/news/{id}.png and img/avatar/{id}.png */
    static void picture(Req r, State st) throws IOException {
        String what = r.rest.isEmpty() ? "" : r.rest.get(0);
        String digits = r.rest.size() < 2 ? "" : r.rest.get(1).replaceAll("\\D.*$", "");
        int id = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        if ("news".equals(what)) {
            Color[] colors = {new Color(0x29, 0xab, 0xe2), new Color(0x8c, 0xc6, 0x3f), new Color(0xf3, 0x98, 0x00)};
            r.png(Images.tile(160, 120, colors[id % colors.length], String.valueOf(id)));
        } else if ("avatar".equals(what) && st.users.containsKey(id)) {
            r.png(Images.tile(96, 96, new Color(0x29, 0xab, 0xe2), "U" + id));
        } else {
            r.send(404, "text/plain;charset=UTF-8", "no such picture".getBytes(Req.UTF8));
        }
    }

    /**
     * download/{apk}: the latest version's package. The one package here is this build's own (aapt's
     * resources.ap_, named by Robolectric's test_config.properties); nothing here signs a package, so it comes
     * unsigned.
     */
    static void download(Req r, State st) throws IOException {
        File apk = null;
        InputStream config = Pages.class.getResourceAsStream("/com/android/tools/test_config.properties");
        if (config != null && !r.rest.isEmpty() && r.rest.get(0).equals(st.latestApk)) {
            Properties p = new Properties();
            p.load(config);
            config.close();
            apk = new File(p.getProperty("android_resource_apk", ""));
            if (!apk.isAbsolute()) {
                apk = new File(st.res.projectDir, apk.getPath());
            }
        }
        if (apk == null || !apk.isFile()) {
            r.send(404, "text/plain;charset=UTF-8", "安装包不存在".getBytes(Req.UTF8));
            return;
        }
        r.send(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
    }
}
