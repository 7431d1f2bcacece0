package com.evlaLin.mediation;

public final class R {

    private R() {
    }

    public static final class array {
        public static int spinner_banner_scene = 2130903050;
        public static int spinner_inter_scene = 2130903051;
        public static int spinner_native_scene = 2130903052;
        public static int spinner_splash_scene = 2130903053;

        private array() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131231358;
        public static int wsdk_ad_ic_unlock_close = 2131231979;
        public static int wsdk_ad_sponsor = 2131231980;
        public static int wsdk_ad_voice = 2131231981;
        public static int wsdk_ad_voice_mute = 2131231982;
        public static int wsdk_anim_dialog_loading = 2131231983;
        public static int wsdk_bg_btn_blue = 2131231984;
        public static int wsdk_bg_btn_gray = 2131231985;
        public static int wsdk_bg_btn_green = 2131231986;
        public static int wsdk_bg_btn_orange = 2131231987;
        public static int wsdk_bg_btn_red = 2131231988;
        public static int wsdk_bg_section_header = 2131231989;
        public static int wsdk_ic_back = 2131231990;
        public static int wsdk_ic_coffee_cup = 2131231991;
        public static int wsdk_ic_copy = 2131231992;
        public static int wsdk_ic_email = 2131231993;
        public static int wsdk_ic_playable_sound_off = 2131231994;
        public static int wsdk_ic_playable_sound_on = 2131231995;
        public static int wsdk_ic_spoon = 2131231996;
        public static int wsdk_icon_close = 2131231997;
        public static int wsdk_loading = 2131231998;
        public static int wsdk_native_btn_selector = 2131231999;
        public static int wsdk_playable_ad_label_bg = 2131232000;
        public static int wsdk_playable_countdown_bg = 2131232001;
        public static int wsdk_shape_ad_break_banner = 2131232002;
        public static int wsdk_shape_blue_20 = 2131232003;
        public static int wsdk_shape_circle = 2131232004;
        public static int wsdk_shape_countdown_circle = 2131232005;
        public static int wsdk_shape_gray_20 = 2131232006;
        public static int wsdk_shape_gray_5 = 2131232007;
        public static int wsdk_shape_loading_dialog_bg = 2131232008;
        public static int wsdk_shape_native_btn_bg = 2131232009;
        public static int wsdk_shape_toast_bg = 2131232010;
        public static int wsdk_shape_white_5 = 2131232011;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_advertiser = 2131361870;
        public static int ad_app_icon = 2131361871;
        public static int ad_body = 2131361872;
        public static int ad_call_to_action = 2131361873;
        public static int ad_headline = 2131361877;
        public static int ad_media = 2131361878;
        public static int ad_price = 2131361882;
        public static int ad_stars = 2131361883;
        public static int ad_store = 2131361884;
        public static int ad_title = 2131361887;
        public static int advertiser_text_view = 2131361900;
        public static int body_text_view = 2131362144;
        public static int bt_adjust_test_campaign = 2131362159;
        public static int bt_adjust_test_network = 2131362160;
        public static int bt_app_id_copy = 2131362161;
        public static int bt_cancel_vibrate = 2131362162;
        public static int bt_copy_sdk_config = 2131362163;
        public static int bt_fix_adjust_info = 2131362164;
        public static int bt_hide_floating = 2131362165;
        public static int bt_logcat_share = 2131362166;
        public static int bt_logcat_start = 2131362167;
        public static int bt_logcat_stop = 2131362168;
        public static int bt_package_copy = 2131362169;
        public static int bt_recovery_adjust_info = 2131362170;
        public static int bt_review = 2131362171;
        public static int bt_vibrate_long = 2131362172;
        public static int bt_vibrate_short = 2131362173;
        public static int cb_debug = 2131362203;
        public static int cb_log = 2131362204;
        public static int coffee_cup_anim = 2131362232;
        public static int cta_button = 2131362280;
        public static int dialog_view = 2131362311;
        public static int et_adjust_adgroup = 2131362396;
        public static int et_adjust_campaign = 2131362397;
        public static int et_adjust_creative = 2131362398;
        public static int et_adjust_network = 2131362399;
        public static int et_level_id = 2131362400;
        public static int et_rv_scene = 2131362401;
        public static int et_vibrate_long_amplitudes = 2131362402;
        public static int et_vibrate_long_isRepeat = 2131362403;
        public static int et_vibrate_long_pattern = 2131362404;
        public static int et_vibrate_short_amplitude = 2131362405;
        public static int et_vibrate_short_time = 2131362406;
        public static int feedback_close = 2131362465;
        public static int feedback_contact = 2131362466;
        public static int feedback_contact_row = 2131362467;
        public static int feedback_copy = 2131362468;
        public static int feedback_counter = 2131362469;
        public static int feedback_desc = 2131362470;
        public static int feedback_email = 2131362471;
        public static int feedback_submit = 2131362472;
        public static int fl_ad_view = 2131362490;
        public static int icon_image_view = 2131362576;
        public static int iv_ad_close = 2131362850;
        public static int iv_close = 2131362853;
        public static int iv_playable_sound = 2131362858;
        public static int ll_ad_banner_pos_container = 2131362895;
        public static int ll_ad_inter_pos_container = 2131362896;
        public static int ll_ad_native_pos_container = 2131362897;
        public static int ll_ad_rv_pos_container = 2131362898;
        public static int ll_ad_splash_pos_container = 2131362899;
        public static int ll_close = 2131362900;
        public static int ll_playable_error = 2131362903;
        public static int main = 2131362910;
        public static int media_view_container = 2131363131;
        public static int net_error_close = 2131363204;
        public static int net_error_content = 2131363205;
        public static int net_error_later = 2131363206;
        public static int net_error_retry = 2131363207;
        public static int net_error_title = 2131363208;
        public static int options_view = 2131363251;
        public static int sp_banner_scene = 2131363436;
        public static int sp_consume_product = 2131363437;
        public static int sp_inter_scene = 2131363438;
        public static int sp_native_scene = 2131363439;
        public static int sp_non_consume_product = 2131363440;
        public static int sp_splash_scene = 2131363441;
        public static int sp_sub_product = 2131363442;
        public static int star_rating_view = 2131363466;
        public static int tabLayout = 2131363485;
        public static int text_view = 2131363531;
        public static int title_text_view = 2131363553;
        public static int tv_ad_banner_pos = 2131363589;
        public static int tv_ad_banner_remove = 2131363590;
        public static int tv_ad_banner_show = 2131363591;
        public static int tv_ad_debug = 2131363592;
        public static int tv_ad_debug_admob = 2131363593;
        public static int tv_ad_debug_is = 2131363594;
        public static int tv_ad_debug_max = 2131363595;
        public static int tv_ad_debug_placeholder = 2131363596;
        public static int tv_ad_inter_pos = 2131363597;
        public static int tv_ad_native_pos = 2131363598;
        public static int tv_ad_native_remove = 2131363599;
        public static int tv_ad_native_show = 2131363600;
        public static int tv_ad_rv_pos = 2131363601;
        public static int tv_ad_sdk = 2131363602;
        public static int tv_ad_sdk_statu = 2131363603;
        public static int tv_ad_splash_pos = 2131363604;
        public static int tv_ad_splash_show = 2131363605;
        public static int tv_adjust_app_token = 2131363606;
        public static int tv_adjust_attribution = 2131363607;
        public static int tv_adjust_iap_token = 2131363608;
        public static int tv_admob_appid = 2131363609;
        public static int tv_agree = 2131363610;
        public static int tv_app_16_page_size = 2131363611;
        public static int tv_app_arch = 2131363612;
        public static int tv_app_device_api = 2131363613;
        public static int tv_app_min = 2131363614;
        public static int tv_app_name = 2131363615;
        public static int tv_app_size = 2131363616;
        public static int tv_app_target = 2131363617;
        public static int tv_app_version = 2131363618;
        public static int tv_billing_need = 2131363619;
        public static int tv_billing_service_status = 2131363620;
        public static int tv_break_text = 2131363621;
        public static int tv_consume_purchase = 2131363624;
        public static int tv_content = 2131363625;
        public static int tv_countdown = 2131363628;
        public static int tv_fb_appid = 2131363631;
        public static int tv_fb_client_token = 2131363632;
        public static int tv_fb_scheme = 2131363633;
        public static int tv_fb_status = 2131363634;
        public static int tv_gaid = 2131363635;
        public static int tv_gaid_copy = 2131363636;
        public static int tv_inter_show = 2131363638;
        public static int tv_is_app_id = 2131363639;
        public static int tv_later = 2131363640;
        public static int tv_logcat_status = 2131363641;
        public static int tv_lv_exit = 2131363642;
        public static int tv_lv_lose = 2131363643;
        public static int tv_lv_lose_exit = 2131363644;
        public static int tv_lv_lose_retry = 2131363645;
        public static int tv_lv_props = 2131363646;
        public static int tv_lv_retry = 2131363647;
        public static int tv_lv_skip = 2131363648;
        public static int tv_lv_start = 2131363649;
        public static int tv_lv_tips = 2131363650;
        public static int tv_lv_touch = 2131363651;
        public static int tv_lv_win = 2131363652;
        public static int tv_max_review_key = 2131363653;
        public static int tv_max_sdk_key = 2131363654;
        public static int tv_non_consume_purchase = 2131363655;
        public static int tv_package = 2131363656;
        public static int tv_platform_id = 2131363657;
        public static int tv_playable_ad_label = 2131363658;
        public static int tv_playable_countdown = 2131363659;
        public static int tv_playable_error = 2131363660;
        public static int tv_playable_inter_show = 2131363661;
        public static int tv_playable_rv_show = 2131363662;
        public static int tv_rv_show = 2131363663;
        public static int tv_sdk_sign = 2131363664;
        public static int tv_sdk_version = 2131363665;
        public static int tv_sub_purchase = 2131363666;
        public static int tv_ta_app_id = 2131363667;
        public static int tv_ta_url = 2131363668;
        public static int tv_time = 2131363669;
        public static int tv_title = 2131363671;
        public static int tv_toast = 2131363672;
        public static int viewPager = 2131363694;
        public static int web_playable = 2131363712;

