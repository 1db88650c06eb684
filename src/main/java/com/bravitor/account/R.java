package com.bravitor.account;

public final class R {
    private R() {}

    public static final class color {

        private color() {}

        public static final int yd_gray = 0x7f050057;

        public static final int yd_gray_light = 0x7f050058;

        public static final int yd_sdk_bg_stroke = 0x7f050059;

        public static final int yd_sdk_black = 0x7f05005a;

        public static final int yd_sdk_black_fz = 0x7f05005b;

        public static final int yd_sdk_blue = 0x7f05005c;

        public static final int yd_sdk_dark = 0x7f05005d;

        public static final int yd_sdk_gray = 0x7f05005e;

        public static final int yd_sdk_gray_voice = 0x7f05005f;

        public static final int yd_sdk_white = 0x7f050060;

        public static final int yd_sdk_yellow = 0x7f050061;

        public static final int yd_share_text = 0x7f050062;

        public static final int yd_transparent = 0x7f050063;

        public static final int yd_white = 0x7f050064;

        public static final int yd_yellow_half_transparent = 0x7f050065;

        public static final int ydpay_checkout_item_line = 0x7f050066;

        public static final int ydpay_common_half_transparent = 0x7f050067;

        public static final int ydpay_common_translucence_light = 0x7f050068;

        public static final int ydpay_common_transparent = 0x7f050069;

        public static final int ydpay_common_white = 0x7f05006a;
    }

    public static final class drawable {

        private drawable() {}

        public static final int yd_account = 0x7f070068;

        public static final int yd_anouce_bg = 0x7f070069;

        public static final int yd_back_gray = 0x7f07006a;

        public static final int yd_bt_in_bg_whi_hz = 0x7f07006b;

        public static final int yd_bt_in_edt_whi_hz = 0x7f07006c;

        public static final int yd_bt_in_gray_hz = 0x7f07006d;

        public static final int yd_btn_blue_bg = 0x7f07006e;

        public static final int yd_btn_gray_bg = 0x7f07006f;

        public static final int yd_checkbox_normal = 0x7f070070;

        public static final int yd_checkbox_pressed = 0x7f070071;

        public static final int yd_close_bg = 0x7f070072;

        public static final int yd_close_btn = 0x7f070073;

        public static final int yd_closeeye = 0x7f070074;

        public static final int yd_copy = 0x7f070075;

        public static final int yd_corner_white_bg = 0x7f070076;

        public static final int yd_corner_yellow_bg = 0x7f070077;

        public static final int yd_dialog_bg = 0x7f070078;

        public static final int yd_dialog_bgblack = 0x7f070079;

        public static final int yd_down_arrow = 0x7f07007a;

        public static final int yd_edit_background = 0x7f07007b;

        public static final int yd_float_view_ball = 0x7f07007c;

        public static final int yd_float_view_left = 0x7f07007d;

        public static final int yd_float_view_right = 0x7f07007e;

        public static final int yd_invite_bg = 0x7f07007f;

        public static final int yd_listview_item_select = 0x7f070080;

        public static final int yd_moregame_btn = 0x7f070081;

        public static final int yd_new_background = 0x7f070082;

        public static final int yd_new_line = 0x7f070083;

        public static final int yd_openeye = 0x7f070084;

        public static final int yd_passwd_logo = 0x7f070085;

        public static final int yd_payitem_checkbox = 0x7f070086;

        public static final int yd_qr_code = 0x7f070087;

        public static final int yd_share_bg = 0x7f070088;

        public static final int yd_switch_account = 0x7f070089;

        public static final int yd_tips_bg = 0x7f07008a;

        public static final int yd_user_pop_window = 0x7f07008b;

        public static final int yd_user_tip = 0x7f07008c;

        public static final int yd_win_title = 0x7f07008d;

        public static final int ydpay_alipay = 0x7f07008e;

        public static final int ydpay_app = 0x7f07008f;

        public static final int ydpay_bankpay = 0x7f070090;

        public static final int ydpay_cftpay = 0x7f070091;

        public static final int ydpay_checkout_item_selector = 0x7f070092;

        public static final int ydpay_common_transparent_selector = 0x7f070093;

        public static final int ydpay_czkpay = 0x7f070094;

        public static final int ydpay_qqpay = 0x7f070095;

        public static final int ydpay_wechatpay = 0x7f070096;
    }

    public static final class id {

        private id() {}

        public static final int ewm_text = 0x7f080039;

        public static final int yd_activity_login_content = 0x7f080095;

        public static final int yd_agreement = 0x7f080096;

        public static final int yd_announcement_close = 0x7f080097;

        public static final int yd_announcement_page = 0x7f080098;

