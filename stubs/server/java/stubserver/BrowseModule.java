// Stands for the backend's task browsing endpoints: lists, filters, task and publisher details, likes, sign-up, reviews, chat partner.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * AllTaskL, TaskAddrSchL, SystemTagL, bannerImg, MyLocation, HotAndHis, TaskKUL,
 * TaskCheckType, TaskKInfo, TaskKCom, LikeTaskList, TaskKLike, UnTaskKLike, StuSignTask,
 * OtherTaskList, MyCommList, ChatInfo.
 */
public class BrowseModule {

    static void register(StubServer s) {
        s.on("index.php/Api/Index/getList", BrowseModule::allTaskL);
        s.on("index.php/Api/Job/citylist", BrowseModule::taskAddrSchL);
        s.on("index.php/Api/Job/system_tag", BrowseModule::systemTagL);
        s.on("index.php/Api/Index/banner", BrowseModule::bannerImg);
        s.on("index.php/Api/Index/myLocation", BrowseModule::myLocation);
        s.on("index.php/Api/Index/history", BrowseModule::hotAndHis);
        s.on("index.php/Api/Job/joblist", BrowseModule::taskKUL);
        s.on("index.php/Api/Job/job_typelist", BrowseModule::taskCheckType);
        s.on("index.php/Api/Job/jobinfo", BrowseModule::taskKInfo);
        s.on("index.php/Api/Job/guzhu", BrowseModule::taskKCom);
        s.on("index.php/Api/Job/job_xs", BrowseModule::likeTaskList);
        s.on("index.php/Api/Job/like", BrowseModule::taskKLike);
        s.on("index.php/Api/Job/dellike", BrowseModule::unTaskKLike);
        s.on("index.php/Api/JobStu/qiangdan", BrowseModule::stuSignTask);
        s.on("index.php/Api/Job/guzhu_job", BrowseModule::otherTaskList);
        s.on("index.php/Api/Job/my_pingjia", BrowseModule::myCommList);
        s.on("index.php/Api/Hx/sayObject", BrowseModule::chatInfo);
    }

    // ---- shared helpers (other modules may call them) ----

    /** A row of TaskBean.joblist: id, pic (publisher's logo), title, city ("上海 徐汇区"), price ("25元/时"). */
    public static Map<String, Object> row(State st, State.Task t) {
        State.Account boss = st.account(t.mid);
        String pic = boss != null && !"".equals(boss.favicon) ? boss.favicon : t.pics.isEmpty() ? "" : t.pics.get(0).pic;
        return State.map("id", t.id, "pic", pic, "title", t.title,
                "city", (t.city + " " + t.qu).trim(), "price", State.priceText(t),
                "qu", t.qu, "job_status", t.status, "addtime", State.time(t.addtime), "view_num", String.valueOf(t.views));
    }

