package androidx.core;

public final class R
{
	private R()
	{
	}

	public static final class id
	{
		public static final int action_container = 2131296315;
		public static final int action_divider = 2131296318;
		public static final int action_image = 2131296322;
		public static final int action_text = 2131296332;
		public static final int actions = 2131296333;
		public static final int async = 2131296341;
		public static final int blocking = 2131296354;
		public static final int chronometer = 2131296414;
		public static final int forever = 2131296498;
		public static final int icon = 2131296517;
		public static final int icon_group = 2131296518;
		public static final int info = 2131296526;
		public static final int italic = 2131296527;
		public static final int line1 = 2131296599;
		public static final int line3 = 2131296600;
		public static final int normal = 2131296733;
		public static final int notification_background = 2131296734;
		public static final int notification_main_column = 2131296735;
		public static final int notification_main_column_container = 2131296736;
		public static final int right_icon = 2131296777;
		public static final int right_side = 2131296779;
		public static final int text = 2131297087;
		public static final int text2 = 2131297088;
		public static final int time = 2131297093;
		public static final int title = 2131297094;

		public static final int accessibility_custom_action_0 = 2131296275;
		public static final int accessibility_custom_action_1 = 2131296276;
		public static final int accessibility_custom_action_10 = 2131296277;
		public static final int accessibility_custom_action_11 = 2131296278;
		public static final int accessibility_custom_action_12 = 2131296279;
		public static final int accessibility_custom_action_13 = 2131296280;
		public static final int accessibility_custom_action_14 = 2131296281;
		public static final int accessibility_custom_action_15 = 2131296282;
		public static final int accessibility_custom_action_16 = 2131296283;
		public static final int accessibility_custom_action_17 = 2131296284;
		public static final int accessibility_custom_action_18 = 2131296285;
		public static final int accessibility_custom_action_19 = 2131296286;
		public static final int accessibility_custom_action_2 = 2131296287;
		public static final int accessibility_custom_action_20 = 2131296288;
		public static final int accessibility_custom_action_21 = 2131296289;
		public static final int accessibility_custom_action_22 = 2131296290;
		public static final int accessibility_custom_action_23 = 2131296291;
		public static final int accessibility_custom_action_24 = 2131296292;
		public static final int accessibility_custom_action_25 = 2131296293;
		public static final int accessibility_custom_action_26 = 2131296294;
		public static final int accessibility_custom_action_27 = 2131296295;
		public static final int accessibility_custom_action_28 = 2131296296;
		public static final int accessibility_custom_action_29 = 2131296297;
		public static final int accessibility_custom_action_3 = 2131296298;
		public static final int accessibility_custom_action_30 = 2131296299;
		public static final int accessibility_custom_action_31 = 2131296300;
		public static final int accessibility_custom_action_4 = 2131296301;
		public static final int accessibility_custom_action_5 = 2131296302;
		public static final int accessibility_custom_action_6 = 2131296303;
		public static final int accessibility_custom_action_7 = 2131296304;
		public static final int accessibility_custom_action_8 = 2131296305;
		public static final int accessibility_custom_action_9 = 2131296306;
		public static final int dialog_button = 2131296441;
		public static final int item1 = 2131296528;
		public static final int item2 = 2131296529;
		public static final int item3 = 2131296530;
		public static final int item4 = 2131296531;

		public static final int accessibility_action_clickable_span;
		public static final int tag_accessibility_actions;
		public static final int tag_accessibility_clickable_spans;
		public static final int tag_accessibility_heading;
		public static final int tag_accessibility_pane_title;
		public static final int tag_on_apply_window_listener;
		public static final int tag_on_receive_content_listener;
		public static final int tag_on_receive_content_mime_types;
		public static final int tag_screen_reader_focusable;
		public static final int tag_state_description;
		public static final int tag_transition_group;
		public static final int tag_unhandled_key_event_manager;
		public static final int tag_unhandled_key_listeners;
		public static final int tag_window_insets_animation_callback;

		static
		{
			accessibility_action_clickable_span = 2131296274;
			tag_accessibility_actions = 2131297073;
			tag_accessibility_clickable_spans = 2131297074;
			tag_accessibility_heading = 2131297075;
			tag_accessibility_pane_title = 2131297076;
			tag_on_apply_window_listener = 2131297077;
			tag_on_receive_content_listener = 2131297078;
			tag_on_receive_content_mime_types = 2131297079;
			tag_screen_reader_focusable = 2131297080;
			tag_state_description = 2131297081;
			tag_transition_group = 2131297082;
			tag_unhandled_key_event_manager = 2131297083;
			tag_unhandled_key_listeners = 2131297084;
			tag_window_insets_animation_callback = 2131297085;
		}

		private id()
		{
		}
	}

	public static final class attr
	{
		public static final int alpha = 2130968621;
		public static final int lStar = 2130968847;
		public static final int nestedScrollViewStyle = 2130968891;
		public static final int font = 2130968771;
		public static final int fontProviderAuthority = 2130968773;
		public static final int fontProviderCerts = 2130968774;
		public static final int fontProviderFetchStrategy = 2130968775;
		public static final int fontProviderFetchTimeout = 2130968776;
		public static final int fontProviderPackage = 2130968777;
		public static final int fontProviderQuery = 2130968778;
		public static final int fontProviderSystemFontFamily = 2130968779;
		public static final int fontStyle = 2130968780;
		public static final int fontVariationSettings = 2130968781;
		public static final int fontWeight = 2130968782;
		public static final int queryPatterns = 2130968922;
		public static final int shortcutMatchRequired = 2130968959;
		public static final int ttcIndex = 2130969086;

