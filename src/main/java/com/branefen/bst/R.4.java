package com.branefen.bst;

public final class R {

	public static final class string {
		public static final int version_for_updata = 2131230730;
		public static final int pwd_digits = 2131230734;
		public static final int regist = 2131230737;
		public static final int qq_login = 2131230738;
		public static final int username_error = 2131230740;
		public static final int regist_phone = 2131230743;
		public static final int regist_btn_next = 2131230744;
		
		public static final int tv1 = 2131230746;
		public static final int tv2 = 2131230747;
		public static final int tv_login_up_ = 2131230748; 
		public static final int tv_login_up = 2131230749;
		public static final int tv_validate_code = 2131230750; 
		public static final int validate_code = 2131230751;
		public static final int regist_password = 2131230752;
		public static final int regist_password_confirm = 2131230753;
		public static final int set_password_title = 2131230754;
		public static final int sex = 2131230759;
		public static final int sex_male = 2131230760;
		public static final int sex_female = 2131230761;
		public static final int send_validate = 2131230764;
		public static final int send_validate_again = 2131230765;
		public static final int pull_to_refresh_release_label = 2131230767;
		public static final int pull_to_refresh_refreshing_label = 2131230768;
		public static final int pull_to_refresh_tap_label = 2131231297;
		public static final int release_to_refresh = 2131230772;
		public static final int refreshing = 2131230774;
		public static final int updating = 2131230775;
		
		public static final int select_city = 2131231209;
		public static final int toast_report_card_success = 2131230786;
		public static final int toast_do_comment_success = 2131230787;
		public static final int toast_add_card_success = 2131230789;
		public static final int toast_delete_card_success = 2131230788;
		public static final int toast_report_card_failed = 2131230790;
		public static final int toast_do_comment_failed = 2131230791;
		public static final int toast_delete_card_failed = 2131230792;
		public static final int tab_service_txt = 2131230795;
		public static final int tab_car_bady_txt = 2131230796;
		public static final int tab_shine_txt = 2131230797;
		public static final int tab_my_txt = 2131230798;
		
		public static final int qrcode_scan_txt = 2131230800;
		public static final int qrcode_scan_title_txt = 2131230801;
		public static final int report_success = 2131230819;
		public static final int report_fail = 2131230820;
		public static final int rmb = 2131230835;
		public static final int tv_point_error1 = 2131230840;
		public static final int tv_point_error3 = 2131230841;
		public static final int tv_point = 2131230844;
		public static final int tv_ponint_score = 2131230845;
		public static final int tv_point_desc = 2131230846;
		public static final int tv_point_dialog = 2131230847;
		public static final int toast_create_share_poi_success_msg = 2131230912;
		public static final int toast_create_share_poi_failure_msg = 2131230913;
		public static final int toast_create_share_poi_exist_msg = 2131230914;
		public static final int toast_cancel_share_poi_success_msg = 2131230915;
		public static final int toast_cancel_share_poi_failure_msg = 2131230916;
		public static final int toast_share_join_success_msg = 2131230917;
		public static final int toast_share_join_failure_msg = 2131230918;
		public static final int toast_share_join_verify_failure_msg = 2131230919;
		public static final int toast_bind_sn_no_exit = 2131230920;
		public static final int toast_bind_sn_has_binded = 2131230921;
		public static final int toast_bind_success_msg = 2131230922;
		public static final int toast_bind_failure_msg = 2131230923;
		public static final int toast_check_failure_msg = 2131230924;
		public static final int toast_obd_poi_recent_msg = 2131230925;
		public static final int toast_not_navigation_msg = 2131230926;
		public static final int toast_un_bind_success_msg = 2131230927;
		public static final int toast_un_bind_failure_msg = 2131230928;
		public static final int toast_no_walking_search_msg = 2131230929;
		public static final int reset_stroke = 2131231011;
		public static final int shine_title_txt = 2131231019;
		public static final int shine_btn_enter_in_txt = 2131231020;
		public static final int shine_btn_immediately_txt = 2131231021;
		public static final int shine_title_photo_txt = 2131231022;
		public static final int shine_btn_accomplish = 2131231023;
		public static final int stamp_txt = 2131231036;
		public static final int share_txt = 2131231037;
		public static final int shine_hint_tx = 2131231038;
		public static final int shine_publish_txt = 2131231039;
		public static final int shine_publish_edittext_tip_txt = 2131231040;
		public static final int shine_publish_success_tip_txt = 2131231041;
		public static final int shine_publish_fail_tip_txt = 2131231042;
		public static final int tv_ready = 2131231045;
		public static final int tv_buy_car = 2131231046;
		public static final int tv_else = 2131231047;
		public static final int service_function_explan = 2131231048;
		public static final int sure = 2131231057;
		public static final int text1 = 2131231068;
		public static final int text2 = 2131231069;
		public static final int text3 = 2131231070;
		public static final int today_cost_value = 2131231071;
		public static final int today_total_save = 2131231072;
		public static final int today_cost_save1 = 2131231073;
		public static final int today_cost_save2 = 2131231074;
		public static final int today_cost_save3 = 2131231075;
		public static final int today_cost_money = 2131231076;
		public static final int today_cost_oil_1 = 2131231077;
		public static final int today_cost_oil_2 = 2131231078;
		public static final int save_cost_oil_1 = 2131231079;
		public static final int save_cost_oil_2 = 2131231080;
		public static final int today_total_month = 2131231081;
		public static final int today_cost_total_save = 2131231082;
		public static final int today_cost_rank = 2131231083;
		public static final int text_text = 2131231084;
		public static final int text4 = 2131231085;
		public static final int text5 = 2131231086;
	
