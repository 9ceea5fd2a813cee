// Stands for the backend's "me" endpoints of a person: profile, photos, intention, wallet, accounts, marks, team and applications.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * UserInfo, MyCerList, EditUserInfo, UpdataAdvTag, UpdataPic, deleteMyPic, JobIntention,
 * ReviseJobType, WorkRecordList, MoneyPack, TakeMoney, ListAccOrPeo, addAccOrPeo, setAccOrPeo, deteleAccOrPeo,
 * MyCollList, MyBlackList, MyTeamList, MyTeamMem, MyApplyList, MyApplyInfo, StuApplyOper, CommentBoss, and the
 * invitation page that MyTeamList's share_url points at.
 * <p>
 * Application states (Apply.stuStatus / ztai) as the person's screens show them: signed up "1"/"1"; offered
 * "2"/"2"; offer accepted, waiting to arrive "2"/"10"; arrived, waiting for settlement "3"/"3"; settled by the
 * company (the company's side credits the wallet and records the amount in ext "price" or a step
 * "已结算X元") "4"/"4"; settlement confirmed, waiting for a review "4"/"5"; reviewed "4"/"6". Ends: "7" cancelled
 * by the person, "8" cancelled by the company, "9" not hired, "11" offer refused.
 */
public class PersonModule {

    static void register(StubServer s) {
        s.on("index.php/Api/User/ziliao_geren", PersonModule::userInfo);
        s.on("index.php/Api/User/zhegnshu_geren", PersonModule::myCerList);
        s.on("index.php/Api/User/upGeren", PersonModule::editUserInfo);
        s.on("index.php/Api/Set/up_youshi", PersonModule::updataAdvTag);
        s.on("index.php/Api/Set/up_pic", PersonModule::updataPic);
        s.on("index.php/Api/Set/del_pic", PersonModule::deleteMyPic);
        s.on("index.php/Api/User/yixiang", PersonModule::jobIntention);
        s.on("index.php/Api/User/up_yixiang", PersonModule::reviseJobType);
        s.on("index.php/Api/User/jingyan", PersonModule::workRecordList);
        s.on("index.php/Api/User/qianbao", PersonModule::moneyPack);
        s.on("index.php/Api/User/tixian", PersonModule::takeMoney);
        s.on("index.php/Api/Set/zhanghao_list", PersonModule::listAccOrPeo);
        s.on("index.php/Api/Set/zhanghao_add", PersonModule::addAccOrPeo);
        s.on("index.php/Api/Set/zhanghao_default", PersonModule::setAccOrPeo);
        s.on("index.php/Api/Set/zhanghao_del", PersonModule::deteleAccOrPeo);
        s.on("index.php/Api/User/like_list", PersonModule::myCollList);
        s.on("index.php/Api/User/black_list", PersonModule::myBlackList);
        s.on("index.php/Api/Set/myTeam", PersonModule::myTeamList);
        s.on("index.php/Api/Set/myTeamer", PersonModule::myTeamMem);
        s.on("index.php/Api/Index/invite", PersonModule::invitePage);
        s.on("index.php/Api/JobStu/shenqing", PersonModule::myApplyList);
        s.on("index.php/Api/JobStu/shenqing_info", PersonModule::myApplyInfo);
        s.on("index.php/Api/JobStu/stu_action", PersonModule::stuApplyOper);
        s.on("index.php/Api/JobStu/pingjia", PersonModule::commentBoss);
    }

    static String orNone(String s) {
        return "".equals(s) ? "暂无" : s;
    }