        public static final int yd_bang_back = 0x7f080099;

        public static final int yd_bind_no = 0x7f08009a;

        public static final int yd_bind_yes = 0x7f08009b;

        public static final int yd_binding_layout = 0x7f08009c;

        public static final int yd_btn_binding = 0x7f08009d;

        public static final int yd_btn_unbinding = 0x7f08009e;

        public static final int yd_commonlogin_forget_password = 0x7f08009f;

        public static final int yd_commonlogin_password = 0x7f0800a0;

        public static final int yd_commonlogin_recoreded_username = 0x7f0800a1;

        public static final int yd_commonlogin_username = 0x7f0800a2;

        public static final int yd_dialog_atitle = 0x7f0800a3;

        public static final int yd_dialog_message = 0x7f0800a4;

        public static final int yd_dialog_no = 0x7f0800a5;

        public static final int yd_dialog_yes = 0x7f0800a6;

        public static final int yd_download_dialog_atitle = 0x7f0800a7;

        public static final int yd_download_dialog_close = 0x7f0800a8;

        public static final int yd_download_dialog_message = 0x7f0800a9;

        public static final int yd_download_dialog_ok = 0x7f0800aa;

        public static final int yd_download_dialog_yes = 0x7f0800ab;

        public static final int yd_downloading = 0x7f0800ac;

        public static final int yd_float = 0x7f0800ad;

        public static final int yd_float_iv = 0x7f0800ae;

        public static final int yd_info_dialog_atitle = 0x7f0800af;

        public static final int yd_info_dialog_message = 0x7f0800b0;

        public static final int yd_info_dialog_tips = 0x7f0800b1;

        public static final int yd_info_dialog_yes = 0x7f0800b2;

        public static final int yd_login_agreement_box = 0x7f0800b3;

        public static final int yd_login_agreement_text = 0x7f0800b4;

        public static final int yd_login_common_btn = 0x7f0800b5;

        public static final int yd_login_common_line = 0x7f0800b6;

        public static final int yd_login_common_text = 0x7f0800b7;

        public static final int yd_login_common_tip = 0x7f0800b8;

        public static final int yd_login_input = 0x7f0800b9;

        public static final int yd_login_logo = 0x7f0800ba;

        public static final int yd_login_more_game = 0x7f0800bb;

        public static final int yd_login_no_tourist_btn = 0x7f0800bc;

        public static final int yd_login_no_tourist_layout = 0x7f0800bd;

        public static final int yd_login_phone_tip = 0x7f0800be;

        public static final int yd_login_qq_num = 0x7f0800bf;

        public static final int yd_login_tel_line = 0x7f0800c0;

        public static final int yd_login_tel_text = 0x7f0800c1;

        public static final int yd_login_tip = 0x7f0800c2;

        public static final int yd_login_tourist_btn = 0x7f0800c3;

        public static final int yd_login_with_tourist_layout = 0x7f0800c4;

        public static final int yd_more_title = 0x7f0800c5;

        public static final int yd_pay_agreement_box = 0x7f0800c6;

        public static final int yd_pay_agreement_info = 0x7f0800c7;

        public static final int yd_pay_button = 0x7f0800c8;

        public static final int yd_pay_channel_item_discount = 0x7f0800c9;

        public static final int yd_pay_channel_item_icon = 0x7f0800ca;

        public static final int yd_pay_channel_item_name = 0x7f0800cb;

        public static final int yd_pay_line = 0x7f0800cc;

        public static final int yd_pay_list = 0x7f0800cd;

        public static final int yd_pay_order_name = 0x7f0800ce;

        public static final int yd_pay_order_price = 0x7f0800cf;

        public static final int yd_pay_right_checkbox = 0x7f0800d0;

        public static final int yd_pay_title = 0x7f0800d1;

        public static final int yd_pay_username = 0x7f0800d2;

        public static final int yd_phonelogin_password = 0x7f0800d3;

        public static final int yd_phonelogin_username = 0x7f0800d4;

        public static final int yd_realname_account = 0x7f0800d5;

        public static final int yd_realname_back = 0x7f0800d6;

        public static final int yd_realname_binding = 0x7f0800d7;

        public static final int yd_realname_binding2 = 0x7f0800d8;

        public static final int yd_realname_close = 0x7f0800d9;

        public static final int yd_realname_edit = 0x7f0800da;

        public static final int yd_realname_number = 0x7f0800db;

        public static final int yd_realname_tips = 0x7f0800dc;

        public static final int yd_reset_back = 0x7f0800dd;

        public static final int yd_reset_btn_code = 0x7f0800de;

        public static final int yd_reset_confirm_btn = 0x7f0800df;

