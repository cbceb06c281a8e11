package openportal.vany.com.zzzyyopnportal;

public final class R {
	public final static class anim {

		public final static int alpha_anim = 0x7f040000;

		public final static int alpha_anim1 = 0x7f040001;

		public final static int alphabg_anim_off = 0x7f040002;

		public final static int alphabg_anim_on = 0x7f040003;

		public final static int base_loading_large_anim = 0x7f040004;

		public final static int btn_click_alpha_anim = 0x7f040005;

		public final static int btn_click_scale_anim = 0x7f040006;

		public final static int custom_item_anim = 0x7f040007;

		public final static int cycle_4 = 0x7f040008;

		public final static int fade_in = 0x7f040009;

		public final static int fade_out = 0x7f04000a;

		public final static int head_in = 0x7f04000b;

		public final static int head_out = 0x7f04000c;

		public final static int hold = 0x7f04000d;

		public final static int img_translate = 0x7f04000e;

		public final static int in_from_left = 0x7f04000f;

		public final static int in_from_right = 0x7f040010;

		public final static int layout_animation = 0x7f040011;

		public final static int loading = 0x7f040012;

		public final static int login_loading_large_anim = 0x7f040013;

		public final static int out_to_left = 0x7f040014;

		public final static int out_to_right = 0x7f040015;

		public final static int push_bottom_in = 0x7f040016;

		public final static int push_bottom_out = 0x7f040017;

		public final static int push_top_in = 0x7f040018;

		public final static int push_top_in2 = 0x7f040019;

		public final static int push_top_out = 0x7f04001a;

		public final static int push_top_out2 = 0x7f04001b;

		public final static int reverse_anim = 0x7f04001c;

		public final static int rotating = 0x7f04001d;

		public final static int scale_anim = 0x7f04001e;

		public final static int shake = 0x7f04001f;

		public final static int shake_umeng_socialize_cycle_5 = 0x7f040020;

		public final static int shake_umeng_socialize_dlg_alpha = 0x7f040021;

		public final static int shake_umeng_socialize_dlg_scale = 0x7f040022;

		public final static int shake_umeng_socialize_edit_anim = 0x7f040023;

		public final static int shake_umeng_socialize_imageview_rotate = 0x7f040024;

		public final static int shake_umeng_socialize_scrshot_dlg = 0x7f040025;

		public final static int slide_in = 0x7f040026;

		public final static int slide_in_from_left = 0x7f040028;

		public final static int slide_in_from_right = 0x7f040029;

		public final static int slide_out = 0x7f04002b;

		public final static int slide_out_to_left = 0x7f04002d;

		public final static int slide_out_to_right = 0x7f04002e;

		public final static int umeng_socialize_fade_in = 0x7f040030;

		public final static int umeng_socialize_fade_out = 0x7f040031;

		public final static int umeng_socialize_shareboard_animation_in = 0x7f040032;

		public final static int umeng_socialize_shareboard_animation_out = 0x7f040033;

		public final static int umeng_socialize_slide_in_from_bottom = 0x7f040034;

		public final static int umeng_socialize_slide_out_from_bottom = 0x7f040035;

		public final static int voice_from_icon = 0x7f040036;

		public final static int voice_to_icon = 0x7f040037;

	}
	public final static class array {

		public final static int jazz_artist_names = 0x7f090000;

	}
	public final static class attr {

		public final static int border_inside_color = 0x7f010046;

		public final static int border_outside_color = 0x7f010047;

		public final static int border_thickness = 0x7f010045;

		public final static int bottom_labels = 0x7f010044;

		public final static int click_remove_id = 0x7f010011;

		public final static int collapsed_height = 0x7f010001;

		public final static int ctsListInitialLetterBg = 0x7f01001b;

		public final static int ctsListInitialLetterColor = 0x7f01001c;

		public final static int ctsListPrimaryTextColor = 0x7f010018;

		public final static int ctsListPrimaryTextSize = 0x7f010019;

		public final static int ctsListShowSiderBar = 0x7f01001a;

		public final static int cvsListPrimaryTextColor = 0x7f01001d;

		public final static int cvsListPrimaryTextSize = 0x7f010020;

		public final static int cvsListSecondaryTextColor = 0x7f01001e;

		public final static int cvsListSecondaryTextSize = 0x7f010021;

		public final static int cvsListTimeTextColor = 0x7f01001f;

		public final static int cvsListTimeTextSize = 0x7f010022;

		public final static int drag_enabled = 0x7f01000b;

		public final static int drag_handle_id = 0x7f01000f;

		public final static int drag_scroll_start = 0x7f010002;

		public final static int drag_start_mode = 0x7f01000e;

		public final static int drop_animation_duration = 0x7f01000a;

		public final static int emojiconColumns = 0x7f010024;

		public final static int emojiconRows = 0x7f010023;

		public final static int fling_handle_id = 0x7f010010;

		public final static int float_alpha = 0x7f010007;

		public final static int float_background_color = 0x7f010004;

		public final static int max = 0x7f010041;

		public final static int max_drag_scroll_speed = 0x7f010003;

		public final static int msgListMyBubbleBackground = 0x7f010014;

		public final static int msgListOtherBubbleBackground = 0x7f010015;

		public final static int msgListShowUserAvatar = 0x7f010016;

		public final static int msgListShowUserNick = 0x7f010017;

		public final static int numColumns = 0x7f010013;

		public final static int remove_animation_duration = 0x7f010009;

		public final static int remove_enabled = 0x7f01000d;

		public final static int remove_mode = 0x7f010005;

		public final static int rightPadding = 0x7f010000;

		public final static int roundColor = 0x7f01003c;

		public final static int roundProgressColor = 0x7f01003d;

		public final static int roundWidth = 0x7f01003e;

		public final static int slide_shuffle_speed = 0x7f010008;

		public final static int sort_enabled = 0x7f01000c;

		public final static int style = 0x7f010043;

		public final static int switchCloseImage = 0x7f010026;

		public final static int switchOpenImage = 0x7f010025;

		public final static int switchStatus = 0x7f010027;

		public final static int textColor = 0x7f01003f;

		public final static int textIsDisplayable = 0x7f010042;

		public final static int textSize = 0x7f010040;

		public final static int titleBarBackground = 0x7f01002b;

		public final static int titleBarLeftImage = 0x7f010029;

		public final static int titleBarRightImage = 0x7f01002a;

		public final static int titleBarTitle = 0x7f010028;

		public final static int track_drag_sort = 0x7f010006;

		public final static int use_default_controller = 0x7f010012;

	}
	public final static class color {

		public final static int about_version_tv = 0x7f0a0000;

		public final static int accent_1 = 0x7f0a0001;

		public final static int actionbar_background_end = 0x7f0a0002;

		public final static int actionbar_background_item_pressed_end = 0x7f0a0003;

		public final static int actionbar_background_item_pressed_start = 0x7f0a0004;

		public final static int actionbar_background_start = 0x7f0a0005;

		public final static int actionbar_separator = 0x7f0a0006;

		public final static int actionbar_title = 0x7f0a0007;

		public final static int air_quality_text = 0x7f0a0008;

		public final static int all_track_color = 0x7f0a0009;

		public final static int backgroud = 0x7f0a000a;

		public final static int background_1 = 0x7f0a000b;

		public final static int bg_transparent = 0x7f0a000c;

		public final static int black = 0x7f0a000d;

		public final static int black_deep = 0x7f0a000e;

		public final static int black_overlay = 0x7f0a000f;

		public final static int black_txt_normal = 0x7f0a0010;

		public final static int block_column_1 = 0x7f0a0011;

		public final static int block_column_2 = 0x7f0a0012;

		public final static int block_column_3 = 0x7f0a0013;

		public final static int blue = 0x7f0a0014;

		public final static int blue1 = 0x7f0a0015;

		public final static int body_text_1 = 0x7f0a0016;

		public final static int body_text_1_inverse = 0x7f0a0017;

		public final static int body_text_2 = 0x7f0a0018;

		public final static int body_text_2_inverse = 0x7f0a0019;

		public final static int body_text_disabled = 0x7f0a001a;

		public final static int bottom_bar_normal_bg = 0x7f0a001b;

		public final static int bottom_text_color_normal = 0x7f0a001c;

		public final static int btn_answer_normal = 0x7f0a001d;

		public final static int btn_answer_pressed = 0x7f0a001e;

		public final static int btn_blue_normal = 0x7f0a001f;

		public final static int btn_blue_pressed = 0x7f0a0020;

		public final static int btn_gray_normal = 0x7f0a0021;

		public final static int btn_gray_pressed = 0x7f0a0022;

		public final static int btn_gray_pressed_status = 0x7f0a0023;

		public final static int btn_green_noraml = 0x7f0a0024;

		public final static int btn_green_pressed = 0x7f0a0025;

		public final static int btn_login_normal = 0x7f0a0026;

		public final static int btn_login_pressed = 0x7f0a0027;

		public final static int btn_logout_normal = 0x7f0a0028;

		public final static int btn_logout_pressed = 0x7f0a0029;

		public final static int btn_pressed_green_solid = 0x7f0a002a;

		public final static int btn_register_normal = 0x7f0a002b;

		public final static int btn_register_pressed = 0x7f0a002c;

		public final static int btn_white_normal = 0x7f0a002d;

		public final static int btn_white_pressed = 0x7f0a002e;

		public final static int caldroid_darker_gray = 0x7f0a002f;

		public final static int caldroid_holo_blue_light = 0x7f0a0030;

		public final static int caldroid_sky_blue = 0x7f0a0031;

		public final static int call = 0x7f0a0032;

		public final static int card_line = 0x7f0a0033;

		public final static int category_subscribe_text = 0x7f0a0034;

		public final static int checkin_background = 0x7f0a0035;

		public final static int com_facebook_blue = 0x7f0a0036;

		public final static int com_facebook_button_background_color = 0x7f0a0037;

		public final static int com_facebook_button_background_color_disabled = 0x7f0a0038;

		public final static int com_facebook_button_background_color_pressed = 0x7f0a0039;

		public final static int com_facebook_button_like_background_color_selected = 0x7f0a003a;

		public final static int com_facebook_button_login_silver_background_color = 0x7f0a003b;

		public final static int com_facebook_button_login_silver_background_color_pressed = 0x7f0a003c;

		public final static int com_facebook_button_send_background_color = 0x7f0a003d;

		public final static int com_facebook_button_send_background_color_pressed = 0x7f0a003e;

		public final static int com_facebook_likeboxcountview_border_color = 0x7f0a003f;

		public final static int com_facebook_likeboxcountview_text_color = 0x7f0a0040;

		public final static int com_facebook_likeview_text_color = 0x7f0a0041;

		public final static int com_facebook_share_button_text_color = 0x7f0a0042;

		public final static int common_bg = 0x7f0a0043;

		public final static int common_bottom_bar_normal_bg = 0x7f0a0044;

		public final static int common_bottom_bar_selected_bg = 0x7f0a0045;

		public final static int common_botton_bar_blue = 0x7f0a0046;

		public final static int common_top_bar_blue = 0x7f0a0047;

		public final static int contact_bg = 0x7f0a0048;

		public final static int content_bg = 0x7f0a0049;

		public final static int conversation_message_text = 0x7f0a004a;

		public final static int default_text = 0x7f0a004b;

		public final static int default_text_night = 0x7f0a004c;

		public final static int delete = 0x7f0a004d;

		public final static int divider_list = 0x7f0a004e;

		public final static int drawer_item_bg = 0x7f0a004f;

		public final static int drawer_line_color = 0x7f0a0050;

		public final static int edittext = 0x7f0a0051;

		public final static int edittext_hint = 0x7f0a0052;

		public final static int error_item_color = 0x7f0a0053;

		public final static int find_comment_rating = 0x7f0a0054;

		public final static int find_comment_title = 0x7f0a0055;

		public final static int find_left_line = 0x7f0a0056;

		public final static int find_line = 0x7f0a0057;

		public final static int find_right_list_head_bg = 0x7f0a0058;

		public final static int find_unchecked_bg = 0x7f0a0059;

		public final static int gray = 0x7f0a005a;

		public final static int gray1 = 0x7f0a005b;

		public final static int gray_bg = 0x7f0a005c;

		public final static int gray_normal = 0x7f0a005d;

		public final static int gray_pressed = 0x7f0a005e;

		public final static int gray_txt = 0x7f0a005f;

		public final static int graynes = 0x7f0a0060;

		public final static int grid_state_focused = 0x7f0a0061;

		public final static int grid_state_pressed = 0x7f0a0062;

		public final static int group_member_hint_bg = 0x7f0a0063;

		public final static int group_member_hint_text = 0x7f0a0064;

		public final static int hand_checkin_text_color = 0x7f0a0065;

		public final static int hint_fail = 0x7f0a0066;

		public final static int hint_success = 0x7f0a0067;

		public final static int holo_blue_bright = 0x7f0a0068;

		public final static int holo_green_light = 0x7f0a0069;

		public final static int holo_orange_light = 0x7f0a006a;

		public final static int holo_red_light = 0x7f0a006b;

		public final static int home_add_list_app_state = 0x7f0a006c;

		public final static int home_app_detail_title = 0x7f0a006d;

		public final static int home_app_detail_user_num = 0x7f0a006e;

		public final static int home_big_bg = 0x7f0a006f;

		public final static int home_content_title = 0x7f0a0070;

		public final static int home_list_card_manage_bg = 0x7f0a0071;

		public final static int home_search_edit_hint = 0x7f0a0072;

		public final static int href_color = 0x7f0a0073;

		public final static int hyperlink = 0x7f0a0074;

		public final static int information_title = 0x7f0a0075;

		public final static int input_tip_color = 0x7f0a0076;

		public final static int item_text_color = 0x7f0a0077;

		public final static int item_text_color_gray = 0x7f0a0078;

		public final static int item_title_color = 0x7f0a0079;

		public final static int line = 0x7f0a007a;

		public final static int linecolor = 0x7f0a007b;

		public final static int list_divider = 0x7f0a007c;

		public final static int list_itease_primary_color = 0x7f0a007d;

		public final static int list_itease_secondary_color = 0x7f0a007e;

		public final static int list_item_bg = 0x7f0a007f;

		public final static int list_item_bg_pressed = 0x7f0a0080;

		public final static int listlinecolor = 0x7f0a0081;

		public final static int lucency = 0x7f0a0082;

		public final static int main = 0x7f0a0083;

		public final static int my_qrcode_title = 0x7f0a0084;

		public final static int my_username_text_color = 0x7f0a0085;

		public final static int news_content = 0x7f0a0086;

		public final static int news_line = 0x7f0a0087;

		public final static int news_title = 0x7f0a0088;

		public final static int orange = 0x7f0a0089;

		public final static int orenge_txt = 0x7f0a008a;

		public final static int passstate_color = 0x7f0a008b;

		public final static int pic_out_light = 0x7f0a008c;

		public final static int pic_out_light_more = 0x7f0a008d;

		public final static int pop_text_black = 0x7f0a008e;

		public final static int possible_result_points = 0x7f0a008f;

		public final static int progress_color = 0x7f0a0090;

		public final static int progressbar_color = 0x7f0a0091;

		public final static int re = 0x7f0a0092;

		public final static int red = 0x7f0a0093;

		public final static int result_view = 0x7f0a0095;

		public final static int search_sort_text_color = 0x7f0a0096;

		public final static int selected = 0x7f0a0097;

		public final static int send_message_notice_text_color = 0x7f0a0098;

		public final static int send_message_text_color = 0x7f0a0099;

		public final static int sideline = 0x7f0a009a;

		public final static int subscribe_activity_bg = 0x7f0a009b;

		public final static int subscribe_bg = 0x7f0a009c;

		public final static int subscribe_item_disabled_bg = 0x7f0a009d;

		public final static int subscribe_item_disabled_stroke = 0x7f0a009e;

		public final static int subscribe_item_drag_bg = 0x7f0a009f;

		public final static int subscribe_item_drag_stroke = 0x7f0a00a0;

		public final static int subscribe_item_normal_bg = 0x7f0a00a1;

		public final static int subscribe_item_normal_stroke = 0x7f0a00a2;

		public final static int subscribe_item_pressed_bg = 0x7f0a00a3;

		public final static int subscribe_item_pressed_stroke = 0x7f0a00a4;

		public final static int subscribe_item_selected_bg = 0x7f0a00a5;

		public final static int subscribe_item_selected_stroke = 0x7f0a00a6;

		public final static int subscribe_item_selected_stroke_night = 0x7f0a00a7;

		public final static int subscribe_item_text_color_normal = 0x7f0a00a8;

		public final static int subscribe_item_text_color_normal_night = 0x7f0a00a9;

		public final static int subscribe_item_text_color_pressed = 0x7f0a00aa;

		public final static int subscribe_item_text_color_pressed_night = 0x7f0a00ab;

		public final static int subscribe_seperate_line = 0x7f0a00ac;

