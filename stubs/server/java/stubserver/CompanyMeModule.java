// Stands for the backend's "me" endpoints of a company: profile, e-mail binding, recharge, proxy-payment requests, recruitment records.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * CompanyInfo, DuiGongAcc, RechargePrice, TComPay, TComTaskInfo, TComDGPay, JuJuePay,
 * EmailCode, EmailBind, RecCount. (MoneyPack and EditUserInfo are PersonModule's, PlatPhone and WebList
 * AccountModule's, ZFBPayOrder CompanyModule's.)
 * <p>
 * Proxy-payment orders are the company's unpaid tasks that PayTaskOrder left with Task.ext "daifu" = "1"
 * (and "is_piao" "1" with invoice); the company's finance pays them here from its corporate account (then
 * "daifu" = "2" and the task waits for the transfer, as PayTaskOrder's bank transfer does) or refuses them ("daifu" = "3", the reason in "daifu_msg"; the task stays
 * unpaid). E-mail codes are in State.codes under "mail|" + account id + "|" + address.
 */
public class CompanyMeModule {

    static void register(StubServer s) {
        s.on("index.php/Api/User/ziliao_qiye", CompanyMeModule::companyInfo);
        s.on("index.php/Api/JobFabu/accountPublic", CompanyMeModule::duiGongAcc);
        s.on("index.php/Api/User/addMoney", CompanyMeModule::rechargePrice);
        s.on("index.php/Api/JobFabu/daifulist", CompanyMeModule::tComPay);
        s.on("index.php/Api/JobFabu/daifu_info", CompanyMeModule::tComTaskInfo);
        s.on("index.php/Api/JobFabu/daifu_fapiao", CompanyMeModule::tComDGPay);
        s.on("index.php/Api/JobFabu/daifu_jujue", CompanyMeModule::juJuePay);
        s.on("index.php/Api/Login/mail_vcode", CompanyMeModule::emailCode);
        s.on("index.php/Api/Set/up_bangding", CompanyMeModule::emailBind);
        s.on("index.php/Api/JobFabu/zhaogong", CompanyMeModule::recCount);
    }

