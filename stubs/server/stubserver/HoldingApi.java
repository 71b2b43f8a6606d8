package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * "Mine": holdings of each fish, interest flows, transfer out, investment records with redeem and renew,
 * transaction records, red packets, interest bonds, withdrawal.
 */
final class HoldingApi {

    private static final String[] INVEST_STATUS = {"申请", "购买中", "失败", "计息中", "已还款", "已赎回", "赎回中"};
    private static final String[] TRAN_TYPES = {"ALL", "BUY", "WITHDRAW", "", "SUBSCRIBE", "REPAID", "REDEEMED",
            "GOLDFISHCOIN", "BINDBANKCARD", "TRANSFEROUT", "CASHBACK", "REDENVELOPES", "REGISTERREALMONEY",
            "FANLIACTIVITY", "RECEIVEREDENVELOPES", "SIGNIN", "SIGNBONUS", "GAMEREWARD", "BBS"};
    private static final String[] TRAN_TYPE_TEXT = {"全部", "购买", "提现", "", "预约", "回款", "赎回", "金鱼币购买",
            "绑卡", "转出", "投资返现", "赠送红包", "用户注册红包", "推荐人投资返利", "下载APP红包", "签到活动金", "签到奖励",
            "游戏奖励", "鱼塘红包"};
    private static final String[] BOND_STATUS = {"HAVERECEIVED", "HAVECONSUMPTION", "HASEXPIRED"};

    private HoldingApi() {
    }

    static void routes(StubServer s) {
        s.api("user_bigfish_uri", HoldingApi::userBigFish);
        s.api("user_littlefish_uri", HoldingApi::userLittleFish);
        s.api("mine_littlefish_transferout_money_url", HoldingApi::transferOut);
        s.api("user_interest_flow_load_url", HoldingApi::littleFishFlows);
        s.api("userRainBowFish_url", HoldingApi::userRainbow);
        s.api("loadRainBowInterests_url", HoldingApi::rainbowFlows);
        s.api("userMoreFish", HoldingApi::userMoreFish);
        s.api("loadMoreFishInterests", HoldingApi::moreFishRepayments);
        s.api("invest_record_list_uri", HoldingApi::investRecords);
        s.api("redeemConfirm", HoldingApi::redeemConfirm);
        s.api("redeemDetails", HoldingApi::redeemDetails);
        s.api("redeem", HoldingApi::redeem);
        s.api("renew_detail_url", HoldingApi::renewDetail);
        s.api("renew_cancel_url", HoldingApi::renewCancel);
        s.api("renew_record_list_url", HoldingApi::renewRecords);
        s.api("redeem_record_list_uri", HoldingApi::redeemRecords);
        s.api("tran_record_type_list_url", HoldingApi::tranRecords);
        s.api("tran_record_detail_url", HoldingApi::tranDetail);
        s.api("red_package_list_url", HoldingApi::redPackages);
        s.api("receiveRedPackage", HoldingApi::receiveRedPackages);
        s.api("loadVipFreeBondInfo", HoldingApi::vipBondInfo);
        s.api("vipReceiveFreeBond", HoldingApi::vipReceiveBond);
        s.api("record_bond_load_uri", HoldingApi::bonds);
        s.api("friend_loader_uri", HoldingApi::friends);
        s.api("send_bond_to_friend_url", HoldingApi::sendBond);
        s.api("withdraw_init_uri", HoldingApi::withdrawInit);
        s.api("withdraw_submit_uri", HoldingApi::withdraw);
    }

    static <T> List<T> newestFirst(List<T> list) {
        Collections.reverse(list);
        return list;
    }

    static void userBigFish(Req r, State st, State.User u) throws IOException {
        r.json(Req.o("productId", st.top("BIG").id, "diyInterest", State.m(st.earned(u, "BIG")),
                "expectedInterest", State.m(st.expected(u, "BIG")), "lockedMoney", State.m(st.principal(u, "BIG")),
                "diyMoney", State.m(st.principal(u, "BIG")), "categoryType", 5));
    }

