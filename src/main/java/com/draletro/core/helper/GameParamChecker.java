/*
 * Validates incoming game parameters and parses game ids. checkExtraParams walks a list and stops
 * at the first entry whose bizParam fails checkParams. checkParams relies on isValidJson and posts
 * an invalid-JSON report before it returns false.
 */
package com.draletro.core.helper;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.pb.nano.Cloudgame;

import java.util.List;

public class GameParamChecker {
    private static String TAG = "checker";

    public static boolean checkParams(int bizId, String bizParam) {
        if (!isValidJson(bizParam))
        {
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_PARAMS_JSON_INVALID);
            return false;
        }
        return true;
    }

    public static boolean checkExtraParams(List<Cloudgame.ExtraParam> extraParamList) {
        // A null or empty list counts as valid, so no check runs and no report is posted.
        if (extraParamList == null || extraParamList.size() == 0)
            return true;

        for (Cloudgame.ExtraParam para : extraParamList) {
            boolean result = checkParams(para.bizId, para.bizParam);
            if (!result)
                return false;
        }
        return true;
    }

    /**
     * Returns the parsed id, or -1 when parsing throws: "42" gives 42 and "abc" gives -1. Zero or
     * below is logged as an error but still returned, so callers must test for it.
     */
    public static int parseGameId(String gameId) {
        int id;
        try {
            id = Integer.parseInt(gameId);
        } catch (Exception e) {
            Logger.log(Log.ERROR, TAG, "game id exception,id:" + gameId);
            id = -1;
        }
        if (id <= 0) {
            Logger.log(Log.ERROR, TAG, "game id exception,id:" + gameId);
        }
        return id;
    }

    /**
     * Only a JSON object passes. A parse exception, a null result, or an array or primitive such
     * as [1] or 5 all return false.
     */
    public static boolean isValidJson(String json) {
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement;
        try {
            jsonElement = jsonParser.parse(json);
        } catch (Exception e) {
            return false;
        }
        if (jsonElement == null) {
            return false;
        }
        if (!jsonElement.isJsonObject()) {
            return false;
        }
        return true;
    }
}
