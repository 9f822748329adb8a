package com.fenritra.app.loan;

public final class R {
    public static final class anim {
        public static final int _loan_slide_in_from_bottom = 1074003968;
        public static final int _loan_slide_in_from_top = 1074003969;
        public static final int _loan_slide_out_to_bottom = 1074003970;
        public static final int _loan_slide_out_to_top = 1074003971;
    }

    public static final class attr {
        public static final int halfStars = 1073807367;
        public static final int maxStars = 1073807360;
        public static final int onlyForDisplay = 1073807366;
        public static final int starHalf = 1073807364;
        public static final int starOff = 1073807362;
        public static final int starOn = 1073807363;
        public static final int starPadding = 1073807365;
        public static final int stars = 1073807361;
    }

    public static final class color {
        public static final int _loan_loan_tab_select_color = 1074266112;
        public static final int _loan_main_theme_color = 1074266113;
        public static final int _loan_red_money_text_color = 1074266114;
        public static final int _loan_tab_selected_color = 1074266115;
        public static final int _loan_tab_text_normal_color = 1074266116;
        public static final int _loan_webview_top_nav_bar_color = 1074266117;
    }

    public static final class dimen {
        public static final int _loan_home_tab_indicator_height = 1074135040;
    }

    public static final class drawable {
        public static final int _loan_account_tab_bottom_line_shape = 1073872896;
        public static final int _loan_banner_place_holder = 1073872897;
        public static final int _loan_btn_bg = 1073872898;
        public static final int _loan_btn_red_nor = 1073872899;
        public static final int _loan_btn_red_press = 1073872900;
        public static final int _loan_btn_red_sel = 1073872901;
        public static final int _loan_fenritra_anim_list = 1073872902;
        public static final int _loan_fenritra_pulldown_anim_list = 1073872903;
        public static final int _loan_circle_bg = 1073872904;
        public static final int _loan_close_dialog_btn = 1073872905;
        public static final int _loan_dash_line = 1073872906;
        public static final int _loan_dialog_bg = 1073872907;
        public static final int _loan_dialog_corner = 1073872908;
        public static final int _loan_dingdang_all = 1073872909;
        public static final int _loan_get_red_wallet = 1073872910;
        public static final int _loan_hot_loan_icon = 1073872911;
        public static final int _loan_icon_action_bar_share = 1073872912;
        public static final int _loan_icon_base_info = 1073872913;
        public static final int _loan_icon_bg = 1073872914;
        public static final int _loan_icon_copylink = 1073872915;
        public static final int _loan_icon_dialog_coin = 1073872916;
        public static final int _loan_icon_my_accumulation_bund_city_location = 1073872917;
        public static final int _loan_icon_qq = 1073872918;
        public static final int _loan_icon_qqweibo = 1073872919;
        public static final int _loan_icon_qzone = 1073872920;
        public static final int _loan_icon_send_sms = 1073872921;
        public static final int _loan_icon_sinaweibo = 1073872922;
        public static final int _loan_icon_weixin = 1073872923;
        public static final int _loan_icon_weixin_timeline = 1073872924;
        public static final int _loan_invitation_to_return_icon = 1073872925;
        public static final int _loan_label_bg = 1073872926;
        public static final int _loan_loan_strategy = 1073872927;
        public static final int _loan_lv_nodata = 1073872928;
        public static final int _loan_mail_login_et = 1073872929;
        public static final int _loan_mail_login_et_normal = 1073872930;
        public static final int _loan_mail_login_et_pressed = 1073872931;
        public static final int _loan_money = 1073872932;
        public static final int _loan_my_loan_icon = 1073872933;
        public static final int _loan_my_ticket_icon = 1073872934;
        public static final int _loan_my_wallet_icon = 1073872935;
        public static final int _loan_nav_btn_back = 1073872936;
        public static final int _loan_negative_btn_red_dialog = 1073872937;
        public static final int _loan_network_error_placeholder = 1073872938;
        public static final int _loan_new_loan_icon = 1073872939;
        public static final int _loan_no_network_placeholder = 1073872940;
        public static final int _loan_online_contact_icon = 1073872941;
        public static final int _loan_paipaidai_all = 1073872942;
        public static final int _loan_popular_activity_icon = 1073872943;
        public static final int _loan_positive_btn_red_dialog = 1073872944;
        public static final int _loan_pull_down_icon1 = 1073872945;
        public static final int _loan_pull_down_icon2 = 1073872946;
        public static final int _loan_recommend_dialog_bg = 1073872947;
        public static final int _loan_recommend_loan_icon = 1073872948;
        public static final int _loan_red_dialog_bg = 1073872949;
        public static final int _loan_red_wallet_ad = 1073872950;
        public static final int _loan_red_wallet_loan_icon = 1073872951;
        public static final int _loan_refresh_icon_red = 1073872952;
        public static final int _loan_refresh_icon_white = 1073872953;
        public static final int _loan_refreshing1 = 1073872954;
        public static final int _loan_refreshing2 = 1073872955;
        public static final int _loan_scrollbar_vertical = 1073872956;
        public static final int _loan_star_half = 1073872957;
        public static final int _loan_star_off = 1073872958;
        public static final int _loan_star_on = 1073872959;
        public static final int _loan_strategy_icon = 1073872960;
        public static final int _loan_tips_point_white_stroke = 1073872961;
        public static final int _loan_top_nav_close_btn_gray = 1073872962;
        public static final int _loan_top_nav_close_btn_white = 1073872963;
        public static final int _loan_widget_dialog_popup_black_bg = 1073872964;
        public static final int _loan_widget_dialog_progressbar_horizontal = 1073872965;
    }

