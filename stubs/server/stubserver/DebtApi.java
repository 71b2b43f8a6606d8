package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Creditor rights: the lists behind a package, an investment or a category, their details and transferees. */
final class DebtApi {

    private DebtApi() {
    }

    static void routes(StubServer s) {
        s.api("creditorRightList", DebtApi::packageCredits);
        s.api("creditorRightListRecord", DebtApi::investCredits);
        s.api("userInvestingCategoryCredits", DebtApi::categoryCredits);
        s.api("creditorRightDisperseDetails", DebtApi::disperse);
        s.api("creditorRightDetails", DebtApi::details);
        s.api("creditorRightContractTransfereeList", DebtApi::transferees);
        s.api("investingProduct", DebtApi::investing);
    }

    static String grade(int grade) {
        return grade + "A";
    }

    /** the product kinds of an AppUtil.CategoryType value (0 all) */
    static boolean inCategory(String kind, int category) {
        switch (category) {
            case 0:
                return true;
            case 1:
                return "LITTLE".equals(kind);
            case 2:
            case 3:
            case 5:
                return "BIG".equals(kind);
            case 4:
            case 7:
                return "RAINBOW".equals(kind);
            case 6:
                return "MORE".equals(kind);
            default:
                return false;
        }
    }

    /**
     * {result, totalPage, creditorRightLists (one page), statislist (grades over the whole list)}; each entry
     * is a credit and the money to show for it (transferable or held).
     */
    private static void list(Req r, Map<State.Credit, BigDecimal> credits, boolean held, int productId) throws IOException {
        List<Object> rows = new ArrayList<Object>();
        TreeMap<Integer, BigDecimal> byGrade = new TreeMap<Integer, BigDecimal>();
        BigDecimal sum = BigDecimal.ZERO;
        List<State.Credit> keys = new ArrayList<State.Credit>(credits.keySet());
        for (State.Credit c : keys) {
            BigDecimal m = credits.get(c);
            BigDecimal g = byGrade.get(c.grade);
            byGrade.put(c.grade, (g == null ? BigDecimal.ZERO : g).add(m));
            sum = sum.add(m);
        }
        for (State.Credit c : State.page(keys, r.pInt("page", 1), State.SMALL_PAGE)) {
            Map<String, Object> o = Req.o("creditorRightId", c.id, "productId", productId, "creditorName", c.name,
                    "rate", State.m(c.rate) + "%", "gradeDescr", grade(c.grade), "gradeValue", c.grade);
            o.put(held ? "userCreditMoney" : "transferMoney", State.m(credits.get(c)));
            rows.add(o);
        }
        List<Object> stats = new ArrayList<Object>();
        for (Integer g : byGrade.descendingKeySet()) {
            String ratio = sum.signum() == 0 ? "0%"
                    : byGrade.get(g).multiply(new BigDecimal(100)).divide(sum, 0, RoundingMode.HALF_UP) + "%";
            stats.add(Req.o("gradeDesc", grade(g), "gradeRatio", ratio, "gradeValue", g));
        }
        r.json(Req.o("result", true, "totalPage", State.totalPage(keys.size(), State.SMALL_PAGE),
                "creditorRightLists", rows, "statislist", stats));
    }

    /** query page, packageId: the credits of a product, with what is still transferable on each */
    static void packageCredits(Req r, State st) throws IOException {
        State.Product p = st.product(r.pInt("packageId", 0));
        if (p == null) {
            r.json(Req.msg(false, "产品不存在"));
            return;
        }
        Map<State.Credit, BigDecimal> credits = new LinkedHashMap<State.Credit, BigDecimal>();
        for (State.Credit c : st.creditsOf(p)) {
            BigDecimal left = c.money.subtract(st.lent(c));
            credits.put(c, left.signum() < 0 ? State.ZERO : left);
        }
        list(r, credits, false, p.id);
    }

