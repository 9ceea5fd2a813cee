// Stands for the backend's message endpoints: message types with unread counts, message lists, notice pages, the unread total.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MessTypeL, MessList, NoticeWeb, UnreadMessNum. Type "1" holds the notices of
 * data.json "notices" (to everyone; read ones in Account.ext "readNotices") and State.Msg of type
 * "1"; other types hold the State.Msg that events sent to the account (State.notify). Type "3"
 * (chat) lives in the chat service: its count and time are left to the app.
 */
public class MessageModule {

    static void register(StubServer s) {
        s.on("index.php/Api/Set/news_type", MessageModule::messTypeL);
        s.on("index.php/Api/Set/news_list", MessageModule::messList);
        s.on("index.php/Api/Set/news_page", MessageModule::noticeWeb);
        s.on("index.php/Api/Set/news_count", MessageModule::unreadMessNum);
    }

    /** A message of either kind as the app lists it. */
    static class Row {
        String id, title, content, addtime;
        boolean read;
    }

    @SuppressWarnings("unchecked")
    static List<String> readNotices(State.Account a) {
        Object o = a.ext.get("readNotices");
        if (!(o instanceof List)) {
            o = new ArrayList<String>();
            a.ext.put("readNotices", o);
        }
        return (List<String>) o;
    }

    /** The messages of a type for an account, newest first. */
    static List<Row> rows(State st, State.Account a, String type) {
        List<Row> out = new ArrayList<>();
        for (State.Msg m : st.msgs) {
            if (m.toId.equals(a.id) && m.type.equals(type)) {
                Row r = new Row();
                r.id = m.id;
                r.title = m.title;
                r.content = m.content;
                r.addtime = State.time(m.addtime);
                r.read = m.read;
                out.add(r);
            }
        }
        if ("1".equals(type)) {
            for (JsonElement e : st.catalog("notices")) {
                JsonObject o = e.getAsJsonObject();
                Row r = new Row();
                r.id = State.str(o, "id");
                r.title = State.str(o, "title");
                r.content = State.str(o, "content").replaceAll("<[^>]*>", "");
                r.addtime = State.str(o, "addtime");
                r.read = readNotices(a).contains(r.id);
                out.add(r);
            }
        }
        out.sort((x, y) -> y.addtime.compareTo(x.addtime));
        return out;
    }

    static int unread(List<Row> rows) {
        int n = 0;
        for (Row r : rows) {
            n += r.read ? 0 : 1;
        }
        return n;
    }

    /** Marks a message or notice of the account read. */
    static void markRead(State st, State.Account a, String id) {
        for (State.Msg m : st.msgs) {
            if (m.id.equals(id) && m.toId.equals(a.id)) {
                m.read = true;
            }
        }
        for (JsonElement e : st.catalog("notices")) {
            if (State.str(e.getAsJsonObject(), "id").equals(id) && !readNotices(a).contains(id)) {
                readNotices(a).add(id);
            }
        }
    }

    /** MessTypeL {token}: list [{type, title, time (newest), count (unread)}] of data.json "messageTypes". */
    static Object messTypeL(Req r) {
        State st = r.state();
        State.Account a = r.user();
        if (a == null) {
            return StubServer.needLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : st.catalog("messageTypes")) {
            String type = State.str(e.getAsJsonObject(), "type");
            List<Row> rows = rows(st, a, type);
            list.add(State.map("type", type, "title", State.str(e.getAsJsonObject(), "title"),
                    "time", rows.isEmpty() ? "" : rows.get(0).addtime,
                    "count", "3".equals(type) ? "" : String.valueOf(unread(rows))));
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("list", list);
        return out;
    }

    /** MessList {token, type}: list [{id, title, content, addtime}], newest first; listed messages count as read. */
    static Object messList(Req r) {
        State st = r.state();
        State.Account a = r.user();
        if (a == null) {
            return StubServer.needLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row row : rows(st, a, r.p("type"))) {
            list.add(State.map("id", row.id, "title", row.title, "content", row.content, "addtime", row.addtime));
            markRead(st, a, row.id);
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("list", list);
        return out;
    }

    /** NoticeWeb ?id=&token= (GET from a WebView): the notice, or the caller's message, as HTML. */
    static Object noticeWeb(Req r) {
        State st = r.state();
        State.Account a = r.user();
        for (JsonElement e : st.catalog("notices")) {
            JsonObject o = e.getAsJsonObject();
            if (State.str(o, "id").equals(r.p("id"))) {
                if (a != null) {
                    markRead(st, a, r.p("id"));
                }
                return StubServer.html(AccountModule.page(State.str(o, "title"), State.str(o, "content")
                        + "<p style=\"color:#999\">" + AccountModule.esc(State.str(o, "addtime")) + "</p>"));
            }
        }
        for (State.Msg m : st.msgs) {
            if (a != null && m.id.equals(r.p("id")) && m.toId.equals(a.id)) {
                m.read = true;
                return StubServer.html(AccountModule.page(m.title, "<p>" + AccountModule.esc(m.content) + "</p>"
                        + "<p style=\"color:#999\">" + State.time(m.addtime) + "</p>"));
            }
        }
        return StubServer.html(404, AccountModule.page("公告不存在", "<p>没有编号为" + AccountModule.esc(r.p("id")) + "的公告。</p>"));
    }

    /** UnreadMessNum {token}: count = unread notices and messages (chat is counted by the app). */
    static Object unreadMessNum(Req r) {
        State st = r.state();
        State.Account a = r.user();
        if (a == null) {
            return StubServer.needLogin();
        }
        int n = 0;
        for (JsonElement e : st.catalog("messageTypes")) {
            String type = State.str(e.getAsJsonObject(), "type");
            if (!"3".equals(type)) {
                n += unread(rows(st, a, type));
            }
        }
        Map<String, Object> out = StubServer.ok("获取成功");
        out.put("count", String.valueOf(n));
        return out;
    }
}
