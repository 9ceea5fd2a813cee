// Stands for the backend's account endpoints: SMS codes, register, login, passwords, identity checks, web pages, reports.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** MessCode, Register, Login, ForgetPass, RevisePass, AuthPer, AuthCom, WebList, AllWeb, AllImgSubmit, PlatPhone. */
public class AccountModule {

    static void register(StubServer s) {
        s.on("index.php/Api/Login/test", AccountModule::messCode);
        s.on("index.php/Api/Login/regiser", AccountModule::register);
        s.on("index.php/Api/Login/login", AccountModule::login);
        s.on("index.php/Api/Login/rePwd", AccountModule::forgetPass);
        s.on("index.php/Api/Set/upPass", AccountModule::revisePass);
        s.on("index.php/Api/Auth/personal_auth", AccountModule::authPer);
        s.on("index.php/Api/Auth/company_auth", AccountModule::authCom);
        s.on("index.php/Api/Index/pageList", AccountModule::webList);
        s.on("index.php/Api/Index/single_page", AccountModule::allWeb);
        s.on("index.php/Api/Set/complaint", AccountModule::report);
        s.on("index.php/Api/Index/phone", AccountModule::platPhone);
    }

    /** The login/register reply fields of ResultInfo. */
    static Map<String, Object> accountReply(String msg, State.Account a) {
        Map<String, Object> r = StubServer.ok(msg);
        r.put("token", a.token);
        r.put("auth", a.auth);
        r.put("name", a.isPerson() ? a.name : a.company);
        r.put("is_auth", State.authLabel(a));
        r.put("hxPassword", a.hx);
        r.put("phone", a.phone);
        return r;
    }

    /** MessCode {type "2" register / "3" forgot password, phone}: a code per phone and purpose, sent to the log. */
    static Object messCode(Req r) {
        State st = r.state();
        String phone = r.p("phone");
        String type = r.p("type");
        if ("".equals(phone)) {
            return StubServer.fail("手机号不能为空");
        }
        State.Account a = st.byPhone(phone, State.PERSON);
        if ("2".equals(type) && a != null) {
            return StubServer.fail("该手机号已注册");
        }
        if ("3".equals(type) && a == null) {
            return StubServer.fail("该手机号未注册");
        }
        String code = st.digits(6);
        st.codes.put(type + "|" + phone, code);
        String text = "您的验证码是" + code + "（" + ("3".equals(type) ? "找回密码" : "注册") + "），请勿告诉他人。";
        sent(r, "sms", phone, text);
        return StubServer.ok("验证码已发送");
    }

    static void sent(Req r, String kind, String to, String text) {
        State.Sent m = new State.Sent();
        m.kind = kind;
        m.to = to;
        m.text = text;
        m.time = System.currentTimeMillis();
        r.state().sent.add(m);
        r.server.log(kind + " to " + to + ": " + text);
    }

    /** Register {phone, password, password2, vcode, invitation, client_id, client_type}: a new person. */
    static Object register(Req r) {
        State st = r.state();
        String phone = r.p("phone");
        if ("".equals(phone)) {
            return StubServer.fail("请输入手机号");
        }
        if ("".equals(r.p("vcode"))) {
            return StubServer.fail("请输入验证码");
        }
        if ("".equals(r.p("password"))) {
            return StubServer.fail("请输入密码");
        }
        if (!r.p("password").equals(r.p("password2"))) {
            return StubServer.fail("两次密码不一样");
        }
        if (st.byPhone(phone, State.PERSON) != null) {
            return StubServer.fail("该手机号已注册");
        }
        if (!r.p("vcode").equals(st.codes.get("2|" + phone))) {
            return StubServer.fail("验证码错误");
        }
        State.Account inviter = null;
        if (r.has("invitation")) {
            inviter = st.byPhone(r.p("invitation"), "");
            if (inviter == null) {
                inviter = st.account(r.p("invitation"));
            }
            if (inviter == null) {
                return StubServer.fail("邀请码无效");
            }
        }
        st.codes.remove("2|" + phone);
        State.Account a = st.addAccount(phone, r.p("password"), State.PERSON);
        a.token = st.newToken();
        if (inviter != null) {
            a.inviter = inviter.id;
        }
        r.server.log("registered person " + phone + " as account " + a.id);
        return accountReply("注册成功", a);
    }

