/*
 * Maps names to fixed int values, using only public static final int fields on one final class,
 * with no methods and no mutable state. Every initializer is a constant expression, so the Java
 * compiler copies each value into any class that reads it. A changed value therefore reaches
 * callers only after they are recompiled. The values rise strictly in the same order as the names,
 * which are sorted, so no two fields share a value. Between some neighbours the values skip many
 * numbers.
 */
package com.dorriren.preggie;

/**
 * The class is final and declares no constructor, so the compiler supplies a default no-argument
 * constructor. An instance would carry nothing, because every field is static. Callers read the
 * values through the class name, for example drawable.logo. There are 585 constants, one on every
 * odd line of the body. The lowest value is 0x7f080090 and the highest is 0x7f0805b3, a span of
 * 1316 integers, so 731 numbers in that span have no name here. A reverse lookup by number can
 * find nothing for those.
 */
public final class drawable {
  /**
   * This is the smallest value in the class. The next field is 0x7f0800b2, so the 33 numbers
   * strictly between 0x7f080090 and 0x7f0800b2 have no name in this class.
   */
  public static final int android_notification=0x7f080090;

  /**
   * These three fields run consecutively from 0x7f0800b2 to 0x7f0800b4. Adding 1 to one of them
   * gives the next only while no field is placed between them.
   */
  public static final int appbar_white_menu_item_background_black_5=0x7f0800b2;

  public static final int appbar_white_menu_item_background_enable=0x7f0800b3;

  public static final int appbar_white_menu_item_background_orange=0x7f0800b4;

  /**
   * The values jump here from 0x7f0800b4 to 0x7f0800e9, so order of declaration, not adjacency of
   * numbers, is the only relation this class keeps between neighbours.
   */
  public static final int auth_account_info_image=0x7f0800e9;

  public static final int auth_button_next_bg_selector=0x7f0800ea;

  public static final int auth_child_image=0x7f0800eb;

  public static final int auth_elephant=0x7f0800ec;

  public static final int auth_elephant_saved_user=0x7f0800ed;

  public static final int auth_gdpr_image=0x7f0800ee;

  public static final int auth_location_image=0x7f0800ef;

  public static final int auth_pregnancy_image=0x7f0800f0;

  public static final int auth_start_image=0x7f0800f1;

  public static final int auth_status_image=0x7f0800f2;

  /**
   * The values skip 0x7f0800f3 and 0x7f0800f4 between auth_status_image and ban_image, and
   * 0x7f0800f6 before the next field. Loops that step through values one by one would hit unnamed
   * numbers here.
   */
  public static final int ban_image=0x7f0800f5;

  public static final int bg_bookmark_image_selected=0x7f0800f7;

  public static final int bg_bottom_menu=0x7f0800f8;

  public static final int bg_bottom_menu_invites=0x7f0800f9;

  public static final int bg_btn_create_chat=0x7f0800fa;

  public static final int bg_child_girl=0x7f0800fb;

  public static final int bg_comment_image_counter=0x7f0800fc;

  public static final int bg_create_post_add_image=0x7f0800fd;

  public static final int bg_dialog_privacy_posts_icon=0x7f0800fe;

  public static final int bg_family_item_top_view=0x7f0800ff;

  public static final int bg_gallery_picker_album_selector=0x7f080100;

  public static final int bg_gdpr_webview_container=0x7f080101;

  public static final int bg_inline_access_denied=0x7f080102;

  public static final int bg_inline_btn_cancel=0x7f080103;

  public static final int bg_inline_btn_photo=0x7f080104;

  public static final int bg_inline_btn_send=0x7f080105;

  public static final int bg_inline_selected=0x7f080106;

  public static final int bg_nav_icon=0x7f080107;

  public static final int bg_new_posts=0x7f080108;

  public static final int bg_notif_follow_request_count=0x7f080109;

  public static final int bg_preggie_spinner=0x7f08010a;

  public static final int bg_pregnancy_tall=0x7f08010b;

  public static final int bg_pregnancy_widget_fetal=0x7f08010c;

  public static final int bg_profile_note=0x7f08010d;

  public static final int bg_profile_view=0x7f08010e;

  public static final int bg_search_appbar=0x7f08010f;

  public static final int bg_search_filters_counter=0x7f080110;

  public static final int bg_search_popup_geo_item=0x7f080111;

  public static final int bg_selected_icon=0x7f080112;

  public static final int bg_share_edit_text=0x7f080113;

  public static final int bg_share_fragment=0x7f080114;

  public static final int bg_unread_messages_gray=0x7f080115;

  public static final int bg_unread_messages_orange=0x7f080116;

  /**
   * The values jump from 0x7f080116 to 0x7f0801a4 here, a difference of 142. This is one of the
   * largest gaps before logo.
   */
  public static final int blue_button_selector=0x7f0801a4;

  public static final int bookmarks_abc=0x7f0801a5;

  public static final int btn_blue_selector_new=0x7f0801a6;

  public static final int btn_follow_selector=0x7f0801ac;

  public static final int btn_following_selector=0x7f0801ad;

  public static final int btn_orange_new_selector=0x7f0801ae;

  public static final int btn_post_complain_actions=0x7f0801af;

  public static final int btn_white_selector_new=0x7f0801b4;

  public static final int carousel_media_post_image_fade=0x7f0801b6;

  public static final int chat_group_avatar_placeholder=0x7f0801b7;

