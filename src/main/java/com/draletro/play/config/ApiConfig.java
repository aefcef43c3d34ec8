/*
 * Builds the union service's HTTP and WebSocket addresses and host/port values from two sources:
 * state held by its setters, and the shared DataCenter and CloudConfigCenter singletons. Apply and
 * release URLs take the debug union URL when one is set, else the normal union URL, and unionMode
 * 3 selects the v3 paths. Host and port come either from values set here or from the cloud
 * config's union_url, depending on the ChannelWhitelist token check. The channel predicates test
 * substrings of the SDK channel string, so the SDK config must be loaded before they are called.
 */
package com.draletro.play.config;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.play.compatible.ChannelWhitelist;

import java.util.List;

public class ApiConfig {
    private static volatile ApiConfig instance;
    private String ip;
    private int unionPort;
    public static int retryCount = 4;
    private String defaultUnionHost = "union-default.example";//默认union

    /**
     * union集群url
     */
    private String unionUrl;

    /**
     * 调试下的union集群
     */
    private String debugUnionUrl;

    /**
     * union集群的备用地址
     */
    private List<AreaAccessInfo.BodyBean.AccessInfoBean.SpareAddressBean> spareAddresses;

    /**
     * Same double-checked lazy singleton as ChannelWhitelist. After reset() the next call builds a
     * fresh object with every field back at its default.
     */
    public static ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    private String resolveUnionUrl() {
        String unionUrl;
        if (debugUnionUrl == null) {
            unionUrl = this.unionUrl;
        } else {
            unionUrl = debugUnionUrl;
        }
        return unionUrl;
    }

    /**
     * Only clears the static reference. Callers still holding the old object keep its settings,
     * while later getInstance calls see an empty one.
     */
    public void reset() {
        instance = null;
    }

    public void setAppKey(String key) {
    }