    /** Login {type, phone, password, client_id, client_type}: the account's token (made at first login); wrong password or phone is res 0. */
    static Object login(Req r) {
        State st = r.state();
        String phone = r.p("phone");
        if ("".equals(phone) || "".equals(r.p("password"))) {
            return StubServer.fail("请输入手机号和密码");
        }
        State.Account a = st.byPhone(phone, r.p("type"));
        if (a == null) {
            return StubServer.fail("该账号不存在");
        }
        if (!a.password.equals(r.p("password"))) {
            return StubServer.fail("密码错误");
        }
        if ("".equals(a.token)) {
            a.token = st.newToken();
        }
        return accountReply("登录成功", a);
    }

    /** ForgetPass {phone, password, password2, vcode}: a person's new password. */
    static Object forgetPass(Req r) {
        State st = r.state();
        String phone = r.p("phone");
        State.Account a = st.byPhone(phone, State.PERSON);
        if (a == null) {
            return StubServer.fail("该手机号未注册");
        }
        if ("".equals(r.p("password"))) {
            return StubServer.fail("请输入密码");
        }
        if (!r.p("password").equals(r.p("password2"))) {
            return StubServer.fail("两次密码不一样");
        }
        if ("".equals(r.p("vcode")) || !r.p("vcode").equals(st.codes.get("3|" + phone))) {
            return StubServer.fail("验证码错误");
        }
        st.codes.remove("3|" + phone);
        a.password = r.p("password");
        return StubServer.ok("密码已重置");
    }

    /** RevisePass {token, old_pass, password, password2}. */
    static Object revisePass(Req r) {
        State.Account a = r.user();
        if (a == null) {
            return StubServer.needLogin();
        }
        if (!a.password.equals(r.p("old_pass"))) {
            return StubServer.fail("旧密码错误");
        }
        if ("".equals(r.p("password"))) {
            return StubServer.fail("请输入新密码");
        }
        if (!r.p("password").equals(r.p("password2"))) {
            return StubServer.fail("两次新密码不一致");
        }
        a.password = r.p("password");
        return StubServer.ok("修改成功");
    }

    /**
     * AuthPer {token, name, idcard} + files file0 (front), file1 (back). Stores them; sex and age come
     * from an 18-digit ID number. The review an operator would do is passed at once (logged).
     */
    static Object authPer(Req r) {
        State st = r.state();
        State.Account a = r.user();
        if (a == null || !a.isPerson()) {
            return StubServer.needLogin();
        }
        if (!r.has("name")) {
            return StubServer.fail("请输入真实姓名");
        }
        if (!r.has("idcard")) {
            return StubServer.fail("请输入身份证号码");
        }
        if (r.file("file0") == null) {
            return StubServer.fail("请选择身份证正面照片");
        }
        if (r.file("file1") == null) {
            return StubServer.fail("请选择身份证反面照片");
        }
        a.name = r.p("name");
        a.idcard = r.p("idcard");
        a.idPics = new ArrayList<>();
        a.idPics.add(r.file("file0"));
        a.idPics.add(r.file("file1"));
        String id = a.idcard;
        if (id.length() == 18 && id.substring(0, 17).matches("[0-9]+")) {
            a.sex = (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
            Calendar now = Calendar.getInstance();
            int y = Integer.parseInt(id.substring(6, 10));
            int md = Integer.parseInt(id.substring(10, 14));
            int age = now.get(Calendar.YEAR) - y - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md ? 1 : 0);
            if (age > 0 && age < 120) {
                a.age = String.valueOf(age);
            }
        }
        a.auth = State.AUTH_OK;
        r.server.log("identity check of " + a.phone + " (" + a.name + ", " + a.idcard + ", photos "
                + a.idPics + "): an operator would review it; passed");
        st.notify(a.id, "2", "实名认证已通过", "您提交的实名认证（" + a.name + "）已审核通过。");
        Map<String, Object> out = StubServer.ok("提交成功");
        out.put("auth", a.auth);
        out.put("is_auth", State.authLabel(a));
        return out;
    }

