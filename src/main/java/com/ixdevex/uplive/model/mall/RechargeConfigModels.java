/*
 * Plain bean for one recharge tab, filled through setters. A channel string from channels is the
 * key used to look up its display name in channelsName and its packages in configModels.
 */
package com.ixdevex.uplive.model.mall;

import java.util.List;
import java.util.Map;

/**
 * A group (tab) of the recharge page: its pay channels with their names and, by channel, the
 * packages sold through it.
 */
public class RechargeConfigModels {
    private String groupName;
    private String groupCode;
    /**
     * This list gives the only ordering here, since a Map keeps none by contract. A channel
     * missing from a map gives null on lookup.
     */
    private List<String> channels;
    private Map<String, String> channelsName;
    /**
     * The setters store the given collections as they are, not copies, so the caller's later
     * changes show through the getters.
     */
    private Map<String, List<RechargeConfigModel>> configModels;

    public RechargeConfigModels() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public Map<String, String> getChannelsName() {
        return channelsName;
    }

    public void setChannelsName(Map<String, String> channelsName) {
        this.channelsName = channelsName;
    }

    public Map<String, List<RechargeConfigModel>> getConfigModels() {
        return configModels;
    }

    public void setConfigModels(Map<String, List<RechargeConfigModel>> configModels) {
        this.configModels = configModels;
    }
}