        public static final int yd_reset_inputtype = 0x7f0800e0;

        public static final int yd_reset_password = 0x7f0800e1;

        public static final int yd_reset_phone = 0x7f0800e2;

        public static final int yd_reset_verifyCode = 0x7f0800e3;

        public static final int yd_share_check_box = 0x7f0800e4;

        public static final int yd_share_copy_btn = 0x7f0800e5;

        public static final int yd_share_copy_text = 0x7f0800e6;

        public static final int yd_share_float = 0x7f0800e7;

        public static final int yd_share_float_manu = 0x7f0800e8;

        public static final int yd_share_layout = 0x7f0800e9;

        public static final int yd_tip_dialog_atitle = 0x7f0800ea;

        public static final int yd_tip_dialog_close = 0x7f0800eb;

        public static final int yd_tip_dialog_message = 0x7f0800ec;

        public static final int yd_twobutton_layout = 0x7f0800ed;

        public static final int yd_userinfo_item_delete_btn = 0x7f0800ee;

        public static final int yd_userinfo_item_userid = 0x7f0800ef;

        public static final int ydpay_activity_close_btn = 0x7f0800f0;

        public static final int ydpay_activity_contenter = 0x7f0800f1;
    }

    public static final class layout {

        private layout() {}

        public static final int yd_activity_login = 0x7f0a002d;

        public static final int yd_announcement = 0x7f0a002e;

        public static final int yd_authentication = 0x7f0a002f;

        public static final int yd_bangding = 0x7f0a0030;

        public static final int yd_boxdialog = 0x7f0a0031;

        public static final int yd_commonlogin_layout = 0x7f0a0032;

        public static final int yd_download = 0x7f0a0033;

        public static final int yd_floatball_menu_view = 0x7f0a0034;

        public static final int yd_info_dialog = 0x7f0a0035;

        public static final int yd_login = 0x7f0a0036;

        public static final int yd_moregame = 0x7f0a0037;

        public static final int yd_pay = 0x7f0a0038;

        public static final int yd_phonelogin_layout = 0x7f0a0039;

        public static final int yd_pop_view = 0x7f0a003a;

        public static final int yd_realname = 0x7f0a003b;

        public static final int yd_resetpassword = 0x7f0a003c;

        public static final int yd_share = 0x7f0a003d;

        public static final int yd_share_menu_view = 0x7f0a003e;

        public static final int yd_tip_dialog = 0x7f0a003f;

        public static final int yd_userinfo_item = 0x7f0a0040;

        public static final int ydpay_activity_webpay = 0x7f0a0041;

        public static final int ydpay_item_checkout_channel = 0x7f0a0042;
    }

    public static final class string {

        private string() {}

        public static final int hours_ago = 0x7f0c0036;

        public static final int just_now = 0x7f0c0037;

        public static final int minutes_ago = 0x7f0c0039;

        public static final int yd_app_name = 0x7f0c004d;

        public static final int yd_bind_account_more_secure = 0x7f0c004e;

        public static final int yd_bind_be_prior_to_game = 0x7f0c004f;

        public static final int yd_bind_bind_immediately = 0x7f0c0050;

        public static final int yd_bind_privileges_of_activity = 0x7f0c0051;

        public static final int yd_bind_quick_search_psw_to_ensure_secure = 0x7f0c0052;

        public static final int yd_bind_specialized_customer = 0x7f0c0053;

        public static final int yd_bind_talk_to_next_time = 0x7f0c0054;

        public static final int yd_bind_to_connect_specialized_customer = 0x7f0c0055;

        public static final int yd_dialog_binding_phone_title = 0x7f0c0056;

        public static final int yd_dialog_login_code_hint = 0x7f0c0057;

        public static final int yd_dialog_login_password_hint = 0x7f0c0058;

        public static final int yd_dialog_login_password_temp_hint = 0x7f0c0059;

        public static final int yd_dialog_login_phone_hint = 0x7f0c005a;

        public static final int yd_dialog_modify_passwd_tip = 0x7f0c005b;

        public static final int yd_dialog_phonelogin_title = 0x7f0c005c;

        public static final int yd_dialog_realname = 0x7f0c005d;

        public static final int yd_dialog_register = 0x7f0c005e;

        public static final int yd_dialog_register_name_hint = 0x7f0c005f;

        public static final int yd_dialog_register_title = 0x7f0c0060;

        public static final int yd_dialog_retrieve_title = 0x7f0c0061;

        public static final int yd_land_app_name = 0x7f0c0062;

        public static final int yd_login_account_input_error_tip = 0x7f0c0063;

        public static final int yd_login_please_input_account = 0x7f0c0064;

