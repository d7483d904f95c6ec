/*
 * Groups integer identifiers by resource kind into nested holder classes, so camera code can name
 * layouts, drawables, strings, dimensions, view ids and a set of face-detection entries through
 * one import. There is no behaviour here: every member is a public static final int set from a
 * literal, which makes each a compile-time constant that javac copies into any class using it. A
 * changed value therefore takes effect only in classes recompiled against the new version of this
 * file.
 */
package com.tencent.camerasdk;

/**
 * Final and made of nested classes and constants alone, so it acts as a namespace rather than a
 * type to subclass or to hold state.
 */
public final class CameraResources
{
   /**
    * Layout identifiers; face_view here and IdRes.face_view below are separate constants with
    * different values, so taking the name from the wrong holder class still compiles but yields a
    * different identifier.
    */
   public static final class LayoutRes
   {
      public static final int photo_module = 2130903946;
      public static final int face_view = 2130903398;
   }
   
   /**
    * Drawable identifiers, listed in no particular order; several names come as normal, press and
    * selector triples, such as preview_back_normal, preview_back_press and preview_back_selector,
    * and each of these is a distinct constant.
    */
   public static final class DrawableRes
   {
      public static final int ic_switch_back = 2130838672;
      public static final int album = 2130837644;
      public static final int camera = 2130837834;
      public static final int bg_pressed_exit_fading = 2130837745;
      public static final int ic_switch_front = 2130838673;
      public static final int ic_camera_switch_pressed = 2130838592;
      public static final int preview_back_normal = 2130839575;
      public static final int preview_blur_selector = 2130839580;
      public static final int back = 2130837680;
      public static final int preview_blur_press = 2130839579;
      public static final int btn_shutter_default = 2130837808;
      public static final int preview_back_press = 2130839576;
      public static final int btn_shutter_pressed = 2130837809;
      public static final int preview_upload_selector = 2130839583;
      public static final int ic_flash_on_holo_light = 2130838618;
      public static final int preview_blur_normal = 2130839578;
      public static final int ic_btn_shutter_retake = 2130838590;
      public static final int list_pressed_holo_light = 2130838914;
      public static final int ic_launcher = 2130838638;
      public static final int ic_camera_switch_normal = 2130838591;
      public static final int preview_back_selector = 2130839577;
      public static final int preview_upload_normal = 2130839581;
      public static final int ic_flash_off_holo_light = 2130838617;
      public static final int ic_menu_done_holo_light = 2130838643;
      public static final int preview_upload_press = 2130839582;
      public static final int ic_flash_auto_holo_light = 2130838616;
      public static final int btn_new_shutter = 2130837802;
      public static final int ic_menu_cancel_holo_light = 2130838642;
   }
   
   /**
    * String identifiers for the warnings and face tips; these ints are identifiers, not text, so
    * they have to be looked up before anything can be shown to the user.
    */
   public static final class StringRes
   {
      public static final int warning_sd_cannot_used = 2131362947;
      public static final int tips_find_faces = 2131362877;
      public static final int warning_camera_disabled = 2131362943;
      public static final int app_name = 2131361842;
      public static final int warning_cannot_connect_camera = 2131362945;
      public static final int warning_camera_exception = 2131362944;
      public static final int tips_find_no_faces = 2131362878;
      public static final int warning_out_of_memory = 2131362946;
   }
   
   /**
    * Dimension identifiers; they are ids rather than sizes, so doing arithmetic on them directly
    * gives meaningless numbers.
    */
   public static final class DimenRes
   {
      public static final int shutter_offset = 2131296764;
      public static final int capture_size = 2131296455;
      public static final int switcher_size = 2131296796;
      public static final int zoom_font_size = 2131296944;
      public static final int face_circle_stroke = 2131296554;
      public static final int focus_inner_offset = 2131296569;
      public static final int zoom_ring_min = 2131296945;
      public static final int focus_outer_stroke = 2131296571;
      public static final int pie_progress_radius = 2131296714;
      public static final int pie_progress_width = 2131296715;
      public static final int pie_radius_start = 2131296716;
      public static final int focus_radius_offset = 2131296572;
      public static final int focus_inner_stroke = 2131296570;
   }
   
   /**
    * View identifiers; every value in this holder is distinct, so no two of these names collide in
    * a lookup by id.
    */
   public static final class IdRes
   {
      public static final int blur_frame = 2131692761;
      public static final int iv_blur = 2131692765;
      public static final int switch_btn = 2131692500;
      public static final int preview_texture_view = 2131692755;
      public static final int shutter_button = 2131692767;
      public static final int upload = 2131692763;
      public static final int camera_app_root = 2131692753;
      public static final int review_image = 2131692756;
      public static final int flash_btn = 2131692770;
      public static final int bt_back = 2131692764;
      public static final int close_btn = 2131692769;
      public static final int iv_album = 2131692768;
      public static final int blur_view = 2131692762;
      public static final int render_overlay = 2131692760;
      public static final int flash_overlay = 2131692757;
      public static final int face_view_stub = 2131692758;
      public static final int camera_controls = 2131692766;
      public static final int face_view = 2131692759;
      public static final int preview_frame = 2131692754;
   }
   
   /**
    * Three face-detection constants for start, success and fail, kept apart from StringRes; they
    * are plain ints like the rest, and this holder does not state their resource kind.
    */
   public static final class FaceDetectRes
   {
      public static final int face_detect_success = 2131230999;
      public static final int face_detect_start = 2131230998;
      public static final int face_detect_fail = 2131230997;
   }
}