    /**
     * AuthCom {company, mail, name, phone, address} + file files0 (licence), no token. Makes the company
     * account (login: the contact phone, a generated password) that an operator would approve, and
     * logs the e-mail that would carry the password.
     */
    static Object authCom(Req r) {
        State st = r.state();
        String[][] need = {{"company", "请输入企业名称"}, {"mail", "请输入企业邮箱"}, {"name", "请输入联系人"},
                {"phone", "请输入联系电话"}, {"address", "请输入详细地址"}};
        for (String[] n : need) {
            if (!r.has(n[0])) {
                return StubServer.fail(n[1]);
            }
        }
        if (r.file("files0") == null) {
            return StubServer.fail("请选择企业三证");
        }
        if (st.byPhone(r.p("phone"), State.COMPANY) != null) {
            return StubServer.fail("该手机号已注册企业账号");
        }
        String password = st.digits(6);
        State.Account a = st.addAccount(r.p("phone"), password, State.COMPANY);
        a.company = r.p("company");
        a.email = r.p("mail");
        a.name = r.p("name");
        a.address = r.p("address");
        a.licencePic = r.file("files0");
        a.auth = State.AUTH_OK;
        r.server.log("company application of " + a.company + " (licence " + a.licencePic
                + "): an operator would review it; approved as account " + a.id);
        sent(r, "mail", a.email, "【工钱多】" + a.company + "的企业账号已开通。登录账号：" + a.phone + "，密码：" + password
                + "。请登录后及时修改密码。");
        return StubServer.ok("提交成功，审核通过后账号将发送到企业邮箱");
    }

    /** WebList {pid}: the pages of a list (data.json "pages" with this pid) as {list:[{id,title}]}. */
    static Object webList(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : r.state().catalog("pages")) {
            JsonObject o = e.getAsJsonObject();
            if (State.str(o, "pid").equals(r.p("pid"))) {
                list.add(State.map("id", State.str(o, "id"), "title", State.str(o, "title")));
            }
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("list", list);
        return out;
    }

    /** AllWeb ?id= (GET from a WebView): the page as HTML. */
    static Object allWeb(Req r) {
        for (JsonElement e : r.state().catalog("pages")) {
            JsonObject o = e.getAsJsonObject();
            if (State.str(o, "id").equals(r.p("id"))) {
                return StubServer.html(page(State.str(o, "title"), State.str(o, "content")));
            }
        }
        return StubServer.html(404, page("页面不存在", "<p>没有编号为" + esc(r.p("id")) + "的页面。</p>"));
    }

    /** A plain HTML page; content is HTML already. */
    public static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;color:#333;background:#fff;padding:12px;line-height:1.6}"
                + "h3{color:#222}</style></head><body><h3>" + esc(title) + "</h3>" + content + "</body></html>";
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** AllImgSubmit {type, token, content, title} + files file0..fileN: a report or feedback. */
    static Object report(Req r) {
        State st = r.state();
        State.Account a = r.user();
        if (a == null) {
            return StubServer.needLogin();
        }
        if ("3".equals(r.p("type")) && !r.has("title")) {
            return StubServer.fail("请输入标题");
        }
        if (!r.has("content")) {
            return StubServer.fail("请输入投诉内容");
        }
        if ("1".equals(r.p("type")) && st.task(r.p("title")) == null) {
            return StubServer.fail("任务不存在");
        }
        State.Report rep = new State.Report();
        rep.id = st.newId();
        rep.accountId = a.id;
        rep.type = r.p("type");
        rep.title = r.p("title");
        rep.content = r.p("content");
        rep.pics = r.fileUrls();
        rep.addtime = System.currentTimeMillis();
        st.reports.add(rep);
        r.server.log("report " + rep.id + " type " + rep.type + " from " + a.phone + ": " + rep.title + " / "
                + rep.content + " photos " + rep.pics);
        return StubServer.ok("提交成功");
    }

    /** PlatPhone {id}: the platform phone of data.json "phones". */
    static Object platPhone(Req r) {
        String phone = State.str(r.state().catalogObj("phones"), r.p("id"));
        if ("".equals(phone)) {
            return StubServer.fail("暂无电话");
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("phone", phone);
        return out;
    }
}