    static void userLittleFish(Req r, State st, State.User u) throws IOException {
        r.json(Req.o("checkingAcctMoney", State.m(u.littleFish), "checkingAcctInterest", State.m(st.earned(u, "LITTLE")),
                "yestodayInterest", State.m(st.dailyOf(u, st.today().minusDays(1), "LITTLE"))));
    }

    /** form transferMoney: little-fish holding back to the balance */
    static void transferOut(Req r, State st, State.User u) throws IOException {
        BigDecimal money = State.number(r.p("transferMoney"));
        if (money == null || money.signum() <= 0) {
            r.json(Req.msg(false, "请输入正确的转出金额"));
        } else if (money.compareTo(u.littleFish) > 0) {
            r.json(Req.msg(false, "转出金额不能超过小金鱼持有金额"));
        } else {
            st.transferOut(u, money.setScale(2, RoundingMode.HALF_UP), st.now());
            r.json(Req.msg(true, "转出成功，资金已转入账户余额"));
        }
    }

    /** form yearMonth, page */
    private static void flows(Req r, State st, State.User u, String kind) throws IOException {
        List<State.Flow> list = new ArrayList<State.Flow>();
        for (State.Flow f : st.flows) {
            if (f.userId == u.id && kind.equals(f.kind) && State.inMonth(r.p("yearMonth"), f.time)) {
                list.add(f);
            }
        }
        newestFirst(list);
        List<Object> interests = new ArrayList<Object>();
        for (State.Flow f : State.page(list, r.pInt("page", 1), State.PAGE)) {
            interests.add(Req.o("createTime", f.time.format(State.DAY), "principle", State.m(f.principle),
                    "rate", State.m(f.rate), "interest", State.m(f.interest)));
        }
        r.json(Req.o("totalPage", State.totalPage(list.size(), State.PAGE), "interests", interests));
    }

    static void littleFishFlows(Req r, State st, State.User u) throws IOException {
        flows(r, st, u, "LITTLE");
    }

    static void rainbowFlows(Req r, State st, State.User u) throws IOException {
        flows(r, st, u, "RAINBOW");
    }

    static void userRainbow(Req r, State st, State.User u) throws IOException {
        r.json(Req.o("productId", st.top("RAINBOW").id, "rainBowMoney", State.m(st.principal(u, "RAINBOW")),
                "yestodayInterest", State.m(st.dailyOf(u, st.today().minusDays(1), "RAINBOW")),
                "rainBowInterest", State.m(st.earned(u, "RAINBOW"))));
    }

    static void userMoreFish(Req r, State st, State.User u) throws IOException {
        Map<String, Object> o = Req.msg(true, "");
        o.put("info", Req.rows("待收本金(元)", State.m(st.principal(u, "MORE")),
                "待收收益(元)", State.m(st.expected(u, "MORE")),
                "累计收益(元)", State.m(st.earned(u, "MORE"))));
        r.json(o);
    }

    /** the repayment of each creditor right behind the user's more-fish records; yearMonth on the repay date */
    static void moreFishRepayments(Req r, State st, State.User u) throws IOException {
        List<Object> all = new ArrayList<Object>();
        for (State.Invest v : newestFirst(st.investsOf(u))) {
            if (!"MORE".equals(st.kindOf(v)) || !State.inMonth(r.p("yearMonth"), v.end.atStartOfDay())) {
                continue;
            }
            State.Product p = st.product(v.productId);
            for (State.Alloc a : st.allocsOf(v)) {
                BigDecimal back = a.money.add(State.interest(a.money, p.rate, p.duration));
                all.add(Req.o("productId", p.id, "creditorName", st.credits.get(a.creditId).name
                                + (v.status == State.REPAID ? "(已还款)" : "(待还款)"),
                        "productName", p.name, "repayDate", v.end.format(State.DAY), "money", State.m(back)));
            }
        }
        r.json(Req.o("totalPage", State.totalPage(all.size(), State.PAGE), "info", State.page(all, r.pInt("page", 1), State.PAGE)));
    }

    static boolean redeemable(State st, State.Invest v) {
        String kind = st.kindOf(v);
        return v.status == State.INTEREST && ("BIG".equals(kind) || "RAINBOW".equals(kind));
    }

