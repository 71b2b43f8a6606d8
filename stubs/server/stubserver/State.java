package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * The backend's data and rules, in memory, seeded from seed.json. A day clock does the daily work the answers
 * show (interest and its flows, terms starting to earn, maturities and renewals, withdrawals paid out, bonds
 * expiring) for every day from the seed's first event up to today, and again whenever a request finds a new
 * day has begun.
 */
final class State {

    static final int PAGE = 10;        // news, transaction records, interest flows, repayments, renew and redeem records
    static final int SMALL_PAGE = 5;   // investment records, more-fish lists, credits, transferees, red packets, bonds, referrals, companies

    // invest record statuses, as AppUtil.InvestRecordStatus
    static final int SUCCESS = 1, INTEREST = 3, REPAID = 4, REDEEMED = 5;

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
    /** the letters of captchas and invite codes (no 0/O, 1/I) */
    static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final BigDecimal DAYS_PERCENT = new BigDecimal("36500");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    static final class User {
        int id;
        String username, mobile, password, tradePassword, nickName, realName, identification, inviteCode;
        Integer recommender;
        BankCard card;
        BigDecimal balance = ZERO, frozen = ZERO, littleFish = ZERO;
        /** money still lent through the old system's big-fish DIY product (it keeps no records here) */
        BigDecimal diy = ZERO;
        LocalDateTime createTime;
        String deviceToken;
        final Set<LocalDate> signDays = new HashSet<LocalDate>();
        final Set<Integer> readNotices = new HashSet<Integer>();
        final Set<String> vipBondMonths = new HashSet<String>();
        /** interest earned per day (the day it was earned for) */
        final Map<LocalDate, BigDecimal> daily = new HashMap<LocalDate, BigDecimal>();
    }

    static final class BankCard {
        String bankCode, cardNo;
    }

    static final class Bank {
        int id;
        String name, code, thirdPartyNum, standardCode, onceLimitMoney, dayLimitMoney, monthLimitMoney;
        List<String> bins;
    }

    static final class Region {
        String name, code;
        List<String> cities;
    }

    static final class Credit {
        int id, companyId, grade, termMonths;
        String name, purpose;
        BigDecimal rate, money;
        LocalDate start;
        final Map<String, String> borrower = new LinkedHashMap<String, String>();
    }

    static final class Product {
        int id, duration, minVip;
        Integer parent;
        String kind, name, saleTime, status = "NORAML";
        BigDecimal rate, extendRate, totalMoney, minInvest, onceLimit, sold = ZERO;
        LocalDateTime saleStart;
        final List<Integer> credits = new ArrayList<Integer>();
    }

    static final class Invest {
        int id, userId, productId, status;
        BigDecimal money, interest = ZERO, bondRate = BigDecimal.ZERO, redeemFee, redeemMoney;
        Integer renewedFrom, renewedTo;
        LocalDateTime createTime, redeemTime;
        LocalDate start, end;
        boolean autoRenew, renewCancelled;
    }

    static final class Tran {
        int id, userId;
        String type, status = "SUCCESS", projectName, description;
        BigDecimal money, balance;
        LocalDateTime createTime;
    }

    /** one day's interest of a little-fish or rainbow holding */
    static final class Flow {
        int userId;
        String kind;
        LocalDateTime time;
        BigDecimal principle, rate, interest;
    }

    /** the part of an investment lent out on one creditor right */
    static final class Alloc {
        int investId, creditId;
        BigDecimal money;
    }

    static final class RedPackage {
        int id, userId;
        String type, status = "REQUEST";
        BigDecimal money, needInvest;
        LocalDateTime createTime;
    }

    static final class Bond {
        int id, userId, activityId;
        String type, status = "HAVERECEIVED", source;
        Integer fromUserId;
        LocalDateTime createTime, endTime;
    }

    static final class News {
        int id, viewCount;
        String title, siteName, summary, content;
        LocalDateTime createTime;
    }

    static final class Notice {
        int id;
        String title, content;
        LocalDateTime createTime;
    }

    static final class Session {
        String id, captcha, smsPhone, smsType, smsCode;
        Integer userId;
    }

    static final class VipLevel {
        int vipType;
        BigDecimal accountTotal, dayBuy, totalBuy;
    }

