package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** The fish products, the interest calculator, the credits behind a product, and paying for a product. */
final class ProductApi {

    private ProductApi() {
    }

    static void routes(StubServer s) {
        s.api("compute_url", ProductApi::compute);
        s.api("checking_acct_product_uri", ProductApi::littleFish);
        s.api("diy_product_url", ProductApi::bigFish);
        s.api("rainbowfish_main_url", ProductApi::rainbowFish);
        s.api("manyFishSaleTime", ProductApi::saleTimes);
        s.api("moreFishLists", ProductApi::moreFishList);
        s.api("loadSmallFishLimitBuyData", ProductApi::limits);
        s.api("payment_init_url", ProductApi::paymentInit);
        s.api("payment_with_bond_record_url", ProductApi::pay);
        s.api("product_where_money_load_uri", ProductApi::whereMoney);
        s.api("product_credit_load_uri", ProductApi::productCredits);
        s.api("product_p2pcompany_load_uri", ProductApi::companies);
    }

    /** form money, duration (days), rate (% a year): the interest money * rate% * duration / 365 */
    static void compute(Req r, State st) throws IOException {
        String[][] fields = {{"money", "请输入拟投资金额"}, {"rate", "请输入年化利率"}, {"duration", "请输入天数"}};
        BigDecimal[] v = new BigDecimal[3];
        for (int i = 0; i < 3; i++) {
            String s = r.p(fields[i][0]);
            if (s.isEmpty()) {
                r.json(Req.msg(false, fields[i][1]));
                return;
            }
            v[i] = State.number(s);
            if (v[i] == null) {
                r.json(Req.msg(false, "请输入正确的数字"));
                return;
            }
            if (v[i].signum() <= 0) {
                r.json(Req.msg(false, "金额、利率和天数须大于0"));
                return;
            }
        }
        r.json(Req.msg(true, State.interest(v[0], v[1], v[2]).toPlainString()));
    }

    private static String userMoney(State.User u) {
        return u == null ? "0.00" : State.m(u.balance);
    }

    /** interest the product family has earned for everybody */
    private static BigDecimal productInterest(State st, State.Product p) {
        if ("LITTLE".equals(p.kind)) {
            return st.flowInterest(null, "LITTLE");
        }
        BigDecimal sum = State.ZERO;
        List<Integer> family = st.family(p);
        for (State.Invest v : st.invests) {
            if (family.contains(v.productId)) {
                sum = sum.add(v.interest);
            }
        }
        return sum;
    }

    private static int schedule(State st, State.Product p) {
        BigDecimal sold = st.soldOf(p);
        BigDecimal total = sold.add(st.rest(p));
        return total.signum() == 0 ? 100 : sold.multiply(new BigDecimal(100)).divide(total, 0, RoundingMode.DOWN).intValue();
    }

    static void littleFish(Req r, State st) throws IOException {
        State.User u = Api.user(r, st);
        State.Product p = st.top("LITTLE");
        State.VipLevel lv = st.vip(u);
        boolean newcomer = u != null && !st.bought(u, "LITTLE");
        r.json(Req.o(
                "id", p.id,
                "rate", State.m(p.rate),
                "status", p.status,
                "countDown", (int) st.countDown(p),
                "restMoney", State.m(st.rest(p)),
                "totalInvestedMoney", State.m(p.sold),
                "expectedInterest", State.m(productInterest(st, p)),
                "totalCreditCount", String.valueOf(st.creditsOf(p).size()),
                "userAvailableMoney", userMoney(u),
                "canBoughtMoney", State.m(st.canBuyLittle(u, st.today())),
                "littleFishPriviledge", newcomer,
                "limitMoneyDetail", (lv.vipType > 0 ? "VIP" + lv.vipType : "普通用户") + "：单日限购"
                        + State.whole(lv.dayBuy) + "元，累计持有上限" + State.whole(lv.totalBuy) + "元"));
    }