    static boolean hasRenew(State st, State.Invest v) {
        return "BIG".equals(st.kindOf(v)) && (v.autoRenew || v.renewCancelled || v.renewedTo != null);
    }

    static String contractUrl(State st, State.Invest v) {
        return st.res.get("base_page_uri") + "contract.htm?investId=" + v.id;
    }

    /** Ion form page, yearMonth, status (7 = all) */
    static void investRecords(Req r, State st, State.User u) throws IOException {
        int status = r.pInt("status", 7);
        List<State.Invest> list = new ArrayList<State.Invest>();
        for (State.Invest v : st.investsOf(u)) {
            if ((status == 7 || v.status == status) && State.inMonth(r.p("yearMonth"), v.createTime)) {
                list.add(v);
            }
        }
        newestFirst(list);
        List<Object> records = new ArrayList<Object>();
        for (State.Invest v : State.page(list, r.pInt("page", 1), State.SMALL_PAGE)) {
            State.Product p = st.product(v.productId);
            boolean little = "LITTLE".equals(p.kind);
            records.add(Req.o("id", v.id, "productId", p.id, "productName", st.productName(p),
                    "rate", State.m(st.effectiveRate(v)) + "%",
                    "repayDate", little ? "随时转出" : v.end.format(State.DAY),
                    "money", State.m(v.money), "interest", little ? "按日计息" : State.m(v.interest),
                    "status", INVEST_STATUS[v.status],
                    "showRedeemBtn", redeemable(st, v), "showRedeemDetailsBtn", v.status == State.REDEEMED,
                    "showCRListBtn", !st.creditsOf(p).isEmpty(), "renewed", hasRenew(st, v),
                    "showContractBtn", true, "contractUrl", contractUrl(st, v)));
        }
        r.json(Req.o("totalPage", State.totalPage(list.size(), State.SMALL_PAGE), "investRecords", records));
    }

    static void redeemConfirm(Req r, State st, State.User u) throws IOException {
        State.Invest v = st.investOf(u, r.pInt("investId", 0));
        if (v == null || !redeemable(st, v)) {
            r.json(Req.msg(false, "该投资当前不可赎回"));
            return;
        }
        BigDecimal fee = st.redeemFee(v);
        Map<String, Object> o = Req.msg(true, "提前赎回将收取本金" + st.redeemFeePercent() + "%的手续费，确认赎回吗？");
        o.put("info", Req.rows("产品名称", st.productName(st.product(v.productId)), "投资本金", State.m(v.money),
                "已计利息", State.m(v.interest), "手续费", State.m(fee), "预计到账", State.m(v.money.add(v.interest).subtract(fee))));
        r.json(o);
    }

    static void redeemDetails(Req r, State st, State.User u) throws IOException {
        State.Invest v = st.investOf(u, r.pInt("investId", 0));
        if (v == null || v.status != State.REDEEMED) {
            r.json(Req.msg(false, "暂无赎回详情"));
            return;
        }
        Map<String, Object> o = Req.msg(true, "");
        o.put("info", Req.rows("产品名称", st.productName(st.product(v.productId)), "投资本金", State.m(v.money),
                "赎回利息", State.m(v.interest), "手续费", State.m(v.redeemFee), "到账金额", State.m(v.redeemMoney),
                "赎回时间", v.redeemTime.format(State.TIME)));
        r.json(o);
    }

    static void redeem(Req r, State st, State.User u) throws IOException {
        State.Invest v = st.investOf(u, r.pInt("investId", 0));
        if (v == null || !redeemable(st, v)) {
            r.json(Req.o("result", "false", "message", "该投资当前不可赎回"));
            return;
        }
        st.redeem(v, st.now());
        r.json(Req.o("result", "true", "message", "赎回成功，" + State.m(v.redeemMoney) + "元已转入账户余额"));
    }

    static void renewDetail(Req r, State st, State.User u) throws IOException {
        State.Invest v = st.investOf(u, r.restInt(0, 0));
        if (v == null || !hasRenew(st, v)) {
            r.json(Req.msg(false, "暂无续签信息"));
            return;
        }
        r.json(renewJson(st, v, false));
    }

