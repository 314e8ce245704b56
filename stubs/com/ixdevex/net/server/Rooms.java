// Stands in for the app's service backend: the room part (anchor rooms, viewers, live feeds, share,
// room admin) and the system part (preload, popups, version, sensitive words). See ServiceBackend.
package com.ixdevex.net.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.im.ChatRoomHub;
import com.ixdevex.net.server.Accounts.User;
import com.ixdevex.uplive.proto.ActivityShareDiamond;
import com.ixdevex.uplive.proto.CountryLiveList;
import com.ixdevex.uplive.proto.FeedFollowList;
import com.ixdevex.uplive.proto.FeedHotList;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.proto.ResultResponse.Code;
import com.ixdevex.uplive.proto.RoomAdminDisabledAnchor;
import com.ixdevex.uplive.proto.RoomAdminShutup;
import com.ixdevex.uplive.proto.RoomAnchorCreate;
import com.ixdevex.uplive.proto.RoomAnchorDisabledGet;
import com.ixdevex.uplive.proto.RoomAnchorQuit;
import com.ixdevex.uplive.proto.RoomAnchorStart;
import com.ixdevex.uplive.proto.RoomNormalInto;
import com.ixdevex.uplive.proto.SensitiveWordsList;
import com.ixdevex.uplive.proto.SystemPreload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Rooms {

    /** A room of an anchor, from its creation to its end. */
    private static class Room {
        long roomId;
        long uid;
        String m1;
        String title = "";
        boolean noShowLocal;
        boolean started;
        boolean ended;
        long startTime;
        long endTime;
        RoomAnchorDisabledGet.Status status = RoomAnchorDisabledGet.Status.NORMAL;
        long moneyTotal;
        final Set<Long> viewers = new LinkedHashSet<>();

        boolean isLive() {
            return started && !ended;
        }

        long liveTimes() {
            return started ? (ended ? endTime : System.currentTimeMillis()) - startTime : 0;
        }
    }

    private final ServiceBackend backend;
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** Share rewards: uid to the times of the rewards. */
    private final Map<Long, List<Long>> shareRewards = new HashMap<>();
    private long nextRoomId = 1001;

    Rooms(ServiceBackend backend) {
        this.backend = backend;
    }

    JSONObject handle(String path, Map<String, String> f, byte[] body) throws IOException {
        // Open to everyone.
        switch (path) {
            case "/system/preload":
                return preload(SystemPreload.Request.parseFrom(body));
            case "/pop/up/get": {
                JSONObject o = ServiceBackend.success();
                o.put("list", backend.data.getJSONArray("popups"));
                return o;
            }
            case "/app/manage": {
                JSONObject o = ServiceBackend.success();
                o.putAll(backend.data.getJSONObject("version"));
                return o;
            }
            case "/sensitive/words/list":
                return sensitiveWords(SensitiveWordsList.Request.parseFrom(body));
            case "/system/config/get": {
                // The room settings by user grade, the announcements and the languages.
                JSONObject o = ServiceBackend.success();
                o.putAll(backend.data.getJSONObject("roomConfig"));
                o.remove("notice");
                return o;
            }
            case "/configinfo/get": {
                JSONObject o = ServiceBackend.success();
                o.put("notice", backend.data.getJSONObject("roomConfig").getString("notice"));
                return o;
            }
            case "/feed/hot/list":
                return hotFeed(FeedHotList.Request.parseFrom(body).getPageNo());
            case "/country/live/list": {
                CountryLiveList.Request r = CountryLiveList.Request.parseFrom(body);
                return countryFeed(r.getCountryCode(), r.getPageNo());
            }
            default:
                break;
        }
        switch (path) {
            case "/room/anchor/create":
            case "/room/anchor/start":
            case "/room/anchor/quit":
            case "/room/normal/into":
            case "/room/anchor/disabled/get":
            case "/room/admin/shutup":
            case "/room/admin/disabled/anchor":
            case "/live/share":
            case "/activity/share/diamond":
            case "/feed/follow/list":
                break;
            default:
                return null;
        }
        User me = backend.accounts.sessionUser(f);
        if (me == null) {
            return ServiceBackend.code(backend.accounts.sessionError(f));
        }
        switch (path) {
            case "/room/anchor/create":
                return create(me, RoomAnchorCreate.Request.parseFrom(body));
            case "/room/anchor/start":
                return start(me, RoomAnchorStart.Request.parseFrom(body));
            case "/room/anchor/quit":
                return quit(me, RoomAnchorQuit.Request.parseFrom(body).getRoomId());
            case "/room/normal/into":
                return into(me, RoomNormalInto.Request.parseFrom(body).getRoomId());
            case "/room/anchor/disabled/get":
                return disabledGet(RoomAnchorDisabledGet.Request.parseFrom(body).getRoomId());
            case "/room/admin/shutup":
                return shutUp(me, RoomAdminShutup.Request.parseFrom(body));
            case "/room/admin/disabled/anchor":
                return disableAnchor(me, RoomAdminDisabledAnchor.Request.parseFrom(body).getUid());
            case "/live/share":
                return share(LiveShare.Request.parseFrom(body));
            case "/activity/share/diamond":
                return shareReward(me, ActivityShareDiamond.Request.parseFrom(body));
            default:
                return followFeed(me, FeedFollowList.Request.parseFrom(body).getPageNo());
        }
    }

    // ---- rooms

    private Room openRoomOf(long uid) {
        for (Room room : rooms.values()) {
            if (room.uid == uid && !room.ended) {
                return room;
            }
        }
        return null;
    }

    long liveRoomOf(long uid) {
        Room room = openRoomOf(uid);
        return room != null && room.isLive() ? room.roomId : 0;
    }

    long anchorOf(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? 0 : room.uid;
    }

    void addMoney(long roomId, long coins) {
        Room room = rooms.get(roomId);
        if (room != null) {
            room.moneyTotal += coins;
        }
    }

    /**
     * What a client needs to join the room's chat and stream.
     */
    private JSONObject roomInfo(Room room, boolean anchor) {
        JSONObject chat = backend.data.getJSONObject("chatServer");
        JSONObject o = ServiceBackend.success();
        o.put("enable", true);
        o.put("roomId", room.roomId);
        o.put("uid", room.uid);
        o.put("userType", anchor ? 1 : 0);
        o.put("canLiveGrade", backend.data.getIntValue("canLiveGrade"));
        o.put("liveMsg", backend.data.getJSONObject("liveMsg").toJSONString()
                .replace("{roomId}", String.valueOf(room.roomId)).replace("{m1}", room.m1));
        o.put("ip", chat.getString("ip"));
        o.put("port", chat.getIntValue("port"));
        o.put("m1", room.m1);
        return o;
    }

    /**
     * Opens a room for the anchor (the open one again if there is one), if the anchor may
     * broadcast.
     */
    private JSONObject create(User me, RoomAnchorCreate.Request r) {
        int needGrade = backend.data.getIntValue("canLiveGrade");
        JSONObject refused = null;
        if (me.anchorDisabled) {
            refused = ServiceBackend.code(Code.SC_LIVE_ROOM_NO_PERMISSION);
        } else if (backend.data.getBooleanValue("liveNeedsMobile") && me.mobile.isEmpty()) {
            refused = ServiceBackend.code(Code.SC_LIVE_ROOM_NO_TEL_AUTH);
        } else if (backend.accounts.grade(me.exp) < needGrade) {
            refused = ServiceBackend.code(Code.SC_LIVE_ROOM_USER_GRADE_NOT_ENOUGH);
        }
        if (refused != null) {
            refused.put("enable", false);
            refused.put("canLiveGrade", needGrade);
            return refused;
        }
        Room room = openRoomOf(me.uid);
        if (room == null) {
            room = new Room();
            room.roomId = nextRoomId++;
            room.uid = me.uid;
            room.m1 = backend.randomHex(8);
            rooms.put(room.roomId, room);
        }
        return roomInfo(room, true);
    }

    private JSONObject start(User me, RoomAnchorStart.Request r) {
        Room room = rooms.get(r.getRoomId());
        if (room == null || room.uid != me.uid || room.ended) {
            return ServiceBackend.code(Code.SC_LIVE_ROOM_NO_PERMISSION);
        }
        if (!room.started) {
            room.started = true;
            room.startTime = System.currentTimeMillis();
        }
        room.title = r.getTitle();
        room.noShowLocal = r.getNoShowLocal();
        JSONObject o = ServiceBackend.success();
        o.put("roomId", room.roomId);
        return o;
    }

    /**
     * Ends the anchor's room and answers its totals; the hearts are counted by the chat server.
     */
    private JSONObject quit(User me, long roomId) {
        Room room = rooms.get(roomId);
        if (room == null || room.uid != me.uid) {
            return ServiceBackend.code(Code.SC_LIVE_ROOM_NO_PERMISSION);
        }
        end(room, RoomAnchorDisabledGet.Status.DISABLED);
        JSONObject o = ServiceBackend.success();
        o.put("peoples", room.viewers.size());
        o.put("likeNum", ChatRoomHub.hearts(roomId));
        o.put("moneyTotal", room.moneyTotal);
        o.put("liveTimes", room.liveTimes());
        return o;
    }

    private static void end(Room room, RoomAnchorDisabledGet.Status status) {
        if (!room.ended) {
            room.ended = true;
            room.endTime = System.currentTimeMillis();
        }
        if (room.status != RoomAnchorDisabledGet.Status.FORCE_DISABLED) {
            room.status = status;
        }
    }

    private JSONObject into(User me, long roomId) {
        Room room = rooms.get(roomId);
        if (room == null || !room.isLive()) {
            JSONObject o = ServiceBackend.code(Code.SC_LIVE_ROOM_NO_PERMISSION);
            o.put("enable", false);
            o.put("roomId", roomId);
            return o;
        }
        if (room.uid != me.uid) {
            room.viewers.add(me.uid);
        }
        return roomInfo(room, room.uid == me.uid);
    }

    private JSONObject disabledGet(long roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        JSONObject o = ServiceBackend.success();
        o.put("status", room.status.name());
        o.put("peoples", room.viewers.size());
        o.put("liveTimes", room.liveTimes());
        return o;
    }

    private JSONObject shutUp(User me, RoomAdminShutup.Request r) {
        if (!backend.accounts.isAdmin(me)) {
            return ServiceBackend.code(Code.SC_ADMIN_NO_PERMISSION);
        }
        Room room = rooms.get(r.getRoomId());
        if (room == null) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        // The chat server mutes each user in the room, or lifts a mute, and tells the room.
        for (long uid : r.getUidsList()) {
            User muted = backend.accounts.users.get(uid);
            ChatRoomHub.switchMute(room.roomId, GarudaMessage.UserInfo.newBuilder().setUId(me.uid).setUserName(me.username)
                    .setUType(GarudaMessage.UserType.ADMIN).build(), uid, muted == null ? "" : muted.username);
        }
        return ServiceBackend.success();
    }

    /**
     * An admin stops the user's broadcasting: the open room ends and no new one may open.
     */
    private JSONObject disableAnchor(User me, long uid) {
        if (!backend.accounts.isAdmin(me)) {
            return ServiceBackend.code(Code.SC_ADMIN_NO_PERMISSION);
        }
        User anchor = backend.accounts.users.get(uid);
        if (anchor == null) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        anchor.anchorDisabled = true;
        Room room = openRoomOf(uid);
        if (room != null) {
            end(room, RoomAnchorDisabledGet.Status.FORCE_DISABLED);
            ChatRoomHub.close(room.roomId, uid);
        }
        return ServiceBackend.success();
    }

    // ---- share

    private JSONObject share(LiveShare.Request r) {
        Room room = rooms.get(r.getRoomId());
        User anchor = backend.accounts.users.get(r.getZuid() != 0 ? r.getZuid() : anchorOf(r.getRoomId()));
        if (room == null || anchor == null) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        JSONObject s = backend.data.getJSONObject("share");
        String url = fill(s.getString("url"), anchor, room);
        JSONObject o = ServiceBackend.success();
        o.put("title", fill(s.getString("title"), anchor, room));
        o.put("desc", fill(s.getString("desc"), anchor, room));
        o.put("content", fill(s.getString("content"), anchor, room).replace("{url}", url));
        o.put("url", url);
        o.put("facebookUrl", fill(s.getString("facebookUrl"), anchor, room));
        // The reward task is for viewers while the show is on.
        o.put("ifOpenShareTask", r.getLiveEnd() == 0 ? s.getIntValue("ifOpenShareTask") : 0);
        o.put("channels", s.getJSONArray("channels"));
        return o;
    }

    private static String fill(String text, User anchor, Room room) {
        return text.replace("{name}", anchor.username).replace("{roomId}", String.valueOf(room.roomId));
    }

    /**
     * Gives the sharer the operator's reward, a limited number of times a day.
     */
    private JSONObject shareReward(User me, ActivityShareDiamond.Request r) {
        JSONObject s = backend.data.getJSONObject("share");
        List<Long> times = shareRewards.get(me.uid);
        if (times == null) {
            times = new ArrayList<>();
            shareRewards.put(me.uid, times);
        }
        int today = 0;
        for (Long t : times) {
            if (t >= ServiceBackend.startOfToday()) {
                today++;
            }
        }
        if (liveRoomOf(r.getZuid()) == 0) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        if (today >= s.getIntValue("rewardsPerDay")) {
            return ServiceBackend.code(Code.SC_MALL_TRANSACTION_REPEATED);
        }
        times.add(System.currentTimeMillis());
        long reward = s.getLongValue("rewardDiamond");
        me.diamond += reward;
        JSONObject o = ServiceBackend.success();
        o.put("diamond", reward);
        return o;
    }

    // ---- feeds

    private JSONObject feed(List<Room> live, int pageNo) {
        Collections.sort(live, new Comparator<Room>() {
            @Override
            public int compare(Room a, Room b) {
                if (a.viewers.size() != b.viewers.size()) {
                    return b.viewers.size() - a.viewers.size();
                }
                return Long.compare(b.startTime, a.startTime);
            }
        });
        JSONArray rows = new JSONArray();
        for (Room room : ServiceBackend.page(live, pageNo)) {
            User anchor = backend.accounts.users.get(room.uid);
            JSONObject row = new JSONObject();
            backend.accounts.putUser(row, anchor);
            row.put("roomId", room.roomId);
            row.put("location", room.noShowLocal ? "" : anchor.location);
            row.put("countryCode", anchor.countryCode);
            row.put("roomTitle", room.title);
            // The service learns of viewers when they enter; the chat server knows who left.
            row.put("onlineTotal", room.viewers.size());
            rows.add(row);
        }
        JSONObject o = ServiceBackend.success();
        // As in the service's protobuf JSON, an empty list is left out (the hot tab reads no
        // list as "nobody is live").
        if (!rows.isEmpty()) {
            o.put("liveListModels", rows);
        }
        return o;
    }

    private List<Room> liveRooms() {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.isLive()) {
                list.add(room);
            }
        }
        return list;
    }

    private JSONObject hotFeed(int pageNo) {
        JSONObject o = feed(liveRooms(), pageNo);
        o.put("bannerModels", backend.data.getJSONArray("banners"));
        return o;
    }

    private JSONObject followFeed(User me, int pageNo) {
        List<Room> list = new ArrayList<>();
        for (Room room : liveRooms()) {
            if (me.following.contains(room.uid)) {
                list.add(room);
            }
        }
        return feed(list, pageNo);
    }

    private JSONObject countryFeed(String countryCode, int pageNo) {
        List<Room> list = new ArrayList<>();
        for (Room room : liveRooms()) {
            if (countryCode.equalsIgnoreCase(backend.accounts.users.get(room.uid).countryCode)) {
                list.add(room);
            }
        }
        return feed(list, pageNo);
    }

    // ---- system

    private JSONObject preload(SystemPreload.Request r) {
        JSONObject p = backend.data.getJSONObject("preload");
        JSONObject o = ServiceBackend.success();
        o.put("lastTime", p.getLongValue("lastTime"));
        o.put("ips", r.getLastTime() < p.getLongValue("lastTime") ? p.getJSONArray("ips") : new JSONArray());
        return o;
    }

    private JSONObject sensitiveWords(SensitiveWordsList.Request r) {
        JSONObject w = backend.data.getJSONObject("sensitiveWords");
        JSONObject o = ServiceBackend.success();
        o.put("lastTime", w.getLongValue("updateTime"));
        o.put("words", r.getLastTime() < w.getLongValue("updateTime") ? w.getJSONArray("words") : new JSONArray());
        return o;
    }

    boolean isSensitive(String text) {
        String t = text.toLowerCase(Locale.US);
        for (Object word : backend.data.getJSONObject("sensitiveWords").getJSONArray("words")) {
            if (t.contains(String.valueOf(word).toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