		public static final int regist_checkbox = 2131231154;
		public static final int regist_code = 2131231155;
		public static final int regist_input_pwd_tip = 2131231156;
		public static final int regist_edit_info = 2131231157;
		public static final int regist_sucess = 2131231158;
		public static final int regist_failed = 2131231159;
		public static final int regist_do_failed = 2131231160;
		public static final int regist_ing = 2131231161;
		public static final int regist_auto_login_failed = 2131231162;
		public static final int server_detail = 2131231163;
		public static final int server_add_sucess = 2131231164;
		public static final int server_remove_sucess = 2131231165;
		
		public static final int tip_title = 2131231171;
		public static final int tip_car_start = 2131231172;
		public static final int tip_car_error = 2131231173;
		public static final int tip_car_lowpower = 2131231174;
		public static final int tip_car_water_hot = 2131231175;
		public static final int tip_car_faster = 2131231176;
		public static final int tip_car_shake = 2131231177;
		public static final int tip_car_move = 2131231178;
		public static final int tip_car_track = 2131231179;
		public static final int tip_check_mile = 2131231180;
		public static final int tip_check_not_empty = 2131231181;
		public static final int tip_check_not_integer = 2131231182;
		
		public static final int title_activity_mine_shine = 2131231188;
		public static final int title_activity_shine_select_photo = 2131231196;
		public static final int title_activity_shine_add_post = 2131231195;
		
		public static final int week_km = 2131231197;
		public static final int week_oil = 2131231198;
		public static final int week_save = 2131231199;
		public static final int week_during = 2131231200;
		public static final int title_activity_ = 2131231201;
		
		public static final int today_meleage = 2131231248;
		public static final int title_activity_car_check =2131231253;
		public static final int title_activity_car_track = 2131231252;
		public static final int vehiclecard = 2131231259;
		public static final int vehicleNO = 2131231257;
		public static final int sugment_content = 2131231254;
		public static final int title_activity_mine_car_setting = 2131231215;
		public static final int today_mileage = 2131231232;
		public static final int today_oil = 2131231233;
		public static final int shop_point_count = 2131231260;
		public static final int shop_buy_history = 2131231261;
		public static final int shop_limit_title = 2131231262;
		public static final int shop_products_title = 2131231263;
		public static final int shop_introduce = 2131231264;
		public static final int shop_introduce_title = 2131231265;
		public static final int shop_detail_count = 2131231266;
		public static final int shop_detail_introduce = 2131231267;
		public static final int shop_detail_limit = 2131231268;
		public static final int shop_detail_time_limit = 2131231269;
		public static final int shop_buy_right_now = 2131231270;
		public static final int shop_no_point = 2131231271;
		public static final int shop_buy_msg = 2131231272;
		public static final int shop_buying_msg = 2131231273;
		public static final int shop_buy_sucess = 2131231274;
		public static final int shop_buy_failed = 2131231275;
		
		public static final int shop_pro_statu1 =2131231276;
		public static final int shop_pro_statu2 = 2131231277;
		public static final int shop_pro_statu3 = 2131231278;
		public static final int shop_pro_statu0 = 2131231279;
		public static final int shop_pro_detail = 2131231280;
		public static final int shop_load_more = 2131231281;
		public static final int shop_loading_more = 2131231282;
		public static final int shop_null_list = 2131231283;
		public static final int title_activity_advertisement = 2131231217;
		public static final int title_activity_service_switch_city = 2131231216;
		public static final int title_activity_service_map = 2131231222;