  public static final int chat_message_image_time_gradient=0x7f0801b8;

  public static final int check_box_shape=0x7f0801b9;

  public static final int check_box_shape_error=0x7f0801ba;

  public static final int check_box_tick=0x7f0801bb;

  public static final int circular=0x7f0801bc;

  public static final int curved_arrow_end=0x7f0801d4;

  public static final int curved_arrow_line=0x7f0801d5;

  public static final int curved_arrow_start=0x7f0801d6;

  public static final int dead_child=0x7f0801d7;

  public static final int delete_account=0x7f0801e3;

  public static final int divider_bookmarks=0x7f0801eb;

  public static final int divider_feed=0x7f0801ec;

  public static final int divider_line=0x7f0801ed;

  public static final int divider_transparent=0x7f0801ee;

  public static final int dot_separator=0x7f0801ef;

  /**
   * The six expand_button fields are consecutive, 0x7f080240 through 0x7f080245. This holds only
   * while the sorted names keep them adjacent.
   */
  public static final int expand_button_checkable=0x7f080240;

  public static final int expand_button_collapsed=0x7f080241;

  public static final int expand_button_collapsed_to_expanded=0x7f080242;

  public static final int expand_button_expanded=0x7f080243;

  public static final int expand_button_expanded_to_collapsed=0x7f080244;

  public static final int expand_button_selectable=0x7f080245;

  public static final int eyes_emoji=0x7f080246;

  public static final int family_item_avatar_placeholder=0x7f080247;

  public static final int feed_pregnancy_week=0x7f080248;

  public static final int feed_pregnancy_week_current=0x7f080249;

  public static final int feed_pregnancy_week_selected=0x7f08024a;

  public static final int fg_transparent_not_enabled_white_50=0x7f08024b;

  /**
   * The stroked entry sits between the numbered ones, so the numbered names do not map to base
   * plus index. For example, helper_avatar1 + 2 is 0x7f080250, which is helper_avatar2_stroked,
   * not helper_avatar3 (0x7f080251).
   */
  public static final int helper_avatar1=0x7f08024e;

  public static final int helper_avatar2=0x7f08024f;

  public static final int helper_avatar2_stroked=0x7f080250;

  public static final int helper_avatar3=0x7f080251;

  /**
   * The helper_channel fields follow the same layout as the helper_avatar fields, 0x7f080252 to
   * 0x7f080255, with the stroked value between channel2 and channel3. Arithmetic on the suffix
   * number therefore fails here too.
   */
  public static final int helper_channel1=0x7f080252;

  public static final int helper_channel2=0x7f080253;

  public static final int helper_channel2_stroked=0x7f080254;

  public static final int helper_channel3=0x7f080255;

  public static final int helper_chats_swipe=0x7f080256;

  public static final int helper_notifications_swipe=0x7f080257;

  public static final int ic_add_child=0x7f080258;

  public static final int ic_add_person_24=0x7f080259;

  public static final int ic_add_to_fave=0x7f08025a;

  public static final int ic_additem_editphoto_error_normal=0x7f08025b;

  public static final int ic_additem_editphoto_normal=0x7f08025c;

  public static final int ic_alert=0x7f08025d;

  public static final int ic_appbar_add=0x7f08025e;

  public static final int ic_appbar_back=0x7f08025f;

  public static final int ic_appbar_filter=0x7f080260;

  public static final int ic_appbar_search=0x7f080261;

  public static final int ic_appbar_white_back=0x7f080262;

  public static final int ic_appbar_white_back_button_small=0x7f080263;

  public static final int ic_appbar_white_back_search=0x7f080264;

  public static final int ic_appbar_white_bookmark_manage=0x7f080265;

  public static final int ic_appbar_white_browser_open=0x7f080266;

  public static final int ic_appbar_white_chat_small=0x7f080267;

  public static final int ic_appbar_white_close=0x7f080268;

  public static final int ic_appbar_white_close_small=0x7f080269;

  public static final int ic_appbar_white_dark_mode=0x7f08026a;

  public static final int ic_appbar_white_done=0x7f08026b;

  public static final int ic_appbar_white_done_50=0x7f08026c;

  /**
   * The selector value 0x7f08026d falls between the _50 and _small variants because the names sort
   * that way. Any set of related variants is ordered by spelling, not by role.
   */
  public static final int ic_appbar_white_done_selector=0x7f08026d;

  public static final int ic_appbar_white_done_small=0x7f08026e;

  public static final int ic_appbar_white_filter=0x7f08026f;

  public static final int ic_appbar_white_filter_small=0x7f080270;

  public static final int ic_appbar_white_forward=0x7f080271;

  public static final int ic_appbar_white_ham_small=0x7f080272;

  public static final int ic_appbar_white_more=0x7f080273;

  public static final int ic_appbar_white_more_small=0x7f080274;

  public static final int ic_appbar_white_mute=0x7f080275;

  public static final int ic_appbar_white_mute_not=0x7f080276;

  public static final int ic_appbar_white_notify_small=0x7f080277;

  public static final int ic_appbar_white_pencil_small=0x7f080278;

  public static final int ic_appbar_white_plus=0x7f080279;

  public static final int ic_appbar_white_revert=0x7f08027a;

  public static final int ic_appbar_white_search=0x7f08027b;

  public static final int ic_appbar_white_search_small=0x7f08027c;

  public static final int ic_appbar_white_share=0x7f08027d;

