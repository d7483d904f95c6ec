/*
 * Integer string identifiers held in the nested StringIds class and referenced by name from code
 * that shows text. The class has no methods. Most values are inline compile-time constants, and
 * six are assigned in a static initializer instead.
 */
package com.tencent.wegame.common;

public final class CommonResources {

    /**
     * Holder class whose members are all static int fields, reached as
     * CommonResources.StringIds.NAME.
     */
    public static final class StringIds {
        /**
         * The abc_ action, search and toolbar entries run without gaps from 2131361793 to
         * 2131361811. search_menu_title and status_bar_notification_info_overflow continue that
         * run at 2131361812 and 2131361813.
         */
        public static final int abc_action_bar_home_description = 2131361793;
        public static final int abc_action_bar_home_description_format = 2131361794;
        public static final int abc_action_bar_home_subtitle_description_format = 2131361795;
        public static final int abc_action_bar_up_description = 2131361796;
        public static final int abc_action_menu_overflow_description = 2131361797;
        public static final int abc_action_mode_done = 2131361798;
        public static final int abc_activity_chooser_view_see_all = 2131361799;
        public static final int abc_activitychooserview_choose_application = 2131361800;
        public static final int abc_capital_off = 2131361801;
        public static final int abc_capital_on = 2131361802;
        /**
         * The font-family entries form their own block from 2131362152 to 2131362163, so names
         * that share a prefix need not have nearby values.
         */
        public static final int abc_font_family_body_1_material = 2131362152;
        public static final int abc_font_family_body_2_material = 2131362153;
        public static final int abc_font_family_button_material = 2131362154;
        public static final int abc_font_family_caption_material = 2131362155;
        public static final int abc_font_family_display_1_material = 2131362156;
        public static final int abc_font_family_display_2_material = 2131362157;
        public static final int abc_font_family_display_3_material = 2131362158;
        public static final int abc_font_family_display_4_material = 2131362159;
        public static final int abc_font_family_headline_material = 2131362160;
        public static final int abc_font_family_menu_material = 2131362161;
        public static final int abc_font_family_subhead_material = 2131362162;
        public static final int abc_font_family_title_material = 2131362163;
        public static final int abc_search_hint = 2131361803;
        public static final int abc_searchview_description_clear = 2131361804;
        public static final int abc_searchview_description_query = 2131361805;
        public static final int abc_searchview_description_search = 2131361806;
        public static final int abc_searchview_description_submit = 2131361807;
        public static final int abc_searchview_description_voice = 2131361808;
        public static final int abc_shareactionprovider_share_with = 2131361809;
        public static final int abc_shareactionprovider_share_with_application = 2131361810;
        public static final int abc_toolbar_collapse_description = 2131361811;
        /**
         * Inline values such as app_name = 2131361842 are copied into callers at compile time, so
         * a changed value needs those callers to be recompiled.
         */
        public static final int app_name = 2131361842;
        public static final int cancel = 2131361846;
        /**
         * This field, the four common_ fields below it and expand_comment are blank finals set in
         * the static block. They are therefore not compile-time constants: they cannot be switch
         * case labels, and callers read them at run time.
         */
        public static final int collapse_comment;
        public static final int common_a_moment_ago;
        public static final int common_several_hour_ago;
        public static final int common_several_minute_ago;
        public static final int common_yesterday;
        public static final int define_roundedimageview = 2131362342;
        public static final int download_failure_prompt = 2131361868;
        public static final int download_succeeded_prompt = 2131361870;
        public static final int downloading_prompt = 2131361871;
        public static final int expand_comment;
        /**
         * These nine library_roundedimageview_ entries form one unbroken run from 2131362486 to
         * 2131362494.
         */
        public static final int library_roundedimageview_author = 2131362486;
        public static final int library_roundedimageview_authorWebsite = 2131362487;
        public static final int library_roundedimageview_isOpenSource = 2131362488;
        public static final int library_roundedimageview_libraryDescription = 2131362489;
        public static final int library_roundedimageview_libraryName = 2131362490;
        public static final int library_roundedimageview_libraryVersion = 2131362491;
        public static final int library_roundedimageview_libraryWebsite = 2131362492;
        public static final int library_roundedimageview_licenseId = 2131362493;
        public static final int library_roundedimageview_repositoryLink = 2131362494;
        public static final int progress_in = 2131361996;
        public static final int search_menu_title = 2131361812;
        public static final int server_error_prompt = 2131362062;
        public static final int start_download_prompt = 2131362064;
        public static final int status_bar_notification_info_overflow = 2131361813;

        static {
            // Each of the six blank finals must be assigned exactly once in this block or
            // compilation fails. For example, common_yesterday becomes 2131361866 and
            // expand_comment becomes 2131361877.
            collapse_comment = 2131361849;
            common_a_moment_ago = 2131361850;
            common_several_hour_ago = 2131361854;
            common_several_minute_ago = 2131361855;
            common_yesterday = 2131361866;
            expand_comment = 2131361877;
        }
    }
}