    /** CompanyInfo {token}: favicon, company, address, mail, company_name (contact), company_phone, jianjie, zhengjian [{id, pic}]. */
    static Object companyInfo(Req r) {
        State.Account me = CompanyModule.company(r);
        if (me == null) {
            return CompanyModule.needCompany();
        }
        List<Map<String, Object>> pics = new ArrayList<>();
        if (!"".equals(me.licencePic)) {
            pics.add(State.map("id", me.id, "pic", me.licencePic));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("favicon", me.favicon);
        out.put("company", me.company);
        out.put("address", me.address);
        out.put("mail", me.email);
        out.put("company_name", me.name);
        out.put("company_phone", me.phone);
        out.put("jianjie", me.jianjie);
        out.put("zhengjian", pics);
        return out;
    }

    /** DuiGongAcc {token}: the platform's corporate account of data.json "duigong". */
    static Object duiGongAcc(Req r) {
        if (CompanyModule.company(r) == null) {
            return CompanyModule.needCompany();
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        for (String k : new String[]{"nameAccount", "publicAccount", "bankAccount"}) {
            out.put(k, State.str(r.state().catalogObj("duigong"), k));
        }
        return out;
    }

    /** RechargePrice {token, money}: the transfer to the corporate account is recorded; nothing is credited until it arrives, which nothing here can confirm. */
    static Object rechargePrice(Req r) {
        State.Account me = CompanyModule.company(r);
        if (me == null) {
            return CompanyModule.needCompany();
        }
        double money = r.d("money", 0);
        if (money <= 0) {
            return StubServer.fail("请输入正确的充值金额");
        }
        me.ext.put("recharge", State.money(money));
        r.server.log("recharge of " + me.company + ": " + State.money(money) + " to the corporate account"
                + " (with the fee " + State.money(money * 1.033) + "); waiting for the transfer, not credited");
        return StubServer.ok("充值申请已提交，到账后计入余额");
    }

    /** The caller's proxy-payment order of param (task id) still waiting, or null. */
    static State.Task waiting(Req r, State.Account me, String param) {
        State.Task t = CompanyModule.myTask(r, me, param);
        return t == null || t.paid || !"1".equals(t.ext.get("daifu")) ? null : t;
    }

    /** TComPay {token, pn, ps}: the company's orders waiting for proxy payment (TaskBean), newest first. */
    static Object tComPay(Req r) {
        State.Account me = CompanyModule.company(r);
        if (me == null) {
            return CompanyModule.needCompany();
        }
        List<State.Task> list = new ArrayList<>();
        for (State.Task t : r.state().tasksOf(me.id)) {
            if (!t.paid && "1".equals(t.ext.get("daifu"))) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong((State.Task t) -> t.addtime).reversed());
        return BrowseModule.taskPage(r, list);
    }

    /** TComTaskInfo {id, token}: AuditBean of a waiting order; is_fapiao "1" pays by corporate account with invoice, "0" by Alipay. */
    static Object tComTaskInfo(Req r) {
        State st = r.state();
        State.Account me = CompanyModule.company(r);
        if (me == null) {
            return CompanyModule.needCompany();
        }
        State.Task t = waiting(r, me, "id");
        if (t == null) {
            return StubServer.fail("代付订单不存在");
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("id", t.id);
        out.put("favicon", me.favicon);
        out.put("company", me.company);
        out.put("title", t.title);
        out.put("price", State.priceText(t));
        out.put("type", st.typeTitles(t.jobType));
        out.put("renshu", t.renshu);
        out.put("starttime", t.starttime);
        out.put("endtime", t.endtime);
        out.put("qu", t.qu);
        out.put("addtime", State.time(t.addtime));
        out.put("content", t.content);
        out.put("totalprice", t.totalprice);
        out.put("is_fapiao", "1".equals(t.ext.get("is_piao")) ? "1" : "0");
        out.put("shuilv", CompanyModule.shuilv(st));
        out.put("number", t.number);
        out.put("mid", t.mid);
        return out;
    }

    /** TComDGPay {jid, token}: the order's payment (amount plus tax) from the corporate account is recorded; the task waits for the transfer (status 1). */
    static Object tComDGPay(Req r) {
        State st = r.state();
        State.Account me = CompanyModule.company(r);
        if (me == null) {
            return CompanyModule.needCompany();
        }
        State.Task t = waiting(r, me, "jid");
        if (t == null) {
            return StubServer.fail("代付订单不存在或已处理");
        }
        double amount = CompanyModule.round(CompanyModule.num(t.totalprice, 0) * (1 + CompanyModule.num(CompanyModule.shuilv(st), 0)));
        r.server.log("proxy payment of order " + t.number + ": " + State.money(amount) + " from the corporate account of "
                + me.company + " with invoice; waiting for the transfer, the task is not opened");
        t.status = State.TASK_REVIEW;
        t.ext.put("daifu", "2");
        t.ext.put("transfer", State.money(amount));
        return StubServer.ok("支付申请已提交，到账核实后任务进入招聘");
    }

    /** JuJuePay {token, jid, failmsg}: refuses the order with a reason; the task stays unpaid. */
    static Object juJuePay(Req r) {
        State.Account me = CompanyModule.company(r);
        if (me == null) {
            return CompanyModule.needCompany();
        }
        if (!r.has("failmsg")) {
            return StubServer.fail("请输入拒绝原因");
        }
        State.Task t = waiting(r, me, "jid");
        if (t == null) {
            return StubServer.fail("代付订单不存在或已处理");
        }
        t.ext.put("daifu", "3");
        t.ext.put("daifu_msg", r.p("failmsg"));
        r.state().notify(me.id, "2", "代付已拒绝", "任务「" + t.title + "」的代付已拒绝，原因：" + r.p("failmsg") + "。请另选支付方式。");
        return StubServer.ok("操作成功");
    }

    static boolean isMail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** EmailCode {token, email}: a code for binding that address, sent to it (the server's log). */
    static Object emailCode(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        String mail = r.p("email");
        if (!isMail(mail)) {
            return StubServer.fail("邮箱格式不正确");
        }
        String code = st.digits(6);
        st.codes.put("mail|" + me.id + "|" + mail, code);
        AccountModule.sent(r, "mail", mail, "【工钱多】您的邮箱验证码是" + code + "，用于绑定企业邮箱，请勿告诉他人。");
        return StubServer.ok("验证码已发送");
    }

    /** EmailBind {token, email, code}: binds the address if the code sent to it matches. */
    static Object emailBind(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        String key = "mail|" + me.id + "|" + r.p("email");
        if (!r.has("code") || !r.p("code").equals(st.codes.get(key))) {
            return StubServer.fail("验证码错误");
        }
        st.codes.remove(key);
        me.email = r.p("email");
        return StubServer.ok("绑定成功");
    }

    /** RecCount {token}: list [{number, addtime, renshu, total_price, price, shijian}] of the company's paid tasks, newest first. */
    static Object recCount(Req r) {
        State.Account me = CompanyModule.company(r);
        if (me == null) {
            return CompanyModule.needCompany();
        }
        List<State.Task> tasks = r.state().tasksOf(me.id);
        tasks.sort(Comparator.comparingLong((State.Task t) -> t.addtime).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Task t : tasks) {
            if (t.paid) {
                list.add(State.map("number", t.number, "addtime", State.time(t.addtime), "renshu", t.renshu,
                        "total_price", t.totalprice, "price", State.priceText(t), "shijian", t.starttime + " 至 " + t.endtime));
            }
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("list", list);
        return out;
    }
}
