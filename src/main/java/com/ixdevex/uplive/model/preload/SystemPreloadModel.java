package com.ixdevex.uplive.model.preload;

import java.util.List;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Answer of the system preload request, kept in the database: lastTime of the data and the
 * answer itself as JSON text (the IP list is read back from that text).
 */
@Table(name = "system_preload")
public class SystemPreloadModel {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "lastTime")
    private long lastTime;
    @Column(name = "text")
    private String text;
    private List<IpModel> ips;

    public SystemPreloadModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<IpModel> getIps() {
        return ips;
    }

    public void setIps(List<IpModel> ips) {
        this.ips = ips;
    }
}