  public static final int ic_arrow_blue_bottom=0x7f08027f;

  public static final int ic_arrow_blue_top=0x7f080280;

  public static final int ic_arrow_collapse=0x7f080281;

  public static final int ic_arrow_down=0x7f080282;

  public static final int ic_arrow_down_20=0x7f080283;

  public static final int ic_arrow_expand=0x7f080284;

  public static final int ic_arrow_right_black=0x7f080285;

  public static final int ic_arrow_right_blue_dark_24=0x7f080286;

  public static final int ic_arrow_right_gray_no_paddings=0x7f080287;

  public static final int ic_arrow_right_grey=0x7f080288;

  public static final int ic_arrow_right_white=0x7f080289;

  public static final int ic_arrow_right_white_24=0x7f08028a;

  public static final int ic_avatar_placeholder=0x7f08028b;

  public static final int ic_avatar_placeholder_small=0x7f08028c;

  public static final int ic_banned_profile=0x7f08028d;

  public static final int ic_bc_follow=0x7f08028e;

  public static final int ic_bc_unfollow=0x7f08028f;

  public static final int ic_bg_pregnancy_weight=0x7f080290;

  public static final int ic_block_18=0x7f080291;

  public static final int ic_block_bg=0x7f080292;

  public static final int ic_blocked_account=0x7f080293;

  /**
   * For the empty and filled bookmark fields, adding 3 moves from empty to filled at each size.
   * For example, 0x7f080294 + 3 = 0x7f080297 and 0x7f080296 + 3 = 0x7f080299. Adding 6 does not
   * reach the selectors: 0x7f080294 + 6 is 0x7f08029a, which is ic_bookmark_profile, while
   * ic_bookmark_selector is 0x7f08029b.
   */
  public static final int ic_bookmark_empty=0x7f080294;

  public static final int ic_bookmark_empty_44=0x7f080295;

  public static final int ic_bookmark_empty_54=0x7f080296;

  public static final int ic_bookmark_filled=0x7f080297;

  public static final int ic_bookmark_filled_44=0x7f080298;

  public static final int ic_bookmark_filled_54=0x7f080299;

  public static final int ic_bookmark_profile=0x7f08029a;

  public static final int ic_bookmark_selector=0x7f08029b;

  public static final int ic_bookmark_selector_44=0x7f08029c;

  public static final int ic_bookmark_selector_54=0x7f08029d;

  public static final int ic_bottom_menu_block_list=0x7f08029e;

  public static final int ic_bottom_menu_complain_new=0x7f08029f;

  public static final int ic_bottom_menu_copy_big=0x7f0802a0;

  public static final int ic_bottom_menu_copy_link=0x7f0802a1;

  public static final int ic_bottom_menu_delete_new=0x7f0802a2;

  public static final int ic_bottom_menu_done_new=0x7f0802a3;

  public static final int ic_bottom_menu_edit=0x7f0802a4;

  public static final int ic_bottom_menu_edit_big=0x7f0802a5;

  public static final int ic_bottom_menu_follow=0x7f0802a6;

  public static final int ic_bottom_menu_mute=0x7f0802a7;

  public static final int ic_bottom_menu_notifications_off=0x7f0802a8;

  public static final int ic_bottom_menu_notifications_on=0x7f0802a9;

  public static final int ic_bottom_menu_notify_new=0x7f0802aa;

  public static final int ic_bottom_menu_pin=0x7f0802ab;

  public static final int ic_bottom_menu_pin_big=0x7f0802ac;

  public static final int ic_bottom_menu_reply=0x7f0802ad;

  public static final int ic_bottom_menu_save_photo=0x7f0802ae;

  public static final int ic_bottom_menu_save_to_gallery=0x7f0802af;

  public static final int ic_bottom_menu_share_big=0x7f0802b0;

  public static final int ic_bottom_menu_share_new=0x7f0802b1;

  public static final int ic_bottom_menu_thanks=0x7f0802b2;

  public static final int ic_bottom_menu_unfollow=0x7f0802b3;

  public static final int ic_bottom_menu_unpin_big=0x7f0802b4;

  /**
   * For five of these names, the _active field is exactly 1 above its plain field: chats
   * 0x7f0802b5/0x7f0802b6, feed 0x7f0802b8/0x7f0802b9, momradar 0x7f0802ba/0x7f0802bb, profile
   * 0x7f0802bc/0x7f0802bd, search 0x7f0802be/0x7f0802bf. ic_bottombar_create_post (0x7f0802b7) has
   * no _active partner, so the +1 rule does not apply to it.
   */
  public static final int ic_bottombar_chats=0x7f0802b5;

  public static final int ic_bottombar_chats_active=0x7f0802b6;

  public static final int ic_bottombar_create_post=0x7f0802b7;

  public static final int ic_bottombar_feed=0x7f0802b8;

  public static final int ic_bottombar_feed_active=0x7f0802b9;

  public static final int ic_bottombar_momradar=0x7f0802ba;

  public static final int ic_bottombar_momradar_active=0x7f0802bb;

  public static final int ic_bottombar_profile=0x7f0802bc;

  public static final int ic_bottombar_profile_active=0x7f0802bd;

  public static final int ic_bottombar_search=0x7f0802be;

  public static final int ic_bottombar_search_active=0x7f0802bf;

  public static final int ic_bubble=0x7f0802c0;

  public static final int ic_calendar_18=0x7f0802c1;

