package com.ixdevex.uplive.model.preload;

/**
 * A fixed address of a server host: requests to domain may go to ipAddress.
 */
public class IpModel {
    private String domain;
    private String ipAddress;

    public IpModel() {
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