    static void bigFish(Req r, State st) throws IOException {
        State.User u = Api.user(r, st);
        State.Product parent = st.top("BIG");
        List<Object> children = new ArrayList<Object>();
        for (State.Product c : st.children(parent)) {
            children.add(Req.o("id", c.id, "name", c.name, "duration", String.valueOf(c.duration), "rate", State.m(c.rate),
                    "restMoney", st.rest(c).setScale(0, RoundingMode.DOWN).toPlainString(),
                    "countDown", (int) st.countDown(c), "error", !"NORAML".equals(c.status)));
        }
        r.json(Req.o(
                "id", parent.id,
                "onceLimitMoney", State.whole(parent.onceLimit),
                "expectedInterest", State.m(productInterest(st, parent)),
                "totalCreditCount", String.valueOf(st.creditsOf(parent).size()),
                "limitMoneyDetail", "起投" + State.whole(parent.minInvest) + "元，单笔限额" + State.whole(parent.onceLimit) + "元",
                "status", parent.status,
                "minInvestMoney", State.whole(parent.minInvest),
                "totalInvestedMoney", State.m(st.soldOf(parent)),
                "restMoney", st.rest(parent).setScale(0, RoundingMode.DOWN).toPlainString(),
                "schedule", schedule(st, parent),
                "userAvailableMoney", u == null ? "" : State.m(u.balance),
                "children", children));
    }

    static void rainbowFish(Req r, State st) throws IOException {
        State.User u = Api.user(r, st);
        State.Product p = st.top("RAINBOW");
        r.json(Req.o(
                "id", p.id,
                "restMoney", State.whole(st.rest(p)),
                "status", p.status,
                "rate", State.m(p.rate),
                "extendRate", State.m(p.extendRate),
                "schedule", String.valueOf(schedule(st, p)),
                "totalInvestedMoney", State.m(p.sold),
                "expectedInterest", State.m(productInterest(st, p)),
                "countDown", String.valueOf(st.countDown(p)),
                "totalCreditCount", String.valueOf(st.creditsOf(p).size()),
                "userAvailableMoney", userMoney(u),
                "rainBowPriviledge", u != null && st.vip(u).vipType >= p.minVip,
                "duration", String.valueOf(p.duration),
                "durationType", "天",
                "minInvestMoney", p.minInvest.setScale(0, RoundingMode.DOWN).toPlainString(),
                "limitMoneyDetail", "VIP" + p.minVip + "及以上会员专享，起投" + State.whole(p.minInvest) + "元"));
    }

    /** the sale-time tabs: {"全部": ""} and one per time the more-fish products open at */
    static void saleTimes(Req r, State st) throws IOException {
        List<Object> info = new ArrayList<Object>();
        info.add(Req.row("全部", ""));
        for (String t : st.saleTimes()) {
            info.add(Req.row(t, t));
        }
        r.json(Req.o("result", true, "info", info));
    }

    /** form page, saleTime ("" or "null" for all) */
    static void moreFishList(Req r, State st) throws IOException {
        String time = r.p("saleTime");
        List<State.Product> list = new ArrayList<State.Product>();
        for (State.Product p : st.moreFish()) {
            if (time.isEmpty() || "null".equals(time) || time.equals(p.saleTime)) {
                list.add(p);
            }
        }
        Collections.sort(list, (a, b) -> b.saleStart.compareTo(a.saleStart));
        List<Object> info = new ArrayList<Object>();
        for (State.Product p : State.page(list, r.pInt("page", 1), State.SMALL_PAGE)) {
            long down = st.countDown(p);
            info.add(Req.o("id", p.id, "name", p.name, "rate", State.m(p.rate) + "%", "duration", p.duration + "天",
                    "restMoney", State.whole(st.rest(p)) + "元", "countDown", down > 0 ? down : -1));
        }
        r.json(Req.o("result", true, "totalPage", State.totalPage(list.size(), State.SMALL_PAGE), "info", info));
    }

    /** the little-fish limits of every VIP level, a bare array */
    static void limits(Req r, State st, State.User u) throws IOException {
        List<Object> list = new ArrayList<Object>();
        for (State.VipLevel lv : st.vipLevels) {
            list.add(Req.o("id", String.valueOf(lv.vipType + 1), "accountTotalMoney", State.whole(lv.accountTotal),
                    "dayBuyMoney", State.whole(lv.dayBuy), "totalBuyMoney", State.whole(lv.totalBuy), "vipType", lv.vipType));
        }
        r.json(list);
    }

    static Map<String, Object> bondJson(State st, State.Bond b) {
        return Req.o("id", b.id, "createTime", b.createTime.format(State.TIME), "endTime", b.endTime.format(State.TIME),
                "activityInterestBonds",
                Req.o("id", b.activityId, "ratePercentage", st.activityRates.get(b.activityId).toPlainString()));
    }

