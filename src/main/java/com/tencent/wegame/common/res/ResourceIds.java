/*
 * Re-exposes the module's resource ids from R under nested classes grouped by resource kind. Each
 * field holds the value of the matching R field, so code can refer to ResourceIds.LayoutIds.x and
 * so on instead of R. Adding a resource here means adding a field that points at the R entry of
 * the same name.
 */
package com.tencent.wegame.common.res;

/**
 * The common module's resource ids, grouped by kind.
 */
public final class ResourceIds {

    /**
     * Animation resource ids from R.anim.
     */
    public static final class AnimIds {
        public static final int move_down = R.anim.move_down;
        public static final int move_up_top = R.anim.move_up_top;
    }

    /**
     * Color resource ids from R.color.
     */
    public static final class ColorIds {
        public static final int common_empty_view_bg_color = R.color.common_empty_view_bg_color;
    }

    /**
     * Layout resource ids from R.layout, for use with a LayoutInflater or setContentView.
     */
    public static final class LayoutIds {
        public static final int activity_root = R.layout.activity_root;
        public static final int comment_text_layout = R.layout.comment_text_layout;
        public static final int common_empty_view = R.layout.common_empty_view;
        public static final int common_progress_dialog = R.layout.common_progress_dialog;
        public static final int fragment_floating_header_multi_page = R.layout.fragment_floating_header_multi_page;
        public static final int layout_floating_header_container = R.layout.layout_floating_header_container;
        public static final int layout_navigation_bar = R.layout.layout_navigation_bar;
        public static final int toast_container = R.layout.toast_container;
        public static final int view_stub = R.layout.view_stub;
        public static final int wg_pull_to_refresh_header_vertical = R.layout.wg_pull_to_refresh_header_vertical;
    }

    /**
     * Every drawable id in this class comes from R.drawable. That includes the empty_ and
     * pull_to_refresh entries, not only those starting with nav_. A new drawable id belongs here
     * too.
     */
    public static final class NavDrawableIds {
        public static final int empty_error = R.drawable.empty_error;
        public static final int empty_loading = R.drawable.empty_loading;
        public static final int empty_no_data = R.drawable.empty_no_data;
        public static final int empty_no_net = R.drawable.empty_no_net;
        public static final int nav_back = R.drawable.nav_back;
        /**
         * The numbers at the end are part of the resource names as they stand in R.
         */
        public static final int nav_bar_bkg_128 = R.drawable.nav_bar_bkg_128;
        public static final int nav_bar_bkg_88 = R.drawable.nav_bar_bkg_88;
        public static final int pull_to_refresh_load_anim = R.drawable.pull_to_refresh_load_anim;
        public static final int red_point = R.drawable.red_point;
    }

    /**
     * String ids from R.string. Further string ids are kept in the lower-case string class at the
     * end of this file, so a lookup has to check both classes.
     */
    public static final class StringIds {
        public static final int common_toast_network_error_tips = R.string.common_toast_network_error_tips;
        public static final int loading_bullets_prompt = R.string.loading_bullets_prompt;
        public static final int loading_prompt = R.string.loading_prompt;
        public static final int network_unavailable_and_touch_again_to_retry = R.string.network_unavailable_and_touch_again_to_retry;
        public static final int no_data_and_touch_again_to_retry = R.string.no_data_and_touch_again_to_retry;
        public static final int no_data_friend = R.string.no_data_friend;
        public static final int no_data_prompt = R.string.no_data_prompt;
    }

    /**
     * Style ids from R.style.
     */
    public static final class StyleIds {
        public static final int mmalertdialog = R.style.mmalertdialog;
    }

    /**
     * Attribute data for obtainStyledAttributes. The int[] fields list the attribute ids of each
     * styleable. Each int field is an index into its array, used with the TypedArray that call
     * returns.
     */
    public static final class StyleableIds {
        /**
         * This field refers to the same array object as R.styleable.CommentTextLayout, so writing
         * into it changes R's array as well.
         */
        public static final int[] CommentTextLayout = R.styleable.CommentTextLayout;
        /**
         * An index into CommentTextLayout, not an attribute id; it must be used with a TypedArray
         * obtained from that array.
         */
        public static final int CommentTextLayout_xCommentEnableCollapse = R.styleable.CommentTextLayout_xCommentEnableCollapse;
        public static final int CommentTextLayout_xCommentTextColor = R.styleable.CommentTextLayout_xCommentTextColor;
        public static final int CommentTextLayout_xCommentTextSize = R.styleable.CommentTextLayout_xCommentTextSize;
        public static final int CommentTextLayout_xCommentTextViewType = R.styleable.CommentTextLayout_xCommentTextViewType;
        /**
         * Same scheme: the array is passed to obtainStyledAttributes, and the index below reads
         * target_view_id from the result.
         */
        public static final int[] FloatingHeaderScrollPriorityHelper = R.styleable.FloatingHeaderScrollPriorityHelper;
        public static final int FloatingHeaderScrollPriorityHelper_target_view_id = R.styleable.FloatingHeaderScrollPriorityHelper_target_view_id;
    }

    /**
     * View ids from R.id, used with findViewById. Each id may belong to any of the module's
     * layouts.
     */
    public static final class ViewIds {
        public static final int desc_op_tv = R.id.desc_op_tv;
        public static final int empty_content = R.id.empty_content;
        public static final int empty_extra_text = R.id.empty_extra_text;
        public static final int empty_logo = R.id.empty_logo;
        public static final int empty_view = R.id.empty_view;
        public static final int fl_fixure_top_header_container = R.id.fl_fixure_top_header_container;
        public static final int iv_toast_icon = R.id.iv_toast_icon;
        public static final int nav_bar = R.id.nav_bar;
        public static final int nav_left_buttons = R.id.nav_left_buttons;
        public static final int nav_right_buttons = R.id.nav_right_buttons;
        public static final int nav_status_bar = R.id.nav_status_bar;
        public static final int nav_title = R.id.nav_title;
        public static final int progress_anim = R.id.progress_anim;
        public static final int progress_view = R.id.progress_view;
        public static final int qt_image_button_image_id = R.id.qt_image_button_image_id;
        public static final int qt_image_button_text_id = R.id.qt_image_button_text_id;
        public static final int root = R.id.root;
        public static final int trend_content = R.id.trend_content;
        public static final int tv_progress_msg = R.id.tv_progress_msg;
        public static final int tv_toast_msg = R.id.tv_toast_msg;
        public static final int viewpager = R.id.viewpager;
    }

    /**
     * A second group of R.string ids, apart from StringIds. The lower-case class name mirrors R's
     * own naming.
     */
    public static final class string {
        public static final int invalid_param_wording = R.string.invalid_param_wording;
        public static final int invalid_token_wording = R.string.invalid_token_wording;
        public static final int network_error_prompt = R.string.network_error_prompt;
        public static final int network_unvailable_wording = R.string.network_unvailable_wording;
        public static final int parse_pb_failed_wording = R.string.parse_pb_failed_wording;
        public static final int request_failed_wording = R.string.request_failed_wording;
        public static final int request_timeout_wording = R.string.request_timeout_wording;
        public static final int server_error_prompt = R.string.server_error_prompt;
        public static final int server_error_wording = R.string.server_error_wording;
        public static final int unknown_error_wording = R.string.unknown_error_wording;
    }
}
