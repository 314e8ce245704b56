package com.ixdevex.uplive.live.manager;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;

import java.util.LinkedList;

/**
 * The bullet messages (danmu) of a room waiting for a free lane, and which lanes are flying one.
 */
public class DanmuManager {
    public static final int LANES = 3;

    private final LinkedList<ConnectorUser.UserResponse> pending = new LinkedList<>();
    private final boolean[] busy = new boolean[LANES];

    public DanmuManager() {
    }

    public void add(ConnectorUser.UserResponse danmu) {
        pending.add(danmu);
    }

    /**
     * A free lane, marked busy, for the next waiting danmu; -1 when nothing waits or no lane is
     * free.
     */
    public int takeLane() {
        if (pending.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < LANES; i++) {
            if (!busy[i]) {
                busy[i] = true;
                return i;
            }
        }
        return -1;
    }

    public ConnectorUser.UserResponse next() {
        return pending.poll();
    }

    public void releaseLane(int lane) {
        busy[lane] = false;
    }

    public void clear() {
        pending.clear();
    }
}