        private id() {
        }
    }

    public static final class layout {
        public static int wsdk_activity_data_migration_layout = 2131558999;
        public static int wsdk_activity_feedback = 2131559000;
        public static int wsdk_activity_login_tips_layout = 2131559001;
        public static int wsdk_activity_playable_ad = 2131559002;
        public static int wsdk_activity_test_panel = 2131559003;
        public static int wsdk_fragment_one = 2131559004;
        public static int wsdk_fragment_three = 2131559005;
        public static int wsdk_fragment_two = 2131559006;
        public static int wsdk_layout_ad_break_countdown = 2131559007;
        public static int wsdk_layout_full_ad = 2131559008;
        public static int wsdk_layout_native = 2131559009;
        public static int wsdk_layout_native_admob = 2131559010;
        public static int wsdk_layout_toast_custom = 2131559011;
        public static int wsdk_loading_dialog = 2131559012;
        public static int wsdk_native_custom_ad_view = 2131559013;
        public static int wsdk_net_error_layout = 2131559014;

        private layout() {
        }
    }

    public static final class string {
        public static int ad_attribution = 2131951645;
        public static int default_notification_channel_id = 2131951886;
        public static int tt_request_permission_descript_external_storage = 2131952437;
        public static int tt_request_permission_descript_location = 2131952438;
        public static int tt_request_permission_descript_read_phone_state = 2131952439;
        public static int wonder_os_google_version = 2131952480;
        public static int wonder_sdk_type = 2131952481;
        public static int wsdk_ad_break_text = 2131952482;
        public static int wsdk_data_bt_cancel = 2131952483;
        public static int wsdk_data_bt_confirm = 2131952484;
        public static int wsdk_data_transfer_content = 2131952485;
        public static int wsdk_data_transfer_title = 2131952486;
        public static int wsdk_feedback_contact_label = 2131952487;
        public static int wsdk_feedback_copied = 2131952488;
        public static int wsdk_feedback_copy = 2131952489;
        public static int wsdk_feedback_counter = 2131952490;
        public static int wsdk_feedback_desc = 2131952491;
        public static int wsdk_feedback_desc_empty = 2131952492;
        public static int wsdk_feedback_desc_hint = 2131952493;
        public static int wsdk_feedback_email = 2131952494;
        public static int wsdk_feedback_email_hint = 2131952495;
        public static int wsdk_feedback_email_invalid = 2131952496;
        public static int wsdk_feedback_fail = 2131952497;
        public static int wsdk_feedback_submit = 2131952498;
        public static int wsdk_feedback_submitting = 2131952499;
        public static int wsdk_feedback_success = 2131952500;
        public static int wsdk_feedback_title = 2131952501;
        public static int wsdk_login_async_bt = 2131952502;
        public static int wsdk_login_async_content = 2131952503;
        public static int wsdk_login_async_title = 2131952504;
        public static int wsdk_logined_in_bt = 2131952505;
        public static int wsdk_logined_in_content = 2131952506;
        public static int wsdk_logined_in_title = 2131952507;
        public static int wsdk_net_error_content = 2131952508;
        public static int wsdk_net_error_later = 2131952509;
        public static int wsdk_net_error_retry = 2131952510;
        public static int wsdk_net_error_retrying = 2131952511;
        public static int wsdk_net_error_title = 2131952512;
        public static int wsdk_playable_load_fail = 2131952513;

        private string() {
        }
    }

    public static final class style {
        public static int AdAttribution = 2132017152;
        public static int TransparentAnimationNull = 2132018308;
        public static int TransparentTheme = 2132018309;
        public static int loading_dialog = 2132018877;

        private style() {
        }
    }

    public static final class xml {
        public static int keep = 2132148229;
        public static int network_security_config = 2132148236;
        public static int wsdk_file_paths = 2132148238;

        private xml() {
        }
    }
}