  public static final int ic_calendar_black=0x7f0802c2;

  /**
   * The values skip from 0x7f0802c2 to 0x7f0802c9 here, so six numbers between ic_calendar_black
   * and ic_camera have no name in this class.
   */
  public static final int ic_camera=0x7f0802c9;

  public static final int ic_channel_button_search=0x7f0802ca;

  public static final int ic_channel_info_search=0x7f0802cb;

  public static final int ic_channel_info_share=0x7f0802cc;

  public static final int ic_channel_info_subscribe=0x7f0802cd;

  public static final int ic_channel_info_unsubscribe=0x7f0802ce;

  public static final int ic_chat_add_image=0x7f0802cf;

  public static final int ic_chat_download_image_default=0x7f0802d0;

  public static final int ic_chat_error_default=0x7f0802d1;

  public static final int ic_chat_loading_message=0x7f0802d2;

  public static final int ic_chat_reload_image_default=0x7f0802d3;

  public static final int ic_chat_reload_image_progress=0x7f0802d4;

  public static final int ic_chat_remove_user=0x7f0802d5;

  public static final int ic_chat_share_arrow=0x7f0802d6;

  public static final int ic_check_18=0x7f0802d7;

  public static final int ic_checked_blue=0x7f0802d8;

  public static final int ic_checked_orange_14=0x7f0802d9;

  public static final int ic_checked_orange_8=0x7f0802da;

  public static final int ic_class=0x7f0802db;

  public static final int ic_clear=0x7f0802dc;

  public static final int ic_clock_orange=0x7f0802df;

  public static final int ic_close=0x7f0802e0;

  public static final int ic_close_gray_8=0x7f0802e1;

  public static final int ic_close_grey=0x7f0802e2;

  public static final int ic_collection_new=0x7f0802e3;

  public static final int ic_collection_private=0x7f0802e4;

  public static final int ic_collection_selection_active=0x7f0802e5;

  public static final int ic_collection_selection_inactive=0x7f0802e6;

  public static final int ic_collections_new=0x7f0802e7;

  public static final int ic_comment=0x7f0802e8;

  public static final int ic_comment_14=0x7f0802e9;

  public static final int ic_comment_14_orange=0x7f0802ea;

  public static final int ic_comment_14_white=0x7f0802eb;

  public static final int ic_comment_orange=0x7f0802ec;

  public static final int ic_comment_reply_close=0x7f0802ed;

  public static final int ic_confirm=0x7f0802ee;

  public static final int ic_confirm_normal=0x7f0802ef;

  public static final int ic_confirm_pressed=0x7f0802f0;

  public static final int ic_copy_link=0x7f0802f1;

  public static final int ic_copy_new_44=0x7f0802f2;

  public static final int ic_create_post_add_photo=0x7f0802f3;

  public static final int ic_create_post_params_channel_gray=0x7f0802f4;

  public static final int ic_create_post_params_channel_orange=0x7f0802f5;

  public static final int ic_create_post_params_private_gray=0x7f0802f6;

  public static final int ic_create_post_params_private_orange=0x7f0802f7;

  public static final int ic_create_post_params_public_gray=0x7f0802f8;

  public static final int ic_create_post_params_public_orange=0x7f0802f9;

  public static final int ic_create_post_private=0x7f0802fa;

  public static final int ic_create_post_private_active=0x7f0802fb;

  public static final int ic_create_post_to_channel=0x7f0802fc;

  public static final int ic_create_post_to_channel_active=0x7f0802fd;

  public static final int ic_create_post_to_feed=0x7f0802fe;

  public static final int ic_create_post_to_feed_active=0x7f0802ff;

  public static final int ic_createpost_reload=0x7f080300;

  public static final int ic_createpost_shadow=0x7f080301;

  public static final int ic_decline=0x7f080302;

  public static final int ic_distance_arrow=0x7f080303;

  public static final int ic_divider_dot=0x7f080304;

  public static final int ic_document_18=0x7f080305;

  public static final int ic_done=0x7f080306;

  public static final int ic_done_orange=0x7f080307;

  public static final int ic_done_white_small=0x7f080308;

  public static final int ic_dropdown=0x7f080309;

  public static final int ic_elephant=0x7f08030a;

  public static final int ic_empty_list=0x7f08030b;

  public static final int ic_error=0x7f08030c;

  public static final int ic_fab_pen=0x7f08030d;

  public static final int ic_fab_plus=0x7f08030e;

  public static final int ic_feed_reload_image_default=0x7f08030f;

  public static final int ic_feed_reload_image_pressed=0x7f080310;

  public static final int ic_feed_reload_image_progress=0x7f080311;

  public static final int ic_fetal_fruit_placeholder=0x7f080312;

  public static final int ic_fetal_placeholder=0x7f080313;

  public static final int ic_filters_20=0x7f080314;

  public static final int ic_geo=0x7f080315;

  public static final int ic_google=0x7f080316;

  public static final int ic_group_chat_placeholder=0x7f080317;

  public static final int ic_hamburger=0x7f080318;

  public static final int ic_invite_group_chat=0x7f080319;

  public static final int ic_kick=0x7f08031b;

  public static final int ic_launch=0x7f08031c;

  public static final int ic_like_14=0x7f08031e;

  public static final int ic_like_18=0x7f08031f;