		public final static int subscribe_tip_text = 0x7f0a00ad;

		public final static int tabhost_title = 0x7f0a00ae;

		public final static int text_calendar = 0x7f0a00af;

		public final static int title = 0x7f0a00b0;

		public final static int title_text_color = 0x7f0a00b1;

		public final static int top_bar_normal_bg = 0x7f0a00b2;

		public final static int top_indicator_bg = 0x7f0a00b3;

		public final static int top_indicator_text = 0x7f0a00b4;

		public final static int umeng_socialize_color_group = 0x7f0a00b5;

		public final static int umeng_socialize_comments_bg = 0x7f0a00b6;

		public final static int umeng_socialize_divider = 0x7f0a00b7;

		public final static int umeng_socialize_edit_bg = 0x7f0a00b8;

		public final static int umeng_socialize_grid_divider_line = 0x7f0a00b9;

		public final static int umeng_socialize_list_item_bgcolor = 0x7f0a00ba;

		public final static int umeng_socialize_list_item_textcolor = 0x7f0a00bb;

		public final static int umeng_socialize_text_friends_list = 0x7f0a00bc;

		public final static int umeng_socialize_text_share_content = 0x7f0a00bd;

		public final static int umeng_socialize_text_time = 0x7f0a00be;

		public final static int umeng_socialize_text_title = 0x7f0a00bf;

		public final static int umeng_socialize_text_ucenter = 0x7f0a00c0;

		public final static int umeng_socialize_ucenter_bg = 0x7f0a00c1;

		public final static int verify = 0x7f0a00c2;

		public final static int view_bg_color = 0x7f0a00c3;

		public final static int viewfinder_bg = 0x7f0a00c4;

		public final static int viewfinder_frame = 0x7f0a00c5;

		public final static int viewfinder_laser = 0x7f0a00c6;

		public final static int viewfinder_mask = 0x7f0a00c7;

		public final static int voip_interface_text_color = 0x7f0a00c8;

		public final static int weather_detail_text = 0x7f0a00c9;

		public final static int whats_on_separator = 0x7f0a00ca;

		public final static int white = 0x7f0a00cb;

		public final static int main_tab_btn_text = 0x7f0a00cc;

		public final static int top_category_scroll_text_color_day = 0x7f0a00cd;

	}
	public final static class dimen {

		public final static int actionbar_height = 0x7f070003;

		public final static int actionbar_item_height = 0x7f070004;

		public final static int actionbar_item_width = 0x7f070005;

		public final static int activity_horizontal_margin = 0x7f070002;

		public final static int activity_vertical_margin = 0x7f070006;

		public final static int alphabet_size = 0x7f070007;

		public final static int body_padding_large = 0x7f070008;

		public final static int body_padding_medium = 0x7f070009;

		public final static int bottom_tab_font_size = 0x7f07000a;

		public final static int bottom_tab_padding_drawable = 0x7f07000b;

		public final static int bottom_tab_padding_up = 0x7f07000c;

		public final static int call_button_padding_left = 0x7f07000d;

		public final static int call_button_padding_right = 0x7f07000e;

		public final static int call_button_padding_vertical = 0x7f07000f;

		public final static int chat_nick_margin_left = 0x7f070010;

		public final static int chat_nick_text_size = 0x7f070011;

		public final static int com_facebook_likeboxcountview_border_radius = 0x7f070012;

		public final static int com_facebook_likeboxcountview_border_width = 0x7f070013;

		public final static int com_facebook_likeboxcountview_caret_height = 0x7f070014;

		public final static int com_facebook_likeboxcountview_caret_width = 0x7f070015;

		public final static int com_facebook_likeboxcountview_text_padding = 0x7f070016;

		public final static int com_facebook_likeboxcountview_text_size = 0x7f070017;

		public final static int com_facebook_likeview_edge_padding = 0x7f070018;

		public final static int com_facebook_likeview_internal_padding = 0x7f070019;

		public final static int com_facebook_likeview_text_size = 0x7f07001a;

		public final static int com_facebook_profilepictureview_preset_size_large = 0x7f07001b;

		public final static int com_facebook_profilepictureview_preset_size_normal = 0x7f07001c;

		public final static int com_facebook_profilepictureview_preset_size_small = 0x7f07001d;

		public final static int com_facebook_share_button_compound_drawable_padding = 0x7f07001e;

		public final static int com_facebook_share_button_padding_bottom = 0x7f07001f;

		public final static int com_facebook_share_button_padding_left = 0x7f070020;

		public final static int com_facebook_share_button_padding_right = 0x7f070021;

		public final static int com_facebook_share_button_padding_top = 0x7f070022;

		public final static int com_facebook_share_button_text_size = 0x7f070023;

		public final static int com_facebook_tooltip_horizontal_padding = 0x7f070024;

		public final static int field_margin_right = 0x7f070025;

		public final static int field_textsize = 0x7f070026;

		public final static int height_row_weixin = 0x7f07002b;

		public final static int height_top_bar = 0x7f07002c;

		public final static int image_thumbnail_size = 0x7f070000;

		public final static int image_thumbnail_spacing = 0x7f070001;

		public final static int list_icon_height = 0x7f070030;

		public final static int list_icon_width = 0x7f070031;

		public final static int list_item_bottom_text_size = 0x7f070032;

		public final static int list_item_text_size = 0x7f070033;

		public final static int list_sub_text_size = 0x7f070034;

		public final static int list_title_text_size = 0x7f070035;

		public final static int margin_chat_activity = 0x7f070036;

		public final static int menu_text_size = 0x7f070037;

		public final static int padding_search_bar = 0x7f070038;

		public final static int pager_title_height = 0x7f070039;

		public final static int right_menu_height = 0x7f07003a;

		public final static int sidebar_text_size = 0x7f07003b;

		public final static int size_avatar = 0x7f07003c;

		public final static int slidingmenu_offset = 0x7f07003d;

		public final static int speaker_image_padding = 0x7f07003e;

		public final static int speaker_image_size = 0x7f07003f;

		public final static int text_12 = 0x7f070040;

		public final static int text_13 = 0x7f070041;

		public final static int text_14 = 0x7f070042;

		public final static int text_16 = 0x7f070043;

		public final static int text_17 = 0x7f070044;

		public final static int text_18 = 0x7f070045;

		public final static int text_26 = 0x7f070046;

		public final static int text_32 = 0x7f070047;

		public final static int text_size_large = 0x7f070048;

		public final static int text_size_medium = 0x7f070049;

		public final static int text_size_small = 0x7f07004a;

		public final static int text_size_xlarge = 0x7f07004b;

		public final static int title = 0x7f07004c;

		public final static int title_height = 0x7f07004d;

		public final static int top_news_photo_height = 0x7f07004e;

		public final static int umeng_socialize_pad_window_height = 0x7f07004f;

		public final static int umeng_socialize_pad_window_width = 0x7f070050;

		public final static int vendor_image_size = 0x7f070051;

	}
	public final static class drawable {

		public final static int a = 0x7f020000;

		public final static int about = 0x7f020001;

		public final static int about_icon = 0x7f020002;

		public final static int about_intro_1 = 0x7f020003;

		public final static int about_intro_2 = 0x7f020004;

		public final static int about_intro_3 = 0x7f020005;

		public final static int about_intro_4 = 0x7f020006;

		public final static int about_intro_5 = 0x7f020007;

		public final static int actionbar_back_indicator = 0x7f020008;

		public final static int actionbar_background = 0x7f020009;

		public final static int actionbar_bg = 0x7f020399;

		public final static int actionbar_btn = 0x7f02000a;

		public final static int actionbar_btn_normal = 0x7f02000b;

		public final static int actionbar_btn_pressed = 0x7f02000c;

		public final static int actionbar_compat_background = 0x7f02000d;

		public final static int actionbar_compat_button = 0x7f02000e;

		public final static int actionbar_compat_logo = 0x7f02000f;

		public final static int actionbar_compat_separator = 0x7f020010;

		public final static int ad_title_bg = 0x7f020011;

		public final static int add_app = 0x7f020012;

		public final static int add_card = 0x7f020013;

		public final static int add_friend_my_qrcode = 0x7f020014;

		public final static int add_group = 0x7f020015;

		public final static int addcommunity = 0x7f020016;

		public final static int addfriend = 0x7f020017;

		public final static int addgroup_mans = 0x7f020018;

		public final static int addnumber = 0x7f020019;

		public final static int address_book_call = 0x7f02001a;

		public final static int address_book_call_useless = 0x7f02001b;

		public final static int app_1 = 0x7f02001c;

		public final static int app_10 = 0x7f02001d;

		public final static int app_11 = 0x7f02001e;

		public final static int app_12 = 0x7f02001f;

		public final static int app_13 = 0x7f020020;

		public final static int app_14 = 0x7f020021;

		public final static int app_15 = 0x7f020022;

		public final static int app_16 = 0x7f020023;

		public final static int app_17 = 0x7f020024;

		public final static int app_18 = 0x7f020025;

		public final static int app_19 = 0x7f020026;

		public final static int app_2 = 0x7f020027;

		public final static int app_20 = 0x7f020028;

		public final static int app_21 = 0x7f020029;

		public final static int app_22 = 0x7f02002a;

		public final static int app_23 = 0x7f02002b;

		public final static int app_24 = 0x7f02002c;

		public final static int app_25 = 0x7f02002d;

		public final static int app_26 = 0x7f02002e;

		public final static int app_27 = 0x7f02002f;

		public final static int app_28 = 0x7f020030;

		public final static int app_29 = 0x7f020031;

		public final static int app_3 = 0x7f020032;

		public final static int app_30 = 0x7f020033;

		public final static int app_31 = 0x7f020034;

		public final static int app_32 = 0x7f020035;

		public final static int app_33 = 0x7f020036;

		public final static int app_34 = 0x7f020037;

		public final static int app_35 = 0x7f020038;

		public final static int app_4 = 0x7f020039;

		public final static int app_5 = 0x7f02003a;

		public final static int app_6 = 0x7f02003b;

		public final static int app_7 = 0x7f02003c;

		public final static int app_8 = 0x7f02003d;

		public final static int app_9 = 0x7f02003e;

		public final static int app_about = 0x7f02003f;

		public final static int app_intro = 0x7f020040;

		public final static int app_item_query = 0x7f020041;

		public final static int app_share = 0x7f020042;

		public final static int app_statement = 0x7f020043;

		public final static int b = 0x7f020046;

		public final static int back = 0x7f020047;

		public final static int banner_default = 0x7f020048;

		public final static int bg = 0x7f020049;

		public final static int bg_cover_line = 0x7f02004a;

		public final static int big_rating_bar_checked = 0x7f02004b;

		public final static int big_rating_bar_checked_with_padding = 0x7f02004c;

		public final static int big_rating_bar_unchecked = 0x7f02004d;

		public final static int big_rating_bar_unchecked_with_padding = 0x7f02004e;

		public final static int big_room_rating_bar = 0x7f02004f;

		public final static int big_room_rating_bar_with_padding = 0x7f020050;

		public final static int bluetooth_refresh = 0x7f020051;

		public final static int bluetooth_success = 0x7f020052;

		public final static int bluetoothprint = 0x7f020053;

		public final static int bpush_list_item_bg = 0x7f020054;

		public final static int bpush_top_bg = 0x7f020055;

		public final static int btn = 0x7f020056;

		public final static int btn_bg_pressed = 0x7f020057;

		public final static int btn_bg_selected = 0x7f020058;

		public final static int button_choiched = 0x7f020059;

		public final static int button_choiched_unclick = 0x7f02005a;

		public final static int button_unchoiched = 0x7f02005b;

		public final static int c = 0x7f02005c;

		public final static int calendar_next_arrow2 = 0x7f02005d;

		public final static int call = 0x7f02005e;

		public final static int cancall = 0x7f02005f;

		public final static int card_manage = 0x7f020060;

		public final static int channel_leftblock = 0x7f020061;

		public final static int channel_new = 0x7f020062;

		public final static int channel_rightblock = 0x7f020063;

		public final static int charts = 0x7f020064;

		public final static int charts_intro_1 = 0x7f020065;

		public final static int charts_intro_2 = 0x7f020066;

		public final static int charts_intro_3 = 0x7f020067;

		public final static int charts_intro_4 = 0x7f020068;

		public final static int charts_intro_5 = 0x7f020069;

		public final static int check = 0x7f02006a;

		public final static int check_box = 0x7f02006b;

		public final static int checkbox_normal = 0x7f02006c;

		public final static int checkbox_select = 0x7f02006d;

		public final static int checked = 0x7f02006e;

		public final static int chioced = 0x7f02006f;

		public final static int close = 0x7f020070;

		public final static int com_facebook_button_background = 0x7f020071;

		public final static int com_facebook_button_icon = 0x7f020072;

		public final static int com_facebook_button_like_background = 0x7f020073;

		public final static int com_facebook_button_like_icon_selected = 0x7f020074;

		public final static int com_facebook_button_login_silver_background = 0x7f020075;

		public final static int com_facebook_button_send_background = 0x7f020076;

		public final static int com_facebook_button_send_icon = 0x7f020077;

		public final static int com_facebook_close = 0x7f020078;

		public final static int com_facebook_profile_picture_blank_portrait = 0x7f020079;

		public final static int com_facebook_profile_picture_blank_square = 0x7f02007a;

		public final static int com_facebook_tooltip_black_background = 0x7f02007b;

		public final static int com_facebook_tooltip_black_bottomnub = 0x7f02007c;

		public final static int com_facebook_tooltip_black_topnub = 0x7f02007d;

		public final static int com_facebook_tooltip_black_xout = 0x7f02007e;

		public final static int com_facebook_tooltip_blue_background = 0x7f02007f;

		public final static int com_facebook_tooltip_blue_bottomnub = 0x7f020080;

		public final static int com_facebook_tooltip_blue_topnub = 0x7f020081;

		public final static int com_facebook_tooltip_blue_xout = 0x7f020082;

		public final static int company_event_1 = 0x7f020083;

		public final static int company_event_2 = 0x7f020084;

		public final static int contact_search = 0x7f020085;

		public final static int cope_url = 0x7f020086;

		public final static int d = 0x7f020087;

		public final static int d1 = 0x7f020088;

		public final static int d2 = 0x7f020089;

		public final static int default_card = 0x7f02008a;

		public final static int default_ptr_rotate = 0x7f02008f;

		public final static int default_qrimg1 = 0x7f020090;

		public final static int defaultnews = 0x7f020091;

		public final static int delete = 0x7f020092;

		public final static int delete_expression = 0x7f020093;

		public final static int device = 0x7f020094;

		public final static int device_disable = 0x7f020095;

		public final static int dir_choose = 0x7f020096;

		public final static int disable = 0x7f020097;

		public final static int divider = 0x7f020098;

		public final static int docs = 0x7f020099;

		public final static int down = 0x7f02009a;

		public final static int download_qrcode = 0x7f02009b;

		public final static int e = 0x7f02009c;

		public final static int e_learning_1 = 0x7f02009d;

		public final static int e_learning_2 = 0x7f02009e;

		public final static int eadmin_oa_1 = 0x7f02009f;

		public final static int eadmin_oa_2 = 0x7f0200a0;

		public final static int ease_app_panel_video_icon = 0x7f0200a1;

		public final static int ease_appitem_del_btn_normal = 0x7f0200a2;

		public final static int ease_appitem_del_btn_pressed = 0x7f0200a3;

		public final static int ease_back = 0x7f0200a4;

		public final static int ease_blue_add = 0x7f0200a5;

		public final static int ease_btn_blue_normal_shape = 0x7f0200a6;

		public final static int ease_btn_blue_pressed_shape = 0x7f0200a7;

		public final static int ease_btn_blue_selector = 0x7f0200a8;

		public final static int ease_btn_cancel_bj = 0x7f0200a9;

		public final static int ease_btn_cancel_normal_shape = 0x7f0200aa;

		public final static int ease_btn_cancel_pressed_shape = 0x7f0200ab;

		public final static int ease_chat_edit_normal = 0x7f0200ac;

		public final static int ease_chat_face_normal = 0x7f0200ad;

		public final static int ease_chat_face_pressed = 0x7f0200ae;

		public final static int ease_chat_image_normal = 0x7f0200af;

		public final static int ease_chat_image_pressed = 0x7f0200b0;

		public final static int ease_chat_image_selector = 0x7f0200b1;

		public final static int ease_chat_item_file = 0x7f0200b2;

		public final static int ease_chat_location_normal = 0x7f0200b3;

		public final static int ease_chat_location_pressed = 0x7f0200b4;

		public final static int ease_chat_location_selector = 0x7f0200b5;

		public final static int ease_chat_press_speak_btn = 0x7f0200b6;

		public final static int ease_chat_press_speak_btn_normal = 0x7f0200b7;

		public final static int ease_chat_press_speak_btn_pressed = 0x7f0200b8;

		public final static int ease_chat_send_btn_normal = 0x7f0200b9;

