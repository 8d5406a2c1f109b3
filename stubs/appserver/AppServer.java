// Stand-in for the app's server (a PHP site that can't be had here): keeps its state in memory
// and answers every request the app makes. Run alone: java -cp target/classes appserver.AppServer [port]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    private static final String[] RELATIONS = {"父亲", "母亲", "配偶", "儿子", "女儿", "哥哥", "弟弟", "姐姐", "妹妹", "祖父", "祖母"};
    private static final String[] PROFILE = {"sex", "nianling", "dianhua", "sheng", "shi", "xian", "zhen"};
    private static final String[] PLACE = {"sheng", "shi", "xian", "zhen"};
    private static final String[] PERSON = {"id", "pid", "uname", "guanxi", "type", "sex", "nianling", "dianhua", "sheng", "shi", "xian", "zhen"};
    private static final String[] SEARCH = {"uname", "sex", "nianling", "sheng", "shi", "xian", "zhen"};
    /** Region tree rows: province, city, county, town, town. */
    private static final String[][] REGIONS = {
        {"广东省", "广州市", "天河区", "石牌街道", "五山街道"}, {"广东省", "广州市", "越秀区", "北京街道", "农林街道"},
        {"广东省", "深圳市", "南山区", "粤海街道", "蛇口街道"}, {"广东省", "深圳市", "福田区", "华富街道", "园岭街道"},
        {"浙江省", "杭州市", "西湖区", "北山街道", "灵隐街道"}, {"浙江省", "杭州市", "上城区", "湖滨街道", "清波街道"},
        {"浙江省", "宁波市", "海曙区", "月湖街道", "鼓楼街道"}, {"浙江省", "宁波市", "鄞州区", "钟公庙街道", "下应街道"}};
    private static final String[][] PAGES = {
        {"11", "家族图谱是一款帮助大家记录家族关系的应用。会员可以建立并维护自己的家族图谱，添加父母、配偶、子女等亲戚。"
            + "还可以按姓名、性别、年龄和地区搜索，寻找失散的亲人。"},
        {"12", "联系我们：如有任何问题或建议，欢迎与我们联系。电子邮箱：service@example.com；客服电话：400-000-0000；工作时间：周一至周五 9:00-18:00。"},
        {"13", "隐私政策：我们重视您的隐私。您提供的个人信息和家族资料仅用于家族图谱与亲人搜索功能，未经您的同意，我们不会向任何第三方提供您的信息。"},
        {"14", "用户协议：使用本应用即表示您同意遵守本协议。请如实填写个人和亲戚信息，不得发布违法或侵犯他人权益的内容；我们保留对违规账号进行处理的权利。"}};
    private static final String[][] ARTICLES = {
        {"家族动态第1期", "本期介绍如何建立自己的家族图谱，从添加父母开始。"},
        {"家族动态第2期", "春节将至，不少会员通过图谱找到了多年未见的亲戚。"},
        {"寻亲故事：三十年后的重逢", "一位会员通过搜索功能找到了失散多年的哥哥，两家人终于团聚。"},
        {"如何填写亲戚的地区信息", "地区信息越完整，搜索结果就越准确。建议填写到乡镇一级。"},
        {"家族动态第3期", "本期新增了总图谱功能，可以一次查看全部亲戚。"},
        {"族谱的由来", "族谱是记录家族世系和重要人物事迹的书，在我国已有两千多年的历史。"},
        {"家族动态第4期", "会员数量持续增长，感谢大家的支持。"},
        {"保护好您的账号", "请定期修改密码，不要把密码告诉他人。"},
        {"家族动态第5期", "本期分享几位会员整理家族资料的经验。"},
        {"清明时节话家风", "良好的家风代代相传，是一个家族最宝贵的财富。"},
        {"家族动态第6期", "搜索历史现在可以随时查看和删除了。"},
        {"给长辈做一份图谱", "和长辈一起回忆家族往事，把亲戚一一记录下来，是一份很有意义的礼物。"}};

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, List<String>> regions = new HashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final List<Map<String, String>> persons = new ArrayList<>();
    private final List<Map<String, Object>> history = new ArrayList<>();
    private int nextUser = 1, nextPerson = 1, nextHistory = 1;

    private AppServer(int port) throws IOException {
        for (String[] row : REGIONS) {
            String parent = "0";
            for (int i = 0; i < row.length; i++) {
                List<String> kids = regions.computeIfAbsent(parent, k -> new ArrayList<>());
                if (!kids.contains(row[i])) kids.add(row[i]);
                if (i < 3) parent = row[i];
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appserver");
            t.setDaemon(true); // never keeps the JVM (or a test run) alive
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static AppServer start(int port) {
        try {
            AppServer s = new AppServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer listening on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Map<String, String> info = null;
            for (Iterator<Map.Entry<String, String>> it = p.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> e = it.next();
                String k = e.getKey();
                if (k.startsWith("info[") && k.endsWith("]")) {
                    if (info == null) info = new HashMap<>();
                    info.put(k.substring(5, k.length() - 1), e.getValue());
                    it.remove();
                }
            }
            synchronized (this) {
                reply = route(p, info);
            }
        } catch (RuntimeException e) {
            reply = msg(false, "服务器内部错误");
        }
        boolean html = reply instanceof String;
        send(ex, html ? (String) reply : json(reply), html);
    }

    /** Writes the reply; no reply may contain "fail" (the app takes it for a broken network), so it is escaped. */
    private static void send(HttpExchange ex, String text, boolean html) throws IOException {
        text = text.replace("fail", html ? "fa&#105;l" : "fa\\u0069l");
        if (text.contains("fail")) throw new IllegalStateException("reply contains fail");
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        writeJson(o, b);
        return b.toString();
    }

    /** Maps become objects, collections arrays, anything else a string. */
    private static void writeJson(Object o, StringBuilder b) {
        if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            for (Object x : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                b.append(sep);
                sep = ",";
                if (map) {
                    writeJson(((Map.Entry<?, ?>) x).getKey(), b);
                    b.append(':');
                    x = ((Map.Entry<?, ?>) x).getValue();
                }
                writeJson(x, b);
            }
            b.append(map ? '}' : ']');
            return;
        }
        b.append('"');
        for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> msg(boolean ok, String msg) { return obj("code", ok ? "true" : "false", "msg", msg); }

    private static String s(Map<String, String> m, String k) {
        String v = m == null ? null : m.get(k);
        return v == null ? "" : v.trim();
    }

    private static Map<String, Object> pick(Map<String, String> m, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, s(m, k));
        return r;
    }

    private static int page(Map<String, String> p) {
        String v = s(p, "page");
        return v.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(v)) : 1;
    }

    private static <T> List<T> slice(List<T> newestFirst, int page) {
        int from = Math.min((page - 1) * 10, newestFirst.size());
        return new ArrayList<>(newestFirst.subList(from, Math.min(from + 10, newestFirst.size())));
    }

    private static List<Object> relalist() {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < RELATIONS.length; i++) l.add(obj("id", String.valueOf(i + 1), "relatives", RELATIONS[i]));
        return l;
    }

    /** The name of relation id, or null when there is no such relation. */
    private static String relation(String id) {
        for (int i = 0; i < RELATIONS.length; i++) if (id.equals(String.valueOf(i + 1))) return RELATIONS[i];
        return null;
    }

    private Map<String, String> person(String id, String owner) {
        for (Map<String, String> x : persons) if (x.get("id").equals(id) && x.get("owner").equals(owner)) return x;
        return null;
    }

    private List<Map<String, String>> personsOf(String owner) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> x : persons) if (x.get("owner").equals(owner)) l.add(x);
        return l;
    }

    private Map<String, Object> historyEntry(String id) {
        for (Map<String, Object> h : history) if (h.get("id").equals(id)) return h;
        return null;
    }

    private static Map<String, Object> detail(Map<String, Object> h) {
        return obj("type", "tupu_search", "id", h.get("id"), "sousuo", h.get("sousuo"), "bsou", h.get("bsou"), "list", h.get("list"));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
            + "</h1><p>" + esc(body) + "</p></body></html>";
    }

    // ---------------------------------------------------------------- endpoints

    private Object route(Map<String, String> p, Map<String, String> info) {
        String m = s(p, "m"), c = s(p, "c");
        if (m.equals("content") && c.equals("address")) {
            List<Object> l = new ArrayList<>();
            List<String> kids = regions.get(s(p, "id"));
            if (kids != null) for (String k : kids) l.add(obj("areaname", k));
            return l;
        }
        String route = m + "/" + c + "/" + s(p, "a");
        Map<String, String> user = users.get(s(p, "userid"));
        switch (route) {
            case "member/index/loginMobile": return login(p);
            case "member/index/registerMobile":
            case "member/index/registerMobile2": return register(p, info);
            case "member/index/account_manage_password_mobile": {
                if (user == null) return msg(false, "用户不存在");
                if (!user.get("password").equals(s(info, "password"))) return msg(false, "原密码错误");
                if (!s(info, "newpassword").equals(s(info, "renewpassword"))) return msg(false, "两次输入的密码不一致");
                user.put("password", s(info, "newpassword"));
                return msg(true, "密码修改成功");
            }
            case "member/index/account_manage_info_mobile": {
                if (user == null) return msg(false, "用户不存在");
                if (p.containsKey("nickname")) user.put("nickname", s(p, "nickname"));
                for (String f : PROFILE) if (info != null && info.containsKey(f)) user.put(f, s(info, f));
                Map<String, String> root = person(user.get("root"), user.get("userid"));
                root.put("uname", user.get("nickname"));
                for (String f : PROFILE) root.put(f, user.get(f));
                return msg(true, "个人信息修改成功");
            }
            case "member/tupu/addMobile": return user == null ? msg(false, "请先登录") : add(user, p, info);
            case "member/tupu/editMobile": return edit(user, p, info);
            case "member/tupu/deleteMobile": {
                Map<String, String> x = user == null ? null : person(s(p, "id"), user.get("userid"));
                if (x == null) return msg(false, "亲戚不存在");
                if (x.get("id").equals(user.get("root"))) return msg(false, "不能删除自己");
                persons.remove(x);
                for (Map<String, String> y : personsOf(user.get("userid"))) if (y.get("pid").equals(x.get("id"))) y.put("pid", x.get("pid"));
                return msg(true, "删除成功");
            }
            case "member/tupu/searchMobile": return search(p, info);
            case "member/tupu/search_history": {
                List<Object> l = new ArrayList<>();
                for (int i = history.size() - 1; i >= 0; i--) {
                    Map<String, Object> h = history.get(i);
                    l.add(obj("id", h.get("id"), "sousuo", h.get("sousuo"), "bsou", h.get("bsou")));
                }
                return slice(l, page(p));
            }
            case "member/tupu/search_history_info_mobile": {
                Map<String, Object> h = historyEntry(s(p, "id"));
                return h == null ? msg(false, "记录不存在") : obj("code", "true", "detail", detail(h));
            }
            case "member/tupu/search_history_del_mobile": {
                Map<String, Object> h = historyEntry(s(p, "id"));
                if (h == null) return msg(false, "记录不存在");
                history.remove(h);
                return msg(true, "删除成功");
            }
            case "member/tupu/zongtupuMobile": {
                if (user == null) return msg(false, "用户不存在");
                List<Object> l = new ArrayList<>();
                for (Map<String, String> x : personsOf(user.get("userid")))
                    l.add(pick(x, "id", "uname", "type", "pid", "sex", "nianling", "sheng", "shi", "xian", "zhen"));
                return obj("code", "true", "member", pick(user, "userid", "nickname"), "list", l);
            }
            case "content/index/listsMobile": {
                for (String[] pg : PAGES) if (pg[0].equals(s(p, "catid"))) return obj("content", pg[1]);
                return obj("content", "");
            }
            case "content/index/infoMobile": {
                List<Object> l = new ArrayList<>();
                for (int i = ARTICLES.length; i >= 1; i--) l.add(obj("id", String.valueOf(i), "title", ARTICLES[i - 1][0], "thumb", ""));
                return slice(l, page(p));
            }
            case "content/index/showMobile": {
                String id = s(p, "id");
                for (int i = 1; i <= ARTICLES.length; i++)
                    if (id.equals(String.valueOf(i))) return html(ARTICLES[i - 1][0], ARTICLES[i - 1][1]);
                return html("文章不存在", "文章不存在或已被删除。");
            }
            default: return msg(false, "未知请求");
        }
    }

    private Object login(Map<String, String> p) {
        for (Map<String, String> u : users.values()) {
            if (u.get("username").equals(s(p, "username")) && u.get("password").equals(s(p, "password"))) {
                Map<String, Object> d = pick(u, "userid", "username", "nickname", "sex", "nianling", "dianhua");
                for (String f : PLACE) if (!s(u, f).isEmpty()) d.put(f, u.get(f));
                return obj("code", "true", "msg", "登录成功", "detail", d);
            }
        }
        return msg(false, "用户名或密码错误");
    }

    private Object register(Map<String, String> p, Map<String, String> info) {
        String name = s(p, "username");
        if (name.isEmpty()) return msg(false, "用户名不能为空");
        for (Map<String, String> u : users.values()) if (u.get("username").equals(name)) return msg(false, "用户名已存在");
        Map<String, String> u = new HashMap<>();
        u.put("userid", String.valueOf(nextUser++));
        u.put("username", name);
        u.put("password", s(p, "password"));
        u.put("nickname", s(p, "nickname"));
        for (String f : PROFILE) u.put(f, s(info, f));
        users.put(u.get("userid"), u);
        u.put("root", addPerson(u.get("userid"), "0", u.get("nickname"), "0", "本人", u));
        return msg(true, "注册成功");
    }

    private Object add(Map<String, String> user, Map<String, String> p, Map<String, String> info) {
        String owner = user.get("userid"), id = s(p, "id");
        if (info == null) {
            List<Object> l = new ArrayList<>();
            for (Map<String, String> x : personsOf(owner))
                if (id.isEmpty() || x.get("pid").equals(id)) l.add(pick(x, "id", "uname", "type", "pid"));
            Map<String, String> root = person(user.get("root"), owner);
            return obj("relalist", relalist(), "tuplist", l.isEmpty() ? "false" : l, "tupu_m_d", pick(root, PERSON));
        }
        if (s(info, "uname").isEmpty()) return msg(false, "姓名不能为空");
        String type = relation(s(info, "guanxi"));
        if (type == null) return msg(false, "关系不存在");
        String pid = s(info, "pid").isEmpty() ? user.get("root") : s(info, "pid");
        if (person(pid, owner) == null) return msg(false, "关联的亲戚不存在");
        Map<String, String> details = new HashMap<>();
        for (String f : PROFILE) details.put(f, s(info, f));
        addPerson(owner, pid, s(info, "uname"), s(info, "guanxi"), type, details);
        return msg(true, "亲戚添加成功");
    }

    /** Adds a person to owner's tree, its profile fields taken from details; returns its id. */
    private String addPerson(String owner, String pid, String uname, String guanxi, String type, Map<String, String> details) {
        Map<String, String> x = new HashMap<>();
        x.put("id", String.valueOf(nextPerson++));
        x.put("owner", owner);
        x.put("pid", pid);
        x.put("uname", uname);
        x.put("guanxi", guanxi);
        x.put("type", type);
        for (String f : PROFILE) x.put(f, s(details, f));
        persons.add(x);
        return x.get("id");
    }

    private Object edit(Map<String, String> user, Map<String, String> p, Map<String, String> info) {
        Map<String, String> x = user == null ? null : person(s(p, "id"), user.get("userid"));
        if (x == null) return msg(false, "亲戚不存在");
        String owner = user.get("userid"), id = x.get("id");
        boolean isRoot = id.equals(user.get("root"));
        if (info == null) {
            List<Object> l = new ArrayList<>();
            for (Map<String, String> y : personsOf(owner)) l.add(pick(y, "id", "uname", "type", "pid"));
            return obj("tuplist", l, "relalist", relalist(),
                "rinfo", pick(x, "id", "pid", "uname", "dianhua", "sex", "guanxi", "nianling", "sheng", "shi", "xian", "zhen"),
                "memberinfo", pick(user, "userid", "username", "nickname", "sex", "nianling", "dianhua", "sheng", "shi", "xian", "zhen"));
        }
        String pid = s(info, "pid"), guanxi = s(info, "guanxi");
        if (pid.equals(id)) return msg(false, "自己不能添加自己的关系");
        if (!pid.isEmpty() && person(pid, owner) == null) return msg(false, "关联的亲戚不存在");
        if (!guanxi.isEmpty() && relation(guanxi) == null) return msg(false, "关系不存在");
        if (info.containsKey("uname") && s(info, "uname").isEmpty()) return msg(false, "姓名不能为空");
        if (info.containsKey("uname")) x.put("uname", s(info, "uname"));
        for (String f : PROFILE) if (info.containsKey(f)) x.put(f, s(info, f));
        if (!isRoot && !pid.isEmpty()) x.put("pid", pid);
        if (!isRoot && !guanxi.isEmpty()) {
            x.put("guanxi", guanxi);
            x.put("type", relation(guanxi));
        }
        return msg(true, "亲戚数据修改成功");
    }

    private Object search(Map<String, String> p, Map<String, String> info) {
        Map<String, Object> sousuo = new LinkedHashMap<>(), bsou = new LinkedHashMap<>();
        for (String f : SEARCH) {
            sousuo.put(f, s(p, f));
            bsou.put(f, s(info, f));
        }
        if (!s(p, "userid").isEmpty()) sousuo.put("userid", s(p, "userid"));
        if (bsou.get("uname").equals("")) return msg(false, "请输入要搜索的姓名");
        List<Object> found = new ArrayList<>();
        for (Map<String, String> x : persons) {
            boolean ok = true;
            for (String f : SEARCH) {
                String want = (String) bsou.get(f);
                if ((f.equals("uname") || !want.isEmpty()) && !want.equals(s(x, f))) ok = false;
            }
            if (!ok) continue;
            Map<String, Object> item = pick(x, "id", "uname", "type", "sex", "nianling", "sheng", "shi", "xian", "zhen");
            item.put("owner", s(users.get(x.get("owner")), "nickname"));
            found.add(item);
        }
        Map<String, Object> h = obj("id", String.valueOf(nextHistory++), "sousuo", sousuo, "bsou", bsou, "list", found);
        history.add(h);
        return obj("code", "true", "detail", detail(h));
    }
}