    /** query investId, page (+ login): the credits one of the user's records lends to */
    static void investCredits(Req r, State st, State.User u) throws IOException {
        State.Invest v = st.investOf(u, r.pInt("investId", 0));
        if (v == null) {
            r.json(Req.msg(false, "投资记录不存在"));
            return;
        }
        Map<State.Credit, BigDecimal> credits = new LinkedHashMap<State.Credit, BigDecimal>();
        for (State.Alloc a : st.allocsOf(v)) {
            credits.put(st.credits.get(a.creditId), a.money);
        }
        list(r, credits, true, v.productId);
    }

    /** query page, categoryType (+ login): the credits the user's running records of a category lend to */
    static void categoryCredits(Req r, State st, State.User u) throws IOException {
        int category = r.pInt("categoryType", 0);
        Map<State.Credit, BigDecimal> credits = new LinkedHashMap<State.Credit, BigDecimal>();
        int productId = 0;
        for (State.Invest v : st.investsOf(u)) {
            if (!st.active(v) || !inCategory(st.kindOf(v), category)) {
                continue;
            }
            State.Product p = st.product(v.productId);
            productId = p.parent != null ? p.parent : p.id;
            for (State.Alloc a : st.allocsOf(v)) {
                State.Credit c = st.credits.get(a.creditId);
                BigDecimal m = credits.get(c);
                credits.put(c, (m == null ? State.ZERO : m).add(a.money));
            }
        }
        list(r, credits, true, productId);
    }

    /** form type (a CategoryType value): how the category's money is spread over credits and companies */
    static void disperse(Req r, State st) throws IOException {
        int type = r.pInt("type", -1);
        Map<Integer, State.Credit> credits = new TreeMap<Integer, State.Credit>();
        String name = null;
        for (State.Product p : st.products.values()) {
            if (inCategory(p.kind, type) && type != 0) {
                name = name == null ? p.name : name;
                for (State.Credit c : st.creditsOf(p)) {
                    credits.put(c.id, c);
                }
            }
        }
        if (credits.isEmpty()) {
            r.json(Req.msg(false, "暂无该类产品"));
            return;
        }
        BigDecimal total = BigDecimal.ZERO, rates = BigDecimal.ZERO, max = BigDecimal.ZERO;
        Map<Integer, int[]> companies = new TreeMap<Integer, int[]>();
        for (State.Credit c : credits.values()) {
            total = total.add(c.money);
            rates = rates.add(c.rate);
            max = max.max(c.money);
            if (!companies.containsKey(c.companyId)) {
                companies.put(c.companyId, new int[1]);
            }
            companies.get(c.companyId)[0]++;
        }
        String share = max.multiply(new BigDecimal(100)).divide(total, 1, RoundingMode.HALF_UP).toPlainString() + "%";
        List<Map<String, String>> info = Req.rows("债权数量", credits.size() + "笔", "合作机构", companies.size() + "家",
                "债权总额(元)", State.m(total),
                "平均年化利率", rates.divide(new BigDecimal(credits.size()), 2, RoundingMode.HALF_UP) + "%",
                "单笔最大占比", share);
        for (Map.Entry<Integer, int[]> e : companies.entrySet()) {
            info.add(Req.row(st.companies.get(e.getKey()), e.getValue()[0] + "笔债权"));
        }
        Map<String, Object> o = Req.msg(true, name + "的资金分散出借给" + credits.size() + "笔债权，单笔占比不超过" + share);
        o.put("info", info);
        r.json(o);
    }

