/*
 * Fetches the gamepad key-mapping config over HTTP and stores it. A GET is sent through a
 * RetryHttpClient set to one retry with AppDns. On success, Gson parses the body into a
 * GamePadAllEntity, a report says whether the key map has entries, and both the parsed entity and
 * the raw body are saved in DataCenter's gamepad config. An HTTP failure only sends the not-exist
 * report.
 */
package com.draletro.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.GamePadAllEntity;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.common.log.Logger;
import com.draletro.core.dns.AppDns;
import com.draletro.play.utils.HttpCallback;
import com.draletro.play.utils.HttpHeaders;
import com.draletro.play.utils.RetryHttpClient;

public class GamePadReqUtils {

    public static void requestControlInfo(String url) {
        // Returns at once; the outcome arrives only through the callback below.
        RetryHttpClient client = new RetryHttpClient.RetryConfig()
                .setRetryCount(1)
                .setExecutor(RetryHttpClient.defaultExecutor)
                .setDns(new AppDns())
                .build2();
        client.getWithRetry(url, null, new HttpCallback() {
            @Override
            public HttpHeaders headers() {
                return null;
            }

            @Override
            public void onSuccess(String body, long timeConsumed) {


                Gson gson = new Gson();
                GamePadAllEntity gamePadAllEntity = null;
                // Parse errors are swallowed, so a malformed or empty body reaches the null check
                // the same way.
                try {
                    gamePadAllEntity = gson.fromJson(body, new TypeToken<GamePadAllEntity>() {
                    }.getType());
                } catch (Exception e) {
                }
                // On a parse failure nothing is reported and the stored config keeps its earlier
                // value.
                if (gamePadAllEntity == null) {
                    Logger.log(6, "GamePadReqUtils", "reflect error,pls check rsp");
                    return;
                }
                if (gamePadAllEntity != null) {
                    // A non-empty key map reports the file as existing; a null or empty map
                    // reports it as absent.
                    if (gamePadAllEntity.getKey_map() != null) {
                        if (gamePadAllEntity.getKey_map().size() > 0) {
                            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CONFIG_MAPPING_FILE_EXIST);
                        } else {
                            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CONFIG_MAPPING_FILE_NOT_EXIST);
                        }
                    } else {
                        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CONFIG_MAPPING_FILE_NOT_EXIST);
                    }
                } else {
                    AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CONFIG_MAPPING_FILE_NOT_EXIST);

                }
                // The entity and the raw body are stored together, so both come from the same
                // response.
                DataCenter.getInstance().getGamePadConfig().setGamePadAllEntity(gamePadAllEntity);
                DataCenter.getInstance().getGamePadConfig().setGamePadJson(body);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Reports the mapping file as absent and leaves the stored gamepad config
                // unchanged.
                AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CONFIG_MAPPING_FILE_NOT_EXIST);
            }
        });
    }
}