  /**
   * The empty and filled likes fields do not share one offset. ic_likes_empty (0x7f080320) to
   * ic_likes_filled (0x7f080325) is 5, but ic_likes_empty_44 (0x7f080323) to ic_likes_filled_44
   * (0x7f080326) is 3. The extra _14 and _16_white empty sizes account for the difference.
   */
  public static final int ic_likes_empty=0x7f080320;

  public static final int ic_likes_empty_14=0x7f080321;

  public static final int ic_likes_empty_16_white=0x7f080322;

  public static final int ic_likes_empty_44=0x7f080323;

  public static final int ic_likes_empty_54=0x7f080324;

  public static final int ic_likes_filled=0x7f080325;

  public static final int ic_likes_filled_44=0x7f080326;

  public static final int ic_likes_filled_54=0x7f080327;

  public static final int ic_likes_orange=0x7f080328;

  public static final int ic_likes_selector=0x7f080329;

  public static final int ic_likes_selector_44=0x7f08032a;

  public static final int ic_likes_selector_54=0x7f08032b;

  public static final int ic_menu_bookmark_delete=0x7f08032f;

  public static final int ic_menu_bookmark_delete_50=0x7f080330;

  public static final int ic_menu_bookmark_delete_selector=0x7f080331;

  public static final int ic_menu_bookmark_move=0x7f080332;

  public static final int ic_menu_bookmark_move_50=0x7f080333;

  public static final int ic_menu_bookmark_move_selector=0x7f080334;

  public static final int ic_menu_more=0x7f080335;

  public static final int ic_menu_read_from_newer=0x7f080336;

  public static final int ic_menu_read_from_older=0x7f080337;

  public static final int ic_mode_edit=0x7f080338;

  public static final int ic_mombassador_new=0x7f080339;

  public static final int ic_more_vertical=0x7f08033b;

  public static final int ic_multiselect_users_unchecked=0x7f080340;

  public static final int ic_mylocation_map=0x7f080341;

  public static final int ic_newposts_badge=0x7f080342;

  public static final int ic_notif_add=0x7f080343;

  public static final int ic_notif_bookmark=0x7f080344;

  public static final int ic_notif_celebrate=0x7f080345;

  public static final int ic_notif_comment=0x7f080346;

  public static final int ic_notif_eye=0x7f080347;

  public static final int ic_notif_like=0x7f080348;

  public static final int ic_notif_mention=0x7f080349;

  public static final int ic_notif_notify=0x7f08034a;

  public static final int ic_notif_thanks=0x7f08034b;

  public static final int ic_notifications_settings=0x7f08034c;

  public static final int ic_pen=0x7f08034d;

  public static final int ic_pin=0x7f08034e;

  public static final int ic_placeholder_user_18=0x7f08034f;

  public static final int ic_placeholder_user_24=0x7f080350;

  public static final int ic_plus_1_5_small=0x7f080351;

  public static final int ic_plus_9_orange=0x7f080352;

  public static final int ic_plus_avatar_blue=0x7f080353;

  public static final int ic_plus_avatar_orange=0x7f080354;

  public static final int ic_plus_invite_checked=0x7f080355;

  public static final int ic_plus_invite_unchecked=0x7f080356;

  public static final int ic_plus_orange_40=0x7f080357;

  public static final int ic_plus_white_small=0x7f080358;

  public static final int ic_post_header_group=0x7f080359;

  public static final int ic_post_image_count=0x7f08035a;

  public static final int ic_pram=0x7f08035b;

  public static final int ic_pregnancy_book=0x7f08035c;

  public static final int ic_private=0x7f08035d;

  public static final int ic_private_account=0x7f08035e;

  public static final int ic_profile_gallery=0x7f08035f;

  public static final int ic_profile_menu_ham=0x7f080360;

  public static final int ic_profile_online=0x7f080361;

  public static final int ic_profile_private_name_lock=0x7f080362;

  public static final int ic_profile_subscribe=0x7f080363;

  public static final int ic_profile_unsubscribe=0x7f080364;

  public static final int ic_promo_post_outer_link_placeholder=0x7f080365;

  public static final int ic_promo_post_outer_link_white=0x7f080366;

  public static final int ic_promote_post=0x7f080367;

  public static final int ic_promote_rocket=0x7f080368;

  public static final int ic_qr=0x7f080369;

  public static final int ic_radar_header_channels=0x7f08036a;

  public static final int ic_radar_header_extensions=0x7f08036b;

  public static final int ic_radar_header_market=0x7f08036c;

  public static final int ic_radar_header_moms=0x7f08036d;

  public static final int ic_register_info=0x7f08036e;

  public static final int ic_relation_follow=0x7f08036f;

  public static final int ic_relation_following=0x7f080370;

  public static final int ic_relation_request=0x7f080371;

  public static final int ic_remove_from_fave=0x7f080372;

  public static final int ic_search_geo=0x7f080374;

  public static final int ic_search_suggest_chip_close=0x7f080375;

  public static final int ic_search_user_custom_delete_filter=0x7f080376;

  public static final int ic_send=0x7f080377;

  public static final int ic_send_disabled=0x7f080378;

  public static final int ic_send_post=0x7f080379;

  public static final int ic_settings_new=0x7f08037a;

  public static final int ic_share_54=0x7f08037b;

  public static final int ic_share_feed=0x7f08037c;

  public static final int ic_share_out=0x7f08037d;

  public static final int ic_share_out_in_text=0x7f08037e;

