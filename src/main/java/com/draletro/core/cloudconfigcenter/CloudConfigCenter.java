package com.draletro.core.cloudconfigcenter;

import android.content.Context;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.config.ApiConfig;

import java.util.List;

/**
 * The client configuration of this session: CloudConfigManager's config (cached or built in) and,
 * in it, the address entry of the app's accessKey. getConfig is that entry, which also gives the
 * config's body; it is null when the accessKey has no entry.
 */
public class CloudConfigCenter {
    private static final String TAG = "CloudConfigCenter";
    private static CloudConfigCenter instance;

    private CloudJsonEntity entity;
    private CloudJsonEntity.BodyBean.AddressBean config;

    public static synchronized CloudConfigCenter getInstance() {
        if (instance == null) {
            instance = new CloudConfigCenter();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        entity = new CloudConfigManager(context).loadConfig();
        config = null;
        String accessKey = DataCenter.getInstance().getConfig().accessKey;
        if (entity != null && entity.getBody() != null && entity.getBody().getAddress() != null) {
            List<CloudJsonEntity.BodyBean.AddressBean> list = entity.getBody().getAddress();
            for (CloudJsonEntity.BodyBean.AddressBean a : list) {
                if (a != null && accessKey != null && accessKey.equals(a.getAccessKey())) {
                    a.setBody(entity.getBody());
                    config = a;
                    break;
                }
            }
        }
        if (config != null) {
            ApiConfig.getInstance().setUnionUrl(config.getUnion_url());
        }
        Logger.log(9, TAG, "API-> init, config of accessKey " + (config == null ? "not found" : "found"));
    }

    public synchronized CloudJsonEntity.BodyBean.AddressBean getConfig() {
        return config;
    }

    public synchronized CloudJsonEntity.BodyBean.AddressBean getCloudConfig() {
        return config;
    }

    public synchronized CloudJsonEntity.BodyBean getBodyBean() {
        return entity == null ? null : entity.getBody();
    }

    public synchronized CloudJsonEntity.BodyBean getConfigBody() {
        return getBodyBean();
    }

    /**
     * Keeps the config until the next init replaces it: the event reports of the release itself
     * (the app release, the stream's end, the area release) are sent after it, and each send reads
     * the water url from this config.
     */
    public synchronized void release() {
    }
}