    final Res res;
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final List<Bank> banks = new ArrayList<Bank>();
    final List<Region> regions = new ArrayList<Region>();
    final Map<Integer, String> companies = new LinkedHashMap<Integer, String>();
    final Map<Integer, Credit> credits = new LinkedHashMap<Integer, Credit>();
    final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
    /** the interest bond activities: id to the rate a bond adds (0.01 = 1%) */
    final Map<Integer, BigDecimal> activityRates = new HashMap<Integer, BigDecimal>();
    final Map<String, String> identities = new HashMap<String, String>();
    final List<VipLevel> vipLevels = new ArrayList<VipLevel>();
    final List<Invest> invests = new ArrayList<Invest>();
    final List<Tran> trans = new ArrayList<Tran>();
    final List<Flow> flows = new ArrayList<Flow>();
    final List<Alloc> allocs = new ArrayList<Alloc>();
    final List<RedPackage> redPackages = new ArrayList<RedPackage>();
    final List<Bond> bonds = new ArrayList<Bond>();
    final List<News> news = new ArrayList<News>();
    final List<Notice> notices = new ArrayList<Notice>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    /** the last SMS code sent to each phone, for tests */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** the feedback sent, "mobile: content" each */
    final List<String> feedbacks = new ArrayList<String>();
    String lastCaptcha;

    String latestVersion, latestMessage, latestApk, withdrawStart, withdrawEnd, oidPartner, md5Key;
    BigDecimal signInReward, redeemFeeRate;
    /** the red packet every new user gets (type, money, needInvest) */
    final RedPackage registerRedPackage = new RedPackage();
    /** a VIP's monthly bonds: their activity and the days they stay valid */
    int vipBondActivity, vipBondDays;

    private LocalDate clock;
    private int nextId = 1000;

