/*
 * Reports which distribution channel the build is for by comparing ChannelUtil.APP_KEY with app ID
 * strings from resources. Each isX method names one or two resource IDs and delegates to
 * isSpecificChannel, which reads the string through Util.getString and tests it for equality.
 * APP_KEY, APP_SECRET and CHANNEL start empty and are public non-final statics, so other code must
 * set them before these checks give real answers. App also passes APP_KEY to its APM setup.
 */
package com.hpplay.happyplay.lib.utils;

import com.hpplay.happyplay.lib.R;

public class ChannelUtil {
    public static  String APP_KEY = "";
    public static  String APP_SECRET = "";
    public static String  CHANNEL = "";

    public static boolean isAlibaba() {
        return isSpecificChannel(R.string.app_id_alibaba);
    }

    public static boolean isPptv() {
        return isSpecificChannel(R.string.app_id_pptv);
    }

    public static boolean isLetv() {
        return isSpecificChannel(R.string.app_id_letv);
    }

    public static boolean isSkyworthbox() {
        // Either of two IDs counts; the second lookup runs only if the first does not match.
        return isSpecificChannel(R.string.app_id_skyworthbox) || isSpecificChannel(R.string.app_id_skyworthbox720);
    }

    public static boolean isGIMI() {
        return isSpecificChannel(R.string.app_id_GIMI);
    }

    /**
     * isGIMI and isGIMI20 read different resources, so a key matching one matches the other only
     * if both strings are equal.
     */
    public static boolean isGIMI20() {
        return isSpecificChannel(R.string.app_id_GIMI20);
    }

    public static boolean isCoocaa() {
        return isSpecificChannel(R.string.app_id_coocaa);
    }

    public static boolean isXiaomi() {
        // Separate from isXiaomiEnt, which reads its own resource.
        return isSpecificChannel(R.string.app_id_xiaomi);
    }

    public static boolean isJianguo() {
        return isSpecificChannel(R.string.app_id_jianguo);
    }

    public static boolean isYingFeiKe() {
        return isSpecificChannel(R.string.app_id_yingfeike);
    }

    public static boolean isHIMEDIA() {
        // True for either of two IDs, checked in order.
        return isSpecificChannel(R.string.app_id_HIMEDIA) || isSpecificChannel(R.string.app_id_HIMEDIAhisi);
    }

    public static boolean isJingling(){ return isSpecificChannel(R.string.app_id_jingling) ; }

    public static boolean isShumashixun(){ return isSpecificChannel(R.string.app_id_shumashixun) ; }

    public static boolean isMgtv(){ return isSpecificChannel(R.string.app_id_mgtv) ; }

    public static boolean isHappytest(){ return isSpecificChannel(R.string.app_id_happytest) ; }

    public static boolean isEgreatworld(){ return isSpecificChannel(R.string.app_id_egreatworld) ; }

