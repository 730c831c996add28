// Stands in for the school backend at GlobalConstants.API: a JDK HttpServer on 127.0.0.1 that serves every
// call of com.lanbelio.client.api.Api from an in-memory store seeded from stubs/school-data.json
// (path from the system property "stub.data"). The signed-in user is the one whose "token" matches the
// request's "token" header. The home pictures are the files in stubs/pictures/ (beside the data file),
// served at /pictures/NAME. Group membership changes are passed on to the IM stand-in (com.tencent.TIMServer).
package com.lanbelio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.TIMServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    private static HttpServer server;
    private static String baseUrl;

    private static JsonObject data;
    private static List<JsonObject> users;
    private static List<JsonObject> groups;
    private static List<JsonObject> collections;
    private static List<JsonObject> uploads;
    private static List<byte[]> files;
    private static Path pictures;
    private static int nextId;

    /**
     * Seeds the store (and the IM stand-in) afresh from the data file and starts the server if it is
     * not running. Returns the base URL, e.g. "http://127.0.0.1:41234/", for GlobalConstants.API.
     */
    public static synchronized String start() {
        String path = System.getProperty("stub.data", "stubs/school-data.json");
        load(path);
        TIMServer.load(path);
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    private static void load(String path) {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
        pictures = Paths.get(path).resolveSibling("pictures");
        users = objects(data.getAsJsonArray("users"));
        groups = objects(data.getAsJsonArray("groups"));
        collections = objects(data.getAsJsonArray("collections"));
        uploads = new ArrayList<>();
        files = new ArrayList<>();
        nextId = 1;
        for (JsonObject c : collections) {
            nextId = Math.max(nextId, Integer.parseInt(str(c, "collectid")) + 1);
        }
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/files/")) {
            serveFile(ex, ex.getRequestURI().getPath().substring(7));
            return;
        }
        if (ex.getRequestURI().getPath().startsWith("/pictures/")) {
            Path file = pictures.resolve(ex.getRequestURI().getPath().substring(10));
            send(ex, Files.isRegularFile(file) ? Files.readAllBytes(file) : null, "image/png");
            return;
        }
        JsonObject out;
        int code = 200;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (StubServer.class) {
                out = route(ex.getRequestURI().getPath(), q, me(ex), type, body);
            }
            if (out == null) {
                code = 404;
                out = result(404, "not found");
            }
        } catch (RuntimeException e) {
            code = 500;
            out = result(500, String.valueOf(e));
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject route(String path, Map<String, String> q, JsonObject me, String type, byte[] body) {
        switch (path) {
            case "/login": return login(q.get("number"));
            case "/contacts": return contacts(me, q.get("valid"));
            case "/circle": return circle(q);
            case "/user/info": return userInfo(me, q.get("act"));
            case "/url/check": return urlCheck(q.get("url"));
            case "/home/images": return homeImages(q);
            case "/collect": return collect(me, q);
            case "/groups/search": return searchGroups(me, q.get("code"));
            case "/groups/enter": return enterGroup(q.get("im_group_id"), q.get("userid"));
            case "/groups/exit": return exitGroup(q.get("im_group_id"), q.get("userid"));
            case "/reddot": return redDot(me);
            case "/upload": return upload(me, type, body);
            default: return null;
        }
    }

    /**
     * An uploaded file's bytes, at the url that its upload answered.
     */
    private static void serveFile(HttpExchange ex, String n) throws IOException {
        byte[] bytes = null;
        synchronized (StubServer.class) {
            for (int i = 0; i < files.size(); i++) {
                if (String.valueOf(i + 1).equals(n)) {
                    bytes = files.get(i);
                }
            }
        }
        send(ex, bytes, "application/octet-stream");
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (bytes != null) {
                os.write(bytes);
            }
        }
    }

    /**
     * Signs in by the user's number (the activation code): the answer is the user's "login" switches (InitResult's
     * showauthcode, kaoqin ...) with the user, its token (the header of later requests) and its IM sig.
     */
    private static JsonObject login(String number) {
        for (JsonObject u : users) {
            if (number != null && !number.isEmpty() && number.equals(str(u, "number"))) {
                JsonObject r = u.getAsJsonObject("login").deepCopy();
                r.addProperty("status", 0);
                r.addProperty("msg", "登录成功");
                r.add("user", profile(u));
                r.addProperty("token", str(u, "token"));
                JsonObject sig = new JsonObject();
                sig.addProperty("im_user_sig", str(u, "im_user_sig"));
                r.add("im_token", sig);
                return r;
            }
        }
        return result(1, "激活码错误");
    }

    private static JsonObject me(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        for (JsonObject u : users) {
            if (token != null && !token.isEmpty() && token.equals(str(u, "token"))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject contacts(JsonObject me, String valid) {
        JsonObject r = result(me == null ? 1 : 0, me == null ? "未登录" : "ok");
        String current = str(data, "valid");
        boolean clear = me != null && !current.equals(valid);
        JsonArray list = new JsonArray();
        JsonArray mine = new JsonArray();
        if (me != null) {
            if (clear) {
                for (JsonObject u : users) {
                    list.add(publicUser(u));
                }
            }
            for (JsonObject g : groups) {
                if (isMember(g, str(me, "id"))) {
                    mine.add(publicGroup(g));
                }
            }
        }
        r.addProperty("valid", me == null ? "" : current);
        r.addProperty("is_clear", clear ? 1 : 0);
        r.add("user", list);
        r.add("group", mine);
        return r;
    }

    private static JsonObject circle(Map<String, String> q) {
        long after = q.containsKey("time") ? Long.parseLong(q.get("time")) : 0;
        boolean newer = !"lt".equals(q.get("op"));
        List<String> skip = Arrays.asList(q.containsKey("ninUids") ? q.get("ninUids").split(",") : new String[0]);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : objects(data.getAsJsonArray("circle"))) {
            long time = c.get("time").getAsLong();
            if ((newer ? time > after : time < after) && !skip.contains(str(c.getAsJsonObject("topic"), "uid"))) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonObject r = result(0, "ok");
        r.addProperty("fri_status", str(data, "fri_status"));
        r.add("list", new Gson().toJsonTree(list));
        return r;
    }

    private static JsonObject userInfo(JsonObject me, String act) {
        if (me == null) {
            return result(1, "未登录");
        }
        if (!"detail".equals(act)) {
            return result(1, "未知操作");
        }
        JsonObject r = result(0, "ok");
        r.add("datas", profile(me));
        return r;
    }

    /**
     * The user as the user's own login and profile show it, with the bound student's name.
     */
    private static JsonObject profile(JsonObject u) {
        JsonObject user = publicUser(u);
        JsonObject child = findUser(str(u, "student"));
        if (child != null) {
            user.addProperty("studentname", str(child, "username"));
        }
        return user;
    }

    /**
     * The longest url_checks prefix of the url decides its status; a url matching none is refused.
     */
    private static JsonObject urlCheck(String url) {
        String best = null;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("url_checks").entrySet()) {
            if (url != null && url.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                best = e.getKey();
            }
        }
        int status = best == null ? 1 : data.getAsJsonObject("url_checks").get(best).getAsInt();
        return result(status, status == 0 ? "ok" : "链接不可访问");
    }

    /**
     * imagetype 0 pages through every image, any other value through that type only; each url is the
     * data file's picture path at this server's address.
     */
    private static JsonObject homeImages(Map<String, String> q) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "15")));
        int type = Integer.parseInt(q.getOrDefault("imagetype", "0"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject img : objects(data.getAsJsonArray("home_images"))) {
            if (type == 0 || img.get("imagetype").getAsInt() == type) {
                JsonObject served = img.deepCopy();
                served.addProperty("url", baseUrl + str(img, "url"));
                all.add(served);
            }
        }
        JsonObject r = result(0, "ok");
        r.addProperty("pageno", page);
        r.addProperty("totalpage", Math.max(1, (all.size() + size - 1) / size));
        r.add("data", new Gson().toJsonTree(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        return r;
    }

    /**
     * optype 1 stores a collection of the signed-in user and returns its id; optype 2 removes one of theirs.
     */
    private static JsonObject collect(JsonObject me, Map<String, String> q) {
        if (me == null) {
            return result(1, "未登录");
        }
        String optype = q.get("optype");
        if ("1".equals(optype)) {
            JsonObject c = new JsonObject();
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!"optype".equals(e.getKey())) {
                    c.addProperty(e.getKey(), e.getValue());
                }
            }
            String id = String.valueOf(nextId++);
            c.addProperty("collectid", id);
            c.addProperty("userid", str(me, "id"));
            collections.add(c);
            JsonObject r = result(0, "收藏成功");
            r.addProperty("collectid", id);
            return r;
        }
        if ("2".equals(optype)) {
            for (JsonObject c : collections) {
                if (str(c, "collectid").equals(q.get("collectid")) && str(c, "userid").equals(str(me, "id"))) {
                    collections.remove(c);
                    return result(0, "取消收藏成功");
                }
            }
            return result(1, "收藏不存在");
        }
        return result(1, "未知操作");
    }

    /**
     * A code that finds exactly one group joins the signed-in user to it (the app opens its chat at once);
     * several are only listed, for the user to pick one.
     */
    private static JsonObject searchGroups(JsonObject me, String code) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject g : groups) {
            if (code != null && !code.isEmpty() && code.equals(str(g, "code"))) {
                matches.add(g);
            }
        }
        if (matches.size() == 1 && me != null) {
            enterGroup(str(matches.get(0), "im_group_id"), str(me, "id"));
        }
        JsonArray found = new JsonArray();
        for (JsonObject g : matches) {
            found.add(publicGroup(g));
        }
        if (found.size() == 0) {
            return result(1, "口令输入错误或当前无开启此口令的群聊");
        }
        JsonObject r = result(0, "ok");
        r.add("group", found);
        return r;
    }

    private static JsonObject enterGroup(String imGroupId, String userId) {
        JsonObject g = findGroup(imGroupId);
        if (g == null) {
            return result(1, "群不存在");
        }
        if (findUser(userId) == null) {
            return result(1, "用户不存在");
        }
        if (isMember(g, userId)) {
            return result(0, "已在群中");
        }
        g.getAsJsonArray("members").add(userId);
        TIMServer.addMember(str(g, "im_group_id"), userId);
        return result(0, "加群成功");
    }

    private static JsonObject exitGroup(String imGroupId, String userId) {
        JsonObject g = findGroup(imGroupId);
        if (g == null) {
            return result(1, "群不存在");
        }
        if (!isMember(g, userId)) {
            return result(1, "不在群中");
        }
        JsonArray members = g.getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsString().equals(userId)) {
                members.remove(i);
                break;
            }
        }
        TIMServer.removeMember(str(g, "im_group_id"), userId);
        return result(0, "退出成功");
    }

    /**
     * Red dots: circle entries by others and the user's own collections.
     */
    private static JsonObject redDot(JsonObject me) {
        if (me == null) {
            return result(1, "未登录");
        }
        int circle = 0;
        for (JsonObject c : objects(data.getAsJsonArray("circle"))) {
            if (!str(c.getAsJsonObject("topic"), "uid").equals(str(me, "id"))) {
                circle++;
            }
        }
        int collect = 0;
        for (JsonObject c : collections) {
            if (str(c, "userid").equals(str(me, "id"))) {
                collect++;
            }
        }
        JsonObject dots = new JsonObject();
        dots.addProperty("circle", circle);
        dots.addProperty("collect", collect);
        JsonObject r = result(0, "ok");
        r.add("datas", dots);
        return r;
    }

    /**
     * A multipart upload with an "id" part and a "file" part; the file's bytes are kept in memory and served at the url answered.
     */
    private static JsonObject upload(JsonObject me, String type, byte[] body) {
        if (me == null) {
            return result(1, "未登录");
        }
        if (type == null || !type.contains("boundary=")) {
            return result(1, "缺少文件");
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject record = new JsonObject();
        byte[] file = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (headers.contains("name=\"id\"")) {
                record.addProperty("id", new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else if (headers.contains("name=\"file\"")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                int f = headers.indexOf("filename=\"");
                record.addProperty("name", f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10)));
            }
        }
        if (file == null) {
            return result(1, "缺少文件");
        }
        record.addProperty("size", file.length);
        record.addProperty("userid", str(me, "id"));
        record.addProperty("url", baseUrl + "files/" + (uploads.size() + 1));
        uploads.add(record);
        files.add(file);
        JsonObject r = result(0, "上传成功");
        r.addProperty("url", str(record, "url"));
        return r;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("token");
        copy.remove("im_user_sig");
        copy.remove("login");
        return copy;
    }

    private static JsonObject publicGroup(JsonObject g) {
        JsonObject copy = g.deepCopy();
        copy.remove("members");
        copy.remove("code");
        copy.addProperty("total", String.valueOf(g.getAsJsonArray("members").size()));
        return copy;
    }

    private static JsonObject findUser(String id) {
        for (JsonObject u : users) {
            if (str(u, "id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject findGroup(String imGroupId) {
        for (JsonObject g : groups) {
            if (str(g, "im_group_id").equals(imGroupId)) {
                return g;
            }
        }
        return null;
    }

    private static boolean isMember(JsonObject g, String userId) {
        for (JsonElement m : g.getAsJsonArray("members")) {
            if (m.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject result(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