    /** form loadRecordBond: the balance, the card, and the interest bonds usable now when asked */
    static void paymentInit(Req r, State st, State.User u) throws IOException {
        List<Object> bonds = new ArrayList<Object>();
        if ("true".equals(r.p("loadRecordBond"))) {
            for (State.Bond b : st.bonds) {
                if (st.usable(b, u, st.now())) {
                    bonds.add(bondJson(st, b));
                }
            }
        }
        r.json(Req.o("userAvailableMoney", State.m(u.balance), "bankCardInfo", st.bankCardInfo(u), "recordBonds", bonds));
    }

    /** why the user cannot buy this amount of the product at that time, or null */
    static String checkBuy(State st, State.User u, State.Product p, BigDecimal money, State.Bond bond, LocalDateTime at) {
        if (p == null) {
            return "产品不存在";
        }
        if (!st.children(p).isEmpty()) {
            return "请选择投资期限";
        }
        if (!"NORAML".equals(p.status) || (p.saleStart != null && p.saleStart.isAfter(at))) {
            return "产品尚未开售";
        }
        if (money == null || money.signum() <= 0) {
            return "请输入正确的购买金额";
        }
        if (money.stripTrailingZeros().scale() > 2) {
            return "购买金额最多两位小数";
        }
        if (p.minInvest != null && money.compareTo(p.minInvest) < 0) {
            return "购买金额不能低于起投金额" + State.whole(p.minInvest) + "元";
        }
        if (p.onceLimit != null && money.compareTo(p.onceLimit) > 0) {
            return "单笔购买不能超过" + State.whole(p.onceLimit) + "元";
        }
        if (money.compareTo(st.rest(p)) > 0) {
            return "购买金额超过了可投份额";
        }
        if ("LITTLE".equals(p.kind) && money.compareTo(st.canBuyLittle(u, at.toLocalDate())) > 0) {
            return "您购买的金额超过了您的可购买限额";
        }
        if ("RAINBOW".equals(p.kind) && st.vip(u).vipType < p.minVip) {
            return "对不起，您没有购买彩虹鱼的权限";
        }
        StringBuilder missing = new StringBuilder();
        if (u.mobile == null) {
            missing.append("[先绑定手机号]");
        }
        if (u.realName == null) {
            missing.append("[实名认证]");
        }
        if (u.card == null) {
            missing.append("[绑定银行卡]");
        }
        if (missing.length() > 0) {
            return "请您完善以下信息: " + missing;
        }
        if (bond != null && (!"BIG".equals(p.kind) || !st.usable(bond, u, at))) {
            return "该加息券不可用";
        }
        return null;
    }

    /**
     * form productId, payMoney, recordBondId (0 = none), signinPay. Pays from the balance (code 200); when the
     * balance is short, answers code 100 with the LianLian order for the card payment as the message.
     */
    static void pay(Req r, State st, State.User u) throws IOException {
        State.Product p = st.product(r.pInt("productId", 0));
        BigDecimal money = State.number(r.p("payMoney"));
        int bondId = r.pInt("recordBondId", 0);
        State.Bond bond = bondId == 0 ? null : st.bondById(bondId);
        if (bondId != 0 && (bond == null || bond.userId != u.id)) {
            r.json(Req.msg(false, "该加息券不可用"));
            return;
        }
        LocalDateTime now = st.now();
        String why = checkBuy(st, u, p, money, bond, now);
        if (why != null) {
            r.json(Req.msg(false, why));
            return;
        }
        money = money.setScale(2, RoundingMode.HALF_UP);
        if (u.balance.compareTo(money) >= 0) {
            st.buy(u, p, money, bond, true, now);
            Map<String, Object> o = Req.msg(true, "支付成功");
            o.put("code", 200);
            r.json(o);
            return;
        }
        Map<String, Object> o = Req.msg(true, lianLianOrder(st, u, p, money, now));
        o.put("code", 100);
        r.json(o);
    }