    public static boolean isCoolux(){ return isSpecificChannel(R.string.app_id_coolux) ; }
    public static boolean isHaier(){return isSpecificChannel(R.string.app_id_Haier);}
    public static boolean isHaier2(){return isSpecificChannel(R.string.app_id_Haier2);}
    /**
     * Distinct from isPptv; each returns true only for its own resource string.
     */
    public static boolean isPptvbox(){return isSpecificChannel(R.string.app_id_pptvbox) ;}
    public static boolean isLenovotouying(){return isSpecificChannel(R.string.app_id_lenovotouying) ;}
    public static boolean isHispot(){return isSpecificChannel(R.string.app_id_Hispot) ;}
    public static boolean isXiaoniao(){return isSpecificChannel(R.string.app_id_xiaoniao) ;}
    public static boolean isZtesys(){return isSpecificChannel(R.string.app_id_ztesys) ;}
    public static boolean isAdayo(){return isSpecificChannel(R.string.app_id_Adayo) ;}
    public static boolean isZeco(){return isSpecificChannel(R.string.app_id_zeco) ;}
    public static boolean isJcgleboh3(){return isSpecificChannel(R.string.app_id_jcgleboh3) ;}
    public static boolean isJcg(){return isSpecificChannel(R.string.app_id_Jcg) ;}
    public static boolean isGuangqu(){return isSpecificChannel(R.string.app_id_guangqu) ;}
    public static boolean isFeixun() { return isSpecificChannel(R.string.app_id_feixun); }
    public static boolean isGuanfang(){return isSpecificChannel(R.string.app_id_guanfang) ;}
    public static boolean isMiguyz(){return isSpecificChannel(R.string.app_id_miguyz) ;}
    public static boolean isChengzi(){return isSpecificChannel(R.string.app_id_chengzi) ;}
    public static boolean isFujianSva(){return isSpecificChannel(R.string.app_id_fujian_sva) ;}
    /**
     * Either of two IDs counts, so both variants take the same branches in callers.
     */
    public static boolean isDamai(){return isSpecificChannel(R.string.app_id_damai) || isSpecificChannel(R.string.app_id_damai_oversea);}
    public static boolean isTogic(){return isSpecificChannel(R.string.app_id_togic);}
    public static boolean isImilab(){return isSpecificChannel(R.string.app_id_imilab);}
    public static boolean isCvte(){return isSpecificChannel(R.string.app_id_cvte);}
    public static boolean isGome(){return isSpecificChannel(R.string.app_id_gome);}
    public static boolean isShenhua() { return isSpecificChannel(R.string.app_id_shenhua); }
    /**
     * isJianguo, isJianguoUpgrade and isJianguoOverseas each read a separate resource, so one key
     * normally satisfies only one of them.
     */
    public static boolean isJianguoUpgrade() { return isSpecificChannel(R.string.app_id_jianguo_upgrade); }
    public static boolean isDangbeiShadow() { return isSpecificChannel(R.string.app_id_dangbei_shadow); }
    public static boolean isJiangSuMobile() { return isSpecificChannel(R.string.app_id_jiangsu_mobile); }
    public static boolean isTclLeiniao() { return isSpecificChannel(R.string.app_id_tcl_leiniao); }
    public static boolean isJiangXiSva() { return isSpecificChannel(R.string.app_id_jiangxi_sva); }
    public static boolean isKk() { return isSpecificChannel(R.string.app_id_kk); }
    public static boolean isSharpYz() { return isSpecificChannel(R.string.app_id_sharpyz); }
    public static boolean isYuZhiShang() { return isSpecificChannel(R.string.app_id_yuzhishang); }
    public static boolean isFiberHome() { return isSpecificChannel(R.string.app_id_fiberhome); }
    public static boolean isTaoXia() { return isSpecificChannel(R.string.app_id_taoxia); }
    public static boolean isDreamWorld() { return isSpecificChannel(R.string.app_id_dream_world); }
    public static boolean isDreamWorldOverseas() { return isSpecificChannel(R.string.app_id_dream_world_overseas); }
    public static boolean isCIBN() { return isSpecificChannel(R.string.app_id_cibn); }
    public static boolean isJianguoOverseas() { return isSpecificChannel(R.string.app_id_jianguo_overseas); }
    /**
     * Separate from isSkyworthbox, which checks two other IDs.
     */
    public static boolean isSkyworth() { return isSpecificChannel(R.string.app_id_skyworth); }
    public static boolean isYiYun() { return isSpecificChannel(R.string.app_id_yiyun); }
    public static boolean isIdeaHub() { return isSpecificChannel(R.string.app_id_idea_hub); }
    public static boolean isOppoTv() { return isSpecificChannel(R.string.app_id_oppo_tv); }
    public static boolean isBoe() { return isSpecificChannel(R.string.app_id_boe); }
    public static boolean isSony() { return isSpecificChannel(R.string.app_id_sony); }
    public static boolean isShiTou() { return isSpecificChannel(R.string.app_id_shitou); }
    public static boolean isLenovo() { return isSpecificChannel(R.string.app_id_lenovo); }
    public static boolean isDemonstrate() { return isSpecificChannel(R.string.app_id_demonstrate); }
    public static boolean isXiaomiEnt() { return isSpecificChannel(R.string.app_id_xiaomi_ent); }

    /**
     * Reads the resource on every call instead of caching it. APP_KEY must not be null, since
     * equals is called on it, while a null resource string just gives false. E.g. if APP_KEY holds
     * the text of R.string.app_id_xiaomi, isXiaomi returns true and isXiaomiEnt returns false
     * unless its resource holds the same text.
     */
    public static boolean isSpecificChannel(int resId) {
        return APP_KEY.equals(Util.getString(resId));
    }
    public static boolean isUseCibnSettings() {
        // Any nonzero value turns this on; e.g. a resource of "1" gives true and "0" gives false.
        return switchCibnSettings()!=0;
    }

    public static int switchCibnSettings() {
        // Reads the use_cibn_settings string resource and parses it through Util.parseInt;
        // isUseCibnSettings only tests the result against zero.
        return Util.parseInt(Util.getString(R.string.use_cibn_settings));
    }

}
