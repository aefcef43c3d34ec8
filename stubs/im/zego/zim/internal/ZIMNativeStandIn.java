/**
 * Stand-in for the IM SDK's native library (libZIM, not available) and the IM service behind it.
 * Under the Robolectric host that runs the app it gives ZIMBridge's native methods their bodies
 * (it is listed as a shadow in robolectric.properties). It keeps, in this process, the instances
 * (handle, app id, logged-in user), the rooms and their members, and delivers room and peer
 * messages between the instances of this process. Every request gets a request id and is answered
 * through the ZIMBridge up-call the native library makes for it (onLoggedIn, onRoomCreated, ...),
 * room changes reach the other members as onRoomMemberJoined/Left. Tokens are only required to be
 * present (the service's keys are not here). The calls the app does not make (room attributes,
 * message queries, log upload, online count) are not answered.
 */
package im.zego.zim.internal;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shadows the IM bridge's native calls with one in-memory service shared by all instances of the
 * process. create hands out handles, and each request call takes the next request id, checks login
 * and room membership against the static maps, and answers through the matching ZIMBridge up-call
 * before it returns that id; the real library answers later, once its service replies. Login for
 * an unknown handle gets no answer. Members and messages go out as JSON text, with message content
 * in Base64. A room is dropped when its last member leaves, and logout or destroy takes the handle
 * out of every room it is in. reset clears instances and rooms between tests, but the handle,
 * request and message counters keep running.
 */
@Implements(className = "im.zego.zim.internal.ZIMBridge")
public class ZIMNativeStandIn {
    private static final String VERSION = "2.0.0-local";
    // Error codes of the service (values of ZIMErrorCode).
    private static final int OK = 0;
    private static final int TOKEN_INVALID = 6000103;
    private static final int ALREADY_LOGIN = 6000111;
    private static final int NO_LOGIN = 6000121;
    private static final int NOT_IN_THE_ROOM = 6000205;
    private static final int ROOM_NOT_EXIST = 6000301;
    private static final int LEAVE_ROOM_FAILED = 6000305;
    private static final int CREATE_EXIST_ROOM = 6000311;

    private static final class Instance {
        String userID;
        String userName;
    }

    private static final class Room {
        final String name;
        final Set<Long> members = new LinkedHashSet<>();

        Room(String name) {
            this.name = name;
        }
    }

    private static final Map<Long, Instance> sInstances = new HashMap<>();
    private static final Map<String, Room> sRooms = new LinkedHashMap<>();
    private static long sNextHandle = 1;
    private static int sNextRequest = 1;
    private static long sNextMessage = 1;

    @Resetter
    public static synchronized void reset() {
        sInstances.clear();
        sRooms.clear();
    }

    @Implementation
    protected static synchronized long create(long appID, Context context) {
        if (appID == 0) {
            return 0;
        }
        long handle = sNextHandle++;
        sInstances.put(handle, new Instance());
        return handle;
    }

    @Implementation
    protected static synchronized void destroy(long handle) {
        logout(handle);
        sInstances.remove(handle);
    }

    @Implementation
    protected static String getVersion() {
        return VERSION;
    }

    @Implementation
    protected static synchronized int login(long handle, String userID, String userName, String token) {
        int request = sNextRequest++;
        Instance me = sInstances.get(handle);
        if (me == null) {
            return request;
        }
        if (token == null || token.isEmpty()) {
            ZIMBridge.onLoggedIn(handle, TOKEN_INVALID, "token is empty", request);
        } else if (me.userID != null && !me.userID.equals(userID)) {
            ZIMBridge.onLoggedIn(handle, ALREADY_LOGIN, "logged in as " + me.userID, request);
        } else {
            me.userID = userID;
            me.userName = userName == null ? "" : userName;
            ZIMBridge.onLoggedIn(handle, OK, "", request);
            // connected, through the user's own login
            ZIMBridge.onConnectionStateChanged(handle, 2, 0, "{}");
        }
        return request;
    }

    @Implementation
    protected static synchronized void logout(long handle) {
        Instance me = sInstances.get(handle);
        if (me == null) {
            return;
        }
        for (String roomID : new ArrayList<>(sRooms.keySet())) {
            if (sRooms.get(roomID).members.contains(handle)) {
                leave(handle, roomID);
            }
        }
        me.userID = null;
        me.userName = null;
    }

    @Implementation
    protected static synchronized int renewToken(long handle, String token) {
        int request = sNextRequest++;
        Instance me = sInstances.get(handle);
        int code = me == null || me.userID == null ? NO_LOGIN : token == null || token.isEmpty() ? TOKEN_INVALID : OK;
        ZIMBridge.onTokenReNewed(handle, token, code, "", request);
        return request;
    }

    @Implementation
    protected static synchronized int createRoom(long handle, String roomID, HashMap<String, String> attributes, int count, String roomName) {
        int request = sNextRequest++;
        int code = loggedIn(handle) ? sRooms.containsKey(roomID) ? CREATE_EXIST_ROOM : OK : NO_LOGIN;
        if (code == OK) {
            sRooms.put(roomID, new Room(roomName == null ? "" : roomName));
            sRooms.get(roomID).members.add(handle);
            // room state: connected, through the user's own create
            ZIMBridge.onRoomStateChanged(handle, 2, 4, "{}", roomID);
        }
        ZIMBridge.onRoomCreated(handle, request, roomID, roomName, code, "");
        return request;
    }

