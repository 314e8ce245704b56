/*
 * Holds two process-wide lists of level rules, one for room-entry text and one for chat limits,
 * and picks the entry that applies to a user's level. The lists are set from outside, together or
 * separately, and read by the two lookups through the single shared instance. Each lookup counts
 * list entries on one side of the user's level and uses that count as an index, so the result
 * depends on the order the lists were supplied in. Entry text falls back to a built-in default for
 * high levels, while chat limits fall back to null.
 */
package com.ixdevex.uplive.live;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixdevex.uplive.model.live.RoomChatLimitByLevel;
import com.ixdevex.uplive.model.live.RoomEnterTextByLevel;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

/**
 * 直播等级配置
 *
 * @see RoomEnterTextByLevel
 * 如果参数为空的时候，那么等级大于32级的所有用户进入房间的时候都会显示：用户进入房间~
 *
 */
public class LiveLevelConfig {

    private static LiveLevelConfig instance;


    /**
     * 用户进入聊天室的文字配置
     */
    private List<RoomEnterTextByLevel> enterTextLevels;


    /**
     * 聊天限制配置
     */
    private List<RoomChatLimitByLevel> chatLimitLevels;

    /**
     * Lazily creates the shared instance; the inner null check stops two threads that both passed
     * the outer check from each creating one.
     */
    public static LiveLevelConfig getInstance() {
        if (instance == null) {
            synchronized (LiveLevelConfig.class) {
                if (instance == null) {
                    instance = new LiveLevelConfig();
                }
            }
        }

        return instance;
    }

    /**
     * 设置核心等级数据
     */
    public void setLevelConfigs(List<RoomEnterTextByLevel> enterTextLevels, List<RoomChatLimitByLevel> chatLimitLevels) {
        this.enterTextLevels = enterTextLevels;
        this.chatLimitLevels = chatLimitLevels;
    }


    public void setEnterTextLevels(List<RoomEnterTextByLevel> enterTextLevels) {
        this.enterTextLevels = enterTextLevels;
    }

    public void setChatLimitLevels(List<RoomChatLimitByLevel> chatLimitLevels) {
        this.chatLimitLevels = chatLimitLevels;
    }

    @Nullable
    public RoomEnterTextByLevel getEnterTextLevel(int maxLevelForThisUser, Context context) {
        RoomEnterTextByLevel roomEnterTextByLevel = null;
        if (AppUtils.isListEmpty(enterTextLevels)) {
            roomEnterTextByLevel = createDefaultEnterText(maxLevelForThisUser, context);
        } else {
            // 获取索引增量，根据用户的最大等级获取相应的配置对象
            int index = 0;
            // Counts entries whose level is above the user's. With levels 50, 40, 30 in that order
            // and a user at 45, only 50 is above, so index is 1 and the 40 entry is returned.
            for (int i = 0; i < enterTextLevels.size(); i++) {
                if (maxLevelForThisUser < enterTextLevels.get(i).getLevel()) {
                    index++;
                }
            }

            // 如果增量大于数组长度，说明不需要响应配置
            if (index >= enterTextLevels.size()) {
                roomEnterTextByLevel = createDefaultEnterText(maxLevelForThisUser, context);
            } else {
                roomEnterTextByLevel = enterTextLevels.get(index);
            }
        }

        return roomEnterTextByLevel;
    }


    /**
     * Returns null for levels up to 32; above that, an entry holding the generic entry string and
     * animation 1.
     */
    public RoomEnterTextByLevel createDefaultEnterText(int maxLevelForThisUser, Context context) {
        // 等级大于32级会显示：用户进入房间~
        RoomEnterTextByLevel roomEnterTextByLevel = null;
        if (maxLevelForThisUser > 32) {
            roomEnterTextByLevel = new RoomEnterTextByLevel();
            roomEnterTextByLevel.setValue(context.getString(R.string.live_user_login_in));
            roomEnterTextByLevel.setAnimation(1);
        }
        return roomEnterTextByLevel;
    }

    @Nullable
    public RoomChatLimitByLevel getChatLimitLevel(int maxLevelForThisUser) {
        RoomChatLimitByLevel roomChatLimitByLevel = null;
        if (AppUtils.isListEmpty(chatLimitLevels)) {
            roomChatLimitByLevel = null;
        } else {
            int index = 0;
            // Counts entries whose level is below the user's. With levels 10, 20, 30 in that order
            // and a user at 25, two are below, so index 2 selects the 30 entry; a user at 10 gets
            // index 0 because the comparison is strict.
            for (int i = 0; i < chatLimitLevels.size(); i++) {
                if (maxLevelForThisUser > chatLimitLevels.get(i).getLevel()) {
                    index++;
                }
            }

            if (index >= chatLimitLevels.size()) {
                roomChatLimitByLevel = null;
            } else {
                roomChatLimitByLevel = chatLimitLevels.get(index);
            }
        }

        return roomChatLimitByLevel;
    }
}
