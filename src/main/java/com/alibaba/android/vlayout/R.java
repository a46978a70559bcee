package com.alibaba.android.vlayout;

public final class R {
    public static final class styleable {
        public static final int[] CoordinatorLayout = new int[]{2130772147, 2130772148};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamily = new int[]{2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772169, 2130772170, 2130772171};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241, 2130772242, 2130772243, 2130772244, 2130772245};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131296400;
        public static final int TextAppearance_Compat_Notification_Info = 2131296401;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131296573;
        public static final int TextAppearance_Compat_Notification_Time = 2131296404;
        public static final int TextAppearance_Compat_Notification_Title = 2131296406;
        public static final int Widget_Compat_NotificationActionContainer = 2131296410;
        public static final int Widget_Compat_NotificationActionText = 2131296411;
        public static final int Widget_Support_CoordinatorLayout = 2131296671;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131165204;
    }

    public static final class layout {
        public static final int notification_action = 2130968631;
        public static final int notification_action_tombstone = 2130968632;
        public static final int notification_template_custom_big = 2130968639;
        public static final int notification_template_icon_group = 2130968640;
        public static final int notification_template_part_chronometer = 2130968644;
        public static final int notification_template_part_time = 2130968645;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131558403;
    }

    public static final class id {
        public static final int action_container = 2131493105;
        public static final int action_divider = 2131493112;
        public static final int action_image = 2131493106;
        public static final int action_text = 2131493107;
        public static final int actions = 2131493121;
        public static final int all = 2131492921;
        public static final int async = 2131492922;
        public static final int blocking = 2131492923;
        public static final int bottom = 2131492909;
        public static final int center = 2131492910;
        public static final int center_horizontal = 2131492911;
        public static final int center_vertical = 2131492912;
        public static final int chronometer = 2131493117;
        public static final int clip_horizontal = 2131492913;
        public static final int clip_vertical = 2131492914;
        public static final int end = 2131492915;
        public static final int fill = 2131492916;
        public static final int fill_horizontal = 2131492917;
        public static final int fill_vertical = 2131492918;
        public static final int forever = 2131492924;
        public static final int icon = 2131492968;
        public static final int icon_group = 2131493122;
        public static final int info = 2131493118;
        public static final int italic = 2131492925;
        public static final int item_touch_helper_previous_elevation;
        public static final int left = 2131492898;
        public static final int line1 = 2131492870;
        public static final int line3 = 2131492871;
        public static final int none = 2131492886;
        public static final int normal = 2131492882;
        public static final int notification_background = 2131493119;
        public static final int notification_main_column = 2131493114;
        public static final int notification_main_column_container = 2131493113;
        public static final int right = 2131492899;
        public static final int right_icon = 2131493120;
        public static final int right_side = 2131493115;
        public static final int start = 2131492919;
        public static final int tag_layout_helper_bg;
        public static final int tag_transition_group = 2131492876;
        public static final int text = 2131492877;
        public static final int text2 = 2131492878;
        public static final int time = 2131493116;
        public static final int title = 2131492879;
        public static final int top = 2131492920;

        static {
            item_touch_helper_previous_elevation = 2131492869;
            tag_layout_helper_bg = 2131492875;
        }
    }

    public static final class drawable {
        public static final int ic_default_oval_focus = 2130837751;
        public static final int notification_action_background = 2130837787;
        public static final int notification_bg = 2130837788;
        public static final int notification_bg_low = 2130837789;
        public static final int notification_bg_low_normal = 2130837790;
        public static final int notification_bg_low_pressed = 2130837791;
        public static final int notification_bg_normal = 2130837792;
        public static final int notification_bg_normal_pressed = 2130837793;
        public static final int notification_icon_background = 2130837794;
        public static final int notification_template_icon_bg = 2130837829;
        public static final int notification_template_icon_low_bg = 2130837830;
        public static final int notification_tile_bg = 2130837795;
        public static final int notify_panel_notification_icon_bg = 2130837796;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131230798;
        public static final int compat_button_inset_vertical_material = 2131230799;
        public static final int compat_button_padding_horizontal_material = 2131230800;
        public static final int compat_button_padding_vertical_material = 2131230801;
        public static final int compat_control_corner_material = 2131230802;
        public static final int fastscroll_default_thickness;
        public static final int fastscroll_margin;
        public static final int fastscroll_minimum_range;
        public static final int item_touch_helper_max_drag_scroll_per_frame;
        public static final int item_touch_helper_swipe_escape_max_velocity;
        public static final int item_touch_helper_swipe_escape_velocity;
        public static final int notification_action_icon_size = 2131230818;
        public static final int notification_action_text_size = 2131230819;
        public static final int notification_big_circle_margin = 2131230820;
        public static final int notification_content_margin_start = 2131230738;
        public static final int notification_large_icon_height = 2131230821;
        public static final int notification_large_icon_width = 2131230822;
        public static final int notification_main_column_padding_top = 2131230739;
        public static final int notification_media_narrow_margin = 2131230740;
        public static final int notification_right_icon_size = 2131230823;
        public static final int notification_right_side_padding_top = 2131230736;
        public static final int notification_small_icon_background_padding = 2131230824;
        public static final int notification_small_icon_size_as_large = 2131230825;
        public static final int notification_subtext_size = 2131230826;
        public static final int notification_top_pad = 2131230827;
        public static final int notification_top_pad_large_text = 2131230828;

        static {
            fastscroll_default_thickness = 2131230805;
            fastscroll_margin = 2131230806;
            fastscroll_minimum_range = 2131230807;
            item_touch_helper_max_drag_scroll_per_frame = 2131230815;
            item_touch_helper_swipe_escape_max_velocity = 2131230816;
            item_touch_helper_swipe_escape_velocity = 2131230817;
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131427328;
        public static final int notification_icon_bg_color = 2131427382;
        public static final int ripple_material_light = 2131427395;
        public static final int secondary_text_default_material_light = 2131427397;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131361792;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130771969;
        public static final int fastScrollEnabled = 2130772241;
        public static final int fastScrollHorizontalThumbDrawable = 2130772244;
        public static final int fastScrollHorizontalTrackDrawable = 2130772245;
        public static final int fastScrollVerticalThumbDrawable = 2130772242;
        public static final int fastScrollVerticalTrackDrawable = 2130772243;
        public static final int font = 2130772170;
        public static final int fontProviderAuthority = 2130772163;
        public static final int fontProviderCerts = 2130772166;
        public static final int fontProviderFetchStrategy = 2130772167;
        public static final int fontProviderFetchTimeout = 2130772168;
        public static final int fontProviderPackage = 2130772164;
        public static final int fontProviderQuery = 2130772165;
        public static final int fontStyle = 2130772169;
        public static final int fontWeight = 2130772171;
        public static final int keylines = 2130772147;
        public static final int layoutManager = 2130772237;
        public static final int layout_anchor = 2130772150;
        public static final int layout_anchorGravity = 2130772152;
        public static final int layout_behavior = 2130772149;
        public static final int layout_dodgeInsetEdges = 2130772154;
        public static final int layout_insetEdge = 2130772153;
        public static final int layout_keyline = 2130772151;
        public static final int reverseLayout = 2130772239;
        public static final int spanCount = 2130772238;
        public static final int stackFromEnd = 2130772240;
        public static final int statusBarBackground = 2130772148;
    }
}