    /** the monthly repayments of a credit: equal principal plus interest on what is left */
    static List<Map<String, String>> repayments(State st, State.Credit c) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        BigDecimal part = c.money.divide(new BigDecimal(c.termMonths), 2, RoundingMode.HALF_UP);
        BigDecimal left = c.money;
        LocalDate today = st.today();
        for (int i = 1; i <= c.termMonths; i++) {
            LocalDate due = c.start.plusMonths(i);
            BigDecimal principal = i == c.termMonths ? left : part;
            BigDecimal interest = left.multiply(c.rate).divide(new BigDecimal(1200), 2, RoundingMode.HALF_UP);
            left = left.subtract(principal);
            rows.add(Req.row("第" + i + "期 " + due.format(State.DAY),
                    State.m(principal.add(interest)) + (due.isAfter(today) ? " 待还" : " 已还")));
        }
        return rows;
    }

    static boolean repaid(State st, State.Credit c) {
        return !c.start.plusMonths(c.termMonths).isAfter(st.today());
    }

    static String contractUrl(State st, int packageId, int creditId) {
        return st.res.get("base_page_uri") + "contract.htm?packageId=" + packageId + "&creditId=" + creditId;
    }

    /** form packageId, creditId (no login: the contract is the template) */
    static void details(Req r, State st) throws IOException {
        State.Credit c = st.credits.get(r.pInt("creditId", 0));
        if (c == null) {
            r.json(Req.msg(false, "债权不存在"));
            return;
        }
        String[] factors = {"身份认证", "收入证明", "征信良好", "工作稳定", "有房产"};
        List<Map<String, String>> gradeInfo = new ArrayList<Map<String, String>>();
        for (int i = 0; i < c.grade; i++) {
            gradeInfo.add(Req.row(factors[i], "√"));
        }
        List<Map<String, String>> borrower = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, String> e : c.borrower.entrySet()) {
            borrower.add(Req.row(e.getKey(), e.getValue()));
        }
        r.json(Req.o("result", true, "gradeDescr", grade(c.grade), "gradeValue", c.grade, "isContractTemplate", true,
                "contractUrl", contractUrl(st, r.pInt("packageId", 0), c.id), "contractId", "",
                "onlineCreditInfo", c.grade >= 4 ? "央行征信报告：近24个月无逾期记录" : "",
                "creditorRightInfo", Req.rows("借款金额(元)", State.m(c.money), "年化利率", State.m(c.rate) + "%",
                        "借款期限", c.termMonths + "个月", "借款用途", c.purpose, "合作机构", st.companies.get(c.companyId),
                        "起息日期", c.start.format(State.DAY), "还款方式", "等额本金",
                        "债权状态", repaid(st, c) ? "已结清" : "还款中"),
                "creditorRightGradeInfo", gradeInfo,
                "borrowerInfo", borrower,
                "repaymentDetail", repayments(st, c)));
    }

    /** query packageId, creditId, page: who holds a share of the credit through the package */
    static void transferees(Req r, State st) throws IOException {
        int packageId = r.pInt("packageId", 0);
        int creditId = r.pInt("creditId", 0);
        State.Product pack = st.product(packageId);
        List<Integer> family = pack == null ? null : st.family(pack);
        List<Object> all = new ArrayList<Object>();
        for (int i = st.allocs.size() - 1; i >= 0; i--) {
            State.Alloc a = st.allocs.get(i);
            State.Invest v = st.invest(a.investId);
            State.Product p = st.product(v.productId);
            if (a.creditId != creditId || (family != null && !family.contains(p.id))) {
                continue;
            }
            boolean little = "LITTLE".equals(p.kind);
            all.add(Req.o("person", State.mask(st.users.get(v.userId).mobile),
                    "period", "期限：" + (little ? "活期" : p.duration + "天"),
                    "beginTime", v.start.format(State.DAY), "money", State.m(a.money),
                    "endTime", little ? "随时" : v.end.format(State.DAY),
                    "rate", "年化：" + State.m(st.effectiveRate(v)) + "%"));
        }
        r.json(Req.o("result", true, "totalPage", State.totalPage(all.size(), State.SMALL_PAGE),
                "info", State.page(all, r.pInt("page", 1), State.SMALL_PAGE)));
    }

    /** which kinds the user has running records of (login) */
    static void investing(Req r, State st, State.User u) throws IOException {
        boolean big = st.principal(u, "BIG").signum() > 0;
        boolean little = u.littleFish.signum() > 0;
        boolean rainbow = st.principal(u, "RAINBOW").signum() > 0;
        r.json(Req.o("hadInvestingBigFish", big, "hadInvestingCheckingAcct", little,
                "hadInvestingStandardRaiBowFish", rainbow, "hadInvestingDiy", u.diy.signum() > 0,
                "hadInvestingSmallFish", little, "hadInvestingRaiBowFish", rainbow));
    }
}