    /** the order string the LianLian secure payer takes for the part the balance lacks: its fields, signed with MD5 */
    private static String lianLianOrder(State st, State.User u, State.Product p, BigDecimal money, LocalDateTime now) {
        String time = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        Map<String, String> f = new TreeMap<String, String>();
        f.put("oid_partner", st.oidPartner);
        f.put("busi_partner", "101001");
        f.put("no_order", "DV" + time + State.randomText("0123456789", 4));
        f.put("dt_order", time);
        f.put("name_goods", st.productName(p));
        f.put("info_order", st.productName(p) + " " + State.m(money) + "元");
        f.put("money_order", State.m(money.subtract(u.balance)));
        f.put("user_id", u.username);
        f.put("id_type", "0");
        f.put("id_no", u.identification);
        f.put("acct_name", u.realName);
        f.put("card_no", u.card.cardNo);
        f.put("valid_order", "30");
        f.put("sign_type", "MD5");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!"sign_type".equals(e.getKey())) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        plain.append("&key=").append(st.md5Key);
        Map<String, Object> out = new LinkedHashMap<String, Object>(f);
        out.put("sign", md5(plain.toString()));
        return new Gson().toJson(out);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(Req.UTF8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** form productId: the user's share, the product's totals, its credits and companies */
    static void whereMoney(Req r, State st) throws IOException {
        State.User u = Api.user(r, st);
        State.Product p = st.product(r.pInt("productId", 0));
        if (p == null) {
            r.json(Req.msg(false, "产品不存在"));
            return;
        }
        List<Integer> family = st.family(p);
        BigDecimal mine = State.ZERO, total = State.ZERO;
        if ("LITTLE".equals(p.kind)) {
            for (State.User x : st.users.values()) {
                total = total.add(x.littleFish);
            }
            mine = u == null ? State.ZERO : u.littleFish;
        } else {
            for (State.Invest v : st.invests) {
                if (family.contains(v.productId) && st.active(v)) {
                    total = total.add(v.money);
                    if (u != null && v.userId == u.id) {
                        mine = mine.add(v.money);
                    }
                }
            }
        }
        TreeSet<Integer> companies = new TreeSet<Integer>();
        for (State.Credit c : st.creditsOf(p)) {
            companies.add(c.companyId);
        }
        r.json(Req.o(
                "boughtMoney", State.m("RAINBOW".equals(p.kind) ? total : mine),
                "totalMoney", State.m(total),
                "totalInterest", State.m(productInterest(st, p)),
                "p2pCompanyCount", String.valueOf(companies.size()),
                "creditCount", String.valueOf(st.creditsOf(p).size())));
    }

    static String creditUrl(State st, State.Credit c) {
        return st.res.get("base_page_uri") + "credit.htm?id=" + c.id;
    }

    /** path {productId}/{page}/{companyId} (0 = every company) */
    static void productCredits(Req r, State st) throws IOException {
        State.Product p = st.product(r.restInt(0, 0));
        int company = r.restInt(2, 0);
        List<State.Credit> list = new ArrayList<State.Credit>();
        if (p != null) {
            for (State.Credit c : st.creditsOf(p)) {
                if (company == 0 || c.companyId == company) {
                    list.add(c);
                }
            }
        }
        List<Object> credits = new ArrayList<Object>();
        for (State.Credit c : State.page(list, r.restInt(1, 1), State.SMALL_PAGE)) {
            credits.add(Req.o("id", c.id, "creditName", c.name, "creditUrl", creditUrl(st, c),
                    "creditRate", State.m(c.rate) + "%", "creditMoney", State.m(c.money)));
        }
        r.json(Req.o("totalPage", State.totalPage(list.size(), State.SMALL_PAGE), "credits", credits));
    }

    /** path {productId}/{page}: the lending companies behind the product */
    static void companies(Req r, State st) throws IOException {
        State.Product p = st.product(r.restInt(0, 0));
        Map<Integer, List<State.Credit>> byCompany = new TreeMap<Integer, List<State.Credit>>();
        if (p != null) {
            for (State.Credit c : st.creditsOf(p)) {
                if (!byCompany.containsKey(c.companyId)) {
                    byCompany.put(c.companyId, new ArrayList<State.Credit>());
                }
                byCompany.get(c.companyId).add(c);
            }
        }
        List<Object> all = new ArrayList<Object>();
        for (Map.Entry<Integer, List<State.Credit>> e : byCompany.entrySet()) {
            BigDecimal sum = State.ZERO;
            for (State.Credit c : e.getValue()) {
                sum = sum.add(c.money);
            }
            all.add(Req.o("companyName", st.companies.get(e.getKey()), "creditCount", String.valueOf(e.getValue().size()),
                    "totalPrinciple", State.m(sum)));
        }
        r.json(Req.o("totalPage", State.totalPage(all.size(), State.SMALL_PAGE),
                "companyCredits", State.page(all, r.restInt(1, 1), State.SMALL_PAGE)));
    }
}