		public final static int ease_chat_send_btn_pressed = 0x7f0200ba;

		public final static int ease_chat_send_btn_selector = 0x7f0200bb;

		public final static int ease_chat_takepic_normal = 0x7f0200bc;

		public final static int ease_chat_takepic_pressed = 0x7f0200bd;

		public final static int ease_chat_takepic_selector = 0x7f0200be;

		public final static int ease_chat_video_call_receive = 0x7f0200bf;

		public final static int ease_chat_video_call_self = 0x7f0200c0;

		public final static int ease_chat_video_mask_to = 0x7f0200c1;

		public final static int ease_chat_voice_call_receive = 0x7f0200c2;

		public final static int ease_chat_voice_call_self = 0x7f0200c3;

		public final static int ease_chatfrom_bg = 0x7f0200c4;

		public final static int ease_chatfrom_bg_focused = 0x7f0200c5;

		public final static int ease_chatfrom_bg_normal = 0x7f0200c6;

		public final static int ease_chatfrom_voice_playing = 0x7f0200c7;

		public final static int ease_chatfrom_voice_playing_f1 = 0x7f0200c8;

		public final static int ease_chatfrom_voice_playing_f2 = 0x7f0200c9;

		public final static int ease_chatfrom_voice_playing_f3 = 0x7f0200ca;

		public final static int ease_chatting_biaoqing_btn_enable = 0x7f0200cb;

		public final static int ease_chatting_biaoqing_btn_normal = 0x7f0200cc;

		public final static int ease_chatting_setmode_keyboard_btn = 0x7f0200cd;

		public final static int ease_chatting_setmode_keyboard_btn_normal = 0x7f0200ce;

		public final static int ease_chatting_setmode_keyboard_btn_pressed = 0x7f0200cf;

		public final static int ease_chatting_setmode_voice_btn = 0x7f0200d0;

		public final static int ease_chatting_setmode_voice_btn_normal = 0x7f0200d1;

		public final static int ease_chatting_setmode_voice_btn_pressed = 0x7f0200d2;

		public final static int ease_chatto_bg = 0x7f0200d3;

		public final static int ease_chatto_bg_focused = 0x7f0200d4;

		public final static int ease_chatto_bg_normal = 0x7f0200d5;

		public final static int ease_chatto_voice_playing = 0x7f0200d6;

		public final static int ease_chatto_voice_playing_f1 = 0x7f0200d7;

		public final static int ease_chatto_voice_playing_f2 = 0x7f0200d8;

		public final static int ease_chatto_voice_playing_f3 = 0x7f0200d9;

		public final static int ease_close_icon = 0x7f0200da;

		public final static int ease_common_tab_bg = 0x7f0200db;

		public final static int ease_contact_list_normal = 0x7f0200dc;

		public final static int ease_contact_list_selected = 0x7f0200dd;

		public final static int ease_conversation_normal = 0x7f0200de;

		public final static int ease_conversation_selected = 0x7f0200df;

		public final static int ease_default_avatar = 0x7f0200e0;

		public final static int ease_default_image = 0x7f0200e1;

		public final static int ease_delete_expression = 0x7f0200e2;

		public final static int ease_dx_checkbox_gray_on = 0x7f0200e3;

		public final static int ease_dx_checkbox_off = 0x7f0200e4;

		public final static int ease_dx_checkbox_on = 0x7f0200e5;

		public final static int ease_edit_text_bg = 0x7f0200e6;

		public final static int ease_group_icon = 0x7f0200e7;

		public final static int ease_groups_icon = 0x7f0200e8;

		public final static int ease_ic_launcher = 0x7f0200e9;

		public final static int ease_icon_marka = 0x7f0200ea;

		public final static int ease_input_bar_bg_active = 0x7f0200eb;

		public final static int ease_input_bar_bg_normal = 0x7f0200ec;

		public final static int ease_location_msg = 0x7f0200ed;

		public final static int ease_login_error_icon = 0x7f0200ee;

		public final static int ease_mm_listitem = 0x7f0200ef;

		public final static int ease_mm_listitem_disable = 0x7f0200f0;

		public final static int ease_mm_listitem_grey = 0x7f0200f1;

		public final static int ease_mm_listitem_grey_normal = 0x7f0200f2;

		public final static int ease_mm_listitem_pressed = 0x7f0200f3;

		public final static int ease_mm_listitem_simple = 0x7f0200f4;

		public final static int ease_mm_title_back = 0x7f0200f5;

		public final static int ease_mm_title_remove = 0x7f0200f6;

		public final static int ease_msg_state_fail_resend = 0x7f0200f7;

		public final static int ease_msg_state_fail_resend_pressed = 0x7f0200f8;

		public final static int ease_msg_state_failed_resend = 0x7f0200f9;

		public final static int ease_new_friends_icon = 0x7f0200fa;

		public final static int ease_open_icon = 0x7f0200fb;

		public final static int ease_record_animate_01 = 0x7f0200fc;

		public final static int ease_record_animate_02 = 0x7f0200fd;

		public final static int ease_record_animate_03 = 0x7f0200fe;

		public final static int ease_record_animate_04 = 0x7f0200ff;

		public final static int ease_record_animate_05 = 0x7f020100;

		public final static int ease_record_animate_06 = 0x7f020101;

		public final static int ease_record_animate_07 = 0x7f020102;

		public final static int ease_record_animate_08 = 0x7f020103;

		public final static int ease_record_animate_09 = 0x7f020104;

		public final static int ease_record_animate_10 = 0x7f020105;

		public final static int ease_record_animate_11 = 0x7f020106;

		public final static int ease_record_animate_12 = 0x7f020107;

		public final static int ease_record_animate_13 = 0x7f020108;

		public final static int ease_record_animate_14 = 0x7f020109;

		public final static int ease_recording_hint_bg = 0x7f02010a;

		public final static int ease_recording_text_hint_bg = 0x7f02010b;

		public final static int ease_seabar_input = 0x7f02010c;

		public final static int ease_search_bar_icon_normal = 0x7f02010d;

		public final static int ease_search_clear = 0x7f02010e;

		public final static int ease_search_clear_normal = 0x7f02010f;

		public final static int ease_search_clear_pressed = 0x7f020110;

		public final static int ease_settings_normal = 0x7f020111;

		public final static int ease_settings_selected = 0x7f020112;

		public final static int ease_show_head_toast_bg = 0x7f020113;

		public final static int ease_sidebar_background_pressed = 0x7f020114;

		public final static int ease_slidetab_bg_press = 0x7f020115;

		public final static int ease_timestampe_bg = 0x7f020116;

		public final static int ease_to_group_details_normal = 0x7f020117;

		public final static int ease_type_select_btn = 0x7f020118;

		public final static int ease_type_select_btn_nor = 0x7f020119;

		public final static int ease_type_select_btn_pressed = 0x7f02011a;

		public final static int ease_unread_count_bg = 0x7f02011b;

		public final static int ease_unread_dot = 0x7f02011c;

		public final static int ease_video_download_btn_nor = 0x7f02011d;

		public final static int ease_video_play_btn_small_nor = 0x7f02011e;

		public final static int ease_video_recorder_start_btn = 0x7f02011f;

		public final static int ease_video_recorder_stop_btn = 0x7f020120;

		public final static int ease_voice_unread = 0x7f020121;

		public final static int edit = 0x7f020122;

		public final static int edit_focused = 0x7f020123;

		public final static int edit_normal = 0x7f020124;

		public final static int edittext_cursor = 0x7f020125;

		public final static int edittext_cursor_yellow = 0x7f020126;

		public final static int ee_1 = 0x7f020127;

		public final static int ee_10 = 0x7f020128;

		public final static int ee_11 = 0x7f020129;

		public final static int ee_12 = 0x7f02012a;

		public final static int ee_13 = 0x7f02012b;

		public final static int ee_14 = 0x7f02012c;

		public final static int ee_15 = 0x7f02012d;

		public final static int ee_16 = 0x7f02012e;

		public final static int ee_17 = 0x7f02012f;

		public final static int ee_18 = 0x7f020130;

		public final static int ee_19 = 0x7f020131;

		public final static int ee_2 = 0x7f020132;

		public final static int ee_20 = 0x7f020133;

		public final static int ee_21 = 0x7f020134;

		public final static int ee_22 = 0x7f020135;

		public final static int ee_23 = 0x7f020136;

		public final static int ee_24 = 0x7f020137;

		public final static int ee_25 = 0x7f020138;

		public final static int ee_26 = 0x7f020139;

		public final static int ee_27 = 0x7f02013a;

		public final static int ee_28 = 0x7f02013b;

		public final static int ee_29 = 0x7f02013c;

		public final static int ee_3 = 0x7f02013d;

		public final static int ee_30 = 0x7f02013e;

		public final static int ee_31 = 0x7f02013f;

		public final static int ee_32 = 0x7f020140;

		public final static int ee_33 = 0x7f020141;

		public final static int ee_34 = 0x7f020142;

		public final static int ee_35 = 0x7f020143;

		public final static int ee_4 = 0x7f020144;

		public final static int ee_5 = 0x7f020145;

		public final static int ee_6 = 0x7f020146;

		public final static int ee_7 = 0x7f020147;

		public final static int ee_8 = 0x7f020148;

		public final static int ee_9 = 0x7f020149;

		public final static int em_actionbar_camera_icon = 0x7f02014a;

		public final static int em_call_answer_bg = 0x7f02014b;

		public final static int em_call_hangup_bg = 0x7f02014c;

		public final static int em_camera_switch_normal = 0x7f02014d;

		public final static int em_camera_switch_pressed = 0x7f02014e;

		public final static int em_camera_switch_selector = 0x7f02014f;

		public final static int em_chat_file_normal = 0x7f020150;

		public final static int em_chat_file_pressed = 0x7f020151;

		public final static int em_chat_file_selector = 0x7f020152;

		public final static int em_chat_video_call_normal = 0x7f020153;

		public final static int em_chat_video_call_pressed = 0x7f020154;

		public final static int em_chat_video_call_selector = 0x7f020155;

		public final static int em_chat_video_normal = 0x7f020156;

		public final static int em_chat_video_pressed = 0x7f020157;

		public final static int em_chat_video_selector = 0x7f020158;

		public final static int em_chat_voice_call_normal = 0x7f020159;

		public final static int em_chat_voice_call_pressed = 0x7f02015a;

		public final static int em_chat_voice_call_selector = 0x7f02015b;

		public final static int em_default_avatar = 0x7f02015c;

		public final static int em_empty_photo = 0x7f02015d;

		public final static int em_icon_mute_normal = 0x7f02015e;

		public final static int em_icon_mute_on = 0x7f02015f;

		public final static int em_icon_speaker_normal = 0x7f020160;

		public final static int em_icon_speaker_on = 0x7f020161;

		public final static int em_photogrid_list_selector = 0x7f020162;

		public final static int em_video_recorder_start_btn = 0x7f020163;

		public final static int em_video_recorder_stop_btn = 0x7f020164;

		public final static int email_reminding_1 = 0x7f020165;

		public final static int email_reminding_2 = 0x7f020166;

		public final static int emoji_1 = 0x7f020167;

		public final static int emoji_10 = 0x7f020168;

		public final static int emoji_11 = 0x7f020169;

		public final static int emoji_12 = 0x7f02016a;

		public final static int emoji_13 = 0x7f02016b;

		public final static int emoji_14 = 0x7f02016c;

		public final static int emoji_15 = 0x7f02016d;

		public final static int emoji_16 = 0x7f02016e;

		public final static int emoji_17 = 0x7f02016f;

		public final static int emoji_179 = 0x7f020170;

		public final static int emoji_18 = 0x7f020171;

		public final static int emoji_180 = 0x7f020172;

		public final static int emoji_181 = 0x7f020173;

		public final static int emoji_182 = 0x7f020174;

		public final static int emoji_183 = 0x7f020175;

		public final static int emoji_184 = 0x7f020176;

		public final static int emoji_185 = 0x7f020177;

		public final static int emoji_186 = 0x7f020178;

		public final static int emoji_187 = 0x7f020179;

		public final static int emoji_188 = 0x7f02017a;

		public final static int emoji_189 = 0x7f02017b;

		public final static int emoji_19 = 0x7f02017c;

		public final static int emoji_190 = 0x7f02017d;

		public final static int emoji_191 = 0x7f02017e;

		public final static int emoji_192 = 0x7f02017f;

		public final static int emoji_193 = 0x7f020180;

		public final static int emoji_194 = 0x7f020181;

		public final static int emoji_195 = 0x7f020182;

		public final static int emoji_196 = 0x7f020183;

		public final static int emoji_197 = 0x7f020184;

		public final static int emoji_198 = 0x7f020185;

		public final static int emoji_199 = 0x7f020186;

		public final static int emoji_2 = 0x7f020187;

		public final static int emoji_20 = 0x7f020188;

		public final static int emoji_200 = 0x7f020189;

		public final static int emoji_201 = 0x7f02018a;

		public final static int emoji_202 = 0x7f02018b;

		public final static int emoji_203 = 0x7f02018c;

		public final static int emoji_204 = 0x7f02018d;

		public final static int emoji_205 = 0x7f02018e;

		public final static int emoji_206 = 0x7f02018f;

		public final static int emoji_207 = 0x7f020190;

		public final static int emoji_208 = 0x7f020191;

		public final static int emoji_209 = 0x7f020192;

		public final static int emoji_21 = 0x7f020193;

		public final static int emoji_210 = 0x7f020194;

		public final static int emoji_211 = 0x7f020195;

		public final static int emoji_212 = 0x7f020196;

		public final static int emoji_213 = 0x7f020197;

		public final static int emoji_214 = 0x7f020198;

		public final static int emoji_215 = 0x7f020199;

		public final static int emoji_216 = 0x7f02019a;

		public final static int emoji_217 = 0x7f02019b;

		public final static int emoji_218 = 0x7f02019c;

		public final static int emoji_219 = 0x7f02019d;

		public final static int emoji_22 = 0x7f02019e;

		public final static int emoji_220 = 0x7f02019f;

		public final static int emoji_221 = 0x7f0201a0;

		public final static int emoji_222 = 0x7f0201a1;

		public final static int emoji_223 = 0x7f0201a2;

		public final static int emoji_224 = 0x7f0201a3;

		public final static int emoji_23 = 0x7f0201a4;

		public final static int emoji_24 = 0x7f0201a5;

		public final static int emoji_25 = 0x7f0201a6;

		public final static int emoji_26 = 0x7f0201a7;

		public final static int emoji_27 = 0x7f0201a8;

		public final static int emoji_28 = 0x7f0201a9;

		public final static int emoji_29 = 0x7f0201aa;

		public final static int emoji_3 = 0x7f0201ab;

		public final static int emoji_30 = 0x7f0201ac;

		public final static int emoji_31 = 0x7f0201ad;

		public final static int emoji_32 = 0x7f0201ae;

		public final static int emoji_33 = 0x7f0201af;

		public final static int emoji_34 = 0x7f0201b0;

		public final static int emoji_35 = 0x7f0201b1;

		public final static int emoji_36 = 0x7f0201b2;

		public final static int emoji_37 = 0x7f0201b3;

		public final static int emoji_38 = 0x7f0201b4;

		public final static int emoji_39 = 0x7f0201b5;

		public final static int emoji_4 = 0x7f0201b6;

		public final static int emoji_40 = 0x7f0201b7;

		public final static int emoji_41 = 0x7f0201b8;

		public final static int emoji_42 = 0x7f0201b9;

		public final static int emoji_43 = 0x7f0201ba;

		public final static int emoji_44 = 0x7f0201bb;

		public final static int emoji_45 = 0x7f0201bc;

		public final static int emoji_46 = 0x7f0201bd;

		public final static int emoji_47 = 0x7f0201be;

		public final static int emoji_48 = 0x7f0201bf;

		public final static int emoji_49 = 0x7f0201c0;

		public final static int emoji_5 = 0x7f0201c1;

		public final static int emoji_50 = 0x7f0201c2;

		public final static int emoji_51 = 0x7f0201c3;

		public final static int emoji_52 = 0x7f0201c4;

		public final static int emoji_53 = 0x7f0201c5;

		public final static int emoji_54 = 0x7f0201c6;

		public final static int emoji_55 = 0x7f0201c7;

		public final static int emoji_56 = 0x7f0201c8;

		public final static int emoji_57 = 0x7f0201c9;

		public final static int emoji_58 = 0x7f0201ca;

		public final static int emoji_59 = 0x7f0201cb;

		public final static int emoji_6 = 0x7f0201cc;

		public final static int emoji_60 = 0x7f0201cd;

		public final static int emoji_61 = 0x7f0201ce;

		public final static int emoji_62 = 0x7f0201cf;

		public final static int emoji_63 = 0x7f0201d0;

		public final static int emoji_64 = 0x7f0201d1;

		public final static int emoji_65 = 0x7f0201d2;