    State(Res res) {
        this.res = res;
        File f = new File(res.projectDir, "stubs/server/seed.json");
        try (Reader in = new InputStreamReader(new FileInputStream(f), Req.UTF8)) {
            load(JsonParser.parseReader(in).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    // ---------------------------------------------------------------- helpers

    static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    /** a decimal from user input, or null when empty or not a number */
    static BigDecimal number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** money or a rate with two decimals, e.g. 45593.80, 6.50 */
    static String m(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** money without cents when whole, e.g. 5000 */
    static String whole(BigDecimal b) {
        return b.stripTrailingZeros().scale() <= 0 ? b.setScale(0).toPlainString() : m(b);
    }

    /** interest of money at rate percent a year over days: money * rate% * days / 365 */
    static BigDecimal interest(BigDecimal money, BigDecimal ratePercent, BigDecimal days) {
        return money.multiply(ratePercent).multiply(days).divide(DAYS_PERCENT, 2, RoundingMode.HALF_UP);
    }

    static BigDecimal interest(BigDecimal money, BigDecimal ratePercent, int days) {
        return interest(money, ratePercent, BigDecimal.valueOf(days));
    }

    LocalDateTime now() {
        return LocalDateTime.now();
    }

    LocalDate today() {
        return LocalDate.now();
    }

    int newId() {
        return nextId++;
    }

    static String randomText(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int totalPage(int count, int size) {
        return (count + size - 1) / size;
    }

    /** the month filter of the record lists: "0000-00" (or empty) for all, else yyyy-MM */
    static boolean inMonth(String month, LocalDateTime t) {
        return month.isEmpty() || "0000-00".equals(month) || t.format(MONTH).equals(month);
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static String maskName(String name) {
        return name == null || name.isEmpty() ? "" : name.charAt(0) + (name.length() > 2 ? "**" : "*");
    }

    // ---------------------------------------------------------------- lookups

    /** a user by the name it logs in with: its username or its mobile */
    User userByLogin(String login) {
        return login == null || login.isEmpty() ? null : findUser(u -> login.equals(u.username) || login.equals(u.mobile));
    }

    User userByMobile(String mobile) {
        return mobile == null ? null : findUser(u -> mobile.equals(u.mobile));
    }

    User userByInvite(String code) {
        return code == null ? null : findUser(u -> code.equalsIgnoreCase(u.inviteCode));
    }

    private User findUser(Predicate<User> test) {
        for (User u : users.values()) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    Bank bank(String code) {
        for (Bank b : banks) {
            if (b.code.equals(code)) {
                return b;
            }
        }
        return null;
    }

    Bank bankOfCard(String cardNo) {
        for (Bank b : banks) {
            for (String bin : b.bins) {
                if (cardNo != null && cardNo.startsWith(bin)) {
                    return b;
                }
            }
        }
        return null;
    }

    Product product(int id) {
        return products.get(id);
    }

    /** the one product of a kind that is no term of another: little fish, rainbow fish, the big-fish parent */
    Product top(String kind) {
        for (Product p : products.values()) {
            if (kind.equals(p.kind) && p.parent == null) {
                return p;
            }
        }
        return null;
    }

    List<Product> children(Product parent) {
        List<Product> list = new ArrayList<Product>();
        for (Product p : products.values()) {
            if (p.parent != null && p.parent == parent.id) {
                list.add(p);
            }
        }
        return list;
    }

    List<Product> moreFish() {
        List<Product> list = new ArrayList<Product>();
        for (Product p : products.values()) {
            if ("MORE".equals(p.kind)) {
                list.add(p);
            }
        }
        return list;
    }

    /** the times of day the more-fish products open at, in order */
    TreeSet<String> saleTimes() {
        TreeSet<String> times = new TreeSet<String>();
        for (Product p : moreFish()) {
            times.add(p.saleTime);
        }
        return times;
    }

    /** the product itself and, for the big-fish parent, its terms */
    List<Integer> family(Product p) {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(p.id);
        for (Product c : children(p)) {
            ids.add(c.id);
        }
        return ids;
    }

    /** the creditor rights a product (a package) lends to; a term uses its parent's */
    List<Credit> creditsOf(Product p) {
        Product owner = p.parent != null ? product(p.parent) : p;
        List<Credit> list = new ArrayList<Credit>();
        for (int id : owner.credits) {
            list.add(credits.get(id));
        }
        return list;
    }

    /** the name a product is bought and recorded under, e.g. 大金鱼30天 */
    String productName(Product p) {
        if ("BIG".equals(p.kind) && p.parent != null) {
            return p.name + p.duration + "天";
        }
        if ("RAINBOW".equals(p.kind)) {
            return p.duration + "天-" + p.name;
        }
        return p.name;
    }

    BigDecimal rest(Product p) {
        if (p.parent == null && !children(p).isEmpty()) {
            BigDecimal sum = ZERO;
            for (Product c : children(p)) {
                sum = sum.add(rest(c));
            }
            return sum;
        }
        BigDecimal r = p.totalMoney.subtract(p.sold);
        return r.signum() < 0 ? ZERO : r;
    }

    BigDecimal soldOf(Product p) {
        BigDecimal sum = ZERO;
        for (int id : family(p)) {
            sum = sum.add(product(id).sold);
        }
        return sum;
    }

    /** seconds until the sale opens, 0 when open */
    long countDown(Product p) {
        if (p.saleStart == null) {
            return 0;
        }
        return Math.max(0, Duration.between(now(), p.saleStart).getSeconds());
    }

    Invest invest(int id) {
        for (Invest v : invests) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    /** the user's own record of that id, or null */
    Invest investOf(User u, int id) {
        Invest v = invest(id);
        return v != null && v.userId == u.id ? v : null;
    }

    Bond bondById(int id) {
        for (Bond b : bonds) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    boolean active(Invest v) {
        return v.status == SUCCESS || v.status == INTEREST;
    }

    String kindOf(Invest v) {
        return product(v.productId).kind;
    }

    BigDecimal effectiveRate(Invest v) {
        return product(v.productId).rate.add(v.bondRate.multiply(new BigDecimal("100")));
    }

    List<Invest> investsOf(User u) {
        List<Invest> list = new ArrayList<Invest>();
        for (Invest v : invests) {
            if (v.userId == u.id) {
                list.add(v);
            }
        }
        return list;
    }

    boolean bought(User u, String kind) {
        for (Invest v : investsOf(u)) {
            if (kind.equals(kindOf(v))) {
                return true;
            }
        }
        return false;
    }

    /** the user's principal in active records of a kind */
    BigDecimal principal(User u, String kind) {
        if ("LITTLE".equals(kind)) {
            return u.littleFish;
        }
        BigDecimal sum = ZERO;
        for (Invest v : investsOf(u)) {
            if (active(v) && kind.equals(kindOf(v))) {
                sum = sum.add(v.money);
            }
        }
        return sum;
    }

    /** the principal in term records: big fish, rainbow fish, more fish */
    BigDecimal locked(User u) {
        return principal(u, "BIG").add(principal(u, "RAINBOW")).add(principal(u, "MORE"));
    }

    /** interest of a kind's flows, of one user or (u null) of everybody */
    BigDecimal flowInterest(User u, String kind) {
        BigDecimal sum = ZERO;
        for (Flow f : flows) {
            if ((u == null || f.userId == u.id) && kind.equals(f.kind)) {
                sum = sum.add(f.interest);
            }
        }
        return sum;
    }

    /** interest earned so far on records of a kind, paid or not */
    BigDecimal earned(User u, String kind) {
        if ("LITTLE".equals(kind)) {
            return flowInterest(u, kind);
        }
        BigDecimal sum = ZERO;
        for (Invest v : investsOf(u)) {
            if (kind.equals(kindOf(v))) {
                sum = sum.add(v.interest);
            }
        }
        return sum;
    }

    /** the full-term interest still to come on active records of a kind */
    BigDecimal expected(User u, String kind) {
        BigDecimal sum = ZERO;
        for (Invest v : investsOf(u)) {
            if (active(v) && kind.equals(kindOf(v))) {
                sum = sum.add(interest(v.money, effectiveRate(v), product(v.productId).duration));
            }
        }
        return sum;
    }

    BigDecimal assets(User u) {
        BigDecimal accrued = ZERO;
        for (Invest v : investsOf(u)) {
            if (active(v)) {
                accrued = accrued.add(v.interest);
            }
        }
        return u.balance.add(u.frozen).add(u.littleFish).add(locked(u)).add(accrued);
    }

    BigDecimal dailyOf(User u, LocalDate day) {
        BigDecimal b = u.daily.get(day);
        return b == null ? ZERO : b;
    }

    /** a day's interest of the little-fish or rainbow flows (paid the morning after) */
    BigDecimal dailyOf(User u, LocalDate day, String kind) {
        BigDecimal sum = ZERO;
        for (Flow f : flows) {
            if (f.userId == u.id && kind.equals(f.kind) && f.time.toLocalDate().minusDays(1).equals(day)) {
                sum = sum.add(f.interest);
            }
        }
        return sum;
    }

    BigDecimal totalInterest(User u) {
        BigDecimal sum = ZERO;
        for (BigDecimal b : u.daily.values()) {
            sum = sum.add(b);
        }
        return sum;
    }

    VipLevel vip(User u) {
        VipLevel best = vipLevels.get(0);
        if (u == null) {
            return best;
        }
        BigDecimal assets = assets(u);
        for (VipLevel lv : vipLevels) {
            if (lv.accountTotal.compareTo(assets) <= 0 && lv.vipType >= best.vipType) {
                best = lv;
            }
        }
        return best;
    }

    /** little fish the user bought on a day (not renewed) */
    BigDecimal littleBoughtOn(User u, LocalDate day) {
        BigDecimal sum = ZERO;
        for (Invest v : investsOf(u)) {
            if ("LITTLE".equals(kindOf(v)) && day.equals(v.start) && v.renewedFrom == null) {
                sum = sum.add(v.money);
            }
        }
        return sum;
    }

    /** how much little fish the user may still buy on a day (within the VIP limits and the rest) */
    BigDecimal canBuyLittle(User u, LocalDate day) {
        VipLevel lv = vip(u);
        BigDecimal dayLeft = lv.dayBuy;
        BigDecimal totalLeft = lv.totalBuy;
        if (u != null) {
            dayLeft = dayLeft.subtract(littleBoughtOn(u, day));
            totalLeft = totalLeft.subtract(u.littleFish);
        }
        BigDecimal can = dayLeft.min(totalLeft).min(rest(top("LITTLE")));
        return can.signum() < 0 ? ZERO : can.setScale(2, RoundingMode.DOWN);
    }

    BigDecimal cumulativeInvest(User u) {
        BigDecimal sum = ZERO;
        for (Invest v : investsOf(u)) {
            if (v.renewedFrom == null) {
                sum = sum.add(v.money);
            }
        }
        return sum;
    }

    /** the users the user may give bonds to: those it invited and the one who invited it */
    List<User> friends(User u) {
        List<User> list = new ArrayList<User>();
        for (User f : users.values()) {
            if ((f.recommender != null && f.recommender == u.id) || (u.recommender != null && u.recommender == f.id)) {
                list.add(f);
            }
        }
        return list;
    }

    /** a bond the user may pay with at that time: its own or a friend's gift, unused and unexpired */
    boolean usable(Bond b, User u, LocalDateTime at) {
        return b.userId == u.id && "HAVERECEIVED".equals(b.status) && !"TOFRIEND".equals(b.type)
                && b.endTime.isAfter(at);
    }

    BigDecimal redeemFee(Invest v) {
        return v.money.multiply(redeemFeeRate).setScale(2, RoundingMode.HALF_UP);
    }

    /** the redemption fee as a percentage, e.g. 0.5 */
    String redeemFeePercent() {
        return redeemFeeRate.movePointRight(2).stripTrailingZeros().toPlainString();
    }

    String realNameInfo(User u) {
        if (u.realName == null) {
            return "";
        }
        String id = u.identification;
        return u.realName + " " + id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
    }

    String bankCardInfo(User u) {
        if (u.card == null) {
            return "";
        }
        Bank b = bank(u.card.bankCode);
        String no = u.card.cardNo;
        return (b == null ? "" : b.name) + " 尾号" + no.substring(no.length() - 4);
    }

    // ---------------------------------------------------------------- sessions

    Session newSession() {
        Session s = new Session();
        s.id = randomText("0123456789ABCDEF", 32);
        sessions.put(s.id, s);
        return s;
    }

    Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** the session bound to a user, made when missing */
    Session sessionOf(User u) {
        for (Session s : sessions.values()) {
            if (s.userId != null && s.userId == u.id && s.captcha == null) {
                return s;
            }
        }
        Session s = newSession();
        s.userId = u.id;
        return s;
    }

    // ---------------------------------------------------------------- records

    Tran tran(User u, String type, BigDecimal money, String projectName, LocalDateTime at) {
        Tran t = new Tran();
        t.id = newId();
        t.userId = u.id;
        t.type = type;
        t.money = money;
        t.projectName = projectName;
        t.createTime = at;
        t.balance = u.balance;
        trans.add(t);
        return t;
    }

    private void addDaily(User u, LocalDate day, BigDecimal amount) {
        u.daily.put(day, dailyOf(u, day).add(amount));
    }

    // ---------------------------------------------------------------- rules

    /** buys a product from the balance; the caller has checked the amount */
    void buy(User u, Product p, BigDecimal money, Bond bond, boolean autoRenew, LocalDateTime at) {
        u.balance = u.balance.subtract(money);
        Invest v = new Invest();
        v.id = newId();
        v.userId = u.id;
        v.productId = p.id;
        v.money = money;
        v.createTime = at;
        v.start = at.toLocalDate();
        v.autoRenew = autoRenew && "BIG".equals(p.kind);
        if ("LITTLE".equals(p.kind)) {
            v.status = INTEREST;
            u.littleFish = u.littleFish.add(money);
        } else {
            v.status = SUCCESS;
            v.end = v.start.plusDays(p.duration);
        }
        if (bond != null) {
            bond.status = "HAVECONSUMPTION";
            v.bondRate = activityRates.get(bond.activityId);
        }
        p.sold = p.sold.add(money);
        invests.add(v);
        allocate(v, p);
        tran(u, "BUY", money, productName(p), at);
    }

    /** lends a record's money over the package's creditor rights, in proportion to their principal */
    private void allocate(Invest v, Product p) {
        List<Credit> list = creditsOf(p);
        BigDecimal weight = BigDecimal.ZERO;
        for (Credit c : list) {
            weight = weight.add(c.money);
        }
        BigDecimal left = v.money;
        for (int i = 0; i < list.size(); i++) {
            Credit c = list.get(i);
            BigDecimal share = i == list.size() - 1 ? left
                    : v.money.multiply(c.money).divide(weight, 2, RoundingMode.DOWN);
            left = left.subtract(share);
            Alloc a = new Alloc();
            a.investId = v.id;
            a.creditId = c.id;
            a.money = share;
            allocs.add(a);
        }
    }

    List<Alloc> allocsOf(Invest v) {
        List<Alloc> list = new ArrayList<Alloc>();
        for (Alloc a : allocs) {
            if (a.investId == v.id) {
                list.add(a);
            }
        }
        return list;
    }

    BigDecimal lent(Credit c) {
        BigDecimal sum = ZERO;
        for (Alloc a : allocs) {
            if (a.creditId == c.id && active(invest(a.investId))) {
                sum = sum.add(a.money);
            }
        }
        return sum;
    }

    /** early redemption of a term record: principal and interest so far, less the fee */
    void redeem(Invest v, LocalDateTime at) {
        User u = users.get(v.userId);
        v.redeemFee = redeemFee(v);
        v.redeemMoney = v.money.add(v.interest).subtract(v.redeemFee);
        v.redeemTime = at;
        v.status = REDEEMED;
        v.autoRenew = false;
        u.balance = u.balance.add(v.redeemMoney);
        tran(u, "REDEEMED", v.redeemMoney, productName(product(v.productId)), at);
    }

    void transferOut(User u, BigDecimal money, LocalDateTime at) {
        u.littleFish = u.littleFish.subtract(money);
        u.balance = u.balance.add(money);
        Product p = top("LITTLE");
        p.sold = p.sold.subtract(money);
        tran(u, "TRANSFEROUT", money, p.name, at);
    }

    void withdraw(User u, BigDecimal money, LocalDateTime at) {
        u.balance = u.balance.subtract(money);
        u.frozen = u.frozen.add(money);
        Tran t = tran(u, "WITHDRAW", money, "提现", at);
        t.status = "REQUEST";
        t.description = bankCardInfo(u);
    }

    /** signs in for a day (today, or a missed day through a re-sign share) */
    void signIn(User u, LocalDate day, LocalDateTime at) {
        u.signDays.add(day);
        u.balance = u.balance.add(signInReward);
        tran(u, "SIGNIN", signInReward, day.equals(at.toLocalDate()) ? "签到" : "补签 " + DAY.format(day), at);
    }

    void receive(RedPackage r, LocalDateTime at) {
        User u = users.get(r.userId);
        r.status = "SUCCESS";
        u.balance = u.balance.add(r.money);
        tran(u, "REDENVELOPES", r.money, r.type, at);
    }

    RedPackage redPackage(User u, String type, BigDecimal money, BigDecimal needInvest, LocalDateTime at) {
        RedPackage r = new RedPackage();
        r.id = newId();
        r.userId = u.id;
        r.type = type;
        r.money = money;
        r.needInvest = needInvest;
        r.createTime = at;
        redPackages.add(r);
        return r;
    }

    Bond bond(User u, String type, int activityId, String source, Integer from, LocalDateTime at, LocalDateTime end) {
        Bond b = new Bond();
        b.id = newId();
        b.userId = u.id;
        b.type = type;
        b.activityId = activityId;
        b.source = source;
        b.fromUserId = from;
        b.createTime = at;
        b.endTime = end;
        bonds.add(b);
        return b;
    }

    void register(String mobile, String password, Integer recommender, LocalDateTime at) {
        User u = new User();
        u.id = newId();
        u.username = mobile;
        u.mobile = mobile;
        u.password = password;
        u.recommender = recommender;
        u.createTime = at;
        u.nickName = mask(mobile);
        u.inviteCode = mobile;
        users.put(u.id, u);
        redPackage(u, registerRedPackage.type, registerRedPackage.money, registerRedPackage.needInvest, at);
    }

    // ---------------------------------------------------------------- the day clock

    /** runs the daily work for every day begun since the last request */
    void tick() {
        LocalDate today = today();
        while (clock.isBefore(today)) {
            clock = clock.plusDays(1);
            runDay(clock);
        }
    }

    /** the work done at the start of day d for the day e that ended */
    private void runDay(LocalDate d) {
        LocalDate e = d.minusDays(1);
        LocalDateTime at = d.atTime(1, 0);
        Product little = top("LITTLE");
        for (User u : users.values()) {
            BigDecimal base = u.littleFish.subtract(littleBoughtOn(u, e));
            if (base.signum() > 0) {
                BigDecimal i = interest(base, little.rate, 1);
                if (i.signum() > 0) {
                    u.littleFish = u.littleFish.add(i);
                    flow(u, "LITTLE", at, base, little.rate, i);
                    addDaily(u, e, i);
                }
            }
        }
        for (Invest v : new ArrayList<Invest>(invests)) {
            if (!active(v) || "LITTLE".equals(kindOf(v))) {
                continue;
            }
            User u = users.get(v.userId);
            if (d.isAfter(v.start)) {
                v.status = INTEREST;
            }
            if (e.isAfter(v.start) && !e.isAfter(v.end)) {
                BigDecimal i = interest(v.money, effectiveRate(v), 1);
                v.interest = v.interest.add(i);
                addDaily(u, e, i);
                if ("RAINBOW".equals(kindOf(v))) {
                    flow(u, "RAINBOW", at, v.money, effectiveRate(v), i);
                }
            }
            if (e.equals(v.end)) {
                mature(v, u, at);
            }
        }
        for (Tran t : trans) {
            if ("WITHDRAW".equals(t.type) && "REQUEST".equals(t.status) && t.createTime.toLocalDate().isBefore(d)) {
                User u = users.get(t.userId);
                u.frozen = u.frozen.subtract(t.money);
                t.status = "SUCCESS";
            }
        }
        for (Bond b : bonds) {
            if ("HAVERECEIVED".equals(b.status) && b.endTime.isBefore(d.atStartOfDay())) {
                b.status = "HASEXPIRED";
            }
        }
    }

    private void flow(User u, String kind, LocalDateTime at, BigDecimal principle, BigDecimal rate, BigDecimal interest) {
        Flow f = new Flow();
        f.userId = u.id;
        f.kind = kind;
        f.time = at;
        f.principle = principle;
        f.rate = rate;
        f.interest = interest;
        flows.add(f);
    }

    /** pays a term record out, or rolls its principal into a new term when it renews */
    private void mature(Invest v, User u, LocalDateTime at) {
        Product p = product(v.productId);
        BigDecimal total = interest(v.money, effectiveRate(v), p.duration);
        addDaily(u, v.end, total.subtract(v.interest));
        v.interest = total;
        v.status = REPAID;
        BigDecimal back = total;
        String text = productName(p) + " 续签，利息回款";
        if (v.autoRenew && !v.renewCancelled) {
            Invest n = new Invest();
            n.id = newId();
            n.userId = u.id;
            n.productId = p.id;
            n.money = v.money;
            n.createTime = at;
            n.start = v.end;
            n.end = n.start.plusDays(p.duration);
            n.status = INTEREST;
            n.autoRenew = true;
            n.renewedFrom = v.id;
            v.renewedTo = n.id;
            invests.add(n);
            allocate(n, p);
        } else {
            back = v.money.add(total);
            text = productName(p);
        }
        u.balance = u.balance.add(back);
        tran(u, "REPAID", back, text, at);
    }

    // ---------------------------------------------------------------- the seed

    private static LocalDateTime daysAgo(LocalDate today, JsonObject o, String key, LocalTime time) {
        return today.minusDays(o.get(key).getAsInt()).atTime(time);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void load(JsonObject seed) {
        LocalDate today = today();
        LocalTime nine = LocalTime.of(9, 0);
        JsonObject v = seed.getAsJsonObject("latestVersion");
        latestVersion = str(v, "versionName");
        latestMessage = str(v, "message");
        latestApk = str(v, "apk");
        withdrawStart = str(seed.getAsJsonObject("withdrawTime"), "start");
        withdrawEnd = str(seed.getAsJsonObject("withdrawTime"), "end");
        signInReward = money(str(seed, "signInReward"));
        redeemFeeRate = new BigDecimal(str(seed, "redeemFeeRate"));
        oidPartner = str(seed.getAsJsonObject("lianlian"), "oidPartner");
        md5Key = str(seed.getAsJsonObject("lianlian"), "md5Key");
        JsonObject welcome = seed.getAsJsonObject("registerRedPackage");
        registerRedPackage.type = str(welcome, "type");
        registerRedPackage.money = money(str(welcome, "money"));
        registerRedPackage.needInvest = new BigDecimal(str(welcome, "needInvest"));
        vipBondActivity = seed.getAsJsonObject("vipFreeBond").get("activityId").getAsInt();
        vipBondDays = seed.getAsJsonObject("vipFreeBond").get("validDays").getAsInt();

        for (JsonElement e : seed.getAsJsonArray("vipLevels")) {
            JsonObject o = e.getAsJsonObject();
            VipLevel lv = new VipLevel();
            lv.vipType = o.get("vipType").getAsInt();
            lv.accountTotal = new BigDecimal(str(o, "accountTotalMoney"));
            lv.dayBuy = new BigDecimal(str(o, "dayBuyMoney"));
            lv.totalBuy = new BigDecimal(str(o, "totalBuyMoney"));
            vipLevels.add(lv);
        }
        for (JsonElement e : seed.getAsJsonArray("identities")) {
            identities.put(str(e.getAsJsonObject(), "identification"), str(e.getAsJsonObject(), "realName"));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.mobile = str(o, "mobile");
            u.username = o.has("username") ? str(o, "username") : u.mobile;
            u.password = str(o, "password");
            u.tradePassword = str(o, "tradePassword");
            u.nickName = str(o, "nickName");
            u.realName = str(o, "realName");
            u.identification = str(o, "identification");
            u.inviteCode = u.username; // the login name, which the app sends as the invite code
            u.balance = money(str(o, "balance"));
            if (o.has("diyMoney")) {
                u.diy = money(str(o, "diyMoney"));
            }
            u.createTime = daysAgo(today, o, "registeredDaysAgo", nine);
            u.recommender = o.has("recommender") ? o.get("recommender").getAsInt() : null;
            if (o.has("bankCard")) {
                JsonObject c = o.getAsJsonObject("bankCard");
                u.card = new BankCard();
                u.card.bankCode = str(c, "bankCode");
                u.card.cardNo = str(c, "cardNo");
            }
            if (o.has("readNotices")) {
                for (JsonElement n : o.getAsJsonArray("readNotices")) {
                    u.readNotices.add(n.getAsInt());
                }
            }
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("banks")) {
            banks.add(GSON.fromJson(e, Bank.class));
        }
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            regions.add(GSON.fromJson(e, Region.class));
        }
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            companies.put(e.getAsJsonObject().get("id").getAsInt(), str(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : seed.getAsJsonArray("credits")) {
            JsonObject o = e.getAsJsonObject();
            Credit c = new Credit();
            c.id = o.get("id").getAsInt();
            c.name = str(o, "name");
            c.companyId = o.get("companyId").getAsInt();
            c.rate = new BigDecimal(str(o, "rate"));
            c.money = money(str(o, "money"));
            c.grade = o.get("grade").getAsInt();
            c.termMonths = o.get("termMonths").getAsInt();
            c.start = today.minusDays(o.get("startDaysAgo").getAsInt());
            c.purpose = str(o, "purpose");
            for (Map.Entry<String, JsonElement> b : o.getAsJsonObject("borrower").entrySet()) {
                c.borrower.put(b.getKey(), b.getValue().getAsString());
            }
            credits.put(c.id, c);
        }
        LocalDateTime startNow = now();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.id = o.get("id").getAsInt();
            p.kind = str(o, "kind");
            p.name = str(o, "name");
            p.parent = o.has("parent") ? o.get("parent").getAsInt() : null;
            p.rate = o.has("rate") ? new BigDecimal(str(o, "rate")) : null;
            p.extendRate = o.has("extendRate") ? new BigDecimal(str(o, "extendRate")) : null;
            p.duration = o.has("duration") ? o.get("duration").getAsInt() : 0;
            p.totalMoney = money(str(o, "totalMoney"));
            p.minInvest = o.has("minInvestMoney") ? money(str(o, "minInvestMoney")) : null;
            p.onceLimit = o.has("onceLimitMoney") ? money(str(o, "onceLimitMoney")) : null;
            p.minVip = o.has("minVip") ? o.get("minVip").getAsInt() : 0;
            p.saleTime = str(o, "saleTime");
            if (o.has("saleMinutesFromNow")) {
                p.saleStart = startNow.plusMinutes(o.get("saleMinutesFromNow").getAsLong()).withNano(0);
            }
            if (o.has("credits")) {
                for (JsonElement c : o.getAsJsonArray("credits")) {
                    p.credits.add(c.getAsInt());
                }
            }
            products.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject o = e.getAsJsonObject();
            activityRates.put(o.get("id").getAsInt(), new BigDecimal(str(o, "ratePercentage")));
        }
        for (JsonElement e : seed.getAsJsonArray("bonds")) {
            JsonObject o = e.getAsJsonObject();
            LocalDateTime at = daysAgo(today, o, "createdDaysAgo", nine);
            Bond b = bond(users.get(o.get("user").getAsInt()), str(o, "type"), o.get("activityId").getAsInt(),
                    str(o, "source"), o.has("from") ? o.get("from").getAsInt() : null, at,
                    at.plusDays(o.get("validDays").getAsInt()));
            // the seed's number; the one drawn still counts, as the numbers of the later records rest on it
            b.id = o.get("id").getAsInt();
        }
        for (JsonElement e : seed.getAsJsonArray("redPackages")) {
            JsonObject o = e.getAsJsonObject();
            RedPackage r = redPackage(users.get(o.get("user").getAsInt()), str(o, "type"), money(str(o, "money")),
                    new BigDecimal(str(o, "needInvest")), daysAgo(today, o, "createdDaysAgo", nine));
            if (o.has("receivedDaysAgo")) {
                receive(r, daysAgo(today, o, "receivedDaysAgo", nine));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject o = e.getAsJsonObject();
            News n = new News();
            n.id = o.get("id").getAsInt();
            n.title = str(o, "title");
            n.siteName = str(o, "siteName");
            n.summary = str(o, "summary");
            n.content = str(o, "content");
            n.viewCount = o.get("viewCount").getAsInt();
            n.createTime = daysAgo(today, o, "daysAgo", LocalTime.of(8, 0)).minusMinutes(n.id);
            news.add(n);
        }
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            Notice n = new Notice();
            n.id = o.get("id").getAsInt();
            n.title = str(o, "title");
            n.content = str(o, "content");
            n.createTime = daysAgo(today, o, "daysAgo", LocalTime.of(10, 0));
            notices.add(n);
        }

        // replay the events day by day with the daily work in between
        TreeMap<LocalDate, List<JsonObject>> events = new TreeMap<LocalDate, List<JsonObject>>();
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject o = e.getAsJsonObject();
            LocalDate day = today.minusDays(o.get("daysAgo").getAsInt());
            if (!events.containsKey(day)) {
                events.put(day, new ArrayList<JsonObject>());
            }
            events.get(day).add(o);
        }
        clock = events.isEmpty() ? today : events.firstKey();
        replay(events.get(clock));
        while (clock.isBefore(today)) {
            clock = clock.plusDays(1);
            runDay(clock);
            replay(events.get(clock));
        }
        Collections.sort(news, (a, b) -> b.createTime.compareTo(a.createTime));
    }

    private void replay(List<JsonObject> list) {
        if (list == null) {
            return;
        }
        int minute = 0;
        for (JsonObject o : list) {
            LocalDateTime at = clock.atTime(10, minute++);
            User u = users.get(o.get("user").getAsInt());
            String what = str(o, "do");
            BigDecimal amount = o.has("money") ? money(str(o, "money")) : null;
            if ("buy".equals(what)) {
                Product p = product(o.get("product").getAsInt());
                Bond bond = o.has("bond") ? bondById(o.get("bond").getAsInt()) : null;
                String why = ProductApi.checkBuy(this, u, p, amount, bond, at);
                if (why != null) {
                    throw new IllegalStateException("seed: " + o + ": " + why);
                }
                buy(u, p, amount, bond, o.has("autoRenew") && o.get("autoRenew").getAsBoolean(), at);
            } else if ("transferOut".equals(what)) {
                transferOut(u, amount, at);
            } else if ("withdraw".equals(what)) {
                withdraw(u, amount, at);
            } else if ("redeem".equals(what)) {
                for (Invest v : investsOf(u)) {
                    if (v.productId == o.get("product").getAsInt() && v.money.compareTo(amount) == 0 && v.status == INTEREST) {
                        redeem(v, at);
                        break;
                    }
                }
            } else if ("signIn".equals(what)) {
                signIn(u, clock, at);
            }
        }
    }
}
