package com.calleza;

public final class R {

    public static final class attr {
        public static final int layoutManager = 2130771968;
        public static final int reverseLayout = 2130771970;
        public static final int spanCount = 2130771969;
        public static final int stackFromEnd = 2130771971;
    }

    public static final class color {
        public static final int bg_list = 2131165184;
        public static final int btn_apply_bg = 2131165189;
        public static final int btn_apply_bg_select = 2131165190;
        public static final int card_fg = 2131165191;
        public static final int card_fg_shadow = 2131165192;
        public static final int card_press_fg = 2131165193;
        public static final int card_stroke_color = 2131165194;
        public static final int divider_1 = 2131165186;
        public static final int divider_2 = 2131165187;
        public static final int divider_apply = 2131165185;
        public static final int icon_color = 2131165188;
        public static final int splash_text_color = 2131165195;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034112;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034114;
        public static final int item_touch_helper_swipe_escape_velocity = 2131034113;
        public static final int padding_top = 2131034115;
    }

    public static final class drawable {
        public static final int background = 2130837573;
        public static final int background_pressed = 2130837574;
        public static final int bg_round = 2130837576;
        public static final int btn_apply = 2130837579;
        public static final int card_selector = 2130837580;
        public static final int elevated_divider = 2130837584;
        public static final int elevated_divider_top = 2130837585;
        public static final int ic_close_24dp = 2130837588;
        public static final int ic_delete_24dp = 2130837589;
        public static final int ic_done_white_24dp = 2130837590;
        public static final int ic_info_outline_white_24dp = 2130837591;
        public static final int ic_launcher = 2130837592;
        public static final int ic_share_black_24dp = 2130837593;
        public static final int ic_thumb_up_24dp = 2130837594;
        public static final int icon_play = 2130837596;
        public static final int icon_play_1 = 2130837597;
        public static final int oval = 2130837625;
        public static final int phone_top_frame = 2130837626;
        public static final int splash_gradient_1 = 2130837635;
        public static final int splash_gradient_2 = 2130837636;
        public static final int top_shadow = 2130837668;
    }

    public static final class id {
        public static final int about_screen = 2131099656;
        public static final int btn_apply = 2131099668;
        public static final int btn_back = 2131099673;
        public static final int btn_info_theme = 2131099666;
        public static final int btn_later = 2131099660;
        public static final int btn_never = 2131099659;
        public static final int btn_rate = 2131099661;
        public static final int center_layout = 2131099658;
        public static final int color_reveal = 2131099676;
        public static final int empty_msg = 2131099655;
        public static final int frame = 2131099651;
        public static final int frame_item = 2131099662;
        public static final int im_blur_bg = 2131099650;
        public static final int image = 2131099674;
        public static final int item_thumb = 2131099663;
        public static final int item_title = 2131099664;
        public static final int item_touch_helper_previous_elevation = 2131099648;
        public static final int phone_overlay = 2131099675;
        public static final int progress_center = 2131099654;
        public static final int recycler_view = 2131099652;
        public static final int related = 2131099672;
        public static final int root = 2131099649;
        public static final int screen_pager = 2131099665;
        public static final int screen_pager_full = 2131099657;
        public static final int startAppBanner = 2131099653;
        public static final int tv_app_title = 2131099667;
        public static final int tv_delete_theme = 2131099670;
        public static final int tv_rate_theme = 2131099669;
        public static final int tv_share_theme = 2131099671;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int activity_reminder = 2130903041;
        public static final int item_card_1 = 2130903042;
        public static final int item_card_2 = 2130903043;
        public static final int item_theme = 2130903044;
        public static final int layout_about = 2130903045;
        public static final int layout_fullview = 2130903046;
        public static final int layout_screen = 2130903047;
        public static final int layout_splash = 2130903048;
    }

    public static final class string {
        public static final int app_activity_name = 2131230720;
        public static final int copyright = 2131230721;
        public static final int main_loading_ = 2131230722;
        public static final int btn_rate = 2131230723;
        public static final int btn_delete = 2131230724;
        public static final int btn_share = 2131230725;
        public static final int btn_apply = 2131230726;
        public static final int text_suggestions = 2131230727;
        public static final int privacy_policy = 2131230728;
        public static final int about = 2131230729;
        public static final int share = 2131230730;
        public static final int share_text = 2131230731;
        public static final int about_text = 2131230732;
        public static final int dialog_no_launcher_title = 2131230733;
        public static final int dialog_no_launcher_msg = 2131230734;
        public static final int dialog_no_internet_title = 2131230735;
        public static final int dialog_no_internet_msg = 2131230736;
        public static final int dialog_error_title = 2131230737;
        public static final int dialog_error_msg = 2131230738;
        public static final int btn_retry = 2131230739;
        public static final int _review_message = 2131230740;
        public static final int _review_title = 2131230741;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int SplashTheme = 2131296258;
        public static final int DialogTheme = 2131296259;
    }

    public static final class xml {
        public static final int network_security_config = 2130968576;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 2130771968, 2130771969, 2130771970, 2130771971};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