		public final static int emoji_66 = 0x7f0201d3;

		public final static int emoji_67 = 0x7f0201d4;

		public final static int emoji_68 = 0x7f0201d5;

		public final static int emoji_69 = 0x7f0201d6;

		public final static int emoji_7 = 0x7f0201d7;

		public final static int emoji_70 = 0x7f0201d8;

		public final static int emoji_71 = 0x7f0201d9;

		public final static int emoji_8 = 0x7f0201da;

		public final static int emoji_9 = 0x7f0201db;

		public final static int f = 0x7f0201dc;

		public final static int face_del_ico_dafeult = 0x7f0201dd;

		public final static int face_del_ico_pressed = 0x7f0201de;

		public final static int face_del_icon = 0x7f0201df;

		public final static int find1 = 0x7f0201e0;

		public final static int find2 = 0x7f0201e1;

		public final static int find_btn = 0x7f0201e2;

		public final static int find_horizontal_bar = 0x7f0201e3;

		public final static int find_left_hot_app_checked = 0x7f0201e4;

		public final static int find_left_hot_app_unchecked = 0x7f0201e5;

		public final static int find_left_list_bg = 0x7f0201e6;

		public final static int full_screen_bg = 0x7f0201e7;

		public final static int g = 0x7f0201e8;

		public final static int gonext = 0x7f0201e9;

		public final static int groupname = 0x7f0201ea;

		public final static int h = 0x7f0201eb;

		public final static int header_ab_shadow = 0x7f0201ec;

		public final static int heaer_title_bg = 0x7f0201ed;

		public final static int home1 = 0x7f0201ee;

		public final static int home2 = 0x7f0201ef;

		public final static int home_edit_search_img = 0x7f0201f0;

		public final static int home_is_new = 0x7f0201f1;

		public final static int home_loading = 0x7f0201f2;

		public final static int home_loading_bg = 0x7f0201f3;

		public final static int home_more_relative = 0x7f0201f4;

		public final static int home_search = 0x7f0201f5;

		public final static int home_search_1 = 0x7f0201f6;

		public final static int home_search_contacts = 0x7f0201f7;

		public final static int home_search_edit_delete_img = 0x7f0201f8;

		public final static int home_search_find = 0x7f0201f9;

		public final static int home_search_information = 0x7f0201fa;

		public final static int home_search_more = 0x7f0201fb;

		public final static int home_selected = 0x7f0201fc;

		public final static int home_set = 0x7f0201fd;

		public final static int home_title = 0x7f0201fe;

		public final static int i = 0x7f0201ff;

		public final static int ic_action_github = 0x7f020200;

		public final static int ic_delete = 0x7f020201;

		public final static int ic_launcher = 0x7f020202;

		public final static int ic_pulltorefresh_arrow = 0x7f020203;

		public final static int ic_pulltorefresh_arrow_up = 0x7f020204;

		public final static int ic_title_home_default = 0x7f020205;

		public final static int ic_title_refresh_default = 0x7f020206;

		public final static int ic_title_share_default = 0x7f020207;

		public final static int icon = 0x7f020208;

		public final static int icon_circle = 0x7f020209;

		public final static int icon_face = 0x7f02020a;

		public final static int icon_marka = 0x7f02020b;

		public final static int icon_more = 0x7f02020c;

		public final static int icon_voice = 0x7f02020d;

		public final static int idle = 0x7f02020e;

		public final static int index_bottom_bar = 0x7f02020f;

		public final static int information1 = 0x7f020212;

		public final static int information2 = 0x7f020213;

		public final static int internate_exception = 0x7f020214;

		public final static int internation_error = 0x7f020215;

		public final static int ip_disable = 0x7f020216;

		public final static int item_list_newsbg = 0x7f020217;

		public final static int item_query_intro_1 = 0x7f020218;

		public final static int item_query_intro_2 = 0x7f020219;

		public final static int item_query_intro_3 = 0x7f02021a;

		public final static int item_query_intro_4 = 0x7f02021b;

		public final static int item_query_intro_5 = 0x7f02021c;

		public final static int iv_face = 0x7f02021d;

		public final static int iv_face_pressed = 0x7f02021e;

		public final static int j = 0x7f02021f;

		public final static int job_plan_1 = 0x7f020220;

		public final static int job_plan_2 = 0x7f020221;

		public final static int k = 0x7f020222;

		public final static int l = 0x7f020223;

		public final static int list_divider = 0x7f020224;

		public final static int loading = 0x7f020225;

		public final static int loading_01 = 0x7f020226;

		public final static int loading_02 = 0x7f020227;

		public final static int loading_03 = 0x7f020228;

		public final static int loading_04 = 0x7f020229;

		public final static int loading_05 = 0x7f02022a;

		public final static int loading_06 = 0x7f02022b;

		public final static int loading_07 = 0x7f02022c;

		public final static int loading_bg = 0x7f02022d;

		public final static int login = 0x7f02022e;

		public final static int login_edit_normal = 0x7f02022f;

		public final static int login_edit_pressed = 0x7f020230;

		public final static int login_input = 0x7f020231;

		public final static int loginin_icon = 0x7f020232;

		public final static int manage = 0x7f020233;

		public final static int meiyu = 0x7f020234;

		public final static int menu = 0x7f020235;

		public final static int message1 = 0x7f020236;

		public final static int message2 = 0x7f020237;

		public final static int message_add_friend = 0x7f020238;

		public final static int message_add_group_member = 0x7f020239;

		public final static int message_add_member = 0x7f02023a;

		public final static int message_backgroud = 0x7f02023b;

		public final static int message_contact_title_checked = 0x7f02023c;

		public final static int message_contact_title_unchecked = 0x7f02023d;

		public final static int message_create_group = 0x7f02023e;

		public final static int message_delete_group_member = 0x7f02023f;

		public final static int message_group_1 = 0x7f020240;

		public final static int message_group_2 = 0x7f020241;

		public final static int message_group_3 = 0x7f020242;

		public final static int message_group_member_hint_img = 0x7f020243;

		public final static int message_icon_1 = 0x7f020244;

		public final static int message_manage_address_book = 0x7f020245;

		public final static int message_manage_my_friends = 0x7f020246;

		public final static int message_menu_img = 0x7f020247;

		public final static int message_more = 0x7f020248;

		public final static int message_my_friend = 0x7f020249;

		public final static int message_search = 0x7f02024a;

		public final static int messageset = 0x7f02024b;

		public final static int messenger_bubble_large_blue = 0x7f02024c;

		public final static int messenger_bubble_large_white = 0x7f02024d;

		public final static int messenger_bubble_small_blue = 0x7f02024e;

		public final static int messenger_bubble_small_white = 0x7f02024f;

		public final static int messenger_button_blue_bg_round = 0x7f020250;

		public final static int messenger_button_blue_bg_selector = 0x7f020251;

		public final static int messenger_button_send_round_shadow = 0x7f020252;

		public final static int messenger_button_white_bg_round = 0x7f020253;

		public final static int messenger_button_white_bg_selector = 0x7f020254;

		public final static int microblog = 0x7f020255;

		public final static int more = 0x7f020256;

		public final static int move = 0x7f020257;

		public final static int move_oa = 0x7f020258;

		public final static int my1 = 0x7f020259;

		public final static int my2 = 0x7f02025a;

		public final static int my_feedback = 0x7f02025b;

		public final static int my_help = 0x7f02025c;

		public final static int my_icon = 0x7f02025d;

		public final static int my_qrcode = 0x7f02025e;

		public final static int my_set = 0x7f02025f;

		public final static int my_share = 0x7f020260;

		public final static int navigation_back = 0x7f020261;

		public final static int negitive_margin = 0x7f020262;

		public final static int negitive_stock = 0x7f020263;

		public final static int news_1 = 0x7f020264;

		public final static int news_2 = 0x7f020265;

		public final static int news_3 = 0x7f020266;

		public final static int news_4 = 0x7f020267;

		public final static int news_5 = 0x7f020268;

		public final static int news_top = 0x7f020269;

		public final static int no_friend = 0x7f02026a;

		public final static int nocall = 0x7f02026b;

		public final static int nofriends = 0x7f02026c;

		public final static int nologin_backgroud = 0x7f02026d;

		public final static int null_orgnazie = 0x7f02026e;

		public final static int order = 0x7f02026f;

		public final static int password_bg = 0x7f020270;

		public final static int personal_info_close = 0x7f020271;

		public final static int personal_info_my_qrcode = 0x7f020272;

		public final static int personal_info_open = 0x7f020273;

		public final static int personal_info_sex_checked = 0x7f020274;

		public final static int pic_dir = 0x7f020275;

		public final static int picture_unselected = 0x7f020276;

		public final static int pictures_no = 0x7f020277;

		public final static int pictures_selected = 0x7f020278;

		public final static int point1 = 0x7f020279;

		public final static int point2 = 0x7f02027a;

		public final static int point3 = 0x7f02027b;

		public final static int point4 = 0x7f02027c;

		public final static int point_selector = 0x7f02027d;

		public final static int pop1 = 0x7f02027e;

		public final static int pop2 = 0x7f02027f;

		public final static int pop_count_bg = 0x7f020280;

		public final static int private_set = 0x7f020281;

		public final static int qrcode_scan_line = 0x7f020282;

		public final static int questionnaire = 0x7f020283;

		public final static int questionnaire_survey_1 = 0x7f020284;

		public final static int questionnaire_survey_2 = 0x7f020285;

		public final static int radio_buttong_bg = 0x7f020286;

		public final static int refresh = 0x7f020287;

		public final static int scan_add_friend = 0x7f020288;

		public final static int scan_icon = 0x7f020289;

		public final static int scan_qrcode = 0x7f02028a;

		public final static int scan_qrcode_bg = 0x7f02028b;

		public final static int school_email = 0x7f02028c;

		public final static int seekbar_style = 0x7f02028d;

		public final static int select_bg_title = 0x7f02028e;

		public final static int select_button = 0x7f02028f;

		public final static int select_delete_img = 0x7f020290;

		public final static int select_doc = 0x7f020291;

		public final static int select_find = 0x7f020292;

		public final static int select_home = 0x7f020293;

		public final static int select_img = 0x7f020294;

		public final static int select_information = 0x7f020295;

		public final static int select_message = 0x7f020296;

		public final static int select_my = 0x7f020297;

		public final static int select_redio_button = 0x7f020298;

		public final static int select_setting = 0x7f020299;

		public final static int select_tab_left = 0x7f02029a;

		public final static int select_tab_right = 0x7f02029b;

		public final static int select_text_title = 0x7f02029c;

		public final static int send_message = 0x7f02029d;

		public final static int sendmessage = 0x7f02029e;

		public final static int service = 0x7f02029f;

		public final static int set = 0x7f0202a0;

		public final static int setting = 0x7f0202a1;

		public final static int setting1 = 0x7f0202a2;

		public final static int shake_umeng_socialize_close = 0x7f0202a3;

		public final static int shake_umeng_socialize_close_button_style = 0x7f0202a4;

		public final static int shake_umeng_socialize_close_pressed = 0x7f0202a5;

		public final static int shake_umeng_socialize_edittext_corner = 0x7f0202a6;

		public final static int shake_umeng_socialize_imgview_border = 0x7f0202a7;

		public final static int shake_umeng_socialize_preview_edit_corners_style = 0x7f0202a8;

		public final static int shake_umeng_socialize_shake_layout_corner = 0x7f0202a9;

		public final static int shake_umeng_socialize_share_btn_style = 0x7f0202aa;

		public final static int shape_agenda = 0x7f0202ab;

		public final static int shape_black = 0x7f0202ac;

		public final static int shape_blue = 0x7f0202ad;

		public final static int shape_blue_hint = 0x7f0202ae;

		public final static int shape_checkin = 0x7f0202af;

		public final static int shape_checkin_by_hand = 0x7f0202b0;

		public final static int shape_confit = 0x7f0202b1;

		public final static int shape_default = 0x7f0202b2;

		public final static int shape_delete_card = 0x7f0202b3;

		public final static int shape_edit = 0x7f0202b4;

		public final static int shape_edit1 = 0x7f0202b5;

		public final static int shape_edit2 = 0x7f0202b6;

		public final static int shape_find_left_bg = 0x7f0202b7;

		public final static int shape_findback_password = 0x7f0202b8;

		public final static int shape_gray = 0x7f0202b9;

		public final static int shape_gray_backgroud = 0x7f0202ba;

		public final static int shape_gray_txt = 0x7f0202bb;

		public final static int shape_green = 0x7f0202bc;

		public final static int shape_hand_checkin_ed = 0x7f0202bd;

		public final static int shape_image = 0x7f0202be;

		public final static int shape_login_progress = 0x7f0202bf;

		public final static int shape_message_num = 0x7f0202c0;

		public final static int shape_message_unsearch = 0x7f0202c1;

		public final static int shape_no_network = 0x7f0202c2;

		public final static int shape_nologin = 0x7f0202c3;

		public final static int shape_orange = 0x7f0202c4;

		public final static int shape_orange_backgroud = 0x7f0202c5;

		public final static int shape_orange_txt = 0x7f0202c6;

		public final static int shape_personal_info_checking_btn = 0x7f0202c7;

		public final static int shape_qrcode_top_bg = 0x7f0202c8;

		public final static int shape_rect = 0x7f0202c9;

		public final static int shape_red = 0x7f0202ca;

		public final static int shape_red1 = 0x7f0202cb;

		public final static int shape_red2 = 0x7f0202cc;

		public final static int shape_red_and_white = 0x7f0202cd;

		public final static int shape_register_btn = 0x7f0202ce;

		public final static int shape_search_edit = 0x7f0202cf;

		public final static int shape_seekbar = 0x7f0202d0;

		public final static int shape_select = 0x7f0202d1;

		public final static int shape_toast = 0x7f0202d2;

		public final static int shape_uncheckin = 0x7f0202d3;

		public final static int shape_update_wihte_bg = 0x7f0202d4;

		public final static int shape_wihte = 0x7f0202d5;

		public final static int shape_wihte_nologin = 0x7f0202d6;

		public final static int shape_write_comment = 0x7f0202d7;

		public final static int share_click = 0x7f0202d8;

		public final static int share_to_qq = 0x7f0202d9;

		public final static int share_to_qzone = 0x7f0202da;

		public final static int share_to_wechat = 0x7f0202db;

		public final static int share_to_wxcircle = 0x7f0202dc;

		public final static int shutdown_danger = 0x7f0202dd;

		public final static int slide_menu_bg = 0x7f0202de;

		public final static int small_rating_bar_checked = 0x7f0202df;

		public final static int small_rating_bar_unchecked = 0x7f0202e0;

		public final static int small_room_rating_bar = 0x7f0202e1;

		public final static int social_introduce = 0x7f0202e2;

		public final static int socialize_banner_module = 0x7f0202e3;

		public final static int subscribe_item_bg = 0x7f0202e4;

		public final static int success = 0x7f0202e5;

		public final static int sunshine = 0x7f0202e6;

		public final static int tab_front_bg = 0x7f0202e7;

		public final static int tabhost_style_left_selected = 0x7f0202e8;

		public final static int tabhost_style_left_unselected = 0x7f0202e9;

		public final static int tabhost_style_right_selected = 0x7f0202ea;

		public final static int tabhost_style_right_unselected = 0x7f0202eb;

		public final static int task_reminding_1 = 0x7f0202ec;

		public final static int task_reminding_2 = 0x7f0202ed;

		public final static int test = 0x7f0202ee;

		public final static int title_array_left = 0x7f0202ef;

		public final static int title_array_right = 0x7f0202f0;

		public final static int to = 0x7f0202f1;

		public final static int today_weather_1 = 0x7f0202f2;

		public final static int today_weather_2 = 0x7f0202f3;

		public final static int trophy = 0x7f0202f4;

		public final static int umeng_default_avatar = 0x7f0202f5;

		public final static int umeng_example_shape_gradient_grey_7 = 0x7f0202f6;

		public final static int umeng_example_shape_hollow_grey = 0x7f0202f7;

		public final static int umeng_example_socialize_action_icon = 0x7f0202f8;

		public final static int umeng_example_socialize_personal = 0x7f0202f9;

		public final static int umeng_example_socialize_wel = 0x7f0202fa;

		public final static int umeng_socialize_action_back = 0x7f0202fb;

		public final static int umeng_socialize_action_back_normal = 0x7f0202fc;

		public final static int umeng_socialize_action_back_selected = 0x7f0202fd;

		public final static int umeng_socialize_action_like = 0x7f0202fe;

		public final static int umeng_socialize_action_personal_icon = 0x7f0202ff;

		public final static int umeng_socialize_action_personal_normal = 0x7f020300;

		public final static int umeng_socialize_action_personal_selected = 0x7f020301;

		public final static int umeng_socialize_action_share_icon = 0x7f020302;

		public final static int umeng_socialize_action_share_normal = 0x7f020303;

