package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;
import com.renvenia.stubserver.StandInServer.Refusal;
import com.renvenia.stubserver.StandInServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in API server (see {@link StandInServer}): the home tab's notices (announcement/getList) and the
 * pages that url notices open (the seed's "pages", HTML by path), system notifications (notification/*) and
 * leave-message conversations (message/*).
 * Notifications go to one user or to "all"; each user reads and deletes their own. A message is kept
 * in both users' conversations (each user has a conversation of their own with the other, with its own
 * ids), unread for the one it went to until they read that conversation.
 */
final class Home {

    /** A user's conversation with another user. */
    private static final class Conversation {
        final String id;
        final String ownerId;
        final String otherId;
        final List<Map<String, Object>> messages = new ArrayList<>();
        int unread;

        Conversation(String id, String ownerId, String otherId) {
            this.id = id;
            this.ownerId = ownerId;
            this.otherId = otherId;
        }
    }

    private static List<Map<String, Object>> notices = List.of();
    private static final List<Map<String, Object>> notifications = new ArrayList<>();
    /** Ids of the notifications each user has read and deleted, by user_id. */
    private static final Map<String, Set<String>> readIds = new HashMap<>();
    private static final Map<String, Set<String>> deletedIds = new HashMap<>();
    private static final List<Conversation> conversations = new ArrayList<>();
    private static int lastId;

    private Home() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed, Map<String, Call> calls) {
        Map<String, Object> home = (Map<String, Object>) seed.get("home");
        notices = StandInServer.seedList(home, "notices");
        for (Map.Entry<String, Object> page : ((Map<String, Object>) home.get("pages")).entrySet()) {
            calls.put(page.getKey(), r -> page.getValue());
        }
        for (Map<String, Object> notification : StandInServer.seedList(home, "notifications")) {
            Map<String, Object> kept = new LinkedHashMap<>(notification);
            kept.put("id", String.valueOf(++lastId));
            notifications.add(kept);
        }
        for (Map<String, Object> message : StandInServer.seedList(home, "messages")) {
            send(String.valueOf(message.get("fromId")), String.valueOf(message.get("toId")), "text",
                    String.valueOf(message.get("content")), ((Number) message.get("createdTime")).longValue());
        }
        calls.put("announcement/getList", r -> notices);
        calls.put("notification/getlist", Home::notificationList);
        calls.put("notification/read", Home::notificationRead);
        calls.put("notification/delete", Home::notificationDelete);
        calls.put("notification/noread", Home::unread);
        calls.put("message/getConversations", Home::conversationList);
        calls.put("message/conversation", Home::conversation);
        calls.put("message/read", Home::conversationRead);
        calls.put("message/conversationDelete", Home::conversationDelete);
        calls.put("message/add", Home::add);
        calls.put("message/delete", Home::delete);
    }

    private static String userId(Request r) {
        return String.valueOf(Accounts.user(r).get("user_id"));
    }

    private static Set<String> ids(Map<String, Set<String>> byUser, String userId) {
        return byUser.computeIfAbsent(userId, k -> new HashSet<>());
    }

    /** The user's notifications that they have not deleted, newest first. */
    private static List<Map<String, Object>> notificationsOf(String userId) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> n : notifications) {
            Object to = n.get("to");
            if (("all".equals(to) || userId.equals(to)) && !ids(deletedIds, userId).contains(n.get("id"))) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparingLong(n -> -((Number) n.get("createdTime")).longValue()));
        return mine;
    }

    private static Map<String, Object> notificationOf(Request r, String userId) {
        String id = r.need("id");
        for (Map<String, Object> n : notificationsOf(userId)) {
            if (id.equals(n.get("id"))) {
                return n;
            }
        }
        throw new Refusal(400, "通知不存在");
    }

    /** ?token=: the token's user's notifications (InformMessageParseInnerObj's fields), newest first. */
    private static synchronized Object notificationList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> n : notificationsOf(userId(r))) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : List.of("id", "head_img", "user_name", "content", "createdTime", "type")) {
                item.put(field, n.get(field));
            }
            list.add(item);
        }
        return list;
    }

    /** ?token= {id}: marks the notification read for the token's user. */
    private static synchronized Object notificationRead(Request r) {
        String me = userId(r);
        ids(readIds, me).add((String) notificationOf(r, me).get("id"));
        return null;
    }

    /** ?token= {id}: deletes the notification for the token's user. */
    private static synchronized Object notificationDelete(Request r) {
        String me = userId(r);
        ids(deletedIds, me).add((String) notificationOf(r, me).get("id"));
        return null;
    }

    /** ?token=: how many notifications and leave-messages the token's user has not read. */
    private static synchronized Object unread(Request r) {
        String me = userId(r);
        int count = 0;
        for (Map<String, Object> n : notificationsOf(me)) {
            count += ids(readIds, me).contains(n.get("id")) ? 0 : 1;
        }
        for (Conversation c : conversations) {
            count += c.ownerId.equals(me) ? c.unread : 0;
        }
        return count;
    }

    private static String avatar(String userId) {
        Map<String, Object> user = Accounts.byId(userId);
        return user == null ? "" : String.valueOf(user.get("title"));
    }

    private static String name(String userId) {
        Map<String, Object> user = Accounts.byId(userId);
        return user == null ? "" : String.valueOf(user.get("username"));
    }

    private static Conversation conversationOf(String ownerId, String otherId) {
        for (Conversation c : conversations) {
            if (c.ownerId.equals(ownerId) && c.otherId.equals(otherId)) {
                return c;
            }
        }
        Conversation c = new Conversation(String.valueOf(++lastId), ownerId, otherId);
        conversations.add(c);
        return c;
    }

    private static Conversation conversationOf(Request r, String userId) {
        String id = r.need("id");
        for (Conversation c : conversations) {
            if (c.id.equals(id) && c.ownerId.equals(userId)) {
                return c;
            }
        }
        throw new Refusal(400, "留言不存在");
    }

    /** Keeps the message in the sender's conversation with the recipient and in the recipient's (unread); returns the sender's copy. */
    private static Map<String, Object> send(String fromId, String toId, String type, String content, long time) {
        Map<String, Object> copy = null;
        for (Conversation c : List.of(conversationOf(fromId, toId), conversationOf(toId, fromId))) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", String.valueOf(++lastId));
            message.put("fromId", fromId);
            message.put("type", type);
            message.put("content", content);
            message.put("createdTime", time);
            c.messages.add(message);
            if (c.ownerId.equals(toId)) {
                c.unread++;
            } else {
                copy = message;
            }
        }
        return copy;
    }

    /** A message as its conversation's owner sees it: target "right" for their own, "left" for the other's. */
    private static Map<String, Object> view(Conversation c, Map<String, Object> message) {
        String from = (String) message.get("fromId");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", message.get("id"));
        item.put("type", message.get("type"));
        item.put("target", from.equals(c.ownerId) ? "right" : "left");
        item.put("content", message.get("content"));
        item.put("from_username", name(from));
        item.put("from_head_img", avatar(from));
        item.put("createdTime", message.get("createdTime"));
        return item;
    }

    /** ?token=: the token's user's conversations (LeaveMessageParseInnerObj's fields), latest first. */
    private static synchronized Object conversationList(Request r) {
        String me = userId(r);
        List<Conversation> mine = new ArrayList<>();
        for (Conversation c : conversations) {
            if (c.ownerId.equals(me)) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparingLong(c -> c.messages.isEmpty() ? 0
                : -(long) c.messages.get(c.messages.size() - 1).get("createdTime")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Conversation c : mine) {
            Map<String, Object> latest = c.messages.isEmpty() ? Map.of() : c.messages.get(c.messages.size() - 1);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.id);
            item.put("fromId", c.otherId);
            item.put("from_username", name(c.otherId));
            item.put("from_head_img", avatar(c.otherId));
            item.put("latestMessageType", latest.getOrDefault("type", ""));
            item.put("latestMessageTime", latest.getOrDefault("createdTime", 0L));
            item.put("latestMessageContent", latest.getOrDefault("content", ""));
            item.put("unreadNum", c.unread);
            list.add(item);
        }
        return list;
    }

    /** ?token= {id}: the messages of the token's user's conversation, oldest first. */
    private static synchronized Object conversation(Request r) {
        Conversation c = conversationOf(r, userId(r));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : c.messages) {
            list.add(view(c, message));
        }
        return list;
    }

    /** ?token= {id}: marks the conversation's messages read. */
    private static synchronized Object conversationRead(Request r) {
        conversationOf(r, userId(r)).unread = 0;
        return null;
    }

    /** ?token= {id}: deletes the token's user's conversation (the other user keeps theirs). */
    private static synchronized Object conversationDelete(Request r) {
        conversations.remove(conversationOf(r, userId(r)));
        return null;
    }

    /** ?token= {type, toId, content}: sends a message to user toId; answers the sender's copy. */
    private static synchronized Object add(Request r) {
        String me = userId(r);
        String toId = r.need("toId");
        if (Accounts.byId(toId) == null || toId.equals(me)) {
            throw new Refusal(400, "收信人不存在");
        }
        String type = r.need("type");
        String content = r.need("content");
        Map<String, Object> message = send(me, toId, type, content, System.currentTimeMillis() / 1000);
        return view(conversationOf(me, toId), message);
    }

    /** ?token= {id}: deletes a message from the token's user's conversation (the other user keeps their copy). */
    private static synchronized Object delete(Request r) {
        String me = userId(r);
        String id = r.need("id");
        for (Conversation c : conversations) {
            if (c.ownerId.equals(me) && c.messages.removeIf(m -> id.equals(m.get("id")))) {
                return null;
            }
        }
        throw new Refusal(400, "留言不存在");
    }
}
