package com.hpplay.happyplay.res;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int none = 2131624286;
        public static final int name = 2131624276;

        public static final int agreement = 2131623977;
        public static final int privacy = 2131624320;
        public static final int metting_code_empty_hint = 2131624263;
        public static final int illegal_input_hint = 2131624201;
        public static final int cast_qr_code_loading_failed_hint = 2131624092;
        public static final int check_network_hint = 2131624109;
        public static final int check_hid = 2131624102;
        public static final int download_lebo_talk_hint = 2131624144;
        public static final int timeout_rejoin_hint = 2131624443;
        public static final int owner_net_poor_hint = 2131624293;
        public static final int net_poor_hint = 2131624279;
        public static final int cpu_low_hint = 2131624124;
        public static final int sys_low_hint = 2131624406;
        public static final int space_full_hint = 2131624400;
        public static final int apk_downloading_hint = 2131623982;
        public static final int comment = 2131624121;
        public static final int please_choose_pic_hint = 2131624312;
        public static final int check_resolution = 2131624110;
        public static final int check_android_version = 2131624096;
        public static final int check_net = 2131624105;
        public static final int check_net_delay = 2131624107;
        public static final int check_uid = 2131624113;
        public static final int environment_check = 2131624150;
        public static final int load_error_hint = 2131624254;
        public static final int check_mac = 2131624103;
        public static final int scan_hint = 2131624341;
        public static final int cast_pin_code_loading_failed_hint = 2131624090;
        public static final int time_reached_limit_hint = 2131624442;
        public static final int cast_qr_code_loading_hint = 2131624093;
        public static final int cast_pin_code_loading_hint = 2131624091;
        public static final int check_net_5g_des = 2131624106;
        public static final int update_log_ignore_hint = 2131624460;
        public static final int change_name = 2131624095;
        public static final int check_net_delay_des = 2131624108;
        public static final int no_change_hint = 2131624282;
        public static final int people_reached_limit_hint = 2131624301;
        public static final int modify_success_hint = 2131624273;
        public static final int check_manufacturer = 2131624104;
        public static final int create_failed_hint = 2131624126;
        public static final int check_device = 2131624101;
        public static final int saturday = 2131624339;
        public static final int net_error_hint = 2131624278;
        public static final int friday = 2131624187;
        public static final int net_error = 2131624277;
        public static final int version = 2131624495;
        public static final int monday = 2131624275;
        public static final int tuesday = 2131624450;
        public static final int about_us = 2131623975;
        public static final int sunday = 2131624403;
        public static final int queue_hint = 2131624331;
        public static final int last_version_hint = 2131624253;
        public static final int verification_failed_hint = 2131624494;
        public static final int check_appid = 2131624097;
        public static final int metting_abnormal_hint = 2131624262;
        public static final int start_metting = 2131624401;
        public static final int join_zego_failed = 2131624249;
        public static final int current_version = 2131624129;
        public static final int help_and_feedback = 2131624194;
        public static final int info_host = 2131624202;
        public static final int scan_hint2 = 2131624342;
        public static final int scan_to_cast = 2131624343;
        public static final int update_log_hint = 2131624459;
        public static final int join_failed_hint = 2131624246;
        public static final int wednesday = 2131624502;
        public static final int tip_qr_slide = 2131624446;
        public static final int unknow = 2131624452;
        public static final int feedback = 2131624153;
        public static final int no_floating_permissions_hint = 2131624283;
        public static final int floating_permissions = 2131624185;
        public static final int he = 2131624192;
        public static final int end_meeting_hint = 2131624147;

        public static final int btn_join = 2131624065;
        public static final int btn_label_course = 2131624066;

        public static final int help = 2131624193;

        public static final int update_log = 2131624456;
        public static final int new_version_hint = 2131624281;
        public static final int mobile_network = 2131624271;
        public static final int update_log_again_hint = 2131624457;
        public static final int tip_exit_cloud_desk = 2131624445;
        public static final int without = 2131624508;
        public static final int update_log_failed = 2131624458;
        public static final int wireless_network = 2131624507;
        public static final int press_again_to_exit = 2131624316;

        public static final int connect_sucess_hint = 2131624122;

        public static final int bluetooth_disable = 2131624060;
        public static final int bluetooth_enable = 2131624061;

        public static final int btn_ok = 2131624069;

        public static final int input_empty_hint = 2131624204;
        public static final int input_meeting_num_hint = 2131624205;
        public static final int input_meeting_pwd_hint = 2131624206;

        public static final int btn_label_setting = 2131624067;

        public static final int kick_out_hint = 2131624252;

        public static final int btn_label_unlogin = 2131624068;

        public static final int wifi_channel = 2131624504;

        public static final int join_metting = 2131624248;
        public static final int metting_ended = 2131624264;
        public static final int the_metting = 2131624439;
        public static final int btn_close_meeting = 2131624063;
        public static final int btn_quit_room = 2131624070;

        public static final int app_course_title = 2131623988;
        public static final int app_course_1 = 2131623983;
        public static final int app_course_2_1 = 2131623984;
        public static final int app_course_2_2 = 2131623985;
        public static final int app_course_2_3 = 2131623986;
        public static final int app_course_2_4 = 2131623987;

        public static final int pc_course_title = 2131624300;
        public static final int pc_course_2 = 2131624298;
        public static final int pc_course_2_1 = 2131624299;
        public static final int pc_course_1_2 = 2131624296;
        public static final int pc_course_1_1 = 2131624295;
        public static final int pc_course_1_url = 2131624297;
        public static final int pc_course_1 = 2131624294;

        public static final int btn_cancel = 2131624062;
        public static final int btn_go_operate = 2131624064;
        public static final int cast_pin_code = 2131624088;
        public static final int data_format = 2131624131;
        public static final int scan_to_join_hint = 2131624345;
        public static final int server_failed_retry = 2131624349;
        public static final int thursday = 2131624440;
        public static final int time_format = 2131624441;
        public static final int wired_network = 2131624505;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int bg = 2131492867;
        public static final int bg_comments_bar = 2131492868;
        public static final int bg_course = 2131492869;
        public static final int bg_device = 2131492870;
        public static final int bg_device2 = 2131492871;
        public static final int bg_join_talk2 = 2131492872;
        public static final int bg_pin_code = 2131492874;
        public static final int bg_pin_code2 = 2131492875;
        public static final int bg_qr_code = 2131492876;
        public static final int bg_qr_code2 = 2131492877;
        public static final int cursor_1 = 2131492881;
        public static final int cursor_2 = 2131492882;
        public static final int cursor_3 = 2131492883;
        public static final int cursor_4 = 2131492884;
        public static final int cursor_5 = 2131492885;
        public static final int default_head_img = 2131492886;
        public static final int erweima_loading_00 = 2131492887;
        public static final int erweima_loading_01 = 2131492888;
        public static final int erweima_loading_02 = 2131492889;
        public static final int erweima_loading_03 = 2131492890;
        public static final int erweima_loading_04 = 2131492891;
        public static final int erweima_loading_05 = 2131492892;
        public static final int erweima_loading_06 = 2131492893;
        public static final int erweima_loading_07 = 2131492894;
        public static final int erweima_loading_08 = 2131492895;
        public static final int erweima_loading_09 = 2131492896;
        public static final int erweima_loading_10 = 2131492897;
        public static final int erweima_loading_11 = 2131492898;
        public static final int erweima_loading_12 = 2131492899;
        public static final int erweima_loading_13 = 2131492900;
        public static final int erweima_loading_14 = 2131492901;
        public static final int erweima_loading_15 = 2131492902;
        public static final int erweima_loading_16 = 2131492903;
        public static final int erweima_loading_17 = 2131492904;
        public static final int erweima_loading_18 = 2131492905;
        public static final int erweima_loading_19 = 2131492906;
        public static final int erweima_loading_20 = 2131492907;
        public static final int erweima_loading_21 = 2131492908;
        public static final int erweima_loading_22 = 2131492909;
        public static final int erweima_loading_23 = 2131492910;
        public static final int erweima_loading_24 = 2131492911;
        public static final int erweima_loading_25 = 2131492912;
        public static final int erweima_loading_26 = 2131492913;
        public static final int erweima_loading_27 = 2131492914;
        public static final int erweima_loading_28 = 2131492915;
        public static final int erweima_loading_29 = 2131492916;
        public static final int erweima_loading_30 = 2131492917;
        public static final int erweima_loading_31 = 2131492918;
        public static final int erweima_loading_32 = 2131492919;
        public static final int erweima_loading_33 = 2131492920;
        public static final int erweima_loading_34 = 2131492921;
        public static final int icon_app_course = 2131492929;
        public static final int icon_app_course2 = 2131492930;
        public static final int icon_blue_checked = 2131492931;
        public static final int icon_blue_unchecked = 2131492932;
        public static final int icon_btn_clear = 2131492933;
        public static final int icon_btn_close = 2131492934;
        public static final int icon_btn_course = 2131492935;
        public static final int icon_btn_join_talk = 2131492936;
        public static final int icon_btn_login = 2131492937;
        public static final int icon_btn_setting = 2131492938;
        public static final int icon_cast_course = 2131492939;
        public static final int icon_comments_bar = 2131492940;
        public static final int icon_cursor_btn_back_default = 2131492941;
        public static final int icon_cursor_btn_back_focus = 2131492942;
        public static final int icon_cursor_tab1_checked = 2131492943;
        public static final int icon_cursor_tab1_default = 2131492944;
        public static final int icon_cursor_tab2_checked = 2131492945;
        public static final int icon_cursor_tab2_default = 2131492946;
        public static final int icon_cursor_tab3_checked = 2131492947;
        public static final int icon_cursor_tab3_default = 2131492948;
        public static final int icon_cursor_tab4_checked = 2131492949;
        public static final int icon_cursor_tab4_default = 2131492950;
        public static final int icon_cursor_tab5_checked = 2131492951;
        public static final int icon_cursor_tab5_default = 2131492952;
        public static final int icon_device = 2131492954;
        public static final int icon_erase_checked = 2131492955;
        public static final int icon_erase_unchecked = 2131492956;
        public static final int icon_join_talk = 2131492957;
        public static final int icon_logo = 2131492958;
        public static final int icon_logo_ent = 2131492959;
        public static final int icon_menu_key = 2131492962;
        public static final int icon_pc_course = 2131492965;
        public static final int icon_pc_course2 = 2131492966;
        public static final int icon_pincode_hint = 2131492967;
        public static final int icon_qr = 2131492968;
        public static final int icon_qr_failed = 2131492969;
        public static final int icon_red_checked = 2131492970;
        public static final int icon_red_unchecked = 2131492971;
        public static final int icon_scan_qr = 2131492972;
        public static final int icon_setting = 2131492973;
        public static final int icon_start_talk = 2131492974;
        public static final int icon_talk_number = 2131492976;
        public static final int icon_talk_pwd = 2131492977;
        public static final int icon_time = 2131492978;
        public static final int icon_wifi = 2131492981;
        public static final int icon_wifi_error = 2131492982;
        public static final int icon_wired = 2131492983;
        public static final int icon_yellow_checked = 2131492984;
        public static final int icon_yellow_unchecked = 2131492985;
        public static final int loading_image = 2131492989;
        public static final int toupingma_loading_00 = 2131493011;
        public static final int toupingma_loading_01 = 2131493012;
        public static final int toupingma_loading_02 = 2131493013;
        public static final int toupingma_loading_03 = 2131493014;
        public static final int toupingma_loading_04 = 2131493015;
        public static final int toupingma_loading_05 = 2131493016;
        public static final int toupingma_loading_06 = 2131493017;
        public static final int toupingma_loading_07 = 2131493018;
        public static final int toupingma_loading_08 = 2131493019;
        public static final int toupingma_loading_09 = 2131493020;
        public static final int toupingma_loading_10 = 2131493021;
        public static final int toupingma_loading_11 = 2131493022;
        public static final int toupingma_loading_12 = 2131493023;
        public static final int toupingma_loading_13 = 2131493024;
        public static final int toupingma_loading_14 = 2131493025;
        public static final int toupingma_loading_15 = 2131493026;
        public static final int toupingma_loading_16 = 2131493027;
        public static final int toupingma_loading_17 = 2131493028;
        public static final int toupingma_loading_18 = 2131493029;
        public static final int toupingma_loading_19 = 2131493030;
        public static final int toupingma_loading_20 = 2131493031;
        public static final int toupingma_loading_21 = 2131493032;
        public static final int toupingma_loading_22 = 2131493033;
        public static final int toupingma_loading_23 = 2131493034;
        public static final int toupingma_loading_24 = 2131493035;
        public static final int toupingma_loading_25 = 2131493036;
        public static final int toupingma_loading_26 = 2131493037;
        public static final int toupingma_loading_27 = 2131493038;
        public static final int toupingma_loading_28 = 2131493039;
        public static final int toupingma_loading_29 = 2131493040;
        public static final int toupingma_loading_30 = 2131493041;
        public static final int toupingma_loading_31 = 2131493042;
        public static final int toupingma_loading_32 = 2131493043;
        public static final int toupingma_loading_33 = 2131493044;
        public static final int toupingma_loading_34 = 2131493045;
        public static final int tv_loading_00 = 2131493046;
        public static final int tv_loading_01 = 2131493047;
        public static final int tv_loading_02 = 2131493048;
        public static final int tv_loading_03 = 2131493049;
        public static final int tv_loading_04 = 2131493050;
        public static final int tv_loading_05 = 2131493051;
        public static final int tv_loading_06 = 2131493052;
        public static final int tv_loading_07 = 2131493053;
        public static final int tv_loading_08 = 2131493054;
        public static final int tv_loading_09 = 2131493055;
        public static final int tv_loading_10 = 2131493056;
        public static final int tv_loading_11 = 2131493057;
        public static final int tv_loading_12 = 2131493058;
        public static final int tv_loading_13 = 2131493059;
        public static final int tv_loading_14 = 2131493060;
        public static final int tv_loading_15 = 2131493061;
        public static final int tv_loading_16 = 2131493062;
        public static final int tv_loading_17 = 2131493063;
        public static final int tv_loading_18 = 2131493064;
        public static final int tv_loading_19 = 2131493065;
        public static final int tv_loading_20 = 2131493066;
        public static final int tv_loading_21 = 2131493067;
        public static final int tv_loading_22 = 2131493068;
        public static final int tv_loading_23 = 2131493069;
        public static final int tv_loading_24 = 2131493070;
        public static final int tv_loading_25 = 2131493071;
        public static final int tv_loading_26 = 2131493072;
        public static final int tv_loading_27 = 2131493073;
        public static final int tv_loading_28 = 2131493074;
        public static final int tv_loading_29 = 2131493075;
    }

    public static final class anim {
        private anim() {
        }

        public static final int loading = 2130771981;
    }

    public static final class array {
        private array() {
        }

        public static final int weeks = 2130903053;
    }
}