		public final static int umeng_socialize_action_share_selected = 0x7f020304;

		public final static int umeng_socialize_action_unlike = 0x7f020305;

		public final static int umeng_socialize_actionbar_bg = 0x7f020306;

		public final static int umeng_socialize_at_button = 0x7f020307;

		public final static int umeng_socialize_at_normal = 0x7f020308;

		public final static int umeng_socialize_at_selected = 0x7f020309;

		public final static int umeng_socialize_bind_bg = 0x7f02030a;

		public final static int umeng_socialize_button_blue = 0x7f02030b;

		public final static int umeng_socialize_button_grey = 0x7f02030c;

		public final static int umeng_socialize_button_grey_blue = 0x7f02030d;

		public final static int umeng_socialize_button_login = 0x7f02030e;

		public final static int umeng_socialize_button_login_normal = 0x7f02030f;

		public final static int umeng_socialize_button_login_pressed = 0x7f020310;

		public final static int umeng_socialize_button_red = 0x7f020311;

		public final static int umeng_socialize_button_red_blue = 0x7f020312;

		public final static int umeng_socialize_button_white = 0x7f020313;

		public final static int umeng_socialize_button_white_blue = 0x7f020314;

		public final static int umeng_socialize_checked = 0x7f020315;

		public final static int umeng_socialize_comment_bg = 0x7f020316;

		public final static int umeng_socialize_comment_icon = 0x7f020317;

		public final static int umeng_socialize_comment_item_bg_shape = 0x7f020318;

		public final static int umeng_socialize_comment_normal = 0x7f020319;

		public final static int umeng_socialize_comment_selected = 0x7f02031a;

		public final static int umeng_socialize_commnet_header_bg = 0x7f02031b;

		public final static int umeng_socialize_default_avatar = 0x7f02031c;

		public final static int umeng_socialize_divider_line = 0x7f02031d;

		public final static int umeng_socialize_douban_off = 0x7f02031e;

		public final static int umeng_socialize_douban_on = 0x7f02031f;

		public final static int umeng_socialize_evernote = 0x7f020320;

		public final static int umeng_socialize_evernote_gray = 0x7f020321;

		public final static int umeng_socialize_example_setting = 0x7f020322;

		public final static int umeng_socialize_facebook = 0x7f020323;

		public final static int umeng_socialize_facebook_close = 0x7f020324;

		public final static int umeng_socialize_facebook_off = 0x7f020325;

		public final static int umeng_socialize_fetch_image = 0x7f020326;

		public final static int umeng_socialize_fetch_location_disabled = 0x7f020327;

		public final static int umeng_socialize_flickr = 0x7f020328;

		public final static int umeng_socialize_flickr_gray = 0x7f020329;

		public final static int umeng_socialize_follow_check = 0x7f02032a;

		public final static int umeng_socialize_follow_off = 0x7f02032b;

		public final static int umeng_socialize_follow_on = 0x7f02032c;

		public final static int umeng_socialize_gmail_off = 0x7f02032d;

		public final static int umeng_socialize_gmail_on = 0x7f02032e;

		public final static int umeng_socialize_google = 0x7f02032f;

		public final static int umeng_socialize_instagram_off = 0x7f020330;

		public final static int umeng_socialize_instagram_on = 0x7f020331;

		public final static int umeng_socialize_kakao = 0x7f020332;

		public final static int umeng_socialize_kakao_gray = 0x7f020333;

		public final static int umeng_socialize_laiwang = 0x7f020334;

		public final static int umeng_socialize_laiwang_dynamic = 0x7f020335;

		public final static int umeng_socialize_laiwang_dynamic_gray = 0x7f020336;

		public final static int umeng_socialize_laiwang_gray = 0x7f020337;

		public final static int umeng_socialize_light_bar_bg = 0x7f020338;

		public final static int umeng_socialize_light_bar_bg_pad = 0x7f020339;

		public final static int umeng_socialize_line = 0x7f02033a;

		public final static int umeng_socialize_line_gray = 0x7f02033b;

		public final static int umeng_socialize_linkedin = 0x7f02033c;

		public final static int umeng_socialize_linkedin_gray = 0x7f02033d;

		public final static int umeng_socialize_location_grey = 0x7f02033e;

		public final static int umeng_socialize_location_ic = 0x7f02033f;

		public final static int umeng_socialize_location_mark = 0x7f020340;

		public final static int umeng_socialize_location_off = 0x7f020341;

		public final static int umeng_socialize_location_on = 0x7f020342;

		public final static int umeng_socialize_nav_bar_bg = 0x7f020343;

		public final static int umeng_socialize_nav_bar_bg_pad = 0x7f020344;

		public final static int umeng_socialize_oauth_check = 0x7f020345;

		public final static int umeng_socialize_oauth_check_off = 0x7f020346;

		public final static int umeng_socialize_oauth_check_on = 0x7f020347;

		public final static int umeng_socialize_pinterest = 0x7f020348;

		public final static int umeng_socialize_pinterest_gray = 0x7f020349;

		public final static int umeng_socialize_pocket = 0x7f02034a;

		public final static int umeng_socialize_pocket_gray = 0x7f02034b;

		public final static int umeng_socialize_pulltorefresh_arrow = 0x7f02034c;

		public final static int umeng_socialize_pv = 0x7f02034d;

		public final static int umeng_socialize_qq_off = 0x7f02034e;

		public final static int umeng_socialize_qq_on = 0x7f02034f;

		public final static int umeng_socialize_qzone_off = 0x7f020350;

		public final static int umeng_socialize_qzone_on = 0x7f020351;

		public final static int umeng_socialize_refersh = 0x7f020352;

		public final static int umeng_socialize_renren_off = 0x7f020353;

		public final static int umeng_socialize_renren_on = 0x7f020354;

		public final static int umeng_socialize_search_icon = 0x7f020355;

		public final static int umeng_socialize_shape_solid_black = 0x7f020356;

		public final static int umeng_socialize_shape_solid_grey = 0x7f020357;

		public final static int umeng_socialize_share_music = 0x7f020358;

		public final static int umeng_socialize_share_pic = 0x7f020359;

		public final static int umeng_socialize_share_to_button = 0x7f02035a;

		public final static int umeng_socialize_share_transparent_corner = 0x7f02035b;

		public final static int umeng_socialize_share_video = 0x7f02035c;

		public final static int umeng_socialize_shareboard_item_background = 0x7f02035d;

		public final static int umeng_socialize_sidebar_normal = 0x7f02035e;

		public final static int umeng_socialize_sidebar_selected = 0x7f02035f;

		public final static int umeng_socialize_sidebar_selector = 0x7f020360;

		public final static int umeng_socialize_sina_off = 0x7f020361;

		public final static int umeng_socialize_sina_on = 0x7f020362;

		public final static int umeng_socialize_sms_off = 0x7f020363;

		public final static int umeng_socialize_sms_on = 0x7f020364;

		public final static int umeng_socialize_title_back_bt = 0x7f020365;

		public final static int umeng_socialize_title_back_bt_normal = 0x7f020366;

		public final static int umeng_socialize_title_back_bt_selected = 0x7f020367;

		public final static int umeng_socialize_title_right_bt = 0x7f020368;

		public final static int umeng_socialize_title_right_bt_normal = 0x7f020369;

		public final static int umeng_socialize_title_right_bt_selected = 0x7f02036a;

		public final static int umeng_socialize_title_tab_button_left = 0x7f02036b;

		public final static int umeng_socialize_title_tab_button_right = 0x7f02036c;

		public final static int umeng_socialize_title_tab_left_normal = 0x7f02036d;

		public final static int umeng_socialize_title_tab_left_pressed = 0x7f02036e;

		public final static int umeng_socialize_title_tab_right_normal = 0x7f02036f;

		public final static int umeng_socialize_title_tab_right_pressed = 0x7f020370;

		public final static int umeng_socialize_tumblr = 0x7f020371;

		public final static int umeng_socialize_tumblr_gray = 0x7f020372;

		public final static int umeng_socialize_twitter = 0x7f020373;

		public final static int umeng_socialize_tx_off = 0x7f020374;

		public final static int umeng_socialize_tx_on = 0x7f020375;

		public final static int umeng_socialize_wechat = 0x7f020376;

		public final static int umeng_socialize_wechat_gray = 0x7f020377;

		public final static int umeng_socialize_whatsapp = 0x7f020378;

		public final static int umeng_socialize_whatsapp_gray = 0x7f020379;

		public final static int umeng_socialize_window_shadow_pad = 0x7f02037a;

		public final static int umeng_socialize_wxcircle = 0x7f02037b;

		public final static int umeng_socialize_wxcircle_gray = 0x7f02037c;

		public final static int umeng_socialize_x_button = 0x7f02037d;

		public final static int umeng_socialize_yixin = 0x7f02037e;

		public final static int umeng_socialize_yixin_circle = 0x7f02037f;

		public final static int umeng_socialize_yixin_circle_gray = 0x7f020380;

		public final static int umeng_socialize_yixin_gray = 0x7f020381;

		public final static int umeng_socialize_ynote = 0x7f020382;

		public final static int umeng_socialize_ynote_gray = 0x7f020383;

		public final static int umeng_strock_bg_1 = 0x7f020384;

		public final static int umeng_strock_bg_high_light = 0x7f020385;

		public final static int unchoiced = 0x7f020386;

		public final static int unlogined = 0x7f020387;

		public final static int up = 0x7f020388;

		public final static int update_bg = 0x7f020389;

		public final static int update_close = 0x7f02038a;

		public final static int update_hint = 0x7f02038b;

		public final static int update_text = 0x7f02038c;

		public final static int update_wihte_bg = 0x7f02038d;

		public final static int user1 = 0x7f02038e;

		public final static int user_icon = 0x7f02038f;

		public final static int userface_default = 0x7f020390;

		public final static int userimage = 0x7f020391;

		public final static int vague_bg = 0x7f020392;

		public final static int vote = 0x7f020393;

		public final static int wechat = 0x7f020394;

		public final static int weixin_icon = 0x7f020395;

		public final static int write_comment = 0x7f020396;

		public final static int yichen1 = 0x7f020398;
	}
	public final static class id {
	
	public final static int FILL = 0x7f0b0021;

	public final static int STROKE = 0x7f0b0022;

	public final static int alert_message = 0x7f0b0198;

	public final static int auto_focus = 0x7f0b0000;

	public final static int avatar = 0x7f0b01ab;

	public final static int avatar_container = 0x7f0b01aa;

	public final static int bmapView = 0x7f0b006d;

	public final static int btn_cancel = 0x7f0b0199;

	public final static int btn_location_send = 0x7f0b0192;

	public final static int btn_more = 0x7f0b01da;

	public final static int btn_ok = 0x7f0b019a;

	public final static int btn_press_to_speak = 0x7f0b01d4;

	public final static int btn_send = 0x7f0b01db;

	public final static int btn_set_mode_keyboard = 0x7f0b01d3;

	public final static int btn_set_mode_voice = 0x7f0b01d2;

	public final static int bubble = 0x7f0b01b6;

	public final static int chat_menu_container = 0x7f0b01cc;

	public final static int chat_swipe_layout = 0x7f0b019c;

	public final static int chatting_content_iv = 0x7f0b01be;

	public final static int chatting_length_iv = 0x7f0b01c1;

	public final static int chatting_size_iv = 0x7f0b01c0;

	public final static int chatting_status_btn = 0x7f0b01c2;

	public final static int chatting_video_data_area = 0x7f0b01bf;

	public final static int click_remove = 0x7f0b0001;

	public final static int clickRemove = 0x7f0b0011;

	public final static int close = 0x7f0b0016;

	public final static int contact_list = 0x7f0b01a5;

	public final static int content_container = 0x7f0b01a4;

	public final static int decode = 0x7f0b0002;

	public final static int decode_failed = 0x7f0b0003;

	public final static int decode_succeeded = 0x7f0b0004;

	public final static int drag_handle = 0x7f0b0005;

	public final static int edittext_layout = 0x7f0b01d5;

	public final static int emojicon = 0x7f0b01a8;

	public final static int emojicon_menu_container = 0x7f0b01d0;

	public final static int encode_failed = 0x7f0b0006;

	public final static int encode_succeeded = 0x7f0b0007;

	public final static int et_sendmessage = 0x7f0b01d6;

	public final static int extend_menu = 0x7f0b01cf;

	public final static int extend_menu_container = 0x7f0b01ce;

	public final static int fl_error_item = 0x7f0b01a6;

	public final static int flingRemove = 0x7f0b0012;

	public final static int floating_header = 0x7f0b01dd;

	public final static int gridview = 0x7f0b0008;

	public final static int header = 0x7f0b01b1;

	public final static int image = 0x7f0b0193;

	public final static int information_des = 0x7f0b0268;

	public final static int information_icon = 0x7f0b0267;

	public final static int information_time = 0x7f0b026d;

	public final static int input_menu = 0x7f0b01a0;

	public final static int iv_call_icon = 0x7f0b01c3;

	public final static int iv_expression = 0x7f0b01b3;

	public final static int iv_face_checked = 0x7f0b01d9;

	public final static int iv_face_normal = 0x7f0b01d8;

	public final static int iv_firstcontent_icon = 0x7f0b026a;

	public final static int iv_secondcontent_icon = 0x7f0b026c;

	public final static int iv_switch_close = 0x7f0b01df;

	public final static int iv_switch_open = 0x7f0b01de;

	public final static int iv_unread_voice = 0x7f0b01c5;

	public final static int iv_userhead = 0x7f0b0174;

	public final static int iv_voice = 0x7f0b018a;

	public final static int launch_product_query = 0x7f0b0009;

	public final static int left_image = 0x7f0b01e2;

	public final static int left_layout = 0x7f0b01e1;

	public final static int list = 0x7f0b019d;

	public final static int list_itease_layout = 0x7f0b01a9;

	public final static int ll_face_container = 0x7f0b019e;

	public final static int ll_loading = 0x7f0b01bc;

	public final static int loading_layout = 0x7f0b0195;

	public final static int message = 0x7f0b01b0;

	public final static int message_list = 0x7f0b01a1;

	public final static int mic_image = 0x7f0b01e5;

	public final static int msg_state = 0x7f0b01af;

	public final static int msg_status = 0x7f0b01c6;

	public final static int name = 0x7f0b01ad;

	public final static int onDown = 0x7f0b0013;

	public final static int onLongPress = 0x7f0b0014;

	public final static int onMove = 0x7f0b0015;

	public final static int open = 0x7f0b0017;

	public final static int pb_load_local = 0x7f0b0194;

	public final static int percentage = 0x7f0b01bd;

	public final static int primary_menu = 0x7f0b01a7;

	public final static int primary_menu_container = 0x7f0b01cd;

	public final static int progressBar = 0x7f0b0196;

	public final static int progress_bar = 0x7f0b01b7;

	public final static int query = 0x7f0b01ca;

	public final static int quit = 0x7f0b000a;

	public final static int recording_hint = 0x7f0b01e6;

	public final static int restart_preview = 0x7f0b000b;

	public final static int return_scan_result = 0x7f0b000c;

	public final static int right_image = 0x7f0b01e4;

	public final static int right_layout = 0x7f0b01e3;

	public final static int rl_bottom = 0x7f0b01d1;

	public final static int rl_face = 0x7f0b01d7;

	public final static int rl_picture = 0x7f0b01c9;

	public final static int root = 0x7f0b01e0;

	public final static int search_bar_view = 0x7f0b01a3;

	public final static int search_book_contents_failed = 0x7f0b000e;

	public final static int search_book_contents_succeeded = 0x7f0b000f;

	public final static int search_clear = 0x7f0b01cb;

	public final static int sidebar = 0x7f0b01dc;

	public final static int signature = 0x7f0b01b2;

	public final static int text = 0x7f0b019b;

	public final static int textView = 0x7f0b0197;

	public final static int time = 0x7f0b01ae;

	public final static int timestamp = 0x7f0b01b4;

	public final static int title = 0x7f0b0191;

	public final static int title_bar = 0x7f0b004e;

	public final static int tv_ack = 0x7f0b01c7;

	public final static int tv_chatcontent = 0x7f0b0175;

	public final static int tv_delivered = 0x7f0b01c8;

	public final static int tv_file_name = 0x7f0b01b8;

	public final static int tv_file_size = 0x7f0b01b9;

	public final static int tv_file_state = 0x7f0b01ba;

	public final static int tv_firstcontent = 0x7f0b0269;

	public final static int tv_length = 0x7f0b01c4;

	public final static int tv_location = 0x7f0b01bb;

	public final static int tv_secondcontent = 0x7f0b026b;

	public final static int tv_userid = 0x7f0b01b5;

	public final static int unread_msg_number = 0x7f0b01ac;

	public final static int vPager = 0x7f0b019f;

	public final static int voice_recorder = 0x7f0b01a2;

}
	public final static class layout {

		public final static int ease_activity_baidumap = 0x7f03004e;

