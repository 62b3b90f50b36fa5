package com.oblatia.common.apm;

public final class R {
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624221;
        public static final int TextAppearance_Compat_Notification_Info = 2131624222;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624224;
        public static final int TextAppearance_Compat_Notification_Time = 2131624227;
        public static final int TextAppearance_Compat_Notification_Title = 2131624229;
        public static final int Widget_Compat_NotificationActionContainer = 2131624351;
        public static final int Widget_Compat_NotificationActionText = 2131624352;
    }

    public static final class string {
        public static final int app_name = 2131558459;
        public static final int chuck_body_content_truncated = 2131558560;
        public static final int chuck_body_omitted = 2131558561;
        public static final int chuck_body_unexpected_eof = 2131558562;
        public static final int chuck_browse_sql_database = 2131558563;
        public static final int chuck_clear = 2131558564;
        public static final int chuck_duration = 2131558565;
        public static final int chuck_method = 2131558566;
        public static final int chuck_name = 2131558567;
        public static final int chuck_no = 2131558568;
        public static final int chuck_notification_title = 2131558569;
        public static final int chuck_overview = 2131558570;
        public static final int chuck_protocol = 2131558571;
        public static final int chuck_request = 2131558572;
        public static final int chuck_request_size = 2131558573;
        public static final int chuck_request_time = 2131558574;
        public static final int chuck_response = 2131558575;
        public static final int chuck_response_size = 2131558576;
        public static final int chuck_response_time = 2131558577;
        public static final int chuck_search = 2131558578;
        public static final int chuck_share = 2131558579;
        public static final int chuck_share_as_curl = 2131558580;
        public static final int chuck_share_as_text = 2131558581;
        public static final int chuck_ssl = 2131558582;
        public static final int chuck_status = 2131558583;
        public static final int chuck_total_size = 2131558584;
        public static final int chuck_url = 2131558585;
        public static final int chuck_yes = 2131558586;
        public static final int status_bar_notification_info_overflow = 2131559213;
        public static final int web_user_agent = 2131559395;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130903292, 2130903293, 2130903294, 2130903295, 2130903296, 2130903297};
        public static final int[] FontFamilyFont = new int[]{2130903290, 2130903298, 2130903299};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class layout {
        public static final int notification_action = 2131362252;
        public static final int notification_action_tombstone = 2131362253;
        public static final int notification_template_custom_big = 2131362260;
        public static final int notification_template_icon_group = 2131362261;
        public static final int notification_template_part_chronometer = 2131362265;
        public static final int notification_template_part_time = 2131362266;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296262;
    }

    public static final class id {
        public static final int action_container = 2131230742;
        public static final int action_divider = 2131230744;
        public static final int action_image = 2131230745;
        public static final int action_text = 2131230751;
        public static final int actions = 2131230752;
        public static final int async = 2131230826;
        public static final int blocking = 2131230854;
        public static final int chronometer = 2131231074;
        public static final int forever = 2131231279;
        public static final int icon = 2131231313;
        public static final int icon_group = 2131231315;
        public static final int info = 2131231381;
        public static final int italic = 2131231382;
        public static final int line1 = 2131231552;
        public static final int line3 = 2131231554;
        public static final int normal = 2131231884;
        public static final int notification_background = 2131231888;
        public static final int notification_main_column = 2131231890;
        public static final int notification_main_column_container = 2131231891;
        public static final int right_icon = 2131232130;
        public static final int right_side = 2131232131;
        public static final int text = 2131232396;
        public static final int text2 = 2131232397;
        public static final int time = 2131232402;
        public static final int title = 2131232404;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165815;
        public static final int notification_bg = 2131165816;
        public static final int notification_bg_low = 2131165817;
        public static final int notification_bg_low_normal = 2131165818;
        public static final int notification_bg_low_pressed = 2131165819;
        public static final int notification_bg_normal = 2131165820;
        public static final int notification_bg_normal_pressed = 2131165821;
        public static final int notification_icon_background = 2131165823;
        public static final int notification_template_icon_bg = 2131165832;
        public static final int notification_template_icon_low_bg = 2131165833;
        public static final int notification_tile_bg = 2131165834;
        public static final int notify_panel_notification_icon_bg = 2131165835;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099799;
        public static final int compat_button_inset_vertical_material = 2131099800;
        public static final int compat_button_padding_horizontal_material = 2131099801;
        public static final int compat_button_padding_vertical_material = 2131099802;
        public static final int compat_control_corner_material = 2131099803;
        public static final int notification_action_icon_size = 2131099937;
        public static final int notification_action_text_size = 2131099938;
        public static final int notification_big_circle_margin = 2131099939;
        public static final int notification_content_margin_start = 2131099940;
        public static final int notification_large_icon_height = 2131099941;
        public static final int notification_large_icon_width = 2131099942;
        public static final int notification_main_column_padding_top = 2131099943;
        public static final int notification_media_narrow_margin = 2131099944;
        public static final int notification_right_icon_size = 2131099945;
        public static final int notification_right_side_padding_top = 2131099946;
        public static final int notification_small_icon_background_padding = 2131099947;
        public static final int notification_small_icon_size_as_large = 2131099948;
        public static final int notification_subtext_size = 2131099949;
        public static final int notification_top_pad = 2131099950;
        public static final int notification_top_pad_large_text = 2131099951;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034325;
        public static final int notification_icon_bg_color = 2131034326;
        public static final int ripple_material_light = 2131034385;
        public static final int secondary_text_default_material_light = 2131034396;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class attr {
        public static final int font = 2130903290;
        public static final int fontProviderAuthority = 2130903292;
        public static final int fontProviderCerts = 2130903293;
        public static final int fontProviderFetchStrategy = 2130903294;
        public static final int fontProviderFetchTimeout = 2130903295;
        public static final int fontProviderPackage = 2130903296;
        public static final int fontProviderQuery = 2130903297;
        public static final int fontStyle = 2130903298;
        public static final int fontWeight = 2130903299;
    }
}