		public static final int umeng_example_home_btn_plus = 2131231346;
		public static final int umeng_socialize_back = 2131231301;
		public static final int umeng_socialize_cancel_btn_str = 2131231349;
		public static final int umeng_socialize_comment = 2131231299;
		public static final int umeng_socialize_comment_detail = 2131231300;
		public static final int umeng_socialize_content_hint = 2131231348;
		public static final int umeng_socialize_friends = 2131231303;
		public static final int umeng_socialize_img_des = 2131231351;
		public static final int umeng_socialize_login = 2131231314;
		public static final int umeng_socialize_login_qq = 2131231313;
		public static final int umeng_socialize_msg_hor = 2131231309;
		public static final int umeng_socialize_msg_min = 2131231308;
		public static final int umeng_socialize_msg_sec = 2131231307;
		public static final int umeng_socialize_near_At = 2131231302;
		public static final int umeng_socialize_network_break_alert = 2131231298;
		public static final int umeng_socialize_send = 2131231304;
		public static final int umeng_socialize_send_btn_str = 2131231350;
		public static final int umeng_socialize_share = 2131231352;
		public static final int umeng_socialize_share_content = 2131231312;
		public static final int umeng_socialize_text_add_custom_platform = 2131231345;
		public static final int umeng_socialize_text_authorize = 2131231316;
		public static final int umeng_socialize_text_choose_account = 2131231315;
		public static final int umeng_socialize_text_comment_hint = 2131231320;
		public static final int umeng_socialize_text_douban_key = 2131231342;
		public static final int umeng_socialize_text_friend_list = 2131231321;
		public static final int umeng_socialize_text_loading_message = 2131231336;
		public static final int umeng_socialize_text_login_fail = 2131231319;
		public static final int umeng_socialize_text_qq_key = 2131231339;
		public static final int umeng_socialize_text_qq_zone_key = 2131231340;
		public static final int umeng_socialize_text_renren_key = 2131231341;
		public static final int umeng_socialize_text_sina_key = 2131231338;
		public static final int umeng_socialize_text_tencent_key = 2131231337;
		public static final int umeng_socialize_text_tencent_no_connection = 2131231323;
		public static final int umeng_socialize_text_tencent_no_install = 2131231326;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131231324;
		public static final int umeng_socialize_text_tencent_version_no_match = 2131231325;
		public static final int umeng_socialize_text_ucenter = 2131231318;
		public static final int umeng_socialize_text_unauthorize = 2131231317;
		public static final int umeng_socialize_text_visitor = 2131231322;
		public static final int umeng_socialize_text_waitting = 2131231327;
		public static final int umeng_socialize_text_waitting_message = 2131231335;
		public static final int umeng_socialize_text_waitting_qq = 2131231332;
		public static final int umeng_socialize_text_waitting_qzone = 2131231333;
		public static final int umeng_socialize_text_waitting_redirect = 2131231334;
		public static final int umeng_socialize_text_waitting_share = 2131231347;
		public static final int umeng_socialize_text_waitting_weixin = 2131231328;
		public static final int umeng_socialize_text_waitting_weixin_circle = 2131231329;
		public static final int umeng_socialize_text_waitting_yixin = 2131231330;
		public static final int umeng_socialize_text_waitting_yixin_circle = 2131231331;
		public static final int umeng_socialize_text_weixin_circle_key = 2131231344;
		public static final int umeng_socialize_text_weixin_key = 2131231343;
		public static final int umeng_socialize_tip_blacklist = 2131231305;
		public static final int umeng_socialize_tip_loginfailed = 2131231306;
		public static final int umeng_socialize_ucenter_login_title_guide = 2131231310;
		public static final int umeng_socialize_ucenter_login_title_platform = 2131231311;

    }