		public final static int ease_activity_show_big_image = 0x7f03004f;

		public final static int ease_activity_show_file = 0x7f030050;

		public final static int ease_alert_dialog = 0x7f030051;

		public final static int ease_chat_menu_item = 0x7f030052;

		public final static int ease_chat_message_list = 0x7f030053;

		public final static int ease_commom_back_btn = 0x7f030054;

		public final static int ease_conversation_item = 0x7f030055;

		public final static int ease_emojicon = 0x7f030056;

		public final static int ease_expression_gridview = 0x7f030057;

		public final static int ease_fragment_chat = 0x7f030058;

		public final static int ease_fragment_contact_list = 0x7f030059;

		public final static int ease_fragment_conversation_list = 0x7f03005a;

		public final static int ease_layout_chat_primary_menu = 0x7f03005b;

		public final static int ease_layout_emojicon_menu = 0x7f03005c;

		public final static int ease_row_chat_history = 0x7f03005d;

		public final static int ease_row_contact = 0x7f03005e;

		public final static int ease_row_expression = 0x7f03005f;

		public final static int ease_row_received_file = 0x7f030060;

		public final static int ease_row_received_location = 0x7f030061;

		public final static int ease_row_received_message = 0x7f030062;

		public final static int ease_row_received_picture = 0x7f030063;

		public final static int ease_row_received_video = 0x7f030064;

		public final static int ease_row_received_video_call = 0x7f030065;

		public final static int ease_row_received_voice = 0x7f030066;

		public final static int ease_row_received_voice_call = 0x7f030067;

		public final static int ease_row_sent_file = 0x7f030068;

		public final static int ease_row_sent_location = 0x7f030069;

		public final static int ease_row_sent_message = 0x7f03006a;

		public final static int ease_row_sent_picture = 0x7f03006b;

		public final static int ease_row_sent_video = 0x7f03006c;

		public final static int ease_row_sent_video_call = 0x7f03006d;

		public final static int ease_row_sent_voice = 0x7f03006e;

		public final static int ease_row_sent_voice_call = 0x7f03006f;

		public final static int ease_search_bar = 0x7f030070;

		public final static int ease_search_bar_with_padding = 0x7f030071;

		public final static int ease_showvideo_activity = 0x7f030072;

		public final static int ease_widget_chat_input_menu = 0x7f030073;

		public final static int ease_widget_chat_primary_menu = 0x7f030074;

		public final static int ease_widget_contact_list = 0x7f030075;

		public final static int ease_widget_emojicon = 0x7f030076;

		public final static int ease_widget_switch_button = 0x7f030077;

		public final static int ease_widget_title_bar = 0x7f030078;

		public final static int ease_widget_voice_recorder = 0x7f030079;

		public final static int item_information_detail = 0x7f0300a5;

	}
	public final static class string {

		public final static int Add_a_button_was_clicked = 0x7f060072;

		public final static int Add_a_friend = 0x7f060073;

		public final static int Add_group_members_fail = 0x7f060074;

		public final static int Agree_with_failure = 0x7f060075;

		public final static int Agreed_to_your_group_chat_application = 0x7f060076;

		public final static int Application_and_notify = 0x7f060003;

		public final static int Apply_to_the_group_of = 0x7f060077;

		public final static int Are_agree_with = 0x7f060078;

		public final static int Are_connected_to_each_other = 0x7f060079;

		public final static int Are_logged_out = 0x7f06007a;

		public final static int Are_moving_to_blacklist = 0x7f06007b;

		public final static int Are_removed = 0x7f06007c;

		public final static int Cant_chat_with_yourself = 0x7f06007d;

		public final static int Change_the_group_name = 0x7f06007e;

		public final static int Confirm_password_cannot_be_empty = 0x7f06007f;

		public final static int Connection_failure = 0x7f060080;

		public final static int Current_version = 0x7f060004;

		public final static int Delete_failed = 0x7f060081;

		public final static int Delete_the_contact = 0x7f060082;

		public final static int Did_not_download = 0x7f060083;

		public final static int Dissolve_group_chat_tofail = 0x7f060084;

		public final static int Download_the_pictures = 0x7f060085;

		public final static int Download_the_pictures_new = 0x7f060086;

		public final static int Empty_the_chat_record = 0x7f060005;

		public final static int Exit_the_group_chat = 0x7f060006;

		public final static int Exit_the_group_chat_failure = 0x7f060087;

		public final static int Failed_to_create_groups = 0x7f060088;

		public final static int Failed_to_download_file = 0x7f060089;

		public final static int Failed_to_get_group_chat_information = 0x7f06008a;

		public final static int Failed_to_join_the_group_chat = 0x7f06008b;

		public final static int File_does_not_exist = 0x7f06008c;

		public final static int Group_chat = 0x7f060007;

		public final static int Group_chat_information = 0x7f060008;

		public final static int Group_chat_profile = 0x7f060009;

		public final static int Group_name_cannot_be_empty = 0x7f06008d;

		public final static int Group_of_Lord = 0x7f06000a;

		public final static int Hands_free = 0x7f06000b;

		public final static int Has_agreed_to = 0x7f06008e;

		public final static int Has_agreed_to_your_friend_request = 0x7f06008f;

		public final static int Has_been_cancelled = 0x7f060090;

		public final static int Has_refused_to = 0x7f060091;

		public final static int Have_downloaded = 0x7f060092;

		public final static int I_was_conceived_a_great_sign = 0x7f060131;

		public final static int In_the_call = 0x7f060093;

		public final static int Into_the_blacklist = 0x7f060094;

		public final static int Introduction = 0x7f06000c;

		public final static int Invite_you_to_join_a_group_chat = 0x7f060095;

		public final static int Is_download_voice_click_later = 0x7f060096;

		public final static int Is_landing = 0x7f060097;

		public final static int Is_moved_into_blacklist = 0x7f060098;

		public final static int Is_not_yet_connected_to_the_server = 0x7f060099;

		public final static int Is_sending_a_request = 0x7f06009a;

		public final static int Is_the_registered = 0x7f06009b;

		public final static int Is_to_create_a_group_chat = 0x7f06009c;

		public final static int Is_unblock = 0x7f06009d;

		public final static int Join_the_group_chat = 0x7f06009e;

		public final static int Log_Upload_failed = 0x7f06009f;

		public final static int Log_uploaded_successfully = 0x7f0600a0;

		public final static int Login_failed = 0x7f0600a1;

		public final static int Logoff_notification = 0x7f0600a2;

		public final static int Making_sure_your_location = 0x7f0600a3;

		public final static int Modify_the_group_name_successful = 0x7f0600a4;

		public final static int Move_into_blacklist_failure = 0x7f0600a5;

		public final static int Move_into_blacklist_success = 0x7f0600a6;

		public final static int Move_into_the_blacklist_new = 0x7f0600a7;

		public final static int Network_error = 0x7f0600a8;

		public final static int Not_Set = 0x7f06000d;

		public final static int Open_group_chat = 0x7f06000e;

		public final static int Open_group_members_invited = 0x7f06000f;

		public final static int Open_the_equipment_failure = 0x7f0600a9;

		public final static int Password_cannot_be_empty = 0x7f0600aa;

		public final static int Please_enter_a_username = 0x7f060010;

		public final static int Recording_without_permission = 0x7f0600ab;

		public final static int Refused = 0x7f0600ac;

		public final static int Registered_successfully = 0x7f0600ad;

		public final static int Registration_failed = 0x7f0600ae;

		public final static int Remove_the_notification = 0x7f0600af;

		public final static int Removed_from_the_failure = 0x7f0600b0;

		public final static int Request_add_buddy_failure = 0x7f0600b1;

		public final static int Request_to_add_you_as_a_friend = 0x7f0600b2;

		public final static int Request_to_join = 0x7f0600b3;

		public final static int Select_the_contact = 0x7f060011;

		public final static int Send_the_following_pictures = 0x7f0600b4;

		public final static int Send_voice_need_sdcard_support = 0x7f0600b5;

		public final static int Shielding_of_the_message = 0x7f060012;

		public final static int Sync_Groups_From_Server = 0x7f0600b6;

		public final static int The_delete_button_is_clicked = 0x7f0600b7;

		public final static int The_file_is_not_greater_than_10_m = 0x7f0600b8;

		public final static int The_new_group_chat = 0x7f060013;

		public final static int The_other_is_hang_up = 0x7f0600b9;

		public final static int The_other_is_not_online = 0x7f0600ba;

		public final static int The_other_is_on_the_phone = 0x7f0600bb;

		public final static int The_other_is_on_the_phone_please = 0x7f0600bc;

		public final static int The_other_party_did_not_answer = 0x7f0600bd;

		public final static int The_other_party_did_not_answer_new = 0x7f0600be;

		public final static int The_other_party_has_refused_to = 0x7f0600bf;

		public final static int The_other_party_is_not_online = 0x7f0600c0;

		public final static int The_other_party_refused_to_accept = 0x7f0600c1;

		public final static int The_recording_time_is_too_short = 0x7f0600c2;

		public final static int The_video_to_start = 0x7f0600c3;

		public final static int This_user_is_already_your_friend = 0x7f0600c4;

		public final static int To_join_the_chat = 0x7f060014;

		public final static int Two_input_password = 0x7f0600c5;

		public final static int Upload_the_log = 0x7f060015;

		public final static int User_already_exists = 0x7f0600c6;

		public final static int User_name_cannot_be_empty = 0x7f0600c7;

		public final static int Version_number_is_wrong = 0x7f0600c8;

		public final static int Video_footage = 0x7f0600c9;

		public final static int Whether_the_public = 0x7f060016;

		public final static int Whether_to_empty_all_chats = 0x7f0600ca;

		public final static int Whether_to_send = 0x7f0600cb;

		public final static int about_app_intro = 0x7f060132;

		public final static int about_detail_intr = 0x7f060133;

		public final static int account = 0x7f060134;

		public final static int account_protection = 0x7f060135;

		public final static int account_protection_intro = 0x7f060136;

		public final static int action_settings = 0x7f060137;

		public final static int actionbar_activity_not_found = 0x7f06012d;

		public final static int add = 0x7f060138;

		public final static int add_app = 0x7f060139;

		public final static int add_card = 0x7f06013a;

		public final static int add_card_success = 0x7f06013b;

		public final static int add_friend = 0x7f060017;

		public final static int add_public_chat_room = 0x7f0600cc;

		public final static int add_public_group_chat = 0x7f0600cd;

		public final static int add_tag_card = 0x7f06013c;

		public final static int added = 0x7f06013d;

		public final static int address_book = 0x7f060018;

		public final static int agree = 0x7f060019;

		public final static int air_quality = 0x7f06013e;

		public final static int all_apps = 0x7f06013f;

		public final static int answer = 0x7f06001a;

		public final static int app = 0x7f060140;

		public final static int app_classify = 0x7f060141;

		public final static int app_detail = 0x7f060142;

		public final static int app_detail_info = 0x7f060143;

		public final static int app_developers = 0x7f060144;

		public final static int app_name = 0x7f060145;

		public final static int app_ok = 0x7f060146;

		public final static int app_size = 0x7f060147;

		public final static int app_update_time = 0x7f060148;

		public final static int app_version_name = 0x7f060149;

		public final static int are_empty_group_of_news = 0x7f0600ce;

		public final static int are_thinking_of = 0x7f06014a;

		public final static int attach_file = 0x7f06001b;

		public final static int attach_location = 0x7f06001c;

		public final static int attach_picture = 0x7f06001d;

		public final static int attach_smile = 0x7f06001e;

		public final static int attach_take_pic = 0x7f06001f;

		public final static int attach_video = 0x7f0600cf;

		public final static int attach_video_call = 0x7f0600d0;

		public final static int attach_voice_call = 0x7f060020;

		public final static int back = 0x7f060021;

		public final static int be_removing = 0x7f0600d1;

		public final static int being_added = 0x7f0600d2;

		public final static int black_item = 0x7f060022;

		public final static int blacklist = 0x7f060023;

		public final static int book_black = 0x7f060024;

		public final static int button_add = 0x7f060025;

		public final static int button_cancel = 0x7f060026;

		public final static int button_logout = 0x7f060027;

		public final static int button_pushtotalk = 0x7f060028;

		public final static int button_save = 0x7f060029;

		public final static int button_search = 0x7f06002a;

		public final static int button_send = 0x7f06002b;

		public final static int button_uploadlog = 0x7f06002c;

		public final static int call_duration = 0x7f0600d3;

		public final static int can_not_connect_chat_server_connection = 0x7f0600d4;

		public final static int cancel = 0x7f06002d;

		public final static int cancelled = 0x7f06014b;

		public final static int cant_find_pictures = 0x7f0600d5;

		public final static int card_manage = 0x7f06014c;

		public final static int change_open_the_lock_screen_password = 0x7f06014d;

		public final static int change_the_group_name_failed_please = 0x7f0600d6;

		public final static int charts_detail_intr = 0x7f06014e;

		public final static int chat_room = 0x7f0600d7;

		public final static int chatroom_allow_owner_leave = 0x7f0600d8;

		public final static int chatset = 0x7f06002e;

		public final static int chatting_is_dissolution = 0x7f0600d9;

		public final static int check_new_version = 0x7f06014f;

		public final static int check_updateing = 0x7f060150;

		public final static int choice_contacts = 0x7f060151;

		public final static int clear_all_records = 0x7f06002f;

		public final static int clear_lock_screen_password = 0x7f060152;

		public final static int clear_records = 0x7f060030;

		public final static int close_the_lock_screen_protection_success = 0x7f060153;

		public final static int com_facebook_dialogloginactivity_ok_button = 0x7f060154;

		public final static int com_facebook_image_download_unknown_error = 0x7f060155;

		public final static int com_facebook_internet_permission_error_message = 0x7f060156;

		public final static int com_facebook_internet_permission_error_title = 0x7f060157;

		public final static int com_facebook_like_button_liked = 0x7f060158;

		public final static int com_facebook_like_button_not_liked = 0x7f060159;

		public final static int com_facebook_loading = 0x7f06015a;

		public final static int com_facebook_loginview_cancel_action = 0x7f06015b;

		public final static int com_facebook_loginview_log_in_button = 0x7f06015c;

		public final static int com_facebook_loginview_log_in_button_long = 0x7f06015d;

		public final static int com_facebook_loginview_log_out_action = 0x7f06015e;

		public final static int com_facebook_loginview_log_out_button = 0x7f06015f;

		public final static int com_facebook_loginview_logged_in_as = 0x7f060160;

		public final static int com_facebook_loginview_logged_in_using_facebook = 0x7f060161;

		public final static int com_facebook_requesterror_password_changed = 0x7f060162;

		public final static int com_facebook_requesterror_permissions = 0x7f060163;

		public final static int com_facebook_requesterror_reconnect = 0x7f060164;

		public final static int com_facebook_send_button_text = 0x7f060165;

		public final static int com_facebook_share_button_text = 0x7f060166;

		public final static int com_facebook_tooltip_default = 0x7f060167;

		public final static int comment = 0x7f060168;

		public final static int common = 0x7f060169;

		public final static int confirm_forward_to = 0x7f060031;

		public final static int confirm_resend = 0x7f060032;

		public final static int confirm_the_members = 0x7f0600da;

		public final static int confirmpassword = 0x7f060033;

		public final static int connect_conflict = 0x7f060034;

		public final static int connect_failuer_toast = 0x7f060035;

		public final static int contacts = 0x7f06016a;

		public final static int cope_success = 0x7f06016b;

		public final static int cope_url = 0x7f06016c;

		public final static int copy = 0x7f060036;

		public final static int copy_message = 0x7f060037;

		public final static int create_group = 0x7f06016d;

		public final static int custom_platform_share = 0x7f06016e;

		public final static int delete = 0x7f060038;

		public final static int delete_card = 0x7f06016f;

		public final static int delete_card_success = 0x7f060170;

		public final static int delete_conversation = 0x7f0600db;

		public final static int delete_conversation_messages = 0x7f0600dc;

		public final static int delete_message = 0x7f060039;

		public final static int delete_video = 0x7f06003a;

		public final static int delete_voice = 0x7f06003b;

		public final static int deleting = 0x7f0600dd;

		public final static int diagnose = 0x7f06003c;

		public final static int did_not_answer = 0x7f0600de;

		public final static int direct_call = 0x7f0600df;

		public final static int disabled = 0x7f060171;

		public final static int dismiss_group = 0x7f06003d;

		public final static int dissolution_group_hint = 0x7f06003e;

		public final static int dl_cancel = 0x7f0600e0;

		public final static int dl_msg_local_upload = 0x7f0600e1;

		public final static int dl_msg_take_photo = 0x7f0600e2;

		public final static int dl_ok = 0x7f0600e3;

		public final static int dl_title_upload_photo = 0x7f0600e4;

		public final static int dl_update_nick = 0x7f0600e5;

		public final static int dl_update_photo = 0x7f0600e6;

