package com.draletro.core.cloudconfigcenter;

import android.content.Context;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.config.ApiConfig;

import java.util.List;

/**
 * The client configuration of this session: CloudConfigManager's config (cached or built in) and,
 * in it, the address entry of the app's accessKey. getConfig is that entry together with the
 * config's body; it is null when the accessKey has no entry.
 */
public class CloudConfigCenter {
    private static final String TAG = "CloudConfigCenter";
    private static CloudConfigCenter instance;

    private CloudJsonEntity entity;
    private Config config;

    /** The address entry of the accessKey, with the body of the config it comes from. */
    public static class Config extends CloudJsonEntity.BodyBean.AddressBean {
        private final CloudJsonEntity.BodyBean body;
        private final CloudJsonEntity.BodyBean.AddressBean address;

        Config(CloudJsonEntity.BodyBean body, CloudJsonEntity.BodyBean.AddressBean address) {
            this.body = body;
            this.address = address;
        }

        public CloudJsonEntity.BodyBean getBody() {
            return body;
        }

        @Override
        public String getAccessKey() {
            return address.getAccessKey();
        }

        @Override
        public String getAccessSecret() {
            return address.getAccessSecret();
        }

        @Override
        public String getAppId() {
            return address.getAppId();
        }

        @Override
        public String getBizId() {
            return address.getBizId();
        }

        @Override
        public boolean isIsUnion() {
            return address.isIsUnion();
        }

        @Override
        public String getLog_url() {
            return address.getLog_url();
        }

        @Override
        public String getUnion_url() {
            return address.getUnion_url();
        }

        @Override
        public String getWater_url() {
            return address.getWater_url();
        }

        @Override
        public String getAuthUrl() {
            return address.getAuthUrl();
        }

        @Override
        public boolean isIsAuth() {
            return address.isIsAuth();
        }

        @Override
        public boolean isNeedSdkRotate() {
            return address.isNeedSdkRotate();
        }

        @Override
        public int getAuthVer() {
            return address.getAuthVer();
        }

        @Override
        public int getAuthType() {
            return address.getAuthType();
        }
    }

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
                    config = new Config(entity.getBody(), a);
                    break;
                }
            }
        }
        if (config != null) {
            ApiConfig.getInstance().setUnionUrl(config.getUnion_url());
        }
        Logger.log(9, TAG, "API-> init, config of accessKey " + (config == null ? "not found" : "found"));
    }

    public synchronized Config getConfig() {
        return config;
    }

    public synchronized Config getCloudConfig() {
        return config;
    }

    public synchronized CloudJsonEntity.BodyBean getBodyBean() {
        return entity == null ? null : entity.getBody();
    }

    public synchronized CloudJsonEntity.BodyBean getConfigBody() {
        return getBodyBean();
    }

    public synchronized void release() {
        entity = null;
        config = null;
    }
}
