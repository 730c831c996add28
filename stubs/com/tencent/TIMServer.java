// Stand-in for the Tencent IM server: the in-memory store (users, groups, members, receive options, conversations
// per signed-in user) behind the com.tencent.TIM* stand-ins, seeded lazily from stubs/school-data.json.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMServer {
    static class Group {
        String id, name, owner, notification, introduction, face;
        final List<String> members = new ArrayList<>();
        final Map<String, TIMGroupReceiveMessageOpt> opts = new HashMap<>();

        TIMGroupReceiveMessageOpt opt(String user) {
            TIMGroupReceiveMessageOpt o = opts.get(user);
            return o == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : o;
        }
    }

    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, TIMUserProfile> users = new LinkedHashMap<>();
    /** Words the server's content filter refuses in text messages (code 80001). */
    private static final List<String> sensitiveWords = new ArrayList<>();
    private static final Map<String, Map<String, TIMConversation>> convs = new HashMap<>();
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    static volatile String loginUser = "", storageUser = "";
    static TIMUserStatusListener statusListener;
    private static boolean loaded;
    private static long seq;

    /** Replaces users, groups and all conversations with the data file's users and groups (a missing file is empty). */
    public static synchronized void load(String dataFilePath) {
        groups.clear();
        users.clear();
        convs.clear();
        sensitiveWords.clear();
        loaded = true;
        File f = new File(dataFilePath);
        if (!f.exists()) return;
        try (Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            for (JsonElement e : array(root, "users")) {
                JsonObject u = e.getAsJsonObject();
                String nick = str(u, "realname").isEmpty() ? str(u, "rname") : str(u, "realname");
                users.put(str(u, "id"), new TIMUserProfile(str(u, "id"), nick.isEmpty() ? str(u, "username") : nick, str(u, "icon")));
            }
            for (JsonElement e : array(root, "sensitive_words")) sensitiveWords.add(e.getAsString());
            for (JsonElement e : array(root, "groups")) {
                JsonObject o = e.getAsJsonObject();
                Group g = new Group();
                g.id = str(o, "im_group_id");
                g.name = str(o, "name");
                g.owner = str(o, "owner_account");
                g.notification = str(o, "notification");
                g.introduction = str(o, "introduction");
                g.face = str(o, "face_url");
                for (JsonElement m : array(o, "members")) g.members.add(m.getAsString());
                groups.put(g.id, g);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void ensure() {
        if (!loaded) load(System.getProperty("stub.data", "stubs/school-data.json"));
    }

    public static synchronized void addMember(String groupId, String userId) {
        Group g = group(groupId);
        if (g == null || g.members.contains(userId)) return;
        g.members.add(userId);
        tip(g, TIMGroupTipsType.Join, userId);
    }

    public static synchronized void removeMember(String groupId, String userId) {
        Group g = group(groupId);
        if (g == null || !g.members.remove(userId)) return;
        g.opts.remove(userId);
        tip(g, TIMGroupTipsType.Quit, userId);
    }

    /** A message from sender: kept in the sender's conversation, handed to the group's members (or the C2C peer) and always to the signed-in user's (type, peer) conversation. */
    public static synchronized void deliver(TIMConversationType type, String peer, String sender, TIMElem elem) {
        ensure();
        String me = me();
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        stamp(conv(sender, type, type == TIMConversationType.Group ? peer : me), m, sender);
        if (type == TIMConversationType.Group) fanOut(m, peer, me);
        else receive(conv(me, type, peer), m);
    }

    /** Signs the current user out and tells the user-status listener, as the SDK does when the account logs in elsewhere. */
    public static void forceOffline() {
        loginUser = "";
        post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) statusListener.onForceOffline();
            }
        });
    }

    static synchronized Group group(String id) {
        ensure();
        return groups.get(id);
    }

    static synchronized Collection<Group> groups() {
        ensure();
        return new ArrayList<>(groups.values());
    }

    static synchronized TIMUserProfile profile(String id) {
        ensure();
        return users.get(id);
    }

    static synchronized boolean knows(String id) {
        ensure();
        return users.isEmpty() || users.containsKey(id);
    }

    static String me() {
        return loginUser.isEmpty() ? storageUser : loginUser;
    }

    static synchronized long nextId() {
        return ++seq;
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static synchronized TIMConversation conv(String owner, TIMConversationType type, String peer) {
        ensure();
        Map<String, TIMConversation> m = convs.get(owner);
        if (m == null) convs.put(owner, m = new LinkedHashMap<>());
        TIMConversation c = m.get(type + ":" + peer);
        if (c == null) m.put(type + ":" + peer, c = new TIMConversation(owner, type, peer));
        return c;
    }

    static synchronized List<TIMConversation> list(String owner) {
        List<TIMConversation> out = new ArrayList<>();
        Map<String, TIMConversation> m = convs.get(owner);
        if (m != null) {
            for (TIMConversation c : m.values()) if (!c.messages.isEmpty() || c.hasDraft()) out.add(c);
        }
        return out;
    }

    static synchronized boolean delete(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> m = convs.get(owner);
        return m != null && m.remove(type + ":" + peer) != null;
    }

    static synchronized boolean remove(TIMMessage m) {
        if (m.conversation == null || !m.conversation.messages.remove(m)) return false;
        m.status = TIMMessageStatus.HasDeleted;
        return true;
    }

    static void send(TIMConversation c, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMMessage m;
        synchronized (TIMServer.class) {
            String me = loginUser;
            Group g = c.type == TIMConversationType.Group ? group(c.peer) : null;
            if (me.isEmpty() || (g != null && !g.members.contains(me))) {
                msg.status = TIMMessageStatus.SendFail;
                fail(cb, me.isEmpty() ? 6014 : 10007, me.isEmpty() ? "not logged in" : "not a member of group " + c.peer);
                return;
            }
            for (TIMElem e : msg.elems) {
                for (String word : sensitiveWords) {
                    if (e instanceof TIMTextElem && ((TIMTextElem) e).getText().contains(word)) {
                        msg.status = TIMMessageStatus.SendFail;
                        fail(cb, 80001, "sensitive word");
                        return;
                    }
                }
            }
            // a message already stored somewhere (forwarded) goes out as a new copy
            m = msg.conversation == null ? msg : msg.copyTo(null);
            if (m != msg) m.id = nextId();
            for (TIMElem e : m.elems) e.upload();
            stamp(c, m, me);
            if (c.type == TIMConversationType.Group) fanOut(m, c.peer, null);
            else receive(conv(c.peer, c.type, me), m);
        }
        ok(cb, m);
    }

    private static void stamp(TIMConversation own, TIMMessage m, String sender) {
        m.sender = sender;
        m.time = System.currentTimeMillis() / 1000;
        m.status = TIMMessageStatus.SendSucc;
        m.conversation = own;
        own.messages.add(m);
    }

    private static void fanOut(TIMMessage m, String groupId, String also) {
        Group g = groups.get(groupId);
        Set<String> to = new LinkedHashSet<>(g == null ? Collections.<String>emptyList() : g.members);
        if (also != null) to.add(also);
        to.remove(m.sender);
        for (String u : to) {
            if (g == null || g.opt(u) != TIMGroupReceiveMessageOpt.NotReceive) receive(conv(u, TIMConversationType.Group, groupId), m);
        }
    }

    private static void receive(TIMConversation c, TIMMessage src) {
        final TIMMessage m = src.copyTo(c);
        c.messages.add(m);
        c.unread++;
        if (!c.owner.equals(loginUser)) return;
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener l : listeners) {
                    if (l.onNewMessages(new ArrayList<>(Collections.singletonList(m)))) break;
                }
            }
        });
    }

    private static void tip(Group g, TIMGroupTipsType type, String user) {
        TIMMessage m = new TIMMessage();
        m.addElement(new TIMGroupTipsElem(type, user, g.name));
        stamp(conv(user, TIMConversationType.Group, g.id), m, user);
        fanOut(m, g.id, null);
    }

    static void copy(final String from, final String to, final TIMCallBack cb) {
        try {
            File dest = new File(to);
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            Files.copy(new File(from).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ok(cb);
        } catch (IOException | RuntimeException e) {
            fail(cb, 6004, "file not found on server: " + e);
        }
    }

    /**
     * With no main looper the runnable runs at once on the calling thread, so a callback can fire
     * before the SDK call that queued it returns; the SDK calls back on the main thread.
     */
    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) r.run();
        else new Handler(main).post(r);
    }

    static void ok(final TIMCallBack cb) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }

    static <T> void ok(final TIMValueCallBack<T> cb, final T data) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(data);
            }
        });
    }

    static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}