		public final static int dl_waiting = 0x7f0600e7;

		public final static int download = 0x7f060172;

		public final static int download_failed = 0x7f060173;

		public final static int downwaiting = 0x7f06003f;

		public final static int ease_user_remove = 0x7f060040;

		public final static int error = 0x7f060174;

		public final static int error_password = 0x7f060175;

		public final static int error_send_invalid_content = 0x7f0600e8;

		public final static int error_send_not_in_the_group = 0x7f0600e9;

		public final static int evernote_share = 0x7f060176;

		public final static int existed = 0x7f060177;

		public final static int exit_group = 0x7f060041;

		public final static int exit_group_hint = 0x7f060042;

		public final static int expression = 0x7f0600ea;

		public final static int facebook_app_id = 0x7f060178;

		public final static int failed_to_load_data = 0x7f0600eb;

		public final static int failed_to_move_into = 0x7f0600ec;

		public final static int fb_app_id = 0x7f060179;

		public final static int fb_login = 0x7f06017a;

		public final static int fb_logout = 0x7f06017b;

		public final static int fb_share = 0x7f06017c;

		public final static int feed_back = 0x7f06017d;

		public final static int file = 0x7f060043;

		public final static int file_download = 0x7f06017e;

		public final static int find = 0x7f06017f;

		public final static int flickr_content = 0x7f060180;

		public final static int flickr_no_client = 0x7f060181;

		public final static int flickr_no_content = 0x7f060182;

		public final static int flickr_share = 0x7f060183;

		public final static int flickr_showword = 0x7f060184;

		public final static int forget_password = 0x7f060185;

		public final static int forget_password_need_login = 0x7f060186;

		public final static int forward = 0x7f060044;

		public final static int foursquare_share = 0x7f060187;

		public final static int friend = 0x7f060188;

		public final static int game = 0x7f060189;

		public final static int get_failed_please_check = 0x7f0600ed;

		public final static int gorup_not_found = 0x7f0600ee;

		public final static int goto_common = 0x7f06018a;

		public final static int goto_facebook = 0x7f06018b;

		public final static int goto_game = 0x7f06018c;

		public final static int goto_video = 0x7f06018d;

		public final static int group_chat = 0x7f060045;

		public final static int group_id = 0x7f0600ef;

		public final static int group_is_blocked = 0x7f0600f0;

		public final static int group_name = 0x7f060046;

		public final static int group_not_existed = 0x7f0600f1;

		public final static int group_of_shielding = 0x7f0600f2;

		public final static int group_search_failed = 0x7f0600f3;

		public final static int hang_up = 0x7f060047;

		public final static int hanging_up = 0x7f0600f4;

		public final static int have = 0x7f06018e;

		public final static int have_connected_with = 0x7f0600f5;

		public final static int have_you_removed = 0x7f0600f6;

		public final static int hello_world = 0x7f060190;

		public final static int help = 0x7f060191;

		public final static int home = 0x7f060192;

		public final static int home_delete = 0x7f060193;

		public final static int home_no_data = 0x7f060194;

		public final static int home_search_no_data = 0x7f060195;

		public final static int home_show_more = 0x7f060196;

		public final static int home_to_top = 0x7f060197;

		public final static int illegal_user_name = 0x7f0600f7;

		public final static int information = 0x7f060199;

		public final static int information_come_txt = 0x7f06019a;

		public final static int information_news_txt = 0x7f06019b;

		public final static int information_test_txt = 0x7f06019c;

		public final static int informationdetail = 0x7f06019d;

		public final static int informations = 0x7f06019e;

		public final static int input_new_nick_hint = 0x7f0600f8;

		public final static int instagram_share = 0x7f06019f;

		public final static int internate_exception = 0x7f0601a0;

		public final static int intro = 0x7f0601a1;

		public final static int is_down_please_wait = 0x7f060048;

		public final static int is_modify_the_group_name = 0x7f0600f9;

		public final static int is_quit_the_group_chat = 0x7f0600fa;

		public final static int is_to_set_password = 0x7f0601a2;

		public final static int item_query_detail_intr = 0x7f0601a3;

		public final static int join_public_group = 0x7f0601a4;

		public final static int kakao_content = 0x7f0601a5;

		public final static int kakao_no_client = 0x7f0601a6;

		public final static int kakao_no_content = 0x7f0601a7;

		public final static int kakao_share = 0x7f0601a8;

		public final static int kakao_showword = 0x7f0601a9;

		public final static int laiwang_share = 0x7f0601aa;

		public final static int line_content = 0x7f0601ab;

		public final static int line_no_client = 0x7f0601ac;

		public final static int line_no_content = 0x7f0601ad;

		public final static int line_share = 0x7f0601ae;

		public final static int line_showword = 0x7f0601af;

		public final static int linkedin_content = 0x7f0601b0;

		public final static int linkedin_no_client = 0x7f0601b1;

		public final static int linkedin_share = 0x7f0601b2;

		public final static int linkedin_showword = 0x7f0601b3;

		public final static int list_is_for = 0x7f0600fb;

		public final static int load_fail = 0x7f0601b4;

		public final static int load_succeed = 0x7f0601b5;

		public final static int loading = 0x7f0601b6;

		public final static int loading_image = 0x7f0601b7;

		public final static int location_message = 0x7f060049;

		public final static int location_prefix = 0x7f06004a;

		public final static int location_recv = 0x7f06004b;

		public final static int lock_screen_hint = 0x7f0601b8;

		public final static int lock_screen_password_ueseless = 0x7f0601b9;

		public final static int login = 0x7f06004c;

		public final static int login_fail = 0x7f0601ba;

		public final static int login_failure_failed = 0x7f0600fc;

		public final static int login_login = 0x7f0601bb;

		public final static int login_logining = 0x7f0601bc;

		public final static int login_qq = 0x7f0601bd;

		public final static int login_qzone = 0x7f0601be;

		public final static int login_sina = 0x7f0601bf;

		public final static int login_success = 0x7f0601c0;

		public final static int login_timeout = 0x7f0601c1;

		public final static int logout = 0x7f06004d;

		public final static int logout_hint = 0x7f06004e;

		public final static int logout_qq = 0x7f0601c2;

		public final static int logout_qzone = 0x7f0601c3;

		public final static int logout_sina = 0x7f0601c4;

		public final static int message = 0x7f0601c5;

		public final static int message_add_group_member = 0x7f0601c6;

		public final static int message_add_member = 0x7f0601c7;

		public final static int message_delete_member = 0x7f0601c8;

		public final static int message_group_member = 0x7f0601c9;

		public final static int message_group_member_add_hint1 = 0x7f0601ca;

		public final static int message_group_member_add_hint2 = 0x7f0601cb;

		public final static int message_my_friend = 0x7f0601cc;

		public final static int message_new_friend = 0x7f0601cd;

		public final static int message_notice_hint = 0x7f0601ce;

		public final static int messenger_send_button_text = 0x7f0601cf;

		public final static int more = 0x7f0601d0;

		public final static int move_out_backlist = 0x7f0600fd;

		public final static int move_up_to_cancel = 0x7f06004f;

		public final static int mute = 0x7f060050;

		public final static int my = 0x7f0601d1;

		public final static int my_apps = 0x7f0601d2;

		public final static int network_anomalies = 0x7f0600fe;

		public final static int network_isnot_available = 0x7f060051;

		public final static int network_unavailable = 0x7f060052;

		public final static int newchat = 0x7f060053;

		public final static int newnotify = 0x7f060054;

		public final static int news_detail = 0x7f0601d3;

		public final static int nickname = 0x7f0600ff;

		public final static int nickname_description = 0x7f060100;

		public final static int no_comments_hint = 0x7f0601d4;

		public final static int no_find_the_picture = 0x7f0601d5;

		public final static int no_more_messages = 0x7f060101;

		public final static int no_update = 0x7f0601d6;

		public final static int not_add_myself = 0x7f060102;

		public final static int not_connect_to_server = 0x7f060103;

		public final static int not_delete_myself = 0x7f060104;

		public final static int not_download = 0x7f060055;

		public final static int notify = 0x7f060056;

		public final static int now_refresh_list = 0x7f060057;

		public final static int ok = 0x7f060105;

		public final static int open = 0x7f0601d7;

		public final static int open_the_lock_screen_protection = 0x7f0601d8;

		public final static int openportal_debug_name = 0x7f0601d9;

		public final static int openportal_preview_name = 0x7f0601da;

		public final static int openportal_release_name = 0x7f0601db;

		public final static int out_of_stock_report_cn = 0x7f0601dc;

		public final static int out_of_stock_report_en = 0x7f0601dd;

		public final static int overall_rating = 0x7f0601de;

		public final static int pass = 0x7f0601df;

		public final static int password = 0x7f060058;

		public final static int pause = 0x7f0601e0;

		public final static int people = 0x7f060106;

		public final static int permission_not_granted = 0x7f0601e1;

		public final static int person = 0x7f0601e2;

		public final static int personal_info_QQ = 0x7f0601e3;

		public final static int personal_info_area = 0x7f0601e4;

		public final static int personal_info_department = 0x7f0601e5;

		public final static int personal_info_email = 0x7f0601e6;

		public final static int personal_info_icon = 0x7f0601e7;

		public final static int personal_info_job = 0x7f0601e8;

		public final static int personal_info_man = 0x7f0601e9;

		public final static int personal_info_my_qrcode = 0x7f0601ea;

		public final static int personal_info_need_to_complete = 0x7f0601eb;

		public final static int personal_info_not_open = 0x7f0601ec;

		public final static int personal_info_office_phone = 0x7f0601ed;

		public final static int personal_info_older = 0x7f0601ee;

		public final static int personal_info_open_to_all_people = 0x7f0601ef;

		public final static int personal_info_open_to_child_department_people = 0x7f0601f0;

		public final static int personal_info_open_to_department_people = 0x7f0601f1;

		public final static int personal_info_open_to_friends = 0x7f0601f2;

		public final static int personal_info_private_set = 0x7f0601f3;

		public final static int personal_info_private_telephone = 0x7f0601f4;

		public final static int personal_info_sex = 0x7f0601f5;

		public final static int personal_info_signature = 0x7f0601f6;

		public final static int personal_info_tel = 0x7f0601f7;

		public final static int personal_info_trueName = 0x7f0601f8;

		public final static int personal_info_weixin = 0x7f0601f9;

		public final static int personal_info_woman = 0x7f0601fa;

		public final static int photo_post = 0x7f0601fb;

		public final static int picture = 0x7f060059;

		public final static int pinterest_share = 0x7f0601fc;

		public final static int play = 0x7f0601fd;

		public final static int please_check = 0x7f060107;

		public final static int please_enter_your_login_account = 0x7f0601fe;

		public final static int please_enter_your_password = 0x7f0601ff;

		public final static int please_relogin = 0x7f060200;

		public final static int please_set_the_current = 0x7f060108;

		public final static int pocket_content = 0x7f060201;

		public final static int pocket_no_client = 0x7f060202;

		public final static int pocket_share = 0x7f060203;

		public final static int pocket_showword = 0x7f060204;

		public final static int preview = 0x7f060205;

		public final static int prompt = 0x7f06005a;

		public final static int public_service = 0x7f060206;

		public final static int pull_to_refresh = 0x7f060207;

		public final static int pull_to_refresh_footer_pull_label = 0x7f060208;

		public final static int pull_to_refresh_footer_refreshing_label = 0x7f060209;

		public final static int pull_to_refresh_footer_release_label = 0x7f06020a;

		public final static int pull_to_refresh_pull_label = 0x7f060000;

		public final static int pull_to_refresh_refreshing_label = 0x7f060001;

		public final static int pull_to_refresh_release_label = 0x7f060002;

		public final static int pull_to_refresh_tap_label = 0x7f06020e;

		public final static int pullup_to_load = 0x7f06020f;

		public final static int push_nick = 0x7f060109;

		public final static int quit = 0x7f060210;

		public final static int quit_hint = 0x7f060211;

		public final static int receive_new_message_notice = 0x7f060212;

		public final static int receive_the_passthrough = 0x7f06010a;

		public final static int recoding_fail = 0x7f06005b;

		public final static int recording_video = 0x7f06005c;

		public final static int refresh_fail = 0x7f060213;

		public final static int refresh_succeed = 0x7f060214;

		public final static int refreshing = 0x7f060215;

		public final static int refreshing_group_list = 0x7f06010b;

		public final static int register = 0x7f06005d;

		public final static int registration_failed_without_permission = 0x7f06010c;

		public final static int relay_call = 0x7f06010d;

		public final static int release_to_cancel = 0x7f06005e;

		public final static int release_to_load = 0x7f060216;

		public final static int release_to_refresh = 0x7f060217;

		public final static int relogin = 0x7f060218;

		public final static int remove_group_of = 0x7f06010e;

		public final static int resend = 0x7f06005f;

		public final static int reset_password = 0x7f060219;

		public final static int rewrite_password = 0x7f06021a;

		public final static int right_password = 0x7f06021b;

		public final static int robot_chat = 0x7f06010f;

		public final static int sao_sao = 0x7f06021c;

		public final static int save = 0x7f060060;

		public final static int save_new_nickname = 0x7f060110;

		public final static int save_qrcode = 0x7f06021d;

		public final static int saveing_img = 0x7f06021e;

		public final static int scan_add_friend = 0x7f06021f;

		public final static int scan_cn = 0x7f060220;

		public final static int scan_en = 0x7f060221;

		public final static int scan_failed = 0x7f060222;

		public final static int scan_hint_cn = 0x7f060223;

		public final static int scan_hint_en = 0x7f060224;

		public final static int scan_qrcode = 0x7f060225;

		public final static int scan_text = 0x7f060226;

		public final static int scan_the_qrcode_pay_attention_to_me = 0x7f060227;

		public final static int scan_the_top_qrcode = 0x7f060228;

		public final static int school_intro = 0x7f060229;

		public final static int sd_card_does_not_exist = 0x7f060111;

		public final static int search = 0x7f060061;

		public final static int search_app = 0x7f06022a;

		public final static int search_friend_and_address_book = 0x7f06022b;

		public final static int search_header = 0x7f060062;

		public final static int search_information = 0x7f06022c;

		public final static int search_new = 0x7f060112;

		public final static int search_pubic_group = 0x7f060113;

		public final static int searching = 0x7f060114;

		public final static int select_contacts = 0x7f060063;

		public final static int send_fail = 0x7f060064;

		public final static int send_failure_please = 0x7f060115;

		public final static int send_successful = 0x7f060116;

		public final static int send_the_request_is = 0x7f060117;

		public final static int service = 0x7f06022d;

		public final static int session = 0x7f060065;

		public final static int set = 0x7f060066;

		public final static int set_about = 0x7f06022e;

		public final static int set_account_with_security = 0x7f06022f;

		public final static int set_app_version = 0x7f060230;

		public final static int set_delete_cache = 0x7f060231;

		public final static int set_general = 0x7f060232;

		public final static int set_logout = 0x7f060233;

		public final static int set_new_message_notice = 0x7f060234;

		public final static int set_password = 0x7f060235;

		public final static int set_password_again = 0x7f060236;

		public final static int set_password_success = 0x7f060237;

		public final static int set_text_size = 0x7f060238;

		public final static int set_update = 0x7f060239;

		public final static int setting = 0x7f060067;

		public final static int setting_nickname = 0x7f060118;

		public final static int settingsize = 0x7f06023a;

		public final static int sh_txt = 0x7f06023b;

		public final static int shake = 0x7f060068;

		public final static int shake_openshare = 0x7f06023c;

		public final static int shake_scrshot = 0x7f06023d;

		public final static int shake_share = 0x7f06023e;

		public final static int share_app = 0x7f06023f;

		public final static int share_by_qq = 0x7f06012e;

		public final static int share_by_weixin = 0x7f06012f;

		public final static int share_by_yixin = 0x7f060240;

		public final static int share_the_app_with_your_friends = 0x7f060241;

		public final static int share_to_qZone = 0x7f060242;

		public final static int share_to_qq = 0x7f060243;

		public final static int share_to_wechat = 0x7f060244;

		public final static int share_to_wxCircle = 0x7f060245;

		public final static int sound = 0x7f060246;

		public final static int status_update = 0x7f060247;

		public final static int stop = 0x7f060248;

		public final static int submit = 0x7f060249;

		public final static int success = 0x7f06024a;

		public final static int success_delete_cache = 0x7f06024b;

		public final static int successfully_posted_post = 0x7f06024c;

		public final static int sure_exit = 0x7f06024d;

		public final static int sure_to_empty_this = 0x7f060119;

		public final static int take_from_photo_album = 0x7f06024e;

		public final static int take_scrshot = 0x7f06024f;

		public final static int taking_pictures = 0x7f060250;

		public final static int temporary_does_not = 0x7f06011a;

		public final static int text_ack_msg = 0x7f060069;

		public final static int text_delivered_msg = 0x7f06006a;