    /** A TaskBean reply: {res, msg, count (pages), is_wanshan, joblist} for page pn/ps of the tasks. */
    public static Map<String, Object> taskPage(Req r, List<State.Task> all) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Task t : r.page(all)) {
            rows.add(row(r.state(), t));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("count", r.pages(all.size()));
        out.put("is_wanshan", r.state().complete(r.user()) ? 1 : 0);
        out.put("joblist", rows);
        return out;
    }

    /** Open tasks, newest first, in the city "shi" (all cities when empty), without the caller's blacklisted publishers. */
    static List<State.Task> visible(Req r) {
        State st = r.state();
        State.Account me = r.user();
        List<State.Task> out = new ArrayList<>();
        for (State.Task t : st.tasks) {
            if (!st.isOpen(t)) {
                continue;
            }
            if (r.has("shi") && !State.cityKey(t.city).equals(State.cityKey(r.p("shi")))) {
                continue;
            }
            if (me != null && st.like(me.id, "3", t.mid) != null) {
                continue;
            }
            out.add(t);
        }
        out.sort(Comparator.comparingLong((State.Task t) -> t.addtime).reversed());
        return out;
    }

    static boolean hasKeyword(State st, State.Task t, String kw) {
        State.Account boss = st.account(t.mid);
        return t.title.contains(kw) || t.content.contains(kw) || t.address.contains(kw) || t.qu.contains(kw)
                || st.typeTitles(t.jobType).contains(kw) || (boss != null && boss.company.contains(kw));
    }

    static void remember(Req r, String kw) {
        State.Account me = r.user();
        if (me == null) {
            return;
        }
        List<String> h = r.state().history.get(me.id);
        if (h == null) {
            h = new ArrayList<>();
            r.state().history.put(me.id, h);
        }
        h.remove(kw);
        h.add(0, kw);
        while (h.size() > 10) {
            h.remove(h.size() - 1);
        }
    }

    /** Distance in km, or -1 when a point is missing. */
    static double km(String lng1, String lat1, String lng2, String lat2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dLat = a2 - a1;
            double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Price filter: a tag of type 10 (元/时), 11 (元/天) or 12 (元/月) with min/max; a tag without both (不限) or an unknown id lets all pass. */
    static boolean priceMatches(State st, State.Task t, String tagId) {
        String[][] types = {{"10", "1"}, {"11", "2"}, {"12", "3"}};
        for (String[] ty : types) {
            for (JsonElement e : st.tags(ty[0])) {
                JsonObject o = e.getAsJsonObject();
                if (State.str(o, "id").equals(tagId)) {
                    if (!o.has("min") && !o.has("max")) {
                        return true;
                    }
                    double p;
                    try {
                        p = Double.parseDouble(t.price);
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                    double min = "".equals(State.str(o, "min")) ? 0 : o.get("min").getAsDouble();
                    double max = "".equals(State.str(o, "max")) ? Double.MAX_VALUE : o.get("max").getAsDouble();
                    return ty[1].equals(t.way) && p >= min && p <= max;
                }
            }
        }
        return true;
    }

    static boolean periodMatches(State.Task t, String wanted) {
        boolean any = false;
        for (String w : wanted.split(",")) {
            w = w.trim();
            if ("".equals(w) || "不限".equals(w)) {
                continue;
            }
            any = true;
            if (t.zhouqi.contains(w)) {
                return true;
            }
        }
        return !any;
    }

    // ---- endpoints ----

    /**
     * AllTaskL {token, shi, shangquan, shijian (不限/周末/短期/长期), price (tag id), juli (km: 1/3/8/不限),
     * my_lng, my_lat, keyword, pn, ps}. A keyword goes into the caller's search history.
     */
    static Object allTaskL(Req r) {
        State st = r.state();
        List<State.Task> list = visible(r);
        String kw = r.p("keyword");
        if (!"".equals(kw)) {
            remember(r, kw);
        }
        boolean here = r.has("my_lng") && r.has("my_lat");
        double juli = "不限".equals(r.p("juli")) ? -1 : r.d("juli", -1);
        final Map<State.Task, Double> dist = new LinkedHashMap<>();
        List<State.Task> out = new ArrayList<>();
        for (State.Task t : list) {
            if (r.has("shangquan") && !r.p("shangquan").equals(t.shangquan)) {
                continue;
            }
            if (!periodMatches(t, r.p("shijian"))) {
                continue;
            }
            if (r.has("price") && !priceMatches(st, t, r.p("price"))) {
                continue;
            }
            if (!"".equals(kw) && !hasKeyword(st, t, kw)) {
                continue;
            }
            if (here) {
                double d = km(r.p("my_lng"), r.p("my_lat"), t.lng, t.lat);
                if (juli > 0 && (d < 0 || d > juli)) {
                    continue;
                }
                dist.put(t, d < 0 ? Double.MAX_VALUE : d);
            }
            out.add(t);
        }
        if (here) {
            out.sort(Comparator.comparingDouble(dist::get));
        }
        Map<String, Object> reply = taskPage(r, out);
        if (here) {
            for (Object o : (List<?>) reply.get("joblist")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) o;
                double d = dist.get(st.task((String) row.get("id")));
                row.put("juli", d == Double.MAX_VALUE ? "" : String.format(Locale.US, "%.1fkm", d));
            }
        }
        return reply;
    }

    /** TaskAddrSchL {shi, qu?}: the city's districts (qulist) and the business districts (shangquan) of qu, or of the whole city. */
    static Object taskAddrSchL(Req r) {
        State st = r.state();
        List<Map<String, Object>> qulist = new ArrayList<>();
        List<Map<String, Object>> shangquan = new ArrayList<>();
        for (JsonElement e : st.districts(r.p("shi"))) {
            JsonObject d = e.getAsJsonObject();
            qulist.add(State.map("id", State.str(d, "id"), "name", State.str(d, "name")));
            if (!r.has("qu") || r.p("qu").equals(State.str(d, "id")) || r.p("qu").equals(State.str(d, "name"))) {
                if (d.has("shangquan")) {
                    for (JsonElement q : d.getAsJsonArray("shangquan")) {
                        JsonObject o = q.getAsJsonObject();
                        shangquan.add(State.map("id", State.str(o, "id"), "name", State.str(o, "name")));
                    }
                }
            }
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("qulist", qulist);
        out.put("shangquan", shangquan);
        return out;
    }

    /** SystemTagL {type}: data.json tags[type] as list [{id, title}]. */
    static Object systemTagL(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : r.state().tags(r.p("type"))) {
            JsonObject o = e.getAsJsonObject();
            list.add(State.map("id", State.str(o, "id"), "title", State.str(o, "title")));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("list", list);
        return out;
    }

    /** bannerImg {type}: data.json banners[type] as banner [{pic, type, url}]; a web banner's url is absolute. */
    static Object bannerImg(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonElement arr = r.state().catalogObj("banners").get(r.p("type"));
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String type = State.str(o, "type");
                String url = State.str(o, "url");
                list.add(State.map("pic", r.server.abs(State.str(o, "pic")), "type", type,
                        "url", "1".equals(type) ? r.server.abs(url) : url));
            }
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("banner", list);
        return out;
    }

    /** MyLocation {token, my_lng, my_lat}: stored on the account. */
    static Object myLocation(Req r) {
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        me.lng = r.p("my_lng");
        me.lat = r.p("my_lat");
        return StubServer.ok("位置已更新");
    }

    /** HotAndHis {token}: hot [{title}] from data.json "hot", history [{keyword}] of the caller's searches. */
    static Object hotAndHis(Req r) {
        List<Map<String, Object>> hot = new ArrayList<>();
        for (JsonElement e : r.state().catalog("hot")) {
            hot.add(State.map("title", e.getAsString()));
        }
        List<Map<String, Object>> his = new ArrayList<>();
        State.Account me = r.user();
        if (me != null && r.state().history.containsKey(me.id)) {
            for (String k : r.state().history.get(me.id)) {
                his.add(State.map("keyword", k));
            }
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("hot", hot);
        out.put("history", his);
        return out;
    }

    /** TaskKUL {token, shi, keyword?, shangquan, job_type (ids), sex, zhouqi (titles), way?, pn, ps}: the task hall. */
    static Object taskKUL(Req r) {
        State st = r.state();
        List<State.Task> out = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (String id : r.p("job_type").split(",")) {
            if (!"".equals(id.trim())) {
                types.add(id.trim());
            }
        }
        for (State.Task t : visible(r)) {
            if (r.has("keyword") && !hasKeyword(st, t, r.p("keyword"))) {
                continue;
            }
            if (r.has("shangquan") && !r.p("shangquan").equals(t.shangquan)) {
                continue;
            }
            if (!types.isEmpty() && Collections.disjoint(types, split(t.jobType))) {
                continue;
            }
            if (r.has("sex") && !r.p("sex").equals(t.sex) && !"".equals(t.sex) && !"0".equals(t.sex)) {
                continue;
            }
            if (!periodMatches(t, r.p("zhouqi"))) {
                continue;
            }
            if (r.has("way") && !r.p("way").equals(t.way)) {
                continue;
            }
            out.add(t);
        }
        return taskPage(r, out);
    }

    static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String s : ids.split(",")) {
            if (!"".equals(s.trim())) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** TaskCheckType {}: typelist [{id, title}] from data.json "taskTypes". */
    static Object taskCheckType(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : r.state().catalog("taskTypes")) {
            JsonObject o = e.getAsJsonObject();
            list.add(State.map("id", State.str(o, "id"), "title", State.str(o, "title")));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("typelist", list);
        return out;
    }

    /** The TaskKInfoBean fields of a task as the viewer sees it (islikejob/islikeren are the viewer's). */
    public static Map<String, Object> taskInfo(State st, State.Task t, State.Account viewer) {
        State.Account boss = st.account(t.mid);
        List<Map<String, Object>> pics = new ArrayList<>();
        for (State.Pic p : t.pics) {
            pics.add(State.map("id", p.id, "pic", p.pic));
        }
        Map<String, Object> m = StubServer.ok("获取成功");
        m.put("id", t.id);
        m.put("mid", t.mid);
        m.put("job_status", t.status);
        m.put("job_isdel", t.isdel);
        m.put("title", t.title);
        m.put("price", State.priceText(t));
        m.put("qu", t.qu);
        m.put("city", t.city);
        m.put("addtime", State.time(t.addtime));
        m.put("view_num", String.valueOf(t.views));
        m.put("type", st.typeTitles(t.jobType));
        m.put("renshu", t.renshu);
        m.put("content", t.content);
        m.put("address", t.address);
        m.put("name", !"".equals(t.contactName) ? t.contactName : boss == null ? "" : boss.name);
        m.put("phone", !"".equals(t.contactPhone) ? t.contactPhone : boss == null ? "" : boss.phone);
        m.put("way", t.way);
        m.put("cishu", t.cishu);
        m.put("starttime", t.starttime);
        m.put("endtime", t.endtime);
        m.put("worktime", t.worktime);
        m.put("zhouqi", t.zhouqi);
        m.put("sex", t.sex);
        m.put("islikejob", viewer != null && st.like(viewer.id, "1", t.id) != null ? "1" : "0");
        m.put("islikeren", viewer != null && st.like(viewer.id, "2", t.mid) != null ? "1" : "0");
        m.put("number", t.number);
        m.put("totalprice", t.totalprice);
        m.put("balance", boss == null ? "0.00" : State.money(boss.balance));
        m.put("shuilv", State.str(st.catalogObj("settings"), "shuilv"));
        m.put("duigong", State.str(st.catalogObj("duigong"), "publicAccount"));
        m.put("pic", pics);
        return m;
    }

    /** TaskKInfo {id, token}: the task's details; a view by anyone but the publisher counts. */
    static Object taskKInfo(Req r) {
        State st = r.state();
        State.Task t = st.task(r.p("id"));
        if (t == null) {
            return StubServer.fail("任务不存在");
        }
        State.Account me = r.user();
        if (me == null || !me.id.equals(t.mid)) {
            t.views++;
        }
        return taskInfo(st, t, me);
    }

    /** Average stars of the reviews of an account of a review type ("1" of companies, "2" of persons), or -1. */
    public static float avgStar(State st, String toId, String type) {
        float sum = 0;
        int n = 0;
        for (State.Review v : st.reviews) {
            if (v.toId.equals(toId) && v.type.equals(type)) {
                sum += v.star;
                n++;
            }
        }
        return n == 0 ? -1 : Math.round(sum / n * 10) / 10f;
    }

    /** TaskKCom {id (task), token}: BossBean of the publisher: favicon, pingfen, address, jianjie, company_name, mid. */
    static Object taskKCom(Req r) {
        State st = r.state();
        State.Task t = st.task(r.p("id"));
        State.Account boss = t == null ? null : st.account(t.mid);
        if (boss == null) {
            return StubServer.fail("雇主不存在");
        }
        float avg = avgStar(st, boss.id, "1");
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("favicon", boss.favicon);
        out.put("pingfen", avg < 0 ? "0" : String.format(Locale.US, "%.1f", avg));
        out.put("address", boss.address);
        out.put("jianjie", boss.jianjie);
        out.put("company_name", boss.company);
        out.put("mid", boss.id);
        return out;
    }

    /** LikeTaskList {id, token}: up to 5 similar open tasks (same type first, then same city), without this one. */
    static Object likeTaskList(Req r) {
        State st = r.state();
        State.Task t = st.task(r.p("id"));
        if (t == null) {
            return StubServer.fail("任务不存在");
        }
        List<State.Task> same = new ArrayList<>();
        List<State.Task> city = new ArrayList<>();
        for (State.Task o : visible(r)) {
            if (o.id.equals(t.id) || !State.cityKey(o.city).equals(State.cityKey(t.city))) {
                continue;
            }
            if (!Collections.disjoint(split(o.jobType), split(t.jobType))) {
                same.add(o);
            } else {
                city.add(o);
            }
        }
        same.addAll(city);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Task o : same.subList(0, Math.min(5, same.size()))) {
            rows.add(row(st, o));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("count", 1);
        out.put("is_wanshan", st.complete(r.user()) ? 1 : 0);
        out.put("joblist", rows);
        return out;
    }

    static final String[] LIKE_NAMES = {"", "收藏", "关注", "拉黑"};

    /** TaskKLike {type 1 task (id) / 2 follow company (mid) / 3 blacklist company (mid), token}. */
    static Object taskKLike(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        String type = r.p("type");
        String target;
        if ("1".equals(type)) {
            target = r.p("id");
            if (st.task(target) == null) {
                return StubServer.fail("任务不存在");
            }
        } else if ("2".equals(type) || "3".equals(type)) {
            target = r.p("mid");
            State.Account boss = st.account(target);
            if (boss == null || boss.isPerson()) {
                return StubServer.fail("雇主不存在");
            }
        } else {
            return StubServer.fail("类型错误");
        }
        String what = LIKE_NAMES[Integer.parseInt(type)];
        if (st.like(me.id, type, target) != null) {
            return StubServer.fail("已经" + what + "过了");
        }
        if ("3".equals(type)) {
            st.likes.remove(st.like(me.id, "2", target));
        }
        State.Like l = new State.Like();
        l.accountId = me.id;
        l.type = type;
        l.targetId = target;
        l.addtime = System.currentTimeMillis();
        st.likes.add(l);
        return StubServer.ok(what + "成功");
    }

    /** UnTaskKLike {type 1 (id) / 2, 3 (mid), token}. */
    static Object unTaskKLike(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        String type = r.p("type");
        String target = "1".equals(type) ? r.p("id") : r.p("mid");
        State.Like l = st.like(me.id, type, target);
        if (l == null) {
            return StubServer.fail("记录不存在");
        }
        st.likes.remove(l);
        String what = "1".equals(type) ? "取消收藏" : "2".equals(type) ? "取消关注" : "移出黑名单";
        return StubServer.ok(what + "成功");
    }

    /** StuSignTask {id, token}: an application in its first status (stu_status "1", ztai "1"); a second one is refused. */
    static Object stuSignTask(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null || !me.isPerson()) {
            return StubServer.fail("请先以个人身份登录");
        }
        State.Task t = st.task(r.p("id"));
        if (t == null) {
            return StubServer.fail("任务不存在");
        }
        if (!st.isOpen(t)) {
            return StubServer.fail("该任务已停止招聘");
        }
        if (!st.complete(me)) {
            return StubServer.fail("请到个人中心完善资料");
        }
        State.Apply old = st.applyOf(t.id, me.id);
        if (old != null && !"7".equals(old.ztai) && !"8".equals(old.ztai) && !"9".equals(old.ztai) && !"11".equals(old.ztai)) {
            return StubServer.fail("您已报名该任务，请勿重复报名");
        }
        State.Apply a = new State.Apply();
        a.id = st.newId();
        a.taskId = t.id;
        a.personId = me.id;
        a.stuStatus = "1";
        a.ztai = "1";
        a.addtime = System.currentTimeMillis();
        a.step("报名成功，等待雇主录用");
        st.applies.add(a);
        st.notify(t.mid, "2", "新的报名", me.display() + "报名了您的任务「" + t.title + "」。");
        return StubServer.ok("报名成功");
    }

    /** OtherTaskList {id (task, may be ""), mid, token, pn, ps}: the publisher's other open tasks. */
    static Object otherTaskList(Req r) {
        State st = r.state();
        String mid = r.p("mid");
        if ("".equals(mid) && st.task(r.p("id")) != null) {
            mid = st.task(r.p("id")).mid;
        }
        List<State.Task> out = new ArrayList<>();
        for (State.Task t : visible(r)) {
            if (t.mid.equals(mid) && !t.id.equals(r.p("id"))) {
                out.add(t);
            }
        }
        return taskPage(r, out);
    }

    /**
     * MyCommList {token, type "1" reviews of a company / "2" of a person, mid ("" = the caller), pn, ps}:
     * AssessBean {count (pages), avg_star, tag [{title, num}], pingjia [{name, content, addtime, favicon, pic}]}.
     */
    static Object myCommList(Req r) {
        State st = r.state();
        String target = r.p("mid");
        if ("".equals(target)) {
            State.Account me = r.user();
            if (me == null) {
                return StubServer.needLogin();
            }
            target = me.id;
        }
        String type = r.has("type") ? r.p("type") : "1";
        List<State.Review> all = new ArrayList<>();
        Map<String, Integer> tagCount = new LinkedHashMap<>();
        for (State.Review v : st.reviews) {
            if (v.toId.equals(target) && v.type.equals(type)) {
                all.add(v);
                for (String tag : v.tags) {
                    tagCount.put(tag, tagCount.containsKey(tag) ? tagCount.get(tag) + 1 : 1);
                }
            }
        }
        all.sort(Comparator.comparingLong((State.Review v) -> v.addtime).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Review v : r.page(all)) {
            State.Account from = st.account(v.fromId);
            List<Map<String, Object>> pics = new ArrayList<>();
            for (State.Pic p : v.pics) {
                pics.add(State.map("id", p.id, "pic", p.pic));
            }
            rows.add(State.map("name", from == null ? "" : from.display(), "content", v.content,
                    "addtime", State.time(v.addtime), "favicon", from == null ? "" : from.favicon,
                    "star", v.star, "pic", pics));
        }
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map.Entry<String, Integer> e : tagCount.entrySet()) {
            tags.add(State.map("title", e.getKey(), "num", String.valueOf(e.getValue())));
        }
        float avg = avgStar(st, target, type);
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("count", r.pages(all.size()));
        out.put("avg_star", avg < 0 ? 0f : avg);
        out.put("tag", tags);
        out.put("pingjia", rows);
        return out;
    }

    /** ChatInfo {token, userId (account id)}: the chat account of the other party as toUserPhone. */
    static Object chatInfo(Req r) {
        State st = r.state();
        State.Account me = r.user();
        if (me == null) {
            return StubServer.needLogin();
        }
        State.Account other = st.account(r.p("userId"));
        if (other == null) {
            other = st.byHx(r.p("userId"));
        }
        if (other == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("toUserPhone", other.hx);
        out.put("toUserName", other.display());
        out.put("toUserFavicon", other.favicon);
        out.put("fromUserPhone", me.hx);
        out.put("fromUserName", me.display());
        out.put("fromUserFavicon", me.favicon);
        return out;
    }
}