    private static Map<String, Object> renewJson(State st, State.Invest v, boolean list) {
        State.Product p = st.product(v.productId);
        State.Invest n = v.renewedTo == null ? null : st.invest(v.renewedTo);
        String status = n != null ? "已续签" : v.renewCancelled ? "已取消" : "待续签";
        String start = (n != null ? n.start : v.end).format(State.DAY);
        if (list) {
            return Req.o("productName", st.productName(p), "productRate", State.m(p.rate) + "%",
                    "productDuration", p.duration + "天", "money", State.m(v.money), "startTime", start, "status", status);
        }
        return Req.o("id", String.valueOf(v.id), "productName", st.productName(p), "money", State.m(v.money),
                "rate", State.m(p.rate), "startTime", start,
                "endTime", (n != null ? n.end : v.end.plusDays(p.duration)).format(State.DAY),
                "status", status, "canCancel", n == null && !v.renewCancelled && st.active(v));
    }

    static void renewCancel(Req r, State st, State.User u) throws IOException {
        State.Invest v = st.investOf(u, r.restInt(0, 0));
        if (v == null || !hasRenew(st, v) || v.renewedTo != null || v.renewCancelled || !st.active(v)) {
            r.json(Req.msg(false, "该续签无法取消"));
            return;
        }
        v.renewCancelled = true;
        r.json(Req.msg(true, "已取消续签，到期后本息将转入账户余额"));
    }

    static void renewRecords(Req r, State st, State.User u) throws IOException {
        List<Object> all = new ArrayList<Object>();
        for (State.Invest v : newestFirst(st.investsOf(u))) {
            if (hasRenew(st, v)) {
                all.add(renewJson(st, v, true));
            }
        }
        r.json(Req.o("totalPage", State.totalPage(all.size(), State.PAGE), "renewRecords", State.page(all, r.restInt(0, 1), State.PAGE)));
    }

    static void redeemRecords(Req r, State st, State.User u) throws IOException {
        List<Object> all = new ArrayList<Object>();
        for (State.Invest v : newestFirst(st.investsOf(u))) {
            if (v.status == State.REDEEMED) {
                all.add(Req.o("createTime", v.redeemTime.format(State.TIME), "money", State.m(v.redeemMoney), "status", "已到账"));
            }
        }
        r.json(Req.o("totalPage", State.totalPage(all.size(), State.PAGE), "redeemRecords", State.page(all, r.restInt(0, 1), State.PAGE)));
    }