    @Implementation
    protected static synchronized int joinRoom(long handle, String roomID) {
        int request = sNextRequest++;
        Room room = sRooms.get(roomID);
        int code = loggedIn(handle) ? room == null ? ROOM_NOT_EXIST : OK : NO_LOGIN;
        if (code == OK && room.members.add(handle)) {
            ZIMBridge.onRoomStateChanged(handle, 2, 6, "{}", roomID);
            String joined = new JSONArray().put(user(sInstances.get(handle))).toString();
            for (long other : room.members) {
                if (other != handle) {
                    ZIMBridge.onRoomMemberJoined(other, joined, roomID);
                }
            }
        }
        ZIMBridge.onRoomJoined(handle, request, roomID, room == null ? "" : room.name, code, "");
        return request;
    }

    @Implementation
    protected static synchronized int leaveRoom(long handle, String roomID) {
        int request = sNextRequest++;
        Room room = roomID == null ? null : sRooms.get(roomID);
        boolean member = room != null && room.members.contains(handle);
        if (member) {
            leave(handle, roomID);
        }
        ZIMBridge.onRoomLeft(handle, request, member ? OK : LEAVE_ROOM_FAILED, member ? "" : "not in room " + roomID);
        return request;
    }

    /** ZIMImpl passes (nextFlag, count, roomID) here; the page flag is the index to go on from. */
    @Implementation
    protected static synchronized int queryRoomMember(long handle, String nextFlag, int count, String roomID) {
        int request = sNextRequest++;
        Room room = sRooms.get(roomID);
        JSONArray members = new JSONArray();
        String next = "";
        if (room != null) {
            List<Long> all = new ArrayList<>(room.members);
            int from = nextFlag == null || nextFlag.isEmpty() ? 0 : Integer.parseInt(nextFlag);
            int to = Math.min(all.size(), from + Math.max(count, 0));
            for (int i = from; i < to; i++) {
                members.put(user(sInstances.get(all.get(i))));
            }
            next = to < all.size() ? String.valueOf(to) : "";
        }
        ZIMBridge.onMemberQueried(handle, request, members.toString(), next, room == null ? ROOM_NOT_EXIST : OK, "");
        return request;
    }

    /** ZIMImpl passes the content length third and the message type last. */
    @Implementation
    protected static synchronized int sendPeerMessage(long handle, byte[] content, int length, String toUserID, int priority, int type) {
        int request = sNextRequest++;
        String message = message(handle, content, length, priority, type);
        if (!loggedIn(handle)) {
            ZIMBridge.onMessageSent(handle, request, message, NO_LOGIN, "not logged in");
            return request;
        }
        ZIMBridge.onMessageSent(handle, request, message, OK, "");
        for (Map.Entry<Long, Instance> e : sInstances.entrySet()) {
            if (toUserID != null && toUserID.equals(e.getValue().userID)) {
                ZIMBridge.onReceivePeerMessage(e.getKey(), "[" + message + "]", sInstances.get(handle).userID);
            }
        }
        return request;
    }

    @Implementation
    protected static synchronized int sendRoomMessage(long handle, byte[] content, int length, String roomID, int priority, int type) {
        int request = sNextRequest++;
        Room room = roomID == null ? null : sRooms.get(roomID);
        String message = message(handle, content, length, priority, type);
        if (!loggedIn(handle) || room == null || !room.members.contains(handle)) {
            ZIMBridge.onMessageSent(handle, request, message, loggedIn(handle) ? NOT_IN_THE_ROOM : NO_LOGIN, "not in room " + roomID);
            return request;
        }
        ZIMBridge.onMessageSent(handle, request, message, OK, "");
        for (long other : room.members) {
            if (other != handle) {
                ZIMBridge.onReceiveRoomMessage(other, "[" + message + "]", roomID);
            }
        }
        return request;
    }

    private static boolean loggedIn(long handle) {
        Instance me = sInstances.get(handle);
        return me != null && me.userID != null;
    }

    private static void leave(long handle, String roomID) {
        Room room = sRooms.get(roomID);
        room.members.remove(handle);
        if (room.members.isEmpty()) {
            sRooms.remove(roomID);
            return;
        }
        String left = new JSONArray().put(user(sInstances.get(handle))).toString();
        for (long other : room.members) {
            ZIMBridge.onRoomMemberLeft(other, left, roomID);
        }
    }

    private static JSONObject user(Instance instance) {
        try {
            return new JSONObject().put("userID", instance.userID).put("userName", instance.userName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String message(long handle, byte[] content, int length, int priority, int type) {
        Instance from = sInstances.get(handle);
        String fromUserID = from == null || from.userID == null ? "" : from.userID;
        try {
            return new JSONObject().put("type", type).put("priority", priority).put("messageID", sNextMessage++)
                    .put("timestamp", System.currentTimeMillis()).put("userID", fromUserID)
                    .put("message", Base64.encodeToString(content, 0, length, Base64.NO_WRAP)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