  public static final int ic_share_post=0x7f08037f;

  public static final int ic_share_search=0x7f080380;

  public static final int ic_share_white_new=0x7f080381;

  public static final int ic_smile_18=0x7f080382;

  public static final int ic_sort=0x7f080383;

  public static final int ic_spiner=0x7f080384;

  public static final int ic_splash=0x7f080385;

  public static final int ic_star_mombassador=0x7f080386;

  public static final int ic_stars=0x7f080387;

  public static final int ic_sticker=0x7f080388;

  public static final int ic_stickers_recent=0x7f080389;

  public static final int ic_thanks_16=0x7f08038a;

  /**
   * The thanks fields also break a fixed offset. ic_thanks_empty_44 (0x7f08038c) to
   * ic_thanks_filled_44 (0x7f080390) is 4, because ic_thanks_filled_16 (0x7f08038f) sits between
   * them. The empty sizes are 0x7f08038b to 0x7f08038d and the filled sizes are 0x7f08038e to
   * 0x7f080391.
   */
  public static final int ic_thanks_empty=0x7f08038b;

  public static final int ic_thanks_empty_44=0x7f08038c;

  public static final int ic_thanks_empty_54=0x7f08038d;

  public static final int ic_thanks_filled=0x7f08038e;

  public static final int ic_thanks_filled_16=0x7f08038f;

  public static final int ic_thanks_filled_44=0x7f080390;

  public static final int ic_thanks_filled_54=0x7f080391;

  public static final int ic_thanks_orange=0x7f080392;

  public static final int ic_thanks_pink_empty=0x7f080393;

  public static final int ic_thanks_selector_44=0x7f080394;

  public static final int ic_thanks_selector_54=0x7f080395;

  public static final int ic_top_comments=0x7f080396;

  public static final int ic_tracker_weight=0x7f080397;

  public static final int ic_trash=0x7f080398;

  public static final int ic_video_sound_off=0x7f080399;

  public static final int ic_video_sound_on=0x7f08039a;

  public static final int ic_woman_black_hair=0x7f08039b;

  public static final int ic_woman_blond_hair=0x7f08039c;

  public static final int ic_woman_red_hair=0x7f08039d;

  public static final int icon_bookmark_feed=0x7f08039f;

  /**
   * The five icon_bottombar fields are consecutive, 0x7f0803a0 to 0x7f0803a4, in the same name
   * order as the plain ic_bottombar fields. They are not a fixed distance from them:
   * ic_bottombar_chats is 0x7f0802b5.
   */
  public static final int icon_bottombar_chats=0x7f0803a0;

  public static final int icon_bottombar_feed=0x7f0803a1;

  public static final int icon_bottombar_momradar=0x7f0803a2;

  public static final int icon_bottombar_profile=0x7f0803a3;

  public static final int icon_bottombar_search=0x7f0803a4;

  public static final int icon_btn_invite=0x7f0803a5;

  public static final int icon_chat_add_image=0x7f0803a6;

  public static final int icon_chat_send=0x7f0803a7;

  /**
   * The disabled and enabled send values are adjacent, 0x7f0803a8 and 0x7f0803a9, because of name
   * sorting. Code that needs one of the pair should name it rather than add or subtract 1.
   */
  public static final int icon_chat_send_disabled=0x7f0803a8;

  public static final int icon_chat_send_enabled=0x7f0803a9;

  public static final int icon_chat_sticker=0x7f0803aa;

  public static final int icon_chat_unread_arrow=0x7f0803ab;

  public static final int icon_comment_feed=0x7f0803ac;

  public static final int icon_complained_comment_avatar=0x7f0803ad;

  public static final int icon_distance_arrow=0x7f0803ae;

  public static final int icon_empty_list=0x7f0803af;

  public static final int icon_feed_dialog_users_avatar_placeholder=0x7f0803b0;

  public static final int icon_likes_feed=0x7f0803b1;

  public static final int icon_multiselect_users=0x7f0803b2;

  public static final int icon_pen_edit=0x7f0803b3;

  public static final int icon_plus_invite=0x7f0803b4;

  public static final int icon_post_video_sound_toggle=0x7f0803b5;

  public static final int icon_profile_edit=0x7f0803b6;

  public static final int icon_share_search=0x7f0803b7;

  public static final int ill_chat_error_forbidden=0x7f0803b8;

  public static final int ill_profile_status=0x7f0803b9;

  public static final int image_slider_indicator=0x7f0803c6;

  public static final int img_toast_frame=0x7f0803c7;

  public static final int inline_ic_camera=0x7f0803c9;

  public static final int inline_ic_photos=0x7f0803ca;

  /**
   * The six numbered fields run from 0x7f0803cb to 0x7f0803d0, so invites_image_0 + i gives
   * invites_image_i for i from 0 to 5. An i outside that range lands on another field or an
   * unnamed number: i = 6 gives 0x7f0803d1, which is invites_image_full_0.
   */
  public static final int invites_image_0=0x7f0803cb;

  public static final int invites_image_1=0x7f0803cc;

  public static final int invites_image_2=0x7f0803cd;

  public static final int invites_image_3=0x7f0803ce;

  public static final int invites_image_4=0x7f0803cf;

  public static final int invites_image_5=0x7f0803d0;