		private attr()
		{
		}
	}

	public static final class color
	{
		public static final int androidx_core_ripple_material_light = 2131099675;
		public static final int androidx_core_secondary_text_default_material_light = 2131099676;
		public static final int notification_action_color_filter = 2131099782;
		public static final int notification_icon_bg_color = 2131099783;

		private color()
		{
		}
	}

	public static final class dimen
	{
		public static final int compat_button_inset_horizontal_material = 2131165275;
		public static final int compat_button_inset_vertical_material = 2131165276;
		public static final int compat_button_padding_horizontal_material = 2131165277;
		public static final int compat_button_padding_vertical_material = 2131165278;
		public static final int compat_control_corner_material = 2131165279;
		public static final int compat_notification_large_icon_max_height = 2131165280;
		public static final int compat_notification_large_icon_max_width = 2131165281;
		public static final int notification_action_icon_size = 2131165349;
		public static final int notification_action_text_size = 2131165350;
		public static final int notification_big_circle_margin = 2131165351;
		public static final int notification_content_margin_start = 2131165352;
		public static final int notification_large_icon_height = 2131165353;
		public static final int notification_large_icon_width = 2131165354;
		public static final int notification_main_column_padding_top = 2131165355;
		public static final int notification_media_narrow_margin = 2131165356;
		public static final int notification_right_icon_size = 2131165357;
		public static final int notification_right_side_padding_top = 2131165358;
		public static final int notification_small_icon_background_padding = 2131165359;
		public static final int notification_small_icon_size_as_large = 2131165360;
		public static final int notification_subtext_size = 2131165361;
		public static final int notification_top_pad = 2131165362;
		public static final int notification_top_pad_large_text = 2131165363;

		private dimen()
		{
		}
	}

	public static final class drawable
	{
		public static final int notification_action_background = 2131230932;
		public static final int notification_bg = 2131230933;
		public static final int notification_bg_low = 2131230934;
		public static final int notification_bg_low_normal = 2131230935;
		public static final int notification_bg_low_pressed = 2131230936;
		public static final int notification_bg_normal = 2131230937;
		public static final int notification_bg_normal_pressed = 2131230938;
		public static final int notification_icon_background = 2131230939;
		public static final int notification_template_icon_bg = 2131230940;
		public static final int notification_template_icon_low_bg = 2131230941;
		public static final int notification_tile_bg = 2131230942;
		public static final int notify_panel_notification_icon_bg = 2131230943;

		private drawable()
		{
		}
	}

	public static final class integer
	{
		public static final int status_bar_notification_info_maxnum = 2131361796;

		private integer()
		{
		}
	}

	public static final class layout
	{
		public static final int custom_dialog = 2131493006;
		public static final int notification_action = 2131493076;
		public static final int notification_action_tombstone = 2131493077;
		public static final int notification_template_custom_big = 2131493084;
		public static final int notification_template_icon_group = 2131493085;
		public static final int notification_template_part_chronometer = 2131493089;
		public static final int notification_template_part_time = 2131493090;

		private layout()
		{
		}
	}

	public static final class menu
	{
		public static final int example_menu = 2131558400;
		public static final int example_menu2 = 2131558401;

		private menu()
		{
		}
	}

	public static final class string
	{
		public static final int status_bar_notification_info_overflow = 2131689768;

		private string()
		{
		}
	}

	public static final class style
	{
		public static final int TextAppearance_Compat_Notification = 2131755283;
		public static final int TextAppearance_Compat_Notification_Info = 2131755284;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131755286;
		public static final int TextAppearance_Compat_Notification_Time = 2131755289;
		public static final int TextAppearance_Compat_Notification_Title = 2131755291;
		public static final int Widget_Compat_NotificationActionContainer = 2131755410;
		public static final int Widget_Compat_NotificationActionText = 2131755411;

		private style()
		{
		}
	}

	public static final class styleable
	{
		public static final int Capability_queryPatterns = 0;
		public static final int Capability_shortcutMatchRequired = 1;
		public static final int ColorStateListItem_android_color = 0;
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_android_lStar = 2;
		public static final int ColorStateListItem_alpha = 3;
		public static final int ColorStateListItem_lStar = 4;
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int FontFamily_fontProviderSystemFontFamily = 6;
		public static final int GradientColorItem_android_color = 0;
		public static final int GradientColorItem_android_offset = 1;
		public static final int GradientColor_android_startColor = 0;
		public static final int GradientColor_android_endColor = 1;
		public static final int GradientColor_android_type = 2;
		public static final int GradientColor_android_centerX = 3;
		public static final int GradientColor_android_centerY = 4;
		public static final int GradientColor_android_gradientRadius = 5;
		public static final int GradientColor_android_tileMode = 6;
		public static final int GradientColor_android_centerColor = 7;
		public static final int GradientColor_android_startX = 8;
		public static final int GradientColor_android_startY = 9;
		public static final int GradientColor_android_endX = 10;
		public static final int GradientColor_android_endY = 11;
		public static final int[] Capability;
		public static final int[] ColorStateListItem;
		public static final int[] FontFamily;
		public static final int[] FontFamilyFont;
		public static final int[] GradientColor;
		public static final int[] GradientColorItem;

		static
		{
			Capability = new int[]{2130968922, 2130968959};
			ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968621, 2130968847};
			FontFamily = new int[]{2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779};
			FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968771, 2130968780,
					2130968781, 2130968782, 2130969086};
			GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
					16844048, 16844049, 16844050, 16844051};
			GradientColorItem = new int[]{16843173, 16844052};
		}

		private styleable()
		{
		}
	}
}
