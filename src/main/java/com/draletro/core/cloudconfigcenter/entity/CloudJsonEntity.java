/*
 * Plain holder of the parsed client configuration: a ret status, a body and a key name. The body
 * holds lists keyed by accessKey (addresses, quality reporting, network quality) next to SDK-wide
 * values. Only AddressBean has a setter, for the body reference attached once an entry is chosen.
 * Through it, the chosen entry also reaches the shared switches.
 */
package com.draletro.core.cloudconfigcenter.entity;

import java.util.List;

/**
 * The client configuration (JSON): for each accessKey its server addresses and secret, and the
 * SDK-wide switches (decoder block list, quality report and network quality settings).
 */
public class CloudJsonEntity {
    /**
     * These fields have no setters and keep the JSON's key spelling (key_name, log_url), so they
     * are filled by name from the JSON. Renaming one changes the key it reads.
     */
    private RetBean ret;
    private BodyBean body;
    private String key_name;

    public RetBean getRet() {
        return ret;
    }

    public BodyBean getBody() {
        return body;
    }

    public String getKey_name() {
        return key_name;
    }

    @Override
    public String toString() {
        // Prints no address fields, so no secret appears. For example, ret 0/"ok" with two entries
        // gives CloudJsonEntity{ret=0:ok, addresses=2}. A null ret prints "null", and a null body
        // or address list counts as 0.
        return "CloudJsonEntity{ret=" + (ret == null ? "null" : ret.code + ":" + ret.msg)
                + ", addresses=" + (body == null || body.address == null ? 0 : body.address.size()) + "}";
    }

    public static class RetBean {
        private int code;
        private String msg;
        private String info;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getInfo() {
            return info;
        }
    }

    /**
     * A list the JSON lacks stays null, not empty, so callers must check it. Missing numbers stay
     * 0 and missing booleans stay false.
     */
    public static class BodyBean {
        private List<AddressBean> address;
        private List<String> decoderBlockList;
        private List<String> gamePadEffectDeviceList;
        private int exchangeResourceTime;
        private boolean logOpen;
        private int maxDecodeBlockTime;
        private long catonTimeMs;
        private List<QosReportConfigBean> qosReportConfig;
        private List<NetworkQualityBean> networkQuality;
        private List<String> compatibaleKeyboardCmd;

        public List<AddressBean> getAddress() {
            return address;
        }

        public List<String> getDecoderBlockList() {
            return decoderBlockList;
        }

        public List<String> getGamePadEffectDeviceList() {
            return gamePadEffectDeviceList;
        }

        /** Seconds the first frame may take after the stream connects (0: the SDK default). */
        public int getExchangeResourceTime() {
            return exchangeResourceTime;
        }

        public boolean isLogOpen() {
            return logOpen;
        }

        public int getMaxDecodeBlockTime() {
            return maxDecodeBlockTime;
        }

        public long getCatonTimeMs() {
            return catonTimeMs;
        }

        public List<QosReportConfigBean> getQosReportConfig() {
            return qosReportConfig;
        }

        public List<NetworkQualityBean> getNetworkQuality() {
            return networkQuality;
        }

        public List<String> getCompatibaleKeyboardCmd() {
            return compatibaleKeyboardCmd;
        }

        /** The servers and secret of one accessKey. */
        public static class AddressBean {
            /**
             * The config center matches this with equals against the app's accessKey, and the
             * first matching entry in the list is the one chosen.
             */
            private String accessKey;
            private String accessSecret;
            private String appId;
            private String bizId;
            private boolean isUnion;
            private String log_url;
            /**
             * When this entry is chosen, the config center copies this value into ApiConfig's
             * union url.
             */
            private String union_url;
            private String water_url;
            private String authUrl;
            private boolean isAuth;
            private boolean needSdkRotate;
            private int authVer;
            private int authType;
            /** The body of the config this entry comes from (set when the entry is chosen; not in the JSON). */
            private transient BodyBean body;

            public BodyBean getBody() {
                return body;
            }

            /**
             * The config center calls this with the whole body of the loaded config when it picks
             * this entry. Entries it does not pick keep a null body.
             */
            public void setBody(BodyBean body) {
                this.body = body;
            }

            public String getAccessKey() {
                return accessKey;
            }

            public String getAccessSecret() {
                return accessSecret;
            }

            public String getAppId() {
                return appId;
            }

            public String getBizId() {
                return bizId;
            }

            public boolean isIsUnion() {
                return isUnion;
            }

            public String getLog_url() {
                return log_url;
            }

            public String getUnion_url() {
                return union_url;
            }

            public String getWater_url() {
                return water_url;
            }

            public String getAuthUrl() {
                return authUrl;
            }

            public boolean isIsAuth() {
                return isAuth;
            }

            public boolean isNeedSdkRotate() {
                return needSdkRotate;
            }

            public int getAuthVer() {
                return authVer;
            }

            public int getAuthType() {
                return authType;
            }
        }

        /** Quality reporting of one accessKey. */
        public static class QosReportConfigBean {
            /**
             * Like NetworkQualityBean, this entry is tied to one accessKey, and its fields are
             * public as well as behind the two getters below.
             */
            public String accessKey;
            public boolean periodReportEnable;
            public boolean detailReportEnable;
            public List<Integer> uuidLists;
            public int uuidStart;
            public int uuidEnd;
            public List<Integer> lagLevel;
            public int period;
            public float rttMaxPercent;
            public String detailReportUrl;
            public String periodReportUrl;

            public String getAccessKey() {
                return accessKey;
            }

            public List<Integer> getLagLevel() {
                return lagLevel;
            }
        }

        /** Network quality thresholds of one accessKey. */
        public static class NetworkQualityBean {
            /**
             * These fields are public with no getters, so readers use them directly. Values
             * missing from the JSON stay 0.
             */
            public String accessKey;
            public int intervalTime;
            public int lossRate;
            public int rtt;
        }
    }
}