  /**
   * The _full_ fields follow straight after, 0x7f0803d1 to 0x7f0803d6. invites_image_full_i is
   * invites_image_i + 6: 0x7f0803cb + 6 = 0x7f0803d1, and 0x7f0803d0 + 6 = 0x7f0803d6.
   */
  public static final int invites_image_full_0=0x7f0803d1;

  public static final int invites_image_full_1=0x7f0803d2;

  public static final int invites_image_full_2=0x7f0803d3;

  public static final int invites_image_full_3=0x7f0803d4;

  public static final int invites_image_full_4=0x7f0803d5;

  public static final int invites_image_full_5=0x7f0803d6;

  public static final int invites_telegram=0x7f0803d7;

  public static final int invites_viber=0x7f0803d8;

  public static final int invites_vk=0x7f0803d9;

  public static final int invites_whatsapp=0x7f0803da;

  /**
   * logo is 0x7f0803db and the next field is 0x7f08051d, a gap of 322. This is the widest jump
   * between neighbouring fields in the class.
   */
  public static final int logo=0x7f0803db;

  public static final int notification_setting_title_foreground=0x7f08051d;

  public static final int notifications_allow=0x7f080521;

  public static final int orange_selector=0x7f080525;

  public static final int placeholder_animal=0x7f080527;

  public static final int placeholder_avatar_blocked=0x7f080528;

  public static final int placeholder_avatar_profile=0x7f080529;

  public static final int placeholder_boy=0x7f08052a;

  public static final int placeholder_cat=0x7f08052b;

  public static final int placeholder_dog=0x7f08052c;

  public static final int placeholder_girl=0x7f08052d;

  public static final int placeholder_husband=0x7f08052e;

  public static final int placeholder_planing=0x7f08052f;

  public static final int placeholder_profile=0x7f080530;

  public static final int placeholder_profile_no_bg=0x7f080531;

  /**
   * The five plus_to_tick fields are consecutive, 0x7f080532 to 0x7f080536. Sorting puts the two
   * avd entries before the two vd entries because "avd" sorts before "vd".
   */
  public static final int plus_to_tick_animated=0x7f080532;

  public static final int plus_to_tick_avd_plus_to_tick=0x7f080533;

  public static final int plus_to_tick_avd_tick_to_plus=0x7f080534;

  public static final int plus_to_tick_vd_plus=0x7f080535;

  public static final int plus_to_tick_vd_tick=0x7f080536;

  public static final int popup_new_feature_blue=0x7f080537;

  public static final int post_ads_white_separator=0x7f080538;

  public static final int post_comment_separator=0x7f080539;

  public static final int pregnancy_calendar_image_frame=0x7f08053a;

  public static final int profile_avatar_buttons_gradient=0x7f08053b;

  public static final int profile_avatar_placeholder=0x7f08053c;

  public static final int profile_avatar_placeholder_plus=0x7f08053d;

  public static final int profile_gallery_counter_background=0x7f08053e;

  public static final int profile_new_menu_girl=0x7f08053f;

  public static final int promo_girl=0x7f080540;

  public static final int promote_post_girl=0x7f080541;

  public static final int radar_circles=0x7f080542;

  public static final int recab_girl=0x7f080543;

  public static final int reg_child_delete=0x7f080544;

  public static final int reg_geo_arrow_pink=0x7f080545;

  /**
   * The two reg_geo_mom values are adjacent, 0x7f080546 and 0x7f080547. reg_geo_mom_1 + 1 gives
   * reg_geo_mom_2, and + 2 gives rocket (0x7f080548).
   */
  public static final int reg_geo_mom_1=0x7f080546;

  public static final int reg_geo_mom_2=0x7f080547;

  public static final int rocket=0x7f080548;

  public static final int scared_girl=0x7f08054a;

  public static final int selector_orange_black_10_orange_pressed=0x7f08054b;

  public static final int selector_transparent_new=0x7f08054c;

  public static final int settings_item_bg=0x7f080551;

  /**
   * Among these names, numeric suffixes sort as text, so _10 and _16 come before _6 and _7. The
   * values follow that text order, not the size of the number.
   */
  public static final int shape_black_10_new_10=0x7f080552;

  public static final int shape_black_10_new_16=0x7f080553;

  public static final int shape_black_10_new_6=0x7f080554;

  public static final int shape_black_10_new_7=0x7f080555;

  public static final int shape_black_10_new_bottom_corners_6=0x7f080556;

  public static final int shape_black_5_new_10=0x7f080557;

  public static final int shape_black_5_new_16=0x7f080558;

  public static final int shape_black_5_new_20=0x7f080559;

  public static final int shape_black_5_new_4=0x7f08055a;

  public static final int shape_black_5_new_5=0x7f08055b;

  public static final int shape_black_5_new_5_pressed=0x7f08055c;

  public static final int shape_black_5_pressed_black_10=0x7f08055d;

  public static final int shape_black_new_5=0x7f08055e;

  public static final int shape_black_translucent_10=0x7f08055f;

  public static final int shape_blue_back_new_5=0x7f080560;

  public static final int shape_blue_new_16=0x7f080561;

  public static final int shape_burgundy_back_new_5=0x7f080562;

  public static final int shape_chat_image_back_10=0x7f080563;

  public static final int shape_circle_black_10=0x7f080564;

  public static final int shape_circle_black_10_50=0x7f080565;

  public static final int shape_circle_black_5=0x7f080566;

  public static final int shape_circle_grey=0x7f080567;

  public static final int shape_circle_grey_new=0x7f080568;