    public void setUnionPort(int port) {
        this.unionPort = port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The ip argument becomes the debug union URL, so every apply and release URL built afterwards
     * points at it.
     */
    public void setHost(String key, String ip) {
        Logger.log(9, "NetApi", "API-> setHost,key:" + key + ",ip:" + ip);
        this.setDebugUnionUrl(ip);
        this.setKey(key);
    }

    public void setSpareAddresses(List<AreaAccessInfo.BodyBean.AccessInfoBean.SpareAddressBean> spareAddresses) {
        this.spareAddresses = spareAddresses;
    }

    public String getIp() {
        return ip;
    }

    public String getApplyUrl() {
        if (DataCenter.getInstance().getSdkConfig().unionMode == 3) {
            return "http://" + resolveUnionUrl() + getApplyPath();
        } else {
            return "http://" + resolveUnionUrl() + "/v1/union/apply";
        }
    }

    public String getApplyPath() {
        return "/v3/union/apply";
    }

    /**
     * Returns an empty string when no cloud config has been loaded yet, instead of dereferencing
     * it.
     */
    public String getLogUrl() {
        if (CloudConfigCenter.getInstance().getConfig() == null) {
            return "";
        }
        return CloudConfigCenter.getInstance().getConfig().getLog_url();
    }

    public void setKey(String key) {

    }

    public void setDebugUnionUrl(String url) {
        Logger.log(9, "NetApi", "API-> setDebugUnionUrl" + url);
        debugUnionUrl = url;

    }

    public void setUnionUrl(String url) {
        Logger.log(9, "NetApi", "API-> setUnionUrl" + url);
        unionUrl = url;
    }

    /**
     * Gives the built-in host only for a migu channel and "" for every other channel.
     */
    public String getDefaultUnionHost() {
        if (!isMigu()) return "";
        return defaultUnionHost;
    }

    /**
     * When the cloud config reports non-union mode, the cloud union_url is used as is. Otherwise
     * the host comes from DataCenter's union info and the port from setUnionPort. The result ends
     * in "token=", so the caller appends the token.
     */
    public String getEndpointUrl() {
        if (!CloudConfigCenter.getInstance().getConfig().isIsUnion()) {
            return "ws://" + CloudConfigCenter.getInstance().getConfig().getUnion_url() + "/v1/endpoint?token=";
        }

        return "ws://" + DataCenter.getInstance().getUnionInfo().getHost() + ":" + unionPort + "/v1/endpoint?token=";
    }

    /**
     * For a whitelisted token, the host is the part of the cloud union_url before the first colon,
     * e.g. "a.b:9000" gives "a.b", and a URL with no colon is returned whole. Otherwise the result
     * is the value from setIp.
     */
    public String getHost() {
        if (ChannelWhitelist.getInstance().isValidToken()) {
            String unionUrl = CloudConfigCenter.getInstance().getConfig().getUnion_url();
            int index = unionUrl.indexOf(":");
            return index < 0 ? unionUrl : unionUrl.substring(0, index);
        } else {
            return ip;
        }
    }

    public List<AreaAccessInfo.BodyBean.AccessInfoBean.SpareAddressBean> getSpareAddresses() {
        return spareAddresses;
    }

    /**
     * Returns the port stored by setUnionPort, which is separate from the port getUnionPort parses
     * from cloud config.
     */
    public int getPort() {
        return unionPort;
    }

    public int getUnionPort() {
        // 从云配置的union地址中解析端口，失败时为0
        int port = 0;
        // "a.b:9000" splits to ["a.b","9000"] and yields 9000. "a.b" has no second element, so the
        // inner catch falls back to 0. A missing config or URL lands in the outer catch, which
        // also gives 0.
        int temp_port = 0;
        try {
            String temp = CloudConfigCenter.getInstance().getConfig().getUnion_url();
            String str[] = temp.split(":");
            try {
                temp_port = Integer.parseInt(str[1]);
            } catch (Exception e) {
                temp_port = port;
            }
            port = temp_port;
        } catch (Exception e) {
            port = 0;
        }
        return port;
    }

    /**
     * Same empty-string guard as getLogUrl, for the water URL.
     */
    public String getWaterUrl() {
        if (CloudConfigCenter.getInstance().getConfig() == null) {
            return "";
        }
        return CloudConfigCenter.getInstance().getConfig().getWater_url();
    }

    /**
     * Channel checks are case-sensitive substring tests, so a channel such as "x_phytent_y" also
     * matches.
     */
    public boolean isPhytent() {
        return DataCenter.getInstance().getSdkConfig().channel.contains("phytent");
    }

    public boolean isVrviu() {
        return DataCenter.getInstance().getSdkConfig().channel.contains("vrviu");
    }

    public boolean isDouyu() {
        return DataCenter.getInstance().getSdkConfig().channel.contains("douyu");
    }

    public boolean isKwai() {
        return DataCenter.getInstance().getSdkConfig().channel.contains("kwai");
    }

    /**
     * The same unionMode test that picks the v3 paths in getApplyUrl and getReleaseUrl.
     */
    public boolean isModeThree() {
        return DataCenter.getInstance().getSdkConfig().unionMode == 3;
    }

    public boolean isMigu() {
        return DataCenter.getInstance().getSdkConfig().channel.contains("migu");
    }

    public boolean isNetease() {
        return DataCenter.getInstance().getSdkConfig().channel.contains("netease");
    }

    /**
     * Mirrors getApplyUrl: the same base-URL choice, with the release path in place of apply.
     */
    public String getReleaseUrl() {
        if (DataCenter.getInstance().getSdkConfig().unionMode == 3) {
            return "http://" + resolveUnionUrl() + getReleasePath();
        } else {
            return "http://" + resolveUnionUrl() + "/v1/union/release";
        }

    }

    public String getReleasePath() {
        return "/v3/union/release";
    }

    /**
     * The domain of the streaming host to resolve before the launch, or "" when the resource
     * addresses are used as given (the case for allocated resources).
     */
    public String getLsDomain() {
        return "";
    }

    /** The play settings of the launch. */
    public com.draletro.core.datacenter.AppConfig getPlayConfig() {
        return DataCenter.getInstance().getPlayConfig();
    }

    /** Environment type of the server config: 1 test, otherwise release. */
    public boolean isTestEnv() {
        return DataCenter.getInstance().getServerConfig().envType == 1;
    }

    /**
     * Any envType other than 1, such as 0 or 2, counts as release.
     */
    public boolean isReleaseEnv() {
        return !isTestEnv();
    }
}