	public static final class style {

	
        public static final int AppTheme = 2131427330;
        public static final int MyDialogStyleTop = 2131427336;
        public static final int AppBaseTheme = 2131427328;
        public static final int Theme_AppStartLoad = 2131427337;
        public static final int CustomDialog = 2131427329;
        public static final int AnimTop2 = 2131427335;
        public static final int Button_Text_Style = 2131427350;
        public static final int CarBaby_TipsStyle = 2131427347;
        public static final int CarBaby_TipsStyles = 2131427348;
        public static final int Carbaby_Fun_List_Style = 2131427353;
        public static final int Commit_Button_Size_Style = 2131427346;
        public static final int Cost_Item_Bottom_Style = 2131427352;
        public static final int Cost_Item_Top_Style = 2131427351;
        public static final int Cost_Month_Item_Style = 2131427354;
        public static final int CustomProgressDialog = 2131427364;
        public static final int Delete_Button_Size_Style = 2131427345;
        public static final int Dialog_Style = 2131427365;
        public static final int MMFontTitleInList = 2131427340;
        public static final int MMListCatalog = 2131427339;
        public static final int MMListItem = 2131427338;
        public static final int Mine_Car_Content_Style = 2131427344;
        public static final int Mine_Info_Content_Style = 2131427343;
        public static final int Mine_Item_MainStyle = 2131427341;
        public static final int Mine_Item_TextStyle = 2131427342;
        public static final int PopupWindow_Animation = 2131427332;
        public static final int PopupWindow_Animation_Bottom = 2131427331;
        public static final int Sex_View_Style = 2131427349;
        public static final int Theme_UMDefault = 2131427378;
        public static final int Theme_UMDialog = 2131427377;
        public static final int TianJiaSheBeiLine = 2131427356;
        public static final int TianJiaSheBeiText = 2131427357;
        public static final int TianJiaSheBeiTextBD = 2131427358;
        public static final int TianJiaSheBeiTextGn = 2131427359;
        public static final int carTips = 2131427361;
        public static final int car_il_bind_main_title = 2131427363;
        public static final int car_il_bind_page = 2131427362;
        public static final int customProgressBar = 2131427355;
        public static final int dialog = 2131427334;
        public static final int edogtx = 2131427360;
        public static final int loading_dialog = 2131427333;
        public static final int trafficitem = 2131427366;
        public static final int trafficitemnum = 2131427367;
        public static final int trafficitemtime = 2131427368;
        public static final int umeng_socialize_action_bar_item_im = 2131427370;
        public static final int umeng_socialize_action_bar_item_tv = 2131427371;
        public static final int umeng_socialize_action_bar_itemlayout = 2131427369;
        public static final int umeng_socialize_dialog_anim_fade = 2131427375;
        public static final int umeng_socialize_dialog_animations = 2131427374;
        public static final int umeng_socialize_divider = 2131427379;
        public static final int umeng_socialize_edit_padding = 2131427381;
        public static final int umeng_socialize_list_item = 2131427380;
        public static final int umeng_socialize_popup_dialog = 2131427373;
        public static final int umeng_socialize_popup_dialog_anim = 2131427372;
        public static final int umeng_socialize_shareboard_animation = 2131427376;
	}

	public static final class styleable {
		
		public static final int[] RoundedImageView = { 0x0101011d, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_border_width = 2;
		public static final int RoundedImageView_border_color = 3;
		public static final int RoundedImageView_mutate_background = 4;
		public static final int RoundedImageView_oval = 5;
		public static final int RoundedImageView_corner_radius = 1;
		public static final int[] FancyCoverFlow = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
		public static final int FancyCoverFlow_actionDistance = 5;
		public static final int FancyCoverFlow_scaleDownGravity = 4;
		public static final int FancyCoverFlow_unselectedAlpha = 0;
		public static final int FancyCoverFlow_unselectedSaturation = 1;
		public static final int FancyCoverFlow_unselectedScale = 2;
		public static final int FancyCoverFlow_maxRotation = 3;
		/*
		 * Attributes that can be used with a CircleImageView.
		 */
		public static final int[] CircleImageView = { 0x7f01000b, 0x7f01000c };
		public static final int CircleImageView_border_widthc = 0;
		public static final int CircleImageView_border_colorc = 1;
		/*
		 * Attributes that can be used with a Gallery.
		 */
		public static final int Gallery[] = { 0x7f010017, 0x7f010019,
				0x7f01001a, 0x7f01001b };
		public static final int Gallery_gravity = 0;
		public static final int Gallery_animationDuration = 1;
		public static final int Gallery_spacing = 2;
		public static final int Gallery_alpha = 3;

		/*
		 * Attributes that can be used with a AbsSpinner.
		 */
		public static final int AbsSpinner[] = { 0x7f010016 };
		public static final int AbsSpinner_entries = 0;

		/*
		 * Attributes that can be used with a PtrClassicHeader.
		 */
		public static final int PtrClassicHeader[] = { 0x7f010015 };

		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
		/*
		 * Attributes that can be used with a PtrFrameLayout.
		 */
		public static final int PtrFrameLayout[] = { 0x7f01000d, 0x7f01000e,
				0x7f01000f, 0x7f010010, 0x7f010011,
				0x7f010012, 0x7f010013, 0x7f010014 };
		public static final int PtrFrameLayout_ptr_header = 0;
		public static final int PtrFrameLayout_ptr_content = 1;
		public static final int PtrFrameLayout_ptr_resistance = 2;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
		public static final int PtrFrameLayout_ptr_duration_to_close = 4;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
		public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;

	}

}