  public static final int shape_circle_grey_placeholder=0x7f080569;

  public static final int shape_circle_light_blue=0x7f08056a;

  public static final int shape_circle_orange=0x7f08056b;

  public static final int shape_circle_orange_enabled_black_5_disabled=0x7f08056c;

  public static final int shape_circle_orange_new=0x7f08056d;

  public static final int shape_circle_orange_new_black_5_stroke=0x7f08056e;

  public static final int shape_circle_orange_new_white_stroke=0x7f08056f;

  public static final int shape_circle_orange_thumb=0x7f080570;

  public static final int shape_circle_orange_thumb_pressed=0x7f080571;

  public static final int shape_circle_red_new=0x7f080572;

  public static final int shape_circle_stroke_black_10_new=0x7f080573;

  public static final int shape_circle_transparent=0x7f080574;

  public static final int shape_circle_white=0x7f080575;

  public static final int shape_circle_white_new=0x7f080576;

  public static final int shape_corners_10_black_stroke_black_10=0x7f080577;

  public static final int shape_corners_2_gray_fifth=0x7f080578;

  public static final int shape_corners_2_white=0x7f080579;

  public static final int shape_corners_4_black_60=0x7f08057a;

  public static final int shape_corners_6_gray=0x7f08057b;

  public static final int shape_corners_6_white=0x7f08057c;

  public static final int shape_corners_8_blue_bottom_left_corner=0x7f08057d;

  public static final int shape_corners_8_blue_top_right_corner=0x7f08057e;

  public static final int shape_corners_8_gray_fifth=0x7f08057f;

  public static final int shape_corners_8_white=0x7f080580;

  public static final int shape_corners_orange_selector=0x7f080581;

  public static final int shape_gray_new_10=0x7f080582;

  public static final int shape_line_chat_reply_blue=0x7f080583;

  public static final int shape_line_chat_reply_grey=0x7f080584;

  public static final int shape_notif_allow_back_16=0x7f080585;

  public static final int shape_notif_allow_back_30_16=0x7f080586;

  public static final int shape_orange_10=0x7f080587;

  public static final int shape_orange_back_10=0x7f080588;

  public static final int shape_orange_back_new_4=0x7f080589;

  public static final int shape_oval_hollow_blue_selector=0x7f08058a;

  public static final int shape_oval_hollow_gray_selector=0x7f08058b;

  public static final int shape_oval_orange_back=0x7f08058c;

  public static final int shape_oval_white_hollow=0x7f08058d;

  public static final int shape_pink_back_new_5=0x7f08058e;

  public static final int shape_stroke_black_10_new_10=0x7f08058f;

  public static final int shape_stroke_black_10_new_16=0x7f080590;

  public static final int shape_stroke_black_10_new_5_pressed=0x7f080591;

  public static final int shape_stroke_black_10_new_7=0x7f080592;

  public static final int shape_stroke_red_new_16=0x7f080593;

  public static final int shape_stroke_red_new_5=0x7f080594;

  public static final int shape_tooltip_blue_5=0x7f080595;

  public static final int shape_white_new=0x7f080596;

  public static final int shape_white_new_12=0x7f080597;

  public static final int shape_white_new_16=0x7f080598;

  public static final int shape_white_new_5=0x7f080599;

  /**
   * The six share_app fields are consecutive, 0x7f08059a to 0x7f08059f. They sit directly before
   * share_item_user_selected (0x7f0805a0), so stepping past the last one leaves the group.
   */
  public static final int share_app_gmail=0x7f08059a;

  public static final int share_app_other=0x7f08059b;

  public static final int share_app_telegram=0x7f08059c;

  public static final int share_app_viber=0x7f08059d;

  public static final int share_app_vk=0x7f08059e;

  public static final int share_app_whatsapp=0x7f08059f;

  public static final int share_item_user_selected=0x7f0805a0;

  public static final int sign_in_avatar_placeholder=0x7f0805a1;

  public static final int thanks_girl=0x7f0805a4;

  /**
   * The numbered thanks fields mirror the invites fields. thanks_image_i is 0x7f0805a5 + i and
   * thanks_image_full_i is thanks_image_i + 6, for i from 0 to 5. For example, 0x7f0805a5 + 6 =
   * 0x7f0805ab and 0x7f0805aa + 6 = 0x7f0805b0.
   */
  public static final int thanks_image_0=0x7f0805a5;

  public static final int thanks_image_1=0x7f0805a6;

  public static final int thanks_image_2=0x7f0805a7;

  public static final int thanks_image_3=0x7f0805a8;

  public static final int thanks_image_4=0x7f0805a9;

  public static final int thanks_image_5=0x7f0805aa;

  public static final int thanks_image_full_0=0x7f0805ab;

  public static final int thanks_image_full_1=0x7f0805ac;

  public static final int thanks_image_full_2=0x7f0805ad;

  public static final int thanks_image_full_3=0x7f0805ae;

  public static final int thanks_image_full_4=0x7f0805af;

  public static final int thanks_image_full_5=0x7f0805b0;

  public static final int thanks_stars=0x7f0805b1;

  public static final int toast_bookmark_bg=0x7f0805b2;

  /**
   * This is the largest value in the class, 0x7f0805b3. All 585 values are distinct compile-time
   * constants, so any subset can serve as case labels in one switch without duplicate-label
   * errors.
   */
  public static final int toast_bookmark_default_image=0x7f0805b3;

}