    static int typeValue(String type) {
        for (int i = 0; i < TRAN_TYPES.length; i++) {
            if (TRAN_TYPES[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /** path {page}/{type} (0 all, 1 buy, 2 withdraw, 5 repaid, 15 sign-in), form yearMonth */
    static void tranRecords(Req r, State st, State.User u) throws IOException {
        int type = r.restInt(1, 0);
        List<State.Tran> list = new ArrayList<State.Tran>();
        for (State.Tran t : st.trans) {
            int v = typeValue(t.type);
            boolean typeOk = type == 0 || v == type || (type == 15 && v == 16);
            if (t.userId == u.id && typeOk && State.inMonth(r.p("yearMonth"), t.createTime)) {
                list.add(t);
            }
        }
        newestFirst(list);
        List<Object> records = new ArrayList<Object>();
        for (State.Tran t : State.page(list, r.restInt(0, 1), State.PAGE)) {
            records.add(Req.o("id", t.id, "money", State.m(t.money), "type", t.type,
                    "createTime", t.createTime.format(State.TIME), "projectName", t.projectName));
        }
        r.json(Req.o("totalPage", State.totalPage(list.size(), State.PAGE), "tranRecords", records));
    }

    static void tranDetail(Req r, State st, State.User u) throws IOException {
        int id = r.restInt(0, 0);
        for (State.Tran t : st.trans) {
            if (t.id == id && t.userId == u.id) {
                String status = "SUCCESS".equals(t.status) ? "成功" : "REQUEST".equals(t.status) ? "处理中" : "失败";
                r.json(Req.o("money", State.m(t.money), "status", status, "balanceMoney", State.m(t.balance),
                        "projectname", t.projectName, "type", TRAN_TYPE_TEXT[typeValue(t.type)],
                        "bankCardInfo", "WITHDRAW".equals(t.type) ? t.description : "",
                        "createTime", t.createTime.format(State.TIME)));
                return;
            }
        }
        r.json(Req.msg(false, "交易记录不存在"));
    }

    private static String packageStatus(State st, State.RedPackage p) {
        if ("SUCCESS".equals(p.status)) {
            return "SUCCESS";
        }
        return st.cumulativeInvest(st.users.get(p.userId)).compareTo(p.needInvest) >= 0 ? "UNLOCKED" : "LOCKED";
    }

    /** query page */
    static void redPackages(Req r, State st, State.User u) throws IOException {
        List<State.RedPackage> list = new ArrayList<State.RedPackage>();
        for (State.RedPackage p : st.redPackages) {
            if (p.userId == u.id) {
                list.add(p);
            }
        }
        Collections.sort(list, (a, b) -> b.createTime.compareTo(a.createTime));
        List<Object> items = new ArrayList<Object>();
        for (State.RedPackage p : State.page(list, r.pInt("page", 1), State.SMALL_PAGE)) {
            String status = packageStatus(st, p);
            items.add(Req.o("type", p.type, "money", State.m(p.money),
                    "statusDescription", "SUCCESS".equals(status) ? "已领取" : "UNLOCKED".equals(status) ? "已解锁" : "未解锁",
                    "condition", p.needInvest.signum() == 0 ? "无" : "累计投资满" + State.whole(p.needInvest) + "元",
                    "status", status));
        }
        r.json(Req.o("totalPage", State.totalPage(list.size(), State.SMALL_PAGE), "redPacakges", items));
    }

    /** claims every unlocked red packet into the balance */
    static void receiveRedPackages(Req r, State st, State.User u) throws IOException {
        int count = 0;
        BigDecimal sum = State.ZERO;
        for (State.RedPackage p : st.redPackages) {
            if (p.userId == u.id && "UNLOCKED".equals(packageStatus(st, p))) {
                st.receive(p, st.now());
                count++;
                sum = sum.add(p.money);
            }
        }
        r.json(count == 0 ? Req.o("result", "false", "message", "暂无可领取的红包")
                : Req.o("result", "true", "message", "成功领取" + count + "个红包，共" + State.m(sum) + "元"));
    }

    static void vipBondInfo(Req r, State st, State.User u) throws IOException {
        String month = r.p("yearMonth").isEmpty() ? st.today().format(State.MONTH) : r.p("yearMonth");
        r.json(Req.o("isVip", st.vip(u).vipType > 0, "isHaveReceived", u.vipBondMonths.contains(month)));
    }

    /** form yearMonth (this month): a VIP's monthly bond for itself and one to give a friend */
    static void vipReceiveBond(Req r, State st, State.User u) throws IOException {
        String month = st.today().format(State.MONTH);
        if (st.vip(u).vipType == 0) {
            r.json(Req.msg(false, "VIP会员才能领取专享加息券"));
        } else if (!month.equals(r.p("yearMonth"))) {
            r.json(Req.msg(false, "只能领取本月的加息券"));
        } else if (u.vipBondMonths.contains(month)) {
            r.json(Req.msg(false, "本月已领取"));
        } else {
            u.vipBondMonths.add(month);
            LocalDateTime now = st.now();
            LocalDateTime end = st.today().plusDays(st.vipBondDays).atTime(LocalTime.of(23, 59, 59));
            st.bond(u, "MY", st.vipBondActivity, "VIP专享", null, now, end);
            st.bond(u, "TOFRIEND", st.vipBondActivity, "VIP专享", null, now, end);
            r.json(Req.msg(true, "领取成功，已获得一张专享加息券和一张赠送券"));
        }
    }

    /** path {page}, form status 0 unused, 1 used, 2 expired */
    static void bonds(Req r, State st, State.User u) throws IOException {
        int status = r.pInt("status", 0);
        List<State.Bond> list = new ArrayList<State.Bond>();
        for (State.Bond b : st.bonds) {
            if (b.userId == u.id && status >= 0 && status < 3 && BOND_STATUS[status].equals(b.status)) {
                list.add(b);
            }
        }
        Collections.sort(list, (a, b) -> b.createTime.compareTo(a.createTime));
        List<Object> items = new ArrayList<Object>();
        for (State.Bond b : State.page(list, r.restInt(0, 1), State.SMALL_PAGE)) {
            Map<String, Object> o = ProductApi.bondJson(st, b);
            State.User from = b.fromUserId == null ? null : st.users.get(b.fromUserId);
            o.put("type", b.type);
            o.put("status", b.status);
            o.put("source", b.source == null ? "" : b.source);
            o.put("realName", from == null ? "" : from.realName != null ? from.realName : State.mask(from.mobile));
            items.add(o);
        }
        r.json(Req.o("totalPage", State.totalPage(list.size(), State.SMALL_PAGE), "recordBonds", items));
    }

    static void friends(Req r, State st, State.User u) throws IOException {
        List<Object> list = new ArrayList<Object>();
        for (State.User f : st.friends(u)) {
            list.add(Req.o("id", f.id, "username", State.mask(f.mobile),
                    "userInfo", Req.o("realName", f.realName == null ? "" : f.realName, "userId", f.id)));
        }
        r.json(list);
    }

    /** path {friendId}/{recordBondId}/{activity id}: gives one of the user's gift bonds to a friend */
    static void sendBond(Req r, State st, State.User u) throws IOException {
        State.User friend = st.users.get(r.restInt(0, 0));
        State.Bond bond = null;
        for (State.Bond b : st.bonds) {
            if (b.id == r.restInt(1, 0) && b.userId == u.id && "TOFRIEND".equals(b.type) && "HAVERECEIVED".equals(b.status)
                    && b.activityId == r.restInt(2, 0)) {
                bond = b;
            }
        }
        if (bond == null) {
            r.json(Req.msg(false, "该加息券不能赠送"));
        } else if (friend == null || !st.friends(u).contains(friend)) {
            r.json(Req.msg(false, "只能赠送给您的好友"));
        } else {
            bond.status = "HAVECONSUMPTION";
            st.bond(friend, "FRIENDTOME", bond.activityId, "好友赠送", u.id, st.now(), bond.endTime);
            r.json(Req.msg(true, "赠送成功"));
        }
    }

    static boolean inWithdrawTime(State st) {
        LocalTime t = st.now().toLocalTime();
        return !t.isBefore(LocalTime.parse(st.withdrawStart)) && t.isBefore(LocalTime.parse(st.withdrawEnd));
    }

    static void withdrawInit(Req r, State st, State.User u) throws IOException {
        r.json(Req.o("availableMoney", State.m(u.balance), "bankCardInfo", st.bankCardInfo(u),
                "hadTransactionPassword", u.tradePassword != null, "processWithdrawStartTime", st.withdrawStart,
                "processWithdrawEndTime", st.withdrawEnd, "inProcessWithdrawTime", inWithdrawTime(st)));
    }

    /** form withdrawMoney, transactionPassword */
    static void withdraw(Req r, State st, State.User u) throws IOException {
        BigDecimal money = State.number(r.p("withdrawMoney"));
        if (u.card == null) {
            r.json(Req.msg(false, "请先绑定银行卡"));
        } else if (u.tradePassword == null) {
            r.json(Req.msg(false, "请先设置交易密码"));
        } else if (!u.tradePassword.equals(r.p("transactionPassword"))) {
            r.json(Req.msg(false, "交易密码错误"));
        } else if (money == null || money.signum() <= 0) {
            r.json(Req.msg(false, "请输入正确的提现金额"));
        } else if (money.compareTo(u.balance) > 0) {
            r.json(Req.msg(false, "提现金额不能超过可提现金额"));
        } else {
            st.withdraw(u, money.setScale(2, RoundingMode.HALF_UP), st.now());
            r.json(Req.msg(true, "提现申请已提交，资金将于次日到账"));
        }
    }
}