    static List<Map<String, Object>> pics(List<State.Pic> pics) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Pic p : pics) {
            out.add(State.map("id", p.id, "pic", p.pic));
        }
        return out;
    }

    // ---- profile ----

    /** UserInfo {token}: the caller's profile as UserInfo reads it ("暂无" for an unknown sex or age). */
    static Object userInfo(Req r) {
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<Map<String, Object>> youshi = new ArrayList<>();
        for (String t : me.youshi) {
            youshi.add(State.map("title", t));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("favicon", me.favicon);
        out.put("name", me.isPerson() ? me.name : me.company);
        out.put("sex", orNone(me.sex));
        out.put("age", orNone(me.age));
        out.put("phone", me.phone);
        out.put("weight", me.weight);
        out.put("height", me.height);
        out.put("is_auth", State.authLabel(me));
        out.put("youshi", youshi);
        out.put("life_pic", pics(me.lifePics));
        return out;
    }

    /** MyCerList {token}: the caller's certificate photos as pic [{id, pic}]. */
    static Object myCerList(Req r) {
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("pic", pics(me.certPics));
        return out;
    }

    /** The title of a tag of this type by id, or null. */
    static String tagTitle(State st, String type, String id) {
        for (JsonElement e : st.tags(type)) {
            if (State.str(e.getAsJsonObject(), "id").equals(id)) {
                return State.str(e.getAsJsonObject(), "title");
            }
        }
        return null;
    }

    /**
     * EditUserInfo (multipart) {token, height (tag type 1 id) | weight (type 13 id) | age (a title of type 2) |
     * sex ("1" 男, "2" 女) | jianjie (a company's introduction)} and/or the avatar (a company's logo) file "files".
     */
    static Object editUserInfo(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        String height = null, weight = null, age = null, sex = null;
        if (r.params.containsKey("height") && (height = tagTitle(st, "1", r.p("height"))) == null) {
            return StubServer.fail("请选择身高");
        }
        if (r.params.containsKey("weight") && (weight = tagTitle(st, "13", r.p("weight"))) == null) {
            return StubServer.fail("请选择体重");
        }
        if (r.params.containsKey("age")) {
            for (JsonElement e : st.tags("2")) {
                if (State.str(e.getAsJsonObject(), "title").equals(r.p("age"))) {
                    age = r.p("age");
                }
            }
            if (age == null) {
                return StubServer.fail("请选择年龄");
            }
        }
        if (r.params.containsKey("sex")) {
            sex = "1".equals(r.p("sex")) ? "男" : "2".equals(r.p("sex")) ? "女" : null;
            if (sex == null) {
                return StubServer.fail("请选择性别");
            }
        }
        String jianjie = r.params.containsKey("jianjie") ? r.p("jianjie") : null;
        if (height == null && weight == null && age == null && sex == null && jianjie == null && r.file("files") == null) {
            return StubServer.fail("没有要修改的资料");
        }
        me.height = height == null ? me.height : height;
        me.weight = weight == null ? me.weight : weight;
        me.age = age == null ? me.age : age;
        me.sex = sex == null ? me.sex : sex;
        me.jianjie = jianjie == null ? me.jianjie : jianjie;
        if (r.file("files") != null) {
            me.favicon = r.file("files");
        }
        return StubServer.ok("修改成功");
    }

    /** UpdataAdvTag {token, youshi_array: JSON array of titles}: replaces the advantage tags (1 to 10, each up to 6 characters). */
    static Object updataAdvTag(Req r) {
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<String> tags = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.p("youshi_array")).getAsJsonArray()) {
                String t = e.getAsString().trim();
                if (t.isEmpty() || t.length() > 6) {
                    return StubServer.fail("标签不能为空且不能超过6个字符");
                }
                if (!tags.contains(t)) {
                    tags.add(t);
                }
            }
        } catch (RuntimeException e) {
            return StubServer.fail("标签格式错误");
        }
        if (tags.isEmpty()) {
            return StubServer.fail("请添加优势标签");
        }
        if (tags.size() > 10) {
            return StubServer.fail("标签不能多于10个");
        }
        me.youshi = tags;
        return StubServer.ok("保存成功");
    }

    /** UpdataPic (multipart) {type "6" life photos / other certificates, token} + file0..fileN: added to the photos, at most 6 in all. */
    static Object updataPic(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<State.Pic> list = "6".equals(r.p("type")) ? me.lifePics : me.certPics;
        List<String> urls = r.fileUrls();
        if (list.size() + urls.size() > 6) {
            return StubServer.fail("图片不能多于6张");
        }
        if (list.size() + urls.size() == 0) {
            return StubServer.fail("图片不能少于1张");
        }
        for (String u : urls) {
            list.add(new State.Pic(st.newId(), u));
        }
        return StubServer.ok("保存成功");
    }

    /** deleteMyPic {id, token}: removes one of the caller's life or certificate photos. */
    static Object deleteMyPic(Req r) {
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        for (List<State.Pic> list : Arrays.asList(me.lifePics, me.certPics)) {
            for (State.Pic p : list) {
                if (p.id.equals(r.p("id"))) {
                    list.remove(p);
                    return StubServer.ok("删除成功");
                }
            }
        }
        return StubServer.fail("图片不存在");
    }

    // ---- job intention and work record ----

    /** The city whose districts the intention offers: that of a chosen district, else the first city of the catalogue. */
    static JsonArray intentionDistricts(State st, State.Account me) {
        for (String id : me.jobAreas) {
            JsonObject d = st.district(id);
            if (d != null) {
                return st.districts(State.str(d, "city"));
            }
        }
        for (Map.Entry<String, JsonElement> e : st.catalogObj("areas").entrySet()) {
            return e.getValue().getAsJsonArray();
        }
        return new JsonArray();
    }

    /** JobIntention {token}: jobtype and city [{id, title, is_check}] (task types; districts of one city). */
    static Object jobIntention(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<Map<String, Object>> types = new ArrayList<>();
        for (JsonElement e : st.catalog("taskTypes")) {
            String id = State.str(e.getAsJsonObject(), "id");
            types.add(State.map("id", id, "title", State.str(e.getAsJsonObject(), "title"),
                    "is_check", me.jobTypes.contains(id) ? "1" : "0"));
        }
        List<Map<String, Object>> areas = new ArrayList<>();
        for (JsonElement e : intentionDistricts(st, me)) {
            String id = State.str(e.getAsJsonObject(), "id");
            areas.add(State.map("id", id, "title", State.str(e.getAsJsonObject(), "name"),
                    "is_check", me.jobAreas.contains(id) ? "1" : "0"));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("jobtype", types);
        out.put("city", areas);
        return out;
    }

    /** ReviseJobType {token, job_type?, city?}: comma-joined ids; a key that is sent replaces that list ("" empties it). */
    static Object reviseJobType(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<String> types = BrowseModule.split(r.p("job_type"));
        List<String> areas = BrowseModule.split(r.p("city"));
        for (String id : types) {
            if ("".equals(st.typeTitles(id))) {
                return StubServer.fail("职业类型不存在");
            }
        }
        for (String id : areas) {
            if (st.district(id) == null) {
                return StubServer.fail("地区不存在");
            }
        }
        if (r.params.containsKey("job_type")) {
            me.jobTypes = types;
        }
        if (r.params.containsKey("city")) {
            me.jobAreas = areas;
        }
        return StubServer.ok("修改成功");
    }

    static final Pattern SETTLED = Pattern.compile("已结算([0-9.]+)元");

    /** The amount the company settled for an application: ext "price", else the "已结算X元" step; "" when not settled. */
    public static String settledPrice(State.Apply a) {
        Object p = a.ext.get("price");
        if (p != null && !"".equals(p.toString())) {
            return p.toString();
        }
        for (State.Step s : a.steps) {
            Matcher m = SETTLED.matcher(s.title);
            if (m.find()) {
                return m.group(1);
            }
        }
        return "";
    }

    /** Time of the settlement step, else of the application. */
    static long settledTime(State.Apply a) {
        for (State.Step s : a.steps) {
            if (SETTLED.matcher(s.title).find()) {
                return s.addtime;
            }
        }
        return a.addtime;
    }

    /** WorkRecordList {token}: job [{addtime, price, number, company_name}] of the caller's settled applications, newest first. */
    static Object workRecordList(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<State.Apply> done = new ArrayList<>();
        for (State.Apply a : st.applies) {
            if (a.personId.equals(me.id) && !"".equals(settledPrice(a))) {
                done.add(a);
            }
        }
        done.sort(Comparator.comparingLong(PersonModule::settledTime).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Apply a : done) {
            State.Task t = st.task(a.taskId);
            State.Account boss = t == null ? null : st.account(t.mid);
            rows.add(State.map("addtime", State.date(settledTime(a)), "price", settledPrice(a) + "元",
                    "number", t == null ? "" : t.number, "company_name", boss == null ? "" : boss.company));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("job", rows);
        return out;
    }

    // ---- wallet ----

    /**
     * MoneyPack {token, type, status?, pn, ps}: MoneyPackB of the caller's wallet. status "2" income, "1" spending
     * (the company's filter); without it a person's type "1" lists income and "2" withdrawals, a company's all.
     * total = balance + frozen, tixian = balance (what may be withdrawn), dongjie = frozen.
     */
    static Object moneyPack(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        String status = r.p("status");
        List<State.Txn> list = new ArrayList<>();
        for (State.Txn t : st.txns) {
            if (!t.accountId.equals(me.id)) {
                continue;
            }
            boolean in = t.price.startsWith("+");
            boolean keep;
            if (!"".equals(status)) {
                keep = "2".equals(status) == in;
            } else if ("2".equals(r.p("type"))) {
                keep = "withdraw".equals(t.kind);
            } else {
                keep = !me.isPerson() || in;
            }
            if (keep) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong((State.Txn t) -> t.addtime).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Txn t : r.page(list)) {
            rows.add(State.map("notes", t.notes, "price", t.price, "addtime", State.time(t.addtime)));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("count", r.pages(list.size()));
        out.put("total", State.money(me.balance + me.frozen));
        out.put("tixian", State.money(me.balance));
        out.put("dongjie", State.money(me.frozen));
        out.put("wenzi", State.str(st.catalogObj("settings"), "withdrawNote"));
        out.put("mingxi", rows);
        return out;
    }

    /** TakeMoney {token, zhanghao, name, price}: a withdrawal to an Alipay account, at most the balance; logged for the operator who pays it out. */
    static Object takeMoney(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        if (!r.has("zhanghao")) {
            return StubServer.fail("请输入支付宝账号");
        }
        if (!r.has("name")) {
            return StubServer.fail("请输入支付宝姓名");
        }
        double price = r.d("price", -1);
        if (price <= 0) {
            return StubServer.fail("请输入正确的提现金额");
        }
        price = Math.round(price * 100) / 100.0;
        if (price > me.balance) {
            return StubServer.fail("提现金额不能大于可提现金额" + State.money(me.balance) + "元");
        }
        st.money(me, -price, "withdraw", "提现到支付宝" + r.p("zhanghao") + "（" + r.p("name") + "）");
        r.server.log("withdrawal of " + State.money(price) + " by " + me.phone + " to Alipay " + r.p("zhanghao") + " ("
                + r.p("name") + "): an operator would transfer it");
        return StubServer.ok("提现申请已提交");
    }

    // ---- Alipay accounts (type "2") and contacts (type "1") ----

    public static class Zh {
        public String id = "";
        public String accountId = "";
        public String type = "2";
        public String phone = "";
        public String name = "";
        public boolean def;
    }

    /** All saved accounts and contacts: State.ext "zhanghao", first filled from data.json seed "zhanghao". */
    @SuppressWarnings("unchecked")
    static List<Zh> zhanghao(State st) {
        List<Zh> list = (List<Zh>) st.ext.get("zhanghao");
        if (list == null) {
            list = new ArrayList<>();
            JsonObject seed = st.data.has("seed") ? st.data.getAsJsonObject("seed") : new JsonObject();
            if (seed.has("zhanghao")) {
                for (Zh z : new com.google.gson.Gson().fromJson(seed.get("zhanghao"), Zh[].class)) {
                    list.add(z);
                }
            }
            st.ext.put("zhanghao", list);
        }
        return list;
    }

    public static List<Zh> zhOf(State st, State.Account me, String type) {
        List<Zh> out = new ArrayList<>();
        for (Zh z : zhanghao(st)) {
            if (z.accountId.equals(me.id) && z.type.equals(type)) {
                out.add(z);
            }
        }
        return out;
    }

    static Zh zh(State st, State.Account me, String id) {
        for (Zh z : zhanghao(st)) {
            if (z.accountId.equals(me.id) && z.id.equals(id)) {
                return z;
            }
        }
        return null;
    }

    /** ListAccOrPeo {token, type}: list [{id, phone, name, is_default}] and default_phone/default_name. */
    static Object listAccOrPeo(Req r) {
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("default_phone", "");
        out.put("default_name", "");
        for (Zh z : zhOf(r.state(), me, r.p("type"))) {
            rows.add(State.map("id", z.id, "phone", z.phone, "name", z.name, "is_default", z.def ? "1" : "0"));
            if (z.def) {
                out.put("default_phone", z.phone);
                out.put("default_name", z.name);
            }
        }
        out.put("list", rows);
        return out;
    }

    /** addAccOrPeo {token, type, phone, name, is_default}: the first of a type, or one marked default, becomes the only default. */
    static Object addAccOrPeo(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        boolean ali = "2".equals(r.p("type"));
        if (!"1".equals(r.p("type")) && !ali) {
            return StubServer.fail("类型错误");
        }
        if (!r.has("phone")) {
            return StubServer.fail(ali ? "请输入支付宝账号" : "请输入联系人手机号");
        }
        if (!r.has("name")) {
            return StubServer.fail(ali ? "请输入支付宝姓名" : "请输入联系人姓名");
        }
        List<Zh> mine = zhOf(st, me, r.p("type"));
        for (Zh z : mine) {
            if (z.phone.equals(r.p("phone"))) {
                return StubServer.fail(ali ? "该支付宝账号已添加" : "该联系人已添加");
            }
        }
        Zh z = new Zh();
        z.id = st.newId();
        z.accountId = me.id;
        z.type = r.p("type");
        z.phone = r.p("phone");
        z.name = r.p("name");
        if ("1".equals(r.p("is_default")) || mine.isEmpty()) {
            for (Zh o : mine) {
                o.def = false;
            }
            z.def = true;
        }
        zhanghao(st).add(z);
        return StubServer.ok("添加成功");
    }

    /** setAccOrPeo {token, id}: the only default of its type. */
    static Object setAccOrPeo(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        Zh z = zh(st, me, r.p("id"));
        if (z == null) {
            return StubServer.fail("记录不存在");
        }
        for (Zh o : zhOf(st, me, z.type)) {
            o.def = o == z;
        }
        return StubServer.ok("设置成功");
    }

    /** deteleAccOrPeo {token, id, type}: removes it; a removed default passes to the oldest left. */
    static Object deteleAccOrPeo(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        Zh z = zh(st, me, r.p("id"));
        if (z == null) {
            return StubServer.fail("记录不存在");
        }
        zhanghao(st).remove(z);
        List<Zh> left = zhOf(st, me, z.type);
        if (z.def && !left.isEmpty()) {
            left.get(0).def = true;
        }
        return StubServer.ok("删除成功");
    }

    // ---- collections, followed and blacklisted companies ----

    static List<State.Like> likesOf(State st, State.Account me, String type) {
        List<State.Like> out = new ArrayList<>();
        for (State.Like l : st.likes) {
            if (l.accountId.equals(me.id) && l.type.equals(type)) {
                out.add(l);
            }
        }
        out.sort(Comparator.comparingLong((State.Like l) -> l.addtime).reversed());
        return out;
    }

    /** MyCollList {token, pn, ps}: TaskBean of the collected tasks, newest mark first. */
    static Object myCollList(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<State.Task> tasks = new ArrayList<>();
        for (State.Like l : likesOf(st, me, "1")) {
            if (st.task(l.targetId) != null) {
                tasks.add(st.task(l.targetId));
            }
        }
        return BrowseModule.taskPage(r, tasks);
    }

    /** The catalogue district named in an address, else the address. */
    static String districtIn(State st, String address) {
        for (Map.Entry<String, JsonElement> e : st.catalogObj("areas").entrySet()) {
            for (JsonElement d : e.getValue().getAsJsonArray()) {
                String name = State.str(d.getAsJsonObject(), "name");
                if (address.contains(name)) {
                    return State.cityKey(e.getKey()) + " " + name;
                }
            }
        }
        return address;
    }

    /** MyBlackList {token, type "2" followed / "3" blacklisted, pn, ps}: list [{id, favicon, company, qu}]. */
    static Object myBlackList(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<State.Account> all = new ArrayList<>();
        for (State.Like l : likesOf(st, me, r.p("type"))) {
            if (st.account(l.targetId) != null) {
                all.add(st.account(l.targetId));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Account c : r.page(all)) {
            rows.add(State.map("id", c.id, "favicon", c.favicon, "company", c.display(), "qu", districtIn(st, c.address)));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("count", r.pages(all.size()));
        out.put("list", rows);
        return out;
    }

    // ---- team ----

    static List<State.Account> teamOf(State st, String inviterId) {
        List<State.Account> out = new ArrayList<>();
        for (State.Account a : st.accounts) {
            if (a.inviter.equals(inviterId)) {
                out.add(a);
            }
        }
        return out;
    }

    /** The platform reward a member brings the one who invited them: settings "teamRate" of the member's settlement income. */
    static double reward(State st, State.Account member) {
        double income = 0;
        for (State.Txn t : st.txns) {
            if (t.accountId.equals(member.id) && "settle".equals(t.kind) && t.price.startsWith("+")) {
                income += Double.parseDouble(t.price.substring(1));
            }
        }
        double rate;
        try {
            rate = Double.parseDouble(State.str(st.catalogObj("settings"), "teamRate"));
        } catch (NumberFormatException e) {
            rate = 0;
        }
        return Math.round(income * rate * 100) / 100.0;
    }

    static List<Map<String, Object>> teamRows(State st, List<State.Account> team) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Account m : team) {
            rows.add(State.map("id", m.id, "favicon", m.favicon, "name", m.display(), "money", State.money(reward(st, m)) + "元"));
        }
        return rows;
    }

    /** The invitation card picture of an account (made once): its invitation code drawn on a card. */
    static String card(Req r, State.Account me) throws Exception {
        Object url = me.ext.get("inviteCard");
        if (url == null) {
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 240, 240);
            g.setColor(new Color(0xFE9A70));
            g.fillRect(0, 0, 240, 60);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
            g.drawString("INVITE CODE", 50, 120);
            g.drawString(me.phone, 50, 160);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            url = r.server.saveFile(out.toByteArray(), ".png");
            me.ext.put("inviteCard", url);
        }
        return url.toString();
    }

    /** MyTeamList {token}: the accounts the caller invited with the reward each brings, the total, the invitation card and link. */
    static Object myTeamList(Req r) throws Exception {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<State.Account> team = teamOf(st, me.id);
        double total = 0;
        for (State.Account m : team) {
            total += reward(st, m);
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("price", State.money(total) + "元");
        out.put("qrcode", card(r, me));
        out.put("share_url", r.server.abs("index.php/Api/Index/invite?code=" + me.phone));
        out.put("list", teamRows(st, team));
        return out;
    }

    /** MyTeamMem {token, userId}: a member of the caller's team, the reward they bring, and the members they invited. */
    static Object myTeamMem(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        State.Account m = st.account(r.p("userId"));
        if (m == null || !m.inviter.equals(me.id)) {
            return StubServer.fail("该用户不是您的团队成员");
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("money", State.money(reward(st, m)) + "元");
        out.put("name", m.display());
        out.put("favicon", m.favicon);
        out.put("list", teamRows(st, teamOf(st, m.id)));
        return out;
    }

    /** invite ?code= (the shared link): a page telling who invites and the code to give at registration. */
    static Object invitePage(Req r) {
        State.Account a = r.state().byPhone(r.p("code"), "");
        if (a == null) {
            return StubServer.html(404, AccountModule.page("邀请无效", "<p>没有这个邀请码。</p>"));
        }
        return StubServer.html(AccountModule.page("邀请您加入工钱多", "<p>" + AccountModule.esc(a.display())
                + "邀请您加入工钱多兼职平台。下载应用注册时填写邀请码 <b>" + AccountModule.esc(a.phone) + "</b>。</p>"));
    }

    // ---- applications ----

    static Map<String, Object> applyRow(State st, State.Apply a) {
        State.Task t = st.task(a.taskId);
        Map<String, Object> row = t == null ? State.map("jid", a.taskId, "pic", "", "title", "", "city", "")
                : State.map("jid", t.id, "pic", BrowseModule.row(st, t).get("pic"), "title", t.title,
                "city", (t.city + " " + t.qu).trim());
        row.put("bmid", a.id);
        row.put("stu_status", a.stuStatus);
        row.put("ztai", a.ztai);
        return row;
    }

    /** MyApplyList {token, stu_status ("" all), pn, ps}: the caller's applications, newest first. */
    static Object myApplyList(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        List<State.Apply> all = new ArrayList<>();
        for (State.Apply a : st.applies) {
            if (a.personId.equals(me.id) && (!r.has("stu_status") || r.p("stu_status").equals(a.stuStatus))) {
                all.add(a);
            }
        }
        all.sort(Comparator.comparingLong((State.Apply a) -> a.addtime).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Apply a : r.page(all)) {
            rows.add(applyRow(st, a));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("count", r.pages(all.size()));
        out.put("list", rows);
        return out;
    }

    /** MyApplyInfo {token, bmid}: ApplyInfoB of one of the caller's applications with its steps as timelist. */
    static Object myApplyInfo(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        State.Apply a = st.apply(r.p("bmid"));
        if (a == null || !a.personId.equals(me.id)) {
            return StubServer.fail("申请不存在");
        }
        List<Map<String, Object>> steps = new ArrayList<>();
        for (State.Step s : a.steps) {
            steps.add(State.map("title", s.title, "addtime", State.time(s.addtime)));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.putAll(applyRow(st, a));
        out.put("addtime", State.time(a.addtime));
        out.put("timelist", steps);
        return out;
    }

    /** The caller's newest application to task jid, or null. */
    static State.Apply myApply(Req r, State.Account me) {
        return r.state().applyOf(r.p("jid"), me.id);
    }

    /**
     * StuApplyOper {token, jid (task), type, shensu_type?, shensu_content?}: the person's step on their application.
     * 1 cancel (ztai 1 -> 7); 3 appeal the settlement (ztai 3 or 4, once; status stays); 4 confirm the settlement
     * (4 -> 5); 5 accept the offer (2 -> 10); 6 refuse the offer (2 -> 11). A step from another status is refused.
     */
    static Object stuApplyOper(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        State.Apply a = myApply(r, me);
        if (a == null) {
            return StubServer.fail("申请不存在");
        }
        State.Task t = st.task(a.taskId);
        String title = t == null ? "" : t.title;
        String mid = t == null ? "" : t.mid;
        String type = r.p("type");
        String z = a.ztai;
        if ("1".equals(type) && "1".equals(z)) {
            a.ztai = "7";
            a.step("已取消报名");
            st.notify(mid, "2", "报名已取消", me.display() + "取消了任务「" + title + "」的报名。");
            return StubServer.ok("取消成功");
        }
        if ("3".equals(type) && ("3".equals(z) || "4".equals(z))) {
            if (a.ext.containsKey("shensu")) {
                return StubServer.fail("您已提交申述，请等待处理");
            }
            String reason = tagTitle(st, "9", r.p("shensu_type"));
            if (reason == null) {
                return StubServer.fail("请选择申述标题");
            }
            if (!r.has("shensu_content")) {
                return StubServer.fail("请输入申述内容");
            }
            a.ext.put("shensu", reason + "：" + r.p("shensu_content"));
            a.step("已提交结算申述：" + reason);
            st.notify(mid, "2", "结算申述", me.display() + "对任务「" + title + "」的结算提出申述：" + reason + "。");
            r.server.log("settlement appeal on application " + a.id + ": " + a.ext.get("shensu") + " (an operator would handle it)");
            return StubServer.ok("申述成功");
        }
        if ("4".equals(type) && "3".equals(z)) {
            return StubServer.fail("雇主尚未结算，暂不能确认");
        }
        if ("4".equals(type) && "4".equals(z)) {
            a.ztai = "5";
            a.stuStatus = "4";
            a.step("已确认结算");
            return StubServer.ok("确认结算成功");
        }
        if (("5".equals(type) || "6".equals(type)) && "2".equals(z)) {
            boolean yes = "5".equals(type);
            a.ztai = yes ? "10" : "11";
            a.step(yes ? "已接受录用，等待到岗" : "已拒绝录用");
            st.notify(mid, "2", yes ? "录用已接受" : "录用被拒绝",
                    me.display() + (yes ? "接受了" : "拒绝了") + "任务「" + title + "」的录用。");
            return StubServer.ok(yes ? "接受录用成功" : "拒绝录用成功");
        }
        return StubServer.fail("当前状态不能进行此操作");
    }

    /** CommentBoss (multipart) {token, jid, star, tag (type 5 ids), content} + file0..fileN: reviews the publisher once the settlement is confirmed (ztai 5 -> 6). */
    static Object commentBoss(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        State.Apply a = myApply(r, me);
        State.Task t = a == null ? null : st.task(a.taskId);
        if (t == null) {
            return StubServer.fail("申请不存在");
        }
        if (!"5".equals(a.ztai)) {
            return "6".equals(a.ztai) ? StubServer.fail("您已评价过了") : StubServer.fail("确认结算后才能评价");
        }
        float star = (float) r.d("star", 0);
        if (star < 1 || star > 5) {
            return StubServer.fail("请选择雇主评分");
        }
        List<String> tags = new ArrayList<>();
        for (String id : BrowseModule.split(r.p("tag"))) {
            String title = tagTitle(st, "5", id);
            if (title == null) {
                return StubServer.fail("标签不存在");
            }
            tags.add(title);
        }
        if (star < 4 && (!r.has("content") || tags.isEmpty())) {
            return StubServer.fail("四星以下请填写评价内容并选择标签");
        }
        State.Review v = new State.Review();
        v.id = st.newId();
        v.fromId = me.id;
        v.toId = t.mid;
        v.taskId = t.id;
        v.type = "1";
        v.star = star;
        v.tags = tags;
        v.content = r.p("content");
        for (String u : r.fileUrls()) {
            v.pics.add(new State.Pic(st.newId(), u));
        }
        v.addtime = System.currentTimeMillis();
        st.reviews.add(v);
        a.ztai = "6";
        a.step("已评价");
        st.notify(t.mid, "2", "新的评价", me.display() + "评价了您的任务「" + t.title + "」。");
        return StubServer.ok("评价成功");
    }
}
