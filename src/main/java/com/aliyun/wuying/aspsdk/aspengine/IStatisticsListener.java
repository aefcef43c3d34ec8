/*
 * Defines the callback that receives engine statistics and the StatisticsInfo value it carries.
 * StatisticsInfo is built from a JSON string, and each metric is read by a typed helper that falls
 * back to 0 when the key is missing or cannot be read as that type. Bandwidths are divided by 1024
 * twice, and the two microsecond latencies are divided by 1000 into milliseconds.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import org.json.JSONException;
import org.json.JSONObject;

public interface IStatisticsListener {

    void onStatisticsInfoUpdate(StatisticsInfo statisticsInfo);

    public class StatisticsInfo {
        public int mReceiveFps = 0;
        public int mRenderFps = 0;
        public double mDownstreamBandwithMBPerSecond = 0;
        public double mUpstreamBandwithMBPerSecond = 0;
        /**
         * Latency fields start at -1 but keep that value only when the JSON fails to parse. After
         * a successful parse, a missing key gives 0.
         */
        public long mP2pFullLinkageLatencyMS = -1;
        public long mNetworkLatencyMS = -1;
        public double mLostRate = 0;
        public long mServerRenderLatencyMS = -1;
        public long mServerEncoderLatencyMS = -1;
        public long mServerTotalLatencyMS = -1;

        StatisticsInfo(String json) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                // On invalid JSON the constructor returns early, leaving every field at its
                // initializer: 0 for rates and bandwidths, -1 for latencies.
                return;
            }
            mReceiveFps = readInt(obj, "receiveVideoFrameFPS", 0);
            mRenderFps = readInt(obj, "renderFPS", 0);
            // For example, a downstreamBandwidth of 2097152 becomes 2097152/1024/1024 = 2.0. The
            // arithmetic runs in float before widening to double, which limits precision for large
            // values.
            mDownstreamBandwithMBPerSecond = (float)readLong(obj, "downstreamBandwidth", 0) * 1.0f/1024.0f/1024.0f;
            mUpstreamBandwithMBPerSecond = (float)readLong(obj, "upstreamBandwidth", 0) * 1.0f/1024.0f/1024.0f;
            long streamLatencyUS = readLong(obj, "streamLatency", 0);
            // Integer division truncates, so a streamLatency of 1999 gives 1, not 2.
            mP2pFullLinkageLatencyMS = streamLatencyUS/1000;
            long networkLatencyUS = readLong(obj, "networkLatency", 0);
            mNetworkLatencyMS = networkLatencyUS/1000;
            mLostRate = readDouble(obj, "lostRate", 0);

            // The server latencies are stored as read, with no unit conversion, unlike the two
            // latencies above.
            mServerRenderLatencyMS = readLong(obj, "serverRenderingLatency", 0);
            mServerEncoderLatencyMS = readLong(obj, "serverEncoderLatency", 0);
            mServerTotalLatencyMS = readLong(obj, "serverTotalLatency", 0);
        }

        /**
         * getInt throws JSONException for a missing key or a value it cannot coerce, and the empty
         * catch turns that into defValue; readLong and readDouble work the same way.
         */
        private int readInt(JSONObject jsonObject, String key, int defValue) {
            int ret = defValue;
            try {
                ret = jsonObject.getInt(key);
            } catch (JSONException e) {}

            return ret;
        }

        private long readLong(JSONObject jsonObject, String key, long defValue) {
            long ret = defValue;
            try {
                ret = jsonObject.getLong(key);
            } catch (JSONException e) {}

            return ret;
        }

        private double readDouble(JSONObject jsonObject, String key, double defValue) {
            double ret = defValue;
            try {
                ret = jsonObject.getDouble(key);
            } catch (JSONException e) {}

            return ret;
        }

        @Override
        public String toString() {
            return "StatisticsInfo{" +
                    "mReceiveFps=" + mReceiveFps +
                    ", mRenderFps=" + mRenderFps +
                    ", mDownstreamBandwithMBPerSecond=" + mDownstreamBandwithMBPerSecond +
                    ", mUpstreamBandwithMBPerSecond=" + mUpstreamBandwithMBPerSecond +
                    ", mP2pFullLinkageLatencyMS=" + mP2pFullLinkageLatencyMS +
                    ", mNetworkLatencyMS=" + mNetworkLatencyMS +
                    ", mLostRate=" + mLostRate +
                    ", mServerRenderLatencyMS=" + mServerRenderLatencyMS +
                    ", mServerEncoderLatencyMS=" + mServerEncoderLatencyMS +
                    ", mServerTotalLatencyMS=" + mServerTotalLatencyMS +
                    '}';
        }
    }
}