        public static final int yd_login_please_input_psw = 0x7f0c0065;

        public static final int yd_login_psw_input_error_tip = 0x7f0c0066;

        public static final int yd_login_sdk_activity_comeback = 0x7f0c0067;

        public static final int yd_login_sdk_activity_fail_to_login = 0x7f0c0068;

        public static final int yd_login_sdk_activity_fail_to_quick_regist = 0x7f0c0069;

        public static final int yd_login_sdk_activity_fail_to_regist = 0x7f0c006a;

        public static final int yd_login_sdk_activity_fail_to_retrieve = 0x7f0c006b;

        public static final int yd_login_sdk_activity_success_in_quick_registing = 0x7f0c006c;

        public static final int yd_login_sdk_activity_success_in_registing = 0x7f0c006d;

        public static final int yd_login_sdk_activity_success_in_retrieving = 0x7f0c006e;

        public static final int yd_login_sdk_activity_welcome = 0x7f0c006f;

        public static final int yd_password_type = 0x7f0c0070;

        public static final int yd_port_app_name = 0x7f0c0071;

        public static final int yd_realname_notice = 0x7f0c0072;

        public static final int yd_regist_account_input_error_tip = 0x7f0c0073;

        public static final int yd_regist_please_input_psw = 0x7f0c0074;

        public static final int yd_regist_psw_input_again = 0x7f0c0075;

        public static final int yd_regist_psw_input_different_from_pre = 0x7f0c0076;

        public static final int yd_regist_psw_input_error_tip = 0x7f0c0077;

        public static final int yd_regist_psw_input_error_tip2 = 0x7f0c0078;

        public static final int yd_retrieve_fail_to_get_business_code = 0x7f0c0079;

        public static final int yd_retrieve_phone_format_is_illegal = 0x7f0c007a;

        public static final int yd_retrieve_phone_num_can_not_be_null = 0x7f0c007b;

        public static final int yd_retrieve_please_input_legal_phone_number = 0x7f0c007c;

        public static final int yd_retrieve_please_input_psw = 0x7f0c007d;

        public static final int yd_retrieve_please_input_verificationcode = 0x7f0c007e;

        public static final int yd_retrieve_psw_input_again = 0x7f0c007f;

        public static final int yd_retrieve_psw_input_different_from_pre = 0x7f0c0080;

        public static final int yd_retrieve_psw_input_error_tip = 0x7f0c0081;

        public static final int yd_retrieve_retrieve_code = 0x7f0c0082;

        public static final int yd_retrieve_send_business_code = 0x7f0c0083;

        public static final int yd_retrieve_str_second = 0x7f0c0084;

        public static final int yd_verification_login = 0x7f0c0085;

        public static final int yd_verification_send_business_verificationcode = 0x7f0c0086;

        public static final int ydpay_action_cancel = 0x7f0c0087;

        public static final int ydpay_action_pay_cancel = 0x7f0c0088;

        public static final int ydpay_action_pay_succ = 0x7f0c0089;

        public static final int ydpay_checkout_launching_notice = 0x7f0c008a;

        public static final int ydpay_goto_pay_failure_notice = 0x7f0c008b;

        public static final int ydpay_launch_checkout_failure_init_notice = 0x7f0c008c;

        public static final int ydpay_launch_checkout_failure_notice = 0x7f0c008d;

        public static final int ydpay_launch_checkout_failure_param_notice = 0x7f0c008e;

        public static final int ydpay_launch_checkout_failure_pic = 0x7f0c008f;

        public static final int ydpay_rmb_exception_notice = 0x7f0c0090;

        public static final int ydpay_rmb_unit = 0x7f0c0091;

        public static final int ydpay_sdk_checkout_activity_qqphone = 0x7f0c0092;

        public static final int ydpay_sdk_checkout_activity_weixin = 0x7f0c0093;

        public static final int ydpay_sdk_checkout_activity_yinlian = 0x7f0c0094;

        public static final int ydpay_sdk_checkout_activity_zhifubao = 0x7f0c0095;

        public static final int ydpay_text_checkout_order_notice_1 = 0x7f0c0096;

        public static final int ydpay_text_checkout_order_notice_2 = 0x7f0c0097;
    }

    public static final class style {

        private style() {}

        public static final int yd_customDialog = 0x7f0d015d;

        public static final int yd_loginDialogTheme = 0x7f0d015e;

        public static final int yd_payCheckBoxTheme = 0x7f0d015f;

        public static final int ydpay_NoActionBar = 0x7f0d0160;
    }

    public static final class xml {

        private xml() {}

        public static final int yd_provider_paths = 0x7f0f0001;
    }
}
