package stubserver;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Home and account summary, update check, notices state, push token, re-sign share, referrals, news lists. */
final class HomeApi {

    private HomeApi() {
    }

    static void routes(StubServer s) {
        s.api("check_upgrade_uri", HomeApi::checkUpgrade);
        s.api("user_account_uri", HomeApi::account);
        s.api("userAnnouncementstatus", HomeApi::noticeState);
        s.api("uploadAndroidDeviceToken", HomeApi::deviceToken);
        s.api("shareReSignIn", HomeApi::reSign);
        s.api("loadMyTuiGuangRecords", HomeApi::referrals);
        s.news("loadLatestArticles", HomeApi::latestNews);
        s.news("loadHotArticles", HomeApi::hotNews);
    }

    /** compares dotted versions number by number: -1, 0 or 1 */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** form version: result true with the message and where to fetch it when the seed's latest is newer */
    static void checkUpgrade(Req r, State st) throws IOException {
        String version = r.p("version");
        if (compareVersions(version.isEmpty() ? "0" : version, st.latestVersion) < 0) {
            r.json(Req.o("result", true, "message", st.latestMessage,
                    "downloadUrl", st.res.get("base_uri") + "download/" + st.latestApk));
        } else {
            r.json(Req.msg(false, "当前已是最新版本"));
        }
    }

    /** the account summary of the home and mine tabs; hands out the jsessionId the product calls send back */
    static void account(Req r, State st, State.User u) throws IOException {
        State.VipLevel lv = st.vip(u);
        r.json(Req.o(
                "yestodayInterest", State.m(st.dailyOf(u, st.today().minusDays(1))),
                "totalMoney", State.m(st.assets(u)),
                "totalInterest", State.m(st.totalInterest(u)),
                "diyMoney", State.m(st.principal(u, "BIG")),
                "diyInterest", State.m(st.earned(u, "BIG")),
                "checkingAcctMoney", State.m(u.littleFish),
                "checkingAcctMoneyInterest", State.m(st.earned(u, "LITTLE")),
                "rainbowMoney", State.m(st.principal(u, "RAINBOW")),
                "rainbowInterest", State.m(st.earned(u, "RAINBOW")),
                "manyFishMoney", State.m(st.principal(u, "MORE")),
                "manyFishInterest", State.m(st.earned(u, "MORE")),
                "lockedMoney", State.m(st.principal(u, "BIG")),
                "availableMoney", State.m(u.balance),
                "unavailableMoney", State.m(u.frozen),
                "userType", lv.vipType > 0 ? "VIP" + lv.vipType : "",
                "littleFishPriviledge", !st.bought(u, "LITTLE"),
                "inviteFriendMsg", "邀请好友注册并投资，好友和您都可获得红包与加息券。您的邀请码：" + u.inviteCode,
                "jsessionId", st.sessionOf(u).id));
    }

    /** bare true when the user has notices it has not opened; nobody logged in has nothing new */
    static void noticeState(Req r, State st) throws IOException {
        State.User u = Api.user(r, st);
        boolean unread = false;
        if (u != null) {
            for (State.Notice n : st.notices) {
                unread |= !u.readNotices.contains(n.id);
            }
        }
        r.text(String.valueOf(unread));
    }

    /** form deviceToken: kept for the user ("" when the phone unregisters) */
    static void deviceToken(Req r, State st, State.User u) throws IOException {
        u.deviceToken = r.p("deviceToken");
        r.json(Req.msg(true, ""));
    }

    /** how many days back a missed sign-in can still be made up by sharing (today's can be made too) */
    static final int RE_SIGN_DAYS = 7;

    /** form username, reSignDate (yyyy-MM-dd from the sign page's QR, or today's from its share): signs that day in */
    static void reSign(Req r, State st, State.User u) throws IOException {
        State.User who = st.userByLogin(r.p("username"));
        LocalDate day;
        try {
            day = LocalDate.parse(r.p("reSignDate"), State.DAY);
        } catch (DateTimeParseException e) {
            r.json(Req.msg(false, "二维码日期无效"));
            return;
        }
        LocalDate today = st.today();
        if (who == null || who != u) {
            r.json(Req.msg(false, "只能为自己的账户补签"));
        } else if (day.isAfter(today) || day.isBefore(today.minusDays(RE_SIGN_DAYS))) {
            r.json(Req.msg(false, "只能补签最近" + RE_SIGN_DAYS + "天内漏签的日期"));
        } else if (u.signDays.contains(day)) {
            r.json(Req.msg(false, State.DAY.format(day) + "已签到，无需补签"));
        } else {
            st.signIn(u, day, st.now());
            r.json(Req.msg(true, "您已重签成功!"));
        }
    }

    /** the users the user invited, newest first; yearMonth "0000-00" for all months */
    static void referrals(Req r, State st, State.User u) throws IOException {
        List<State.User> list = new ArrayList<State.User>();
        for (State.User f : st.users.values()) {
            if (f.recommender != null && f.recommender == u.id && State.inMonth(r.p("yearMonth"), f.createTime)) {
                list.add(f);
            }
        }
        Collections.sort(list, (a, b) -> b.createTime.compareTo(a.createTime));
        List<Object> records = new ArrayList<Object>();
        for (State.User f : State.page(list, r.pInt("page", 1), State.SMALL_PAGE)) {
            records.add(Req.o("username", State.mask(f.mobile), "createTime", f.createTime.format(State.TIME),
                    "status", st.investsOf(f).isEmpty() ? "已注册" : "已投资"));
        }
        r.json(Req.o("totalPage", State.totalPage(list.size(), State.SMALL_PAGE), "tuiguangRecords", records));
    }

    static void latestNews(Req r, State st) throws IOException {
        news(r, st, (a, b) -> b.createTime.compareTo(a.createTime));
    }

    static void hotNews(Req r, State st) throws IOException {
        news(r, st, (a, b) -> b.viewCount != a.viewCount ? b.viewCount - a.viewCount : b.createTime.compareTo(a.createTime));
    }

    /** the page number after the path, 1-based */
    private static void news(Req r, State st, Comparator<State.News> order) throws IOException {
        if (Api.need(r, st) == null) {
            return;
        }
        List<State.News> list = new ArrayList<State.News>(st.news);
        Collections.sort(list, order);
        List<Object> articles = new ArrayList<Object>();
        for (State.News n : State.page(list, r.restInt(0, 1), State.PAGE)) {
            articles.add(Req.o("id", n.id, "title", n.title, "summary", n.summary,
                    "titleImagePath", st.res.get("base_uri") + "img/news/" + n.id + ".png",
                    "createTime", n.createTime.format(State.TIME), "viewCount", String.valueOf(n.viewCount),
                    "siteName", n.siteName));
        }
        r.json(Req.o("totalPage", State.totalPage(list.size(), State.PAGE), "articles", articles));
    }
}