    public static final class id {
        public static final int activity_entrance_iv = 1074331662;
        public static final int banner_iil = 1074331652;
        public static final int banner_place_holder_iv = 1074331651;
        public static final int close_zone = 1074331648;
        public static final int dialog_coin_iv = 1074331688;
        public static final int hot_loan_iv = 1074331672;
        public static final int judge_btn = 1074331679;
        public static final int label_1_tv = 1074331676;
        public static final int label_2_tv = 1074331677;
        public static final int label_3_tv = 1074331678;
        public static final int loan_count_tv = 1074331667;
        public static final int loan_credit_limit_tv = 1074331685;
        public static final int loan_info_ll = 1074331668;
        public static final int loan_info_ts = 1074331659;
        public static final int loan_list_rv = 1074331649;
        public static final int loan_name_tv = 1074331669;
        public static final int loan_product_desc = 1074331686;
        public static final int loan_product_iv = 1074331666;
        public static final int loan_product_ll = 1074331665;
        public static final int loan_product_tabs = 1074331660;
        public static final int loan_product_vp = 1074331661;
        public static final int loan_red_amount_tv = 1074331687;
        public static final int loan_strategy_ll = 1074331657;
        public static final int my_loan_ll = 1074331653;
        public static final int my_wallet_iv = 1074331655;
        public static final int my_wallet_ll = 1074331654;
        public static final int my_wallet_tv = 1074331656;
        public static final int negative_ll = 1074331683;
        public static final int network_error_tv = 1074331664;
        public static final int new_loan_iv = 1074331671;
        public static final int no_network_rl = 1074331663;
        public static final int positive_ll = 1074331684;
        public static final int product_iv = 1074331682;
        public static final int rating_bar = 1074331670;
        public static final int recommend_loan_iv = 1074331673;
        public static final int red_wallet_ad_giv = 1074331681;
        public static final int red_wallet_ad_iv = 1074331680;
        public static final int red_wallet_iv = 1074331674;
        public static final int root_cl = 1074331650;
        public static final int second_description_tv = 1074331675;
        public static final int strategy_iv = 1074331658;
    }

    public static final class layout {
        public static final int _loan_applycard_webview_container = 1073938432;
        public static final int _loan_fenritra_webview_applyloan_container = 1073938433;
        public static final int _loan_fenritra_webview_container = 1073938434;
        public static final int _loan_common_pull_refresh_webview_activity_layout = 1073938435;
        public static final int _loan_dialog_accumulation_fund_change_city = 1073938436;
        public static final int _loan_dialog_alert_with_close_btn = 1073938437;
        public static final int _loan_dialog_loan_tips = 1073938438;
        public static final int _loan_dialog_loan_tips2 = 1073938439;
        public static final int _loan_dialog_onemore_card_tip = 1073938440;
        public static final int _loan_dialog_select_house_holder = 1073938441;
        public static final int _loan_dialog_simple_input = 1073938442;
        public static final int _loan_dialog_upload_picture = 1073938443;
        public static final int _loan_house_holder_item = 1073938444;
        public static final int _loan_loan_list_activity = 1073938445;
        public static final int _loan_loan_list_fragment = 1073938446;
        public static final int _loan_loan_main_activity = 1073938447;
        public static final int _loan_loan_product_item = 1073938448;
        public static final int _loan_no_network_view = 1073938449;
        public static final int _loan_pre_approval_recommend = 1073938450;
        public static final int _loan_taobao_login_for_loan_activity = 1073938451;
        public static final int _loan_titlebar_layout = 1073938452;
        public static final int _loan_widget_alert_dialog_progress = 1073938453;
        public static final int _loan_widget_loading_dialog = 1073938454;
        public static final int _loan_widget_loan_recommend_dialog = 1073938455;
        public static final int _loan_widget_loan_red_dialog = 1073938456;
        public static final int _loan_widget_progress_dialog = 1073938457;
    }

    public static final class string {
        public static final int _loan_app_name = 1074069504;
    }

    public static final class style {
        public static final int _loan_entrance_style = 1074200576;
        public static final int _loan_label_style = 1074200577;
        public static final int _loan_main_tab_layout_text_style = 1074200578;
        public static final int _loan_product_icon_style = 1074200579;
    }

    public static final class styleable {
        public static final int CustomRatingBar_halfStars = 7;
        public static final int CustomRatingBar_maxStars = 0;
        public static final int CustomRatingBar_onlyForDisplay = 6;
        public static final int CustomRatingBar_starHalf = 4;
        public static final int CustomRatingBar_starOff = 2;
        public static final int CustomRatingBar_starOn = 3;
        public static final int CustomRatingBar_starPadding = 5;
        public static final int CustomRatingBar_stars = 1;
        public static final int[] CustomRatingBar = {1073807360, 1073807361, 1073807362, 1073807363, 1073807364, 1073807365, 1073807366, 1073807367};
    }
}