		public final static int the_current_group = 0x7f06011b;

		public final static int the_current_network = 0x7f06011c;

		public final static int time = 0x7f060251;

		public final static int title_user_profile = 0x7f06011d;

		public final static int to_login = 0x7f060252;

		public final static int toast_nick_not_isnull = 0x7f06011e;

		public final static int toast_no_support = 0x7f06011f;

		public final static int toast_updatenick_fail = 0x7f060120;

		public final static int toast_updatenick_success = 0x7f060121;

		public final static int toast_updatephoto_fail = 0x7f060122;

		public final static int toast_updatephoto_success = 0x7f060123;

		public final static int together = 0x7f060253;

		public final static int tt_txt = 0x7f060254;

		public final static int tumblr_content = 0x7f060255;

		public final static int tumblr_no_client = 0x7f060256;

		public final static int tumblr_no_content = 0x7f060257;

		public final static int tumblr_share = 0x7f060258;

		public final static int tumblr_showword = 0x7f060259;

		public final static int ty_txt = 0x7f06025a;

		public final static int umeng_example_home_btn_plus = 0x7f060130;

		public final static int umeng_socialize_back = 0x7f06025b;

		public final static int umeng_socialize_cancel_btn_str = 0x7f06025c;

		public final static int umeng_socialize_comment = 0x7f06025d;

		public final static int umeng_socialize_comment_detail = 0x7f06025e;

		public final static int umeng_socialize_content_hint = 0x7f06025f;

		public final static int umeng_socialize_friends = 0x7f060260;

		public final static int umeng_socialize_img_des = 0x7f060261;

		public final static int umeng_socialize_laiwang_default_content = 0x7f060262;

		public final static int umeng_socialize_login = 0x7f060263;

		public final static int umeng_socialize_login_qq = 0x7f060264;

		public final static int umeng_socialize_msg_hor = 0x7f060265;

		public final static int umeng_socialize_msg_min = 0x7f060266;

		public final static int umeng_socialize_msg_sec = 0x7f060267;

		public final static int umeng_socialize_near_At = 0x7f060268;

		public final static int umeng_socialize_network_break_alert = 0x7f060269;

		public final static int umeng_socialize_send = 0x7f06026a;

		public final static int umeng_socialize_send_btn_str = 0x7f06026b;

		public final static int umeng_socialize_share = 0x7f06026c;

		public final static int umeng_socialize_share_content = 0x7f06026d;

		public final static int umeng_socialize_text_add_custom_platform = 0x7f06026e;

		public final static int umeng_socialize_text_authorize = 0x7f06026f;

		public final static int umeng_socialize_text_choose_account = 0x7f060270;

		public final static int umeng_socialize_text_comment_hint = 0x7f060271;

		public final static int umeng_socialize_text_douban_key = 0x7f060272;

		public final static int umeng_socialize_text_friend_list = 0x7f060273;

		public final static int umeng_socialize_text_laiwang_dynamic_key = 0x7f060274;

		public final static int umeng_socialize_text_laiwang_key = 0x7f060275;

		public final static int umeng_socialize_text_loading_message = 0x7f060276;

		public final static int umeng_socialize_text_login_fail = 0x7f060277;

		public final static int umeng_socialize_text_qq_key = 0x7f060278;

		public final static int umeng_socialize_text_qq_zone_key = 0x7f060279;

		public final static int umeng_socialize_text_renren_key = 0x7f06027a;

		public final static int umeng_socialize_text_sina_key = 0x7f06027b;

		public final static int umeng_socialize_text_tencent_key = 0x7f06027c;

		public final static int umeng_socialize_text_tencent_no_connection = 0x7f06027d;

		public final static int umeng_socialize_text_tencent_no_install = 0x7f06027e;

		public final static int umeng_socialize_text_tencent_oauth_login_fail = 0x7f06027f;

		public final static int umeng_socialize_text_tencent_version_no_match = 0x7f060280;

		public final static int umeng_socialize_text_ucenter = 0x7f060281;

		public final static int umeng_socialize_text_unauthorize = 0x7f060282;

		public final static int umeng_socialize_text_visitor = 0x7f060283;

		public final static int umeng_socialize_text_waitting = 0x7f060284;

		public final static int umeng_socialize_text_waitting_message = 0x7f060285;

		public final static int umeng_socialize_text_waitting_qq = 0x7f060286;

		public final static int umeng_socialize_text_waitting_qzone = 0x7f060287;

		public final static int umeng_socialize_text_waitting_redirect = 0x7f060288;

		public final static int umeng_socialize_text_waitting_share = 0x7f060289;

		public final static int umeng_socialize_text_waitting_weixin = 0x7f06028a;

		public final static int umeng_socialize_text_waitting_weixin_circle = 0x7f06028b;

		public final static int umeng_socialize_text_waitting_yixin = 0x7f06028c;

		public final static int umeng_socialize_text_waitting_yixin_circle = 0x7f06028d;

		public final static int umeng_socialize_text_weixin_circle_key = 0x7f06028e;

		public final static int umeng_socialize_text_weixin_key = 0x7f06028f;

		public final static int umeng_socialize_tip_blacklist = 0x7f060290;

		public final static int umeng_socialize_tip_loginfailed = 0x7f060291;

		public final static int umeng_socialize_ucenter_login_title_guide = 0x7f060292;

		public final static int umeng_socialize_ucenter_login_title_platform = 0x7f060293;

		public final static int unable_to_connect = 0x7f06006b;

		public final static int unable_to_get_loaction = 0x7f060124;

		public final static int update_black_list = 0x7f060125;

		public final static int update_black_list_failed = 0x7f060126;

		public final static int update_contact_list = 0x7f060127;

		public final static int update_contact_list_failed = 0x7f060128;

		public final static int update_failed = 0x7f060294;

		public final static int update_groups = 0x7f060129;

		public final static int update_groups_failed = 0x7f06012a;

		public final static int update_later = 0x7f060295;

		public final static int update_now = 0x7f060296;

		public final static int update_title = 0x7f060297;

		public final static int user_card = 0x7f06006c;

		public final static int user_name = 0x7f06006d;

		public final static int using = 0x7f060298;

		public final static int verify = 0x7f060299;

		public final static int vibrate = 0x7f06029a;

		public final static int video = 0x7f06006e;

		public final static int video_start_time = 0x7f06029b;

		public final static int views = 0x7f06029c;

		public final static int voice = 0x7f06006f;

		public final static int voice_call = 0x7f060070;

		public final static int voice_prefix = 0x7f06012b;

		public final static int whatsapp_content = 0x7f06029d;

		public final static int whatsapp_no_client = 0x7f06029e;

		public final static int whatsapp_no_content = 0x7f06029f;

		public final static int whatsapp_share = 0x7f0602a0;

		public final static int whatsapp_showword = 0x7f0602a1;

		public final static int write = 0x7f0602a2;

		public final static int write_comment = 0x7f0602a3;

		public final static int write_comment_hint = 0x7f0602a4;

		public final static int write_original_password = 0x7f0602a5;

		public final static int write_original_password_error_hint = 0x7f0602a6;

		public final static int write_password = 0x7f0602a7;

		public final static int xlistview_header_last_time = 0x7f0602ad;

		public final static int yangshengqi = 0x7f060071;

		public final static int yl_txt = 0x7f0602ae;

		public final static int ynote_content = 0x7f0602af;

		public final static int ynote_no_client = 0x7f0602b0;

		public final static int ynote_no_content = 0x7f0602b1;

		public final static int ynote_share = 0x7f0602b2;

		public final static int ynote_showword = 0x7f0602b3;

		public final static int you_are_group = 0x7f06012c;

	}
	public final static class style {

		public final static int ActionBar = 0x7f080003;

		public final static int ActionBarHomeItem = 0x7f080004;

		public final static int ActionBarHomeLogo = 0x7f080005;

		public final static int ActionBarItem = 0x7f080006;

		public final static int ActionBarProgressBar = 0x7f080007;

		public final static int AnimBottom = 0x7f080008;

		public final static int AnimFade = 0x7f080009;

		public final static int AnimFade2 = 0x7f08000a;

		public final static int AnimHead = 0x7f08000b;

		public final static int AnimTop = 0x7f08000c;

		public final static int AnimTop2 = 0x7f08000d;

		public final static int Anim_style = 0x7f08000e;

		public final static int Anim_style2 = 0x7f080000;

		public final static int AppTheme = 0x7f08000f;

		public final static int DashboardButton = 0x7f080010;

		public final static int Dialog_Fullscreen = 0x7f080011;

		public final static int HeadScale = 0x7f080012;

		public final static int LoginDialogStyle = 0x7f080013;

		public final static int MessengerButton = 0x7f080014;

		public final static int MessengerButtonText = 0x7f08001b;

		public final static int MessengerButtonText_Blue = 0x7f08001c;

		public final static int MessengerButtonText_Blue_Large = 0x7f08001d;

		public final static int MessengerButtonText_Blue_Small = 0x7f08001e;

		public final static int MessengerButtonText_White = 0x7f08001f;

		public final static int MessengerButtonText_White_Large = 0x7f080020;

		public final static int MessengerButtonText_White_Small = 0x7f080021;

		public final static int MessengerButton_Blue = 0x7f080015;

		public final static int MessengerButton_Blue_Large = 0x7f080016;

		public final static int MessengerButton_Blue_Small = 0x7f080017;

		public final static int MessengerButton_White = 0x7f080018;

		public final static int MessengerButton_White_Large = 0x7f080019;

		public final static int MessengerButton_White_Small = 0x7f08001a;

		public final static int MyAlertDialog = 0x7f080022;

		public final static int MyDialogStyle = 0x7f080023;

		public final static int MyDialogStyleBottom = 0x7f080024;

		public final static int MyDialogStyleTop = 0x7f080025;

		public final static int NotitleBar = 0x7f080026;

		public final static int Notitle_Fullscreen = 0x7f080027;

		public final static int Theme_UMDefault = 0x7f080028;

		public final static int Theme_UMDialog = 0x7f080029;

		public final static int anim_popup_dir = 0x7f08002a;

		public final static int bigRoomRatingBar = 0x7f08002b;

		public final static int bigRoomRatingBarWithPading = 0x7f08002c;

		public final static int bottom_line_edit_text_style = 0x7f08002d;

		public final static int chat_content_date_style = 0x7f08002e;

		public final static int chat_text_date_style = 0x7f08002f;

		public final static int chat_text_name_style = 0x7f080030;

		public final static int com_facebook_button = 0x7f080031;

		public final static int com_facebook_button_like = 0x7f080032;

		public final static int com_facebook_button_send = 0x7f080033;

		public final static int com_facebook_button_share = 0x7f080034;

		public final static int com_facebook_loginview_default_style = 0x7f080035;

		public final static int com_facebook_loginview_silver_style = 0x7f080036;

		public final static int devide_line_eee = 0x7f080037;

		public final static int editText = 0x7f080038;

		public final static int horizontal_line = 0x7f080039;

		public final static int horizontal_slide = 0x7f080001;

		public final static int lan_DialogWindowAnim = 0x7f08003a;

		public final static int mediumRoomRatingBar = 0x7f08003b;

		public final static int nornal_style = 0x7f080002;

		public final static int notitleDialog = 0x7f08003c;

		public final static int progress_dialog = 0x7f08003d;

		public final static int scrshot_dlg_style = 0x7f08003e;

		public final static int smallRoomRatingBar = 0x7f08003f;

		public final static int snapshotDialogWindowAnim = 0x7f080040;

		public final static int tooltip_bubble_text = 0x7f080041;

		public final static int top_category_scroll_view_item_text = 0x7f080042;

		public final static int umeng_socialize_action_bar_item_im = 0x7f080043;

		public final static int umeng_socialize_action_bar_item_tv = 0x7f080044;

		public final static int umeng_socialize_action_bar_itemlayout = 0x7f080045;

		public final static int umeng_socialize_dialog_anim_fade = 0x7f080046;

		public final static int umeng_socialize_dialog_animations = 0x7f080047;

		public final static int umeng_socialize_divider = 0x7f080048;

		public final static int umeng_socialize_edit_padding = 0x7f080049;

		public final static int umeng_socialize_list_item = 0x7f08004a;

		public final static int umeng_socialize_popup_dialog = 0x7f08004b;

		public final static int umeng_socialize_popup_dialog_anim = 0x7f08004c;

		public final static int umeng_socialize_shareboard_animation = 0x7f08004d;

	}
	public final static class styleable {

		public final static int DragSortListView_click_remove_id = 16;

		public final static int DragSortListView_collapsed_height = 0;

		public final static int DragSortListView_drag_enabled = 10;

		public final static int DragSortListView_drag_handle_id = 14;

		public final static int DragSortListView_drag_scroll_start = 1;

		public final static int DragSortListView_drag_start_mode = 13;

		public final static int DragSortListView_drop_animation_duration = 9;

		public final static int DragSortListView_fling_handle_id = 15;

		public final static int DragSortListView_float_alpha = 6;

		public final static int DragSortListView_float_background_color = 3;

		public final static int DragSortListView_max_drag_scroll_speed = 2;

		public final static int DragSortListView_remove_animation_duration = 8;

		public final static int DragSortListView_remove_enabled = 12;

		public final static int DragSortListView_remove_mode = 4;

		public final static int DragSortListView_slide_shuffle_speed = 7;

		public final static int DragSortListView_sort_enabled = 11;

		public final static int DragSortListView_track_drag_sort = 5;

		public final static int DragSortListView_use_default_controller = 17;

		public final static int EaseChatExtendMenu_numColumns = 0;

		public final static int EaseChatMessageList_msgListMyBubbleBackground = 0;

		public final static int EaseChatMessageList_msgListOtherBubbleBackground = 1;

		public final static int EaseChatMessageList_msgListShowUserAvatar = 2;

		public final static int EaseChatMessageList_msgListShowUserNick = 3;

		public final static int EaseContactList_ctsListInitialLetterBg = 3;

		public final static int EaseContactList_ctsListInitialLetterColor = 4;

		public final static int EaseContactList_ctsListPrimaryTextColor = 0;

		public final static int EaseContactList_ctsListPrimaryTextSize = 1;

		public final static int EaseContactList_ctsListShowSiderBar = 2;

		public final static int EaseConversationList_cvsListPrimaryTextColor = 0;

		public final static int EaseConversationList_cvsListPrimaryTextSize = 3;

		public final static int EaseConversationList_cvsListSecondaryTextColor = 1;

		public final static int EaseConversationList_cvsListSecondaryTextSize = 4;

		public final static int EaseConversationList_cvsListTimeTextColor = 2;

		public final static int EaseConversationList_cvsListTimeTextSize = 5;

		public final static int EaseEmojiconMenu_emojiconColumns = 1;

		public final static int EaseEmojiconMenu_emojiconRows = 0;

		public final static int EaseSwitchButton_switchCloseImage = 1;

		public final static int EaseSwitchButton_switchOpenImage = 0;

		public final static int EaseSwitchButton_switchStatus = 2;

		public final static int EaseTitleBar_titleBarBackground = 3;

		public final static int EaseTitleBar_titleBarLeftImage = 1;

		public final static int EaseTitleBar_titleBarRightImage = 2;

		public final static int EaseTitleBar_titleBarTitle = 0;

		public final static int RoundProgressBar_max = 5;

		public final static int RoundProgressBar_roundColor = 0;

		public final static int RoundProgressBar_roundProgressColor = 1;

		public final static int RoundProgressBar_roundWidth = 2;

		public final static int RoundProgressBar_style = 7;

		public final static int RoundProgressBar_textColor = 3;

		public final static int RoundProgressBar_textIsDisplayable = 6;

		public final static int RoundProgressBar_textSize = 4;

		public final static int SlidingMenu_rightPadding = 0;

		public final static int TabWidget_bottom_labels = 0;

		public final static int roundedimageview_border_inside_color = 1;

		public final static int roundedimageview_border_outside_color = 2;

		public final static int roundedimageview_border_thickness = 0;

		public final static int[] DragSortListView = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
				0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };

		public final static int[] EaseChatExtendMenu = { 0x7f010013 };

		public final static int[] EaseChatMessageList = { 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017 };

		public final static int[] EaseContactList = { 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c };

		public final static int[] EaseConversationList = { 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
				0x7f010022 };

		public final static int[] EaseEmojiconMenu = { 0x7f010023, 0x7f010024 };

		public final static int[] EaseSwitchButton = { 0x7f010025, 0x7f010026, 0x7f010027 };

		public final static int[] EaseTitleBar = { 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b };

		public final static int[] RoundProgressBar = { 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
				0x7f010041, 0x7f010042, 0x7f010043 };

		public final static int[] SlidingMenu = { 0x7f010000 };

		public final static int[] TabWidget = { 0x7f010044 };

		public final static int[] TimeTextView = {};

		public final static int[] roundedimageview = { 0x7f010045, 0x7f010046, 0x7f010047 };

	}
}
