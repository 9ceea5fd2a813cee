// Stands for the backend's company endpoints: publishing and paying for tasks, applicants, settlement and reviews.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * MyTaskList, SignUpStuList, TakeStuTask, SignStuInfo, WorkRecList, deleteTask,
 * SingleInfo, PayAllPrice, PayMorePrice, AllPayPeo, AllPayOnePrice, CommOneStu, CommAllStu, SchoolList,
 * SubmitTask, PayTaskOrder, ZFBPayOrder.
 * <p>
 * An application (State.Apply) moves: ztai 1 signed up → 2 hired (TakeStuTask 1) or 9 rejected (2) → 10 when
 * the person accepts → 3 arrived (TakeStuTask 3, also from 2) → 4 settled, waiting for the person's
 * confirmation → 5 → 6 reviewed; 7 cancelled, 8 task cancelled by the company, 11 offer declined.
 * stuStatus (the company's tabs) is 1 signed up, 2 hired, 3 working, 4 settled. bmdel: 1 the person asks to
 * cancel, 2 the company refused that. Whether the company has reviewed a worker is the existence of its
 * Review (type "2"), so the company sees ztai 5/6 from its own review. Task.isdel 1 means the task can no
 * longer be cancelled (someone arrived, or cancelled already). Settled days are in Apply.ext "paidDays",
 * each settlement with its deduction and reason in Apply.ext "settlements". A proxy-pay order carries
 * Task.ext "daifu" = "1" and "is_piao", and stays unpaid (status 6) for the proxy's payment. An open task whose
 * wanted number of people have all arrived is in progress (status 3); once nobody is left working, settled (4).
 */
public class CompanyModule {

    static void register(StubServer s) {
        s.on("index.php/Api/JobFabu/joblist", CompanyModule::myTaskList);
        s.on("index.php/Api/JobFabu/baominglist", CompanyModule::signUpStuList);
        s.on("index.php/Api/JobFabu/guzhu_action", CompanyModule::takeStuTask);
        s.on("index.php/Api/JobFabu/baoming_info", CompanyModule::signStuInfo);
        s.on("index.php/Api/User/jilu", CompanyModule::workRecList);
        s.on("index.php/Api/JobFabu/jobdel", CompanyModule::deleteTask);
        s.on("index.php/Api/JobFabu/jiesuan_info", CompanyModule::singleInfo);
        s.on("index.php/Api/JobFabu/jiesuan_yici", CompanyModule::payAllPrice);
        s.on("index.php/Api/JobFabu/jiesuan_fenpi", CompanyModule::payMorePrice);
        s.on("index.php/Api/JobFabu/jiesuan_info_more", CompanyModule::allPayPeo);
        s.on("index.php/Api/JobFabu/jiesuan_more", CompanyModule::allPayOnePrice);
        s.on("index.php/Api/JobFabu/pingjia", CompanyModule::commOneStu);
        s.on("index.php/Api/JobFabu/pingjia_more", CompanyModule::commAllStu);
        s.on("index.php/Api/Job/shangquan", CompanyModule::schoolList);
        s.on("index.php/Api/JobFabu/fabu", CompanyModule::submitTask);
        s.on("index.php/Api/JobFabu/pay", CompanyModule::payTaskOrder);
        s.on("index.php/Api/JobFabu/alipay_job", CompanyModule::zfbPayOrder);
    }

    // ---- helpers ----

    /** The calling company, or null. */
    static State.Account company(Req r) {
        State.Account me = r.user();
        return me == null || me.isPerson() ? null : me;
    }

    /** The answer to a caller that is not a logged-in company. */
    static Object needCompany() {
        return StubServer.fail("请先以企业身份登录");
    }

    /** The caller's task of param "jid" (or "id"), or null. */
    static State.Task myTask(Req r, State.Account me, String param) {
        State.Task t = r.state().task(r.p(param));
        return t == null || !t.mid.equals(me.id) ? null : t;
    }

    static boolean is(State.Apply a, String... ztai) {
        for (String z : ztai) {
            if (z.equals(a.ztai)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the company has reviewed this worker on this task. */
    static boolean reviewed(State st, State.Task t, State.Apply a) {
        for (State.Review v : st.reviews) {
            if ("2".equals(v.type) && v.fromId.equals(t.mid) && v.toId.equals(a.personId) && v.taskId.equals(t.id)) {
                return true;
            }
        }
        return false;
    }

    /** ztai as the company's screens show it: after settlement, 6 once the company has reviewed, else 5. */
    static int companyZtai(State st, State.Task t, State.Apply a) {
        if (is(a, "5", "6")) {
            return reviewed(st, t, a) ? 6 : 5;
        }
        try {
            return Integer.parseInt(a.ztai);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String name(State.Account p) {
        return p == null ? "" : p.display();
    }

    /** Every day of the task's period as "yyyy-MM-dd" (at most 400). */
    static List<String> days(State.Task t) {
        List<String> out = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(t.starttime));
            String end = f.format(f.parse(t.endtime));
            while (out.size() < 400) {
                String d = f.format(c.getTime());
                if (d.compareTo(end) > 0) {
                    break;
                }
                out.add(d);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException e) {
            // no readable period: no days
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<String> paidDays(State.Apply a) {
        Object o = a.ext.get("paidDays");
        if (o == null) {
            o = new ArrayList<String>();
            a.ext.put("paidDays", o);
        }
        return (List<String>) o;
    }

    static List<String> unpaidDays(State.Task t, State.Apply a) {
        List<String> out = days(t);
        out.removeAll(paidDays(a));
        return out;
    }

    static double num(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Pay of one day: hourly price × hours a day, daily price, monthly price / 30. */
    static double dayPay(State.Task t) {
        double price = num(t.price, 0);
        if ("1".equals(t.way)) {
            return round(price * num(t.cishu, 1));
        }
        return "3".equals(t.way) ? round(price / 30) : price;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Settles days of a worker: pays amount from the company's wallet into the worker's and records it. */
    @SuppressWarnings("unchecked")
    static void settle(State st, State.Account boss, State.Task t, State.Apply a, List<String> days, double amount,
                       double kf, String kfMsg) {
        State.Account p = st.account(a.personId);
        String note = "任务结算：" + t.title;
        String cut = kf > 0 ? "，扣发" + State.money(kf) + "元：" + kfMsg : "";
        st.money(boss, -amount, "settle", note + "（" + name(p) + "）" + cut);
        if (p != null) {
            st.money(p, amount, "settle", note + cut);
        }
        paidDays(a).addAll(days);
        a.ext.put("price", State.money(num(String.valueOf(a.ext.containsKey("price") ? a.ext.get("price") : "0"), 0) + amount));
        List<Object> rec = (List<Object>) a.ext.get("settlements");
        if (rec == null) {
            rec = new ArrayList<>();
            a.ext.put("settlements", rec);
        }
        rec.add(State.map("amount", State.money(amount), "kf_price", State.money(kf), "kf_msg", kfMsg,
                "days", new ArrayList<>(days), "addtime", System.currentTimeMillis()));
        a.step("已结算" + State.money(amount) + "元" + cut);
        if (unpaidDays(t, a).isEmpty() || days.isEmpty()) {
            a.ztai = "4";
            a.stuStatus = "4";
        }
        st.notify(a.personId, "2", "结算到账", "您参与的任务「" + t.title + "」已结算" + State.money(amount) + "元" + cut + "。");
        boolean working = false;
        for (State.Apply o : st.appliesOf(t.id)) {
            working |= "3".equals(o.ztai);
        }
        if (!working && State.TASK_DONE.equals(t.status)) {
            t.status = State.TASK_SETTLED;
        }
    }

    /** The deduction of a settlement, or an error text. */
    static Object deduction(String kfPrice, String kfMsg, double gross, String who) {
        double kf = "".equals(kfPrice.trim()) ? 0 : num(kfPrice, -1);
        if (kf < 0) {
            return "扣发金额有误";
        }
        if (kf > 0 && "".equals(kfMsg.trim())) {
            return "请填写" + who + "扣罚理由";
        }
        if (kf > gross) {
            return "扣发金额不能超过实发金额";
        }
        return kf;
    }

    static Map<String, Object> taskHead(State st, State.Task t, Map<String, Object> out) {
        out.put("pic", BrowseModule.row(st, t).get("pic"));
        out.put("title", t.title);
        out.put("qu", (t.city + " " + t.qu).trim());
        out.put("job_status", t.status);
        return out;
    }

    // ---- task list and applicants ----

    /** MyTaskList {token, job_status ("" all), pn, ps}: the company's tasks, newest first (TaskMBean). */
    static Object myTaskList(Req r) {
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        List<State.Task> out = new ArrayList<>();
        for (State.Task t : r.state().tasksOf(me.id)) {
            if (!r.has("job_status") || r.p("job_status").equals(t.status)) {
                out.add(t);
            }
        }
        out.sort(Comparator.comparingLong((State.Task t) -> t.addtime).reversed());
        return BrowseModule.taskPage(r, out);
    }

    /** SignUpStuList {token, jid, stu_status 1–4, pn, ps}: SignStuBean {count, job_isdel, list [{stuid, favicon, name, sex, age, ztai}]}. */
    static Object signUpStuList(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        State.Task t = myTask(r, me, "jid");
        if (t == null) {
            return StubServer.fail("任务不存在");
        }
        List<State.Apply> all = new ArrayList<>();
        for (State.Apply a : st.appliesOf(t.id)) {
            if (!r.has("stu_status") || r.p("stu_status").equals(a.stuStatus)) {
                all.add(a);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Apply a : r.page(all)) {
            State.Account p = st.account(a.personId);
            rows.add(State.map("stuid", a.personId, "favicon", p == null ? "" : p.favicon, "name", name(p),
                    "sex", p == null ? "" : p.sex, "age", p == null ? "" : p.age, "ztai", companyZtai(st, t, a)));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("count", r.pages(all.size()));
        out.put("job_isdel", t.isdel);
        out.put("list", rows);
        return out;
    }

    /**
     * TakeStuTask {jid, stuid, type, failmsg, token}: 1 hire (ztai 1), 2 reject with failmsg (ztai 1),
     * 3 arrived (ztai 2 or 10), 4 agree to the person's cancel request, 5 refuse it (bmdel 1).
     */
    static Object takeStuTask(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        State.Task t = myTask(r, me, "jid");
        State.Apply a = t == null ? null : st.applyOf(t.id, r.p("stuid"));
        if (a == null) {
            return StubServer.fail("报名记录不存在");
        }
        String type = r.p("type");
        String what;
        if ("1".equals(type)) {
            if (!is(a, "1")) {
                return StubServer.fail("该人员当前不能录用");
            }
            int hired = 0;
            for (State.Apply o : st.appliesOf(t.id)) {
                if (is(o, "2", "10", "3", "4", "5", "6")) {
                    hired++;
                }
            }
            if (hired >= (int) num(t.renshu, 0)) {
                return StubServer.fail("录用人数已满");
            }
            a.ztai = "2";
            a.stuStatus = "2";
            a.step("已录用，等待确认");
            what = "录用了您，请确认是否接受";
        } else if ("2".equals(type)) {
            if (!is(a, "1")) {
                return StubServer.fail("该人员当前不能拒绝");
            }
            if (!r.has("failmsg")) {
                return StubServer.fail("请输入拒绝录用原因");
            }
            a.ztai = "9";
            a.ext.put("failmsg", r.p("failmsg"));
            a.step("未被录用：" + r.p("failmsg"));
            what = "未录用您，原因：" + r.p("failmsg");
        } else if ("3".equals(type)) {
            if (!is(a, "2", "10") || a.bmdel == 1) {
                return StubServer.fail("该人员当前不能确认到岗");
            }
            a.ztai = "3";
            a.stuStatus = "3";
            a.bmdel = 0;
            t.isdel = 1;
            a.step("已到岗");
            int arrived = 0;
            for (State.Apply o : st.appliesOf(t.id)) {
                if (is(o, "3", "4", "5", "6")) {
                    arrived++;
                }
            }
            if (State.TASK_OPEN.equals(t.status) && arrived >= (int) num(t.renshu, 0)) {
                t.status = State.TASK_DONE;
            }
            what = "确认您已到岗";
        } else if ("4".equals(type) || "5".equals(type)) {
            if (a.bmdel != 1) {
                return StubServer.fail("该人员没有申请取消");
            }
            if ("4".equals(type)) {
                a.ztai = "7";
                a.bmdel = 0;
                a.step("企业同意取消");
                what = "同意了您的取消申请";
            } else {
                a.bmdel = 2;
                a.step("企业拒绝取消");
                what = "拒绝了您的取消申请";
            }
        } else {
            return StubServer.fail("操作类型错误");
        }
        st.notify(a.personId, "2", "报名进度", me.display() + what + "（任务「" + t.title + "」）。");
        return StubServer.ok("操作成功");
    }

    /**
     * SignStuInfo {jid, stuid, token}: SignPerBean of the applicant; ztai is the step of the detail screens
     * (1 hire, 2 confirm arrival, 3 settle, 5 review), bmdel the cancel request.
     */
    static Object signStuInfo(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        State.Task t = myTask(r, me, "jid");
        State.Apply a = t == null ? null : st.applyOf(t.id, r.p("stuid"));
        State.Account p = a == null ? null : st.account(a.personId);
        if (p == null) {
            return StubServer.fail("报名记录不存在");
        }
        List<Map<String, Object>> qiuzhi = new ArrayList<>();
        for (String id : p.jobTypes) {
            qiuzhi.add(State.map("id", id, "title", st.typeTitles(id)));
        }
        List<Map<String, Object>> youshi = new ArrayList<>();
        for (int i = 0; i < p.youshi.size(); i++) {
            youshi.add(State.map("id", String.valueOf(i + 1), "title", p.youshi.get(i)));
        }
        List<Map<String, Object>> pics = new ArrayList<>();
        for (State.Pic pic : p.lifePics) {
            pics.add(State.map("id", pic.id, "pic", pic.pic));
        }
        int ztai = companyZtai(st, t, a);
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("favicon", p.favicon);
        out.put("name", name(p));
        out.put("sex", p.sex);
        out.put("age", p.age);
        out.put("weight", p.weight);
        out.put("height", p.height);
        out.put("mid", p.id);
        out.put("starttime", t.starttime);
        out.put("endtime", t.endtime);
        out.put("ztai", ztai == 10 ? 2 : ztai);
        out.put("bmdel", a.bmdel);
        out.put("qiuzhi", qiuzhi);
        out.put("youshi", youshi);
        out.put("lifepic", pics);
        return out;
    }

    /** WorkRecList {token, mid}: the person's tasks where they arrived: job [{jobNname, addtime, jid, company_name}]. */
    static Object workRecList(Req r) {
        State st = r.state();
        if (r.user() == null) {
            return StubServer.needLogin();
        }
        List<State.Apply> worked = new ArrayList<>();
        for (State.Apply a : st.applies) {
            if (a.personId.equals(r.p("mid")) && "3".compareTo(a.stuStatus) <= 0 && st.task(a.taskId) != null) {
                worked.add(a);
            }
        }
        worked.sort(Comparator.comparingLong((State.Apply a) -> a.addtime).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Apply a : worked) {
            State.Task t = st.task(a.taskId);
            rows.add(State.map("jobNname", t.title, "addtime", t.starttime + " 至 " + t.endtime, "jid", t.id,
                    "company_name", name(st.account(t.mid))));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("job", rows);
        return out;
    }

    /** deleteTask {token, id, failmsg}: cancels a task nobody has arrived at; a paid amount goes back to the balance. */
    static Object deleteTask(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        State.Task t = myTask(r, me, "id");
        if (t == null) {
            return StubServer.fail("任务不存在");
        }
        if (!r.has("failmsg")) {
            return StubServer.fail("请填写取消原因");
        }
        if (State.TASK_CANCELLED.equals(t.status)) {
            return StubServer.fail("任务已取消");
        }
        if (t.isdel != 0 || State.TASK_DONE.equals(t.status) || State.TASK_SETTLED.equals(t.status)) {
            return StubServer.fail("已有人员到岗，任务不能取消");
        }
        t.status = State.TASK_CANCELLED;
        t.isdel = 1;
        t.ext.put("failmsg", r.p("failmsg"));
        t.ext.remove("daifu");
        if (t.paid) {
            st.money(me, num(t.totalprice, 0), "refund", "任务取消退款：" + t.title);
            t.ext.put("refunded", true);
        }
        for (State.Apply a : st.appliesOf(t.id)) {
            if (is(a, "1", "2", "10")) {
                a.ztai = "8";
                a.bmdel = 0;
                a.step("企业取消了任务：" + r.p("failmsg"));
                st.notify(a.personId, "2", "任务已取消", "您报名的任务「" + t.title + "」已被企业取消，原因：" + r.p("failmsg") + "。");
            }
        }
        return StubServer.ok("取消成功");
    }

    // ---- settlement ----

    /** The working application of stuid on the caller's task jid, or an error text. */
    static Object working(Req r, State.Account me, String stuid) {
        State.Task t = myTask(r, me, "jid");
        State.Apply a = t == null ? null : r.state().applyOf(t.id, stuid);
        if (a == null) {
            return "报名记录不存在";
        }
        if (!is(a, "3")) {
            return name(r.state().account(stuid)) + "当前不能结算";
        }
        return a;
    }

    /**
     * SingleInfo {jid, stuid, token}: SingleBean: task head, the worker, jiesuan, way (时/天), jiesuan_num (days
     * not settled), yingfa_price (their pay) and riqi [{riqi, isjiesuan}] of a periodic task paid by day.
     */
    static Object singleInfo(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        Object w = working(r, me, r.p("stuid"));
        if (w instanceof String) {
            return StubServer.fail((String) w);
        }
        State.Apply a = (State.Apply) w;
        State.Task t = st.task(a.taskId);
        State.Account p = st.account(a.personId);
        List<String> unpaid = unpaidDays(t, a);
        List<Map<String, Object>> riqi = new ArrayList<>();
        if (!"1".equals(t.way) && !"1".equals(t.jiesuan)) {
            for (String d : days(t)) {
                riqi.add(State.map("riqi", d, "isjiesuan", paidDays(a).contains(d) ? 1 : 0));
            }
        }
        Map<String, Object> out = taskHead(st, t, StubServer.ok("获取成功"));
        out.put("name", name(p));
        out.put("age", p == null ? "" : p.age);
        out.put("sex", p == null ? "" : p.sex);
        out.put("jiesuan", (int) num(t.jiesuan, 1));
        out.put("way", "1".equals(t.way) ? "时" : "天");
        out.put("jiesuan_num", unpaid.size());
        out.put("yingfa_price", State.money(dayPay(t) * unpaid.size()));
        out.put("riqi", riqi);
        return out;
    }

    /** PayAllPrice {jid, stuid, num (days worked), kf_price, kf_msg, token}: settles the worker for num days. */
    static Object payAllPrice(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        Object w = working(r, me, r.p("stuid"));
        if (w instanceof String) {
            return StubServer.fail((String) w);
        }
        State.Apply a = (State.Apply) w;
        State.Task t = st.task(a.taskId);
        List<String> unpaid = unpaidDays(t, a);
        int n = r.i("num", -1);
        if (n < 1 || n > unpaid.size()) {
            return StubServer.fail("实际出勤天数有误");
        }
        double gross = round(dayPay(t) * n);
        Object kf = deduction(r.p("kf_price"), r.p("kf_msg"), gross, "");
        if (kf instanceof String) {
            return StubServer.fail((String) kf);
        }
        double amount = round(gross - (Double) kf);
        if (amount > me.balance) {
            return StubServer.fail("账户余额不足，请先充值");
        }
        a.ext.put("num", n);
        settle(st, me, t, a, unpaid, amount, (Double) kf, r.p("kf_msg"));
        return StubServer.ok("结算成功");
    }

    /** PayMorePrice {jid, stuid, riqi (comma-joined days), kf_price, kf_msg, token}: settles those days. */
    static Object payMorePrice(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        Object w = working(r, me, r.p("stuid"));
        if (w instanceof String) {
            return StubServer.fail((String) w);
        }
        State.Apply a = (State.Apply) w;
        State.Task t = st.task(a.taskId);
        List<String> unpaid = unpaidDays(t, a);
        List<String> picked = BrowseModule.split(r.p("riqi"));
        if (picked.isEmpty()) {
            return StubServer.fail("请选择结算日期");
        }
        if (!unpaid.containsAll(picked) || picked.size() != new java.util.HashSet<>(picked).size()) {
            return StubServer.fail("结算日期有误");
        }
        double gross = round(dayPay(t) * picked.size());
        Object kf = deduction(r.p("kf_price"), r.p("kf_msg"), gross, "");
        if (kf instanceof String) {
            return StubServer.fail((String) kf);
        }
        double amount = round(gross - (Double) kf);
        if (amount > me.balance) {
            return StubServer.fail("账户余额不足，请先充值");
        }
        settle(st, me, t, a, picked, amount, (Double) kf, r.p("kf_msg"));
        return StubServer.ok("结算成功");
    }

    /** AllPayPeo {jid, stuid (comma-joined), token}: task head and stulist [{stuid, name, shengyu_num}]. */
    static Object allPayPeo(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        State.Task t = myTask(r, me, "jid");
        if (t == null) {
            return StubServer.fail("任务不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : BrowseModule.split(r.p("stuid"))) {
            Object w = working(r, me, id);
            if (w instanceof State.Apply) {
                int left = unpaidDays(t, (State.Apply) w).size();
                rows.add(State.map("stuid", id, "name", name(st.account(id)),
                        "shengyu_num", "待结算" + left + "天，¥" + State.money(dayPay(t) * left)));
            }
        }
        if (rows.isEmpty()) {
            return StubServer.fail("所选人员都不能结算");
        }
        Map<String, Object> out = taskHead(st, t, StubServer.ok("获取成功"));
        out.put("stulist", rows);
        return out;
    }

    /** AllPayOnePrice {jid, stu_array [{stuid, kf_price, kf_msg}], token}: settles every unpaid day of each, or none. */
    static Object allPayOnePrice(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        JsonArray arr;
        try {
            arr = JsonParser.parseString(r.p("stu_array")).getAsJsonArray();
        } catch (RuntimeException e) {
            return StubServer.fail("请选择结算的人");
        }
        if (arr.size() == 0) {
            return StubServer.fail("请选择结算的人");
        }
        Map<State.Apply, double[]> pay = new LinkedHashMap<>();
        Map<State.Apply, String> msgs = new LinkedHashMap<>();
        double sum = 0;
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            Object w = working(r, me, State.str(o, "stuid"));
            if (w instanceof String) {
                return StubServer.fail((String) w);
            }
            State.Apply a = (State.Apply) w;
            double gross = round(dayPay(st.task(a.taskId)) * unpaidDays(st.task(a.taskId), a).size());
            Object kf = deduction(State.str(o, "kf_price"), State.str(o, "kf_msg"), gross, name(st.account(a.personId)) + "的");
            if (kf instanceof String) {
                return StubServer.fail((String) kf);
            }
            double amount = round(gross - (Double) kf);
            pay.put(a, new double[]{amount, (Double) kf});
            msgs.put(a, State.str(o, "kf_msg"));
            sum += amount;
        }
        if (round(sum) > me.balance) {
            return StubServer.fail("账户余额不足，请先充值");
        }
        for (Map.Entry<State.Apply, double[]> e : pay.entrySet()) {
            State.Task t = st.task(e.getKey().taskId);
            settle(st, me, t, e.getKey(), unpaidDays(t, e.getKey()), e.getValue()[0], e.getValue()[1], msgs.get(e.getKey()));
        }
        return StubServer.ok("结算成功");
    }

    // ---- reviews ----

    /** The settled, not yet reviewed application of stuid on the caller's task jid, or an error text. */
    static Object reviewable(Req r, State.Account me, String stuid) {
        State.Task t = myTask(r, me, "jid");
        State.Apply a = t == null ? null : r.state().applyOf(t.id, stuid);
        if (a == null) {
            return "报名记录不存在";
        }
        if (!is(a, "4", "5", "6")) {
            return name(r.state().account(stuid)) + "还未结算，不能评价";
        }
        if (reviewed(r.state(), t, a)) {
            return "已经评价过" + name(r.state().account(stuid));
        }
        return a;
    }

    static State.Review review(State st, State.Account me, State.Apply a, float star, List<String> tags, String content) {
        State.Review v = new State.Review();
        v.id = st.newId();
        v.fromId = me.id;
        v.toId = a.personId;
        v.taskId = a.taskId;
        v.type = "2";
        v.star = star;
        v.tags = tags;
        v.content = content;
        v.addtime = System.currentTimeMillis();
        st.reviews.add(v);
        a.step("企业已评价");
        st.notify(a.personId, "2", "收到评价", me.display() + "评价了您在任务「" + st.task(a.taskId).title + "」中的表现。");
        return v;
    }

    /** Tag titles of comma-joined ids of a tag type. */
    static List<String> tagTitles(State st, String type, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : BrowseModule.split(ids)) {
            for (JsonElement e : st.tags(type)) {
                if (State.str(e.getAsJsonObject(), "id").equals(id)) {
                    out.add(State.str(e.getAsJsonObject(), "title"));
                }
            }
        }
        return out;
    }

    /** CommOneStu {jid, stuid, star, tag (ids of tags "5"), content, token, file0..}: reviews one worker with photos. */
    static Object commOneStu(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        Object w = reviewable(r, me, r.p("stuid"));
        if (w instanceof String) {
            return StubServer.fail((String) w);
        }
        float star = (float) num(r.p("star"), 0);
        if (star <= 0 || star > 5) {
            return StubServer.fail("请选择学生评分");
        }
        if (!r.has("content")) {
            return StubServer.fail("请输入评价内容");
        }
        State.Review v = review(st, me, (State.Apply) w, star, tagTitles(st, "5", r.p("tag")), r.p("content"));
        for (String url : r.fileUrls()) {
            v.pics.add(new State.Pic(st.newId(), url));
        }
        return StubServer.ok("评价成功");
    }

    /** CommAllStu {jid, stuid (comma-joined), star, tag (ids of tags "5"), token}: reviews each, or none. */
    static Object commAllStu(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        float star = (float) num(r.p("star"), 0);
        if (star <= 0 || star > 5) {
            return StubServer.fail("请选择评分");
        }
        List<State.Apply> all = new ArrayList<>();
        for (String id : BrowseModule.split(r.p("stuid"))) {
            Object w = reviewable(r, me, id);
            if (w instanceof String) {
                return StubServer.fail((String) w);
            }
            all.add((State.Apply) w);
        }
        if (all.isEmpty()) {
            return StubServer.fail("请选择评价的人");
        }
        for (State.Apply a : all) {
            review(st, me, a, star, tagTitles(st, "5", r.p("tag")), "");
        }
        return StubServer.ok("评价成功");
    }

    // ---- publishing and paying ----

    /** SchoolList {qu (district name or id)}: its business districts shangquan [{id, name}]. */
    static Object schoolList(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject d = r.state().district(r.p("qu"));
        if (d != null && d.has("shangquan")) {
            for (JsonElement e : d.getAsJsonArray("shangquan")) {
                list.add(State.map("id", State.str(e.getAsJsonObject(), "id"), "name", State.str(e.getAsJsonObject(), "name")));
            }
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("shangquan", list);
        return out;
    }

    static String shuilv(State st) {
        return State.str(st.catalogObj("settings"), "shuilv");
    }

    static Map<String, Object> order(State st, State.Account me, State.Task t, Map<String, Object> out) {
        out.put("number", t.number);
        out.put("totalprice", t.totalprice);
        out.put("balance", State.money(me.balance));
        out.put("shuilv", shuilv(st));
        out.put("duigong", State.str(st.catalogObj("duigong"), "publicAccount"));
        return out;
    }

    /**
     * SubmitTask {token, title, job_type, way, starttime, endtime, price, jiesuan, cishu, worktime, renshu, sex,
     * notes, lng, lat, qu (district name), address, zhouqi, shangquan, qiye_phone, qiye_name}: an unpaid task
     * (status 6) and its order (TaskOrderB); the amount is one shift's pay for everyone wanted.
     */
    static Object submitTask(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        String[][] need = {{"title", "请输入任务名称"}, {"job_type", "请选择任务类型"}, {"renshu", "请输入招聘人数"},
                {"starttime", "请选择工作方式"}, {"endtime", "请选择工作方式"}, {"price", "请选择工作方式"},
                {"address", "请选择工作地点"}, {"qiye_name", "请选择联系人"}, {"qiye_phone", "请选择联系号码"}, {"notes", "请描述下任务"}};
        for (String[] n : need) {
            if (!r.has(n[0])) {
                return StubServer.fail(n[1]);
            }
        }
        int renshu = r.i("renshu", 0);
        double price = r.d("price", 0);
        if (renshu < 1) {
            return StubServer.fail("招聘人数有误");
        }
        if (price <= 0 || "1".equals(r.p("way")) && r.d("cishu", 0) <= 0) {
            return StubServer.fail("薪资或工作时长有误");
        }
        if (r.p("endtime").compareTo(r.p("starttime")) < 0) {
            return StubServer.fail("结束日期不能早于开始日期");
        }
        State.Task t = new State.Task();
        t.id = st.newId();
        t.mid = me.id;
        t.title = r.p("title");
        t.jobType = r.p("job_type");
        t.way = r.has("way") ? r.p("way") : "1";
        t.price = r.p("price");
        t.jiesuan = r.has("jiesuan") ? r.p("jiesuan") : "1";
        t.cishu = "1".equals(t.way) ? r.p("cishu") : "";
        t.worktime = r.p("worktime");
        t.starttime = r.p("starttime");
        t.endtime = r.p("endtime");
        t.renshu = String.valueOf(renshu);
        t.sex = r.p("sex");
        t.content = r.p("notes");
        t.lng = r.p("lng");
        t.lat = r.p("lat");
        t.address = r.p("address");
        JsonObject d = st.district(r.p("qu"));
        if (d != null) {
            t.qu = State.str(d, "name");
            t.quId = State.str(d, "id");
            t.city = State.cityKey(State.str(d, "city"));
        } else {
            t.qu = r.p("qu");
            for (String city : st.catalogObj("areas").keySet()) {
                if (t.address.contains(city)) {
                    t.city = city;
                }
            }
        }
        t.shangquan = r.p("shangquan");
        t.zhouqi = r.p("zhouqi");
        t.contactName = r.p("qiye_name");
        t.contactPhone = r.p("qiye_phone");
        t.status = State.TASK_UNPAID;
        t.addtime = System.currentTimeMillis();
        t.number = "GQD" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date()) + t.id;
        t.totalprice = State.money(price * ("1".equals(t.way) ? r.d("cishu", 1) : 1) * renshu);
        st.tasks.add(t);
        return order(st, me, t, StubServer.ok("发布成功，请支付任务款"));
    }

    static State.Task byNumber(State st, String number) {
        for (State.Task t : st.tasks) {
            if (!"".equals(number) && t.number.equals(number)) {
                return t;
            }
        }
        return null;
    }

    /**
     * PayTaskOrder {token, number, is_piao (1 with invoice: amount plus tax), is_yu, is_dai}: is_yu 1 pays from the
     * balance and opens the task; is_dai 1 leaves the order to a proxy payer; otherwise it waits for the bank
     * transfer (status 1, 待审核).
     */
    static Object payTaskOrder(Req r) {
        State st = r.state();
        State.Account me = company(r);
        if (me == null) {
            return needCompany();
        }
        State.Task t = byNumber(st, r.p("number"));
        if (t == null || !t.mid.equals(me.id)) {
            return StubServer.fail("订单不存在");
        }
        if (t.paid) {
            return StubServer.fail("该订单已支付");
        }
        if (State.TASK_CANCELLED.equals(t.status)) {
            return StubServer.fail("任务已取消");
        }
        boolean piao = "1".equals(r.p("is_piao"));
        double amount = round(num(t.totalprice, 0) * (piao ? 1 + num(shuilv(st), 0) : 1));
        if ("1".equals(r.p("is_dai"))) {
            t.ext.put("is_piao", piao ? "1" : "2");
            t.ext.put("daifu", "1");
            return StubServer.ok("代付申请已提交，等待代付方付款");
        }
        if ("1".equals(r.p("is_yu"))) {
            if (amount > me.balance) {
                return StubServer.fail("账户余额不足，请先充值或选择其他支付方式");
            }
            st.money(me, -amount, "publish", "发布任务：" + t.title);
            t.paid = true;
            t.status = State.TASK_OPEN;
            t.ext.remove("daifu");
            return StubServer.ok("支付成功，任务已进入招聘");
        }
        t.status = State.TASK_REVIEW;
        t.ext.remove("daifu");
        t.ext.put("transfer", State.money(amount));
        return StubServer.ok("请向对公账户转账" + State.money(amount) + "元，到账核实后任务进入招聘");
    }

    /** ZFBPayOrder {token, number}: the order string for Alipay's PayTask (info). */
    static Object zfbPayOrder(Req r) {
        State st = r.state();
        if (company(r) == null) {
            return needCompany();
        }
        State.Task t = byNumber(st, r.p("number"));
        if (t == null) {
            return StubServer.fail("订单不存在");
        }
        if (t.paid) {
            return StubServer.fail("该订单已支付");
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        // This stub's order string carries only the trade number, amount and subject, with no app
        // id, method, timestamp, biz_content or signature, unlike the signed order string that
        // Alipay's PayTask expects, which Alipay's gateway checks before it takes a payment.
        out.put("info", "out_trade_no=" + t.number + "&total_amount=" + t.totalprice + "&subject=" + t.title);
        return out;
    }
}
