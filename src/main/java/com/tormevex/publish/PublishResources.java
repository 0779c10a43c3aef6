/*
 * Exposes the module's resource ids as int constants grouped by resource type, so other code can
 * write PublishResources.DrawableRes.album where it would write R.drawable.album and get the same
 * value. Each nested class reads from the one R inner class of its own kind, and every constant
 * has exactly the name of the R field it copies. The outer class and all nested classes are final
 * and hold only public static final int fields, so everything is reached through class names and
 * no instance is needed.
 */
package com.tormevex.publish;

/**
 * Resource ids of the publish module
 */
public final class PublishResources {
	/**
	 * Drawable resources
	 */
	public static final class DrawableRes {
		/**
		 * Every group keeps two rules: a constant takes the name of the R field it copies, and
		 * lines run in ASCII order of that name, where underscore and capitals sort before
		 * lowercase letters. A new entry goes at its sorted position. A resource that is renamed
		 * or deleted makes its line here fail to compile. R resolves within com.tormevex.publish,
		 * because this file imports no other class of that name.
		 */
		public static final int album = R.drawable.album;
		public static final int ic_cropper_autocrop = R.drawable.ic_cropper_autocrop;
		public static final int ic_cropper_back = R.drawable.ic_cropper_back;
		public static final int ic_cropper_crop_bottom = R.drawable.ic_cropper_crop_bottom;
		public static final int ic_cropper_crop_left = R.drawable.ic_cropper_crop_left;
		public static final int ic_cropper_crop_right = R.drawable.ic_cropper_crop_right;
		public static final int ic_cropper_crop_top = R.drawable.ic_cropper_crop_top;
		public static final int ic_cropper_rotate_right = R.drawable.ic_cropper_rotate_right;
		public static final int ic_publish_activity_goback = R.drawable.ic_publish_activity_goback;
		public static final int ic_publish_player_bg = R.drawable.ic_publish_player_bg;
		public static final int ic_publish_player_bg3 = R.drawable.ic_publish_player_bg3;
		public static final int ic_publish_player_close_normal = R.drawable.ic_publish_player_close_normal;
		public static final int ic_publish_player_close_presssed = R.drawable.ic_publish_player_close_presssed;
		public static final int ic_publish_player_voice1 = R.drawable.ic_publish_player_voice1;
		public static final int ic_publish_player_voice2 = R.drawable.ic_publish_player_voice2;
		public static final int ic_publish_player_voice3 = R.drawable.ic_publish_player_voice3;
		public static final int ic_publish_recording_normal = R.drawable.ic_publish_recording_normal;
		public static final int ic_publish_recording_pressed = R.drawable.ic_publish_recording_pressed;
		/**
		 * The two toobar entries sort ahead of the ic_publish_toolbar_ entries because b comes
		 * before l.
		 */
		public static final int ic_publish_toobar_image_normal = R.drawable.ic_publish_toobar_image_normal;
		public static final int ic_publish_toobar_image_pressedl = R.drawable.ic_publish_toobar_image_pressedl;
		public static final int ic_publish_toolbar_en = R.drawable.ic_publish_toolbar_en;
		public static final int ic_publish_toolbar_marker_normal = R.drawable.ic_publish_toolbar_marker_normal;
		public static final int ic_publish_toolbar_recorder_normal = R.drawable.ic_publish_toolbar_recorder_normal;
		public static final int ic_publish_toolbar_recorder_pressed = R.drawable.ic_publish_toolbar_recorder_pressed;
		public static final int ic_publish_toolbar_zh = R.drawable.ic_publish_toolbar_zh;
		/**
		 * The names from here on lack the ic_ prefix, so they sort after every ic_ entry.
		 */
		public static final int login_top_background = R.drawable.login_top_background;
		public static final int publish_btn_white = R.drawable.publish_btn_white;
		public static final int publish_player_close = R.drawable.publish_player_close;
		public static final int publish_recorder_progressbar = R.drawable.publish_recorder_progressbar;
		public static final int publish_recording = R.drawable.publish_recording;
		public static final int publish_toolbar_image = R.drawable.publish_toolbar_image;
		public static final int publish_toolbar_recorder = R.drawable.publish_toolbar_recorder;
		public static final int shape_gray_border_corner_rect = R.drawable.shape_gray_border_corner_rect;
		public static final int slidedown = R.drawable.slidedown;
		public static final int slideup = R.drawable.slideup;
		public static final int takephoto = R.drawable.takephoto;
	}
	
	/**
	 * Id resources
	 */
	public static final class IdRes {
		/**
		 * Several ids share names with entries in other groups; crop_confirm, for example, is also
		 * in StringRes. The nested class name is what selects the R inner class, so references
		 * must keep it: IdRes.crop_confirm and StringRes.crop_confirm copy different fields.
		 */
		public static final int albumimg = R.id.albumimg;
		public static final int audio = R.id.audio;
		/**
		 * audioText sorts before audio_player because a capital T comes before underscore in
		 * ASCII.
		 */
		public static final int audioText = R.id.audioText;
		public static final int audio_player = R.id.audio_player;
		public static final int back = R.id.back;
		public static final int cancelimg = R.id.cancelimg;
		public static final int crop_confirm = R.id.crop_confirm;
		public static final int crop_image_view = R.id.crop_image_view;
		public static final int crop_revise = R.id.crop_revise;
		public static final int edit_content = R.id.edit_content;
		public static final int edit_title = R.id.edit_title;
		public static final int footer = R.id.footer;
		public static final int header = R.id.header;
		public static final int im_choose_photo = R.id.im_choose_photo;
		public static final int im_close_photo = R.id.im_close_photo;
		public static final int im_close_voice = R.id.im_close_voice;
		public static final int im_new_photo = R.id.im_new_photo;
		public static final int im_new_voice = R.id.im_new_voice;
		public static final int im_photo = R.id.im_photo;
		public static final int im_record = R.id.im_record;
		public static final int im_record_voice = R.id.im_record_voice;
		/**
		 * image sorts after every im_ entry because underscore comes before lowercase a.
		 */
		public static final int image = R.id.image;
		public static final int languageSelect = R.id.languageSelect;
		public static final int lv_choose_image = R.id.lv_choose_image;
		public static final int lv_photo_menu = R.id.lv_photo_menu;
		public static final int lv_photo_result = R.id.lv_photo_result;
		public static final int lv_record = R.id.lv_record;
		public static final int lv_record_voice = R.id.lv_record_voice;
		public static final int lv_title = R.id.lv_title;
		public static final int lv_voice_record = R.id.lv_voice_record;
		public static final int lv_voice_result = R.id.lv_voice_result;
		public static final int pbar_record = R.id.pbar_record;
		public static final int post_toolbar = R.id.post_toolbar;
		public static final int post_view = R.id.post_view;
		public static final int rotate_right = R.id.rotate_right;
		public static final int takephotoimg = R.id.takephotoimg;
		public static final int timer = R.id.timer;
		public static final int title = R.id.title;
		public static final int toolbar = R.id.toolbar;
		public static final int tv_album = R.id.tv_album;
		public static final int tv_album_panel = R.id.tv_album_panel;
		public static final int tv_back = R.id.tv_back;
		public static final int tv_cancel = R.id.tv_cancel;
		public static final int tv_comment_fake = R.id.tv_comment_fake;
		public static final int tv_comment_title = R.id.tv_comment_title;
		public static final int tv_publish = R.id.tv_publish;
		public static final int tv_record_hint = R.id.tv_record_hint;
		public static final int tv_record_time = R.id.tv_record_time;
		public static final int tv_take_photo = R.id.tv_take_photo;
		public static final int tv_take_photo_panel = R.id.tv_take_photo_panel;
		public static final int view_apart = R.id.view_apart;
		public static final int view_voice_height = R.id.view_voice_height;
	}
	
	/**
	 * Color resources
	 */
	public static final class ColorRes {
		/**
		 * These read R.color, the class resolved in this package, and not android.R.color. The
		 * entries white and transparent therefore copy fields of that class, not platform colors.
		 */
		public static final int bar_top_line_gray = R.color.bar_top_line_gray;
		public static final int bg_banner = R.color.bg_banner;
		public static final int bg_image = R.color.bg_image;
		public static final int black_translucent = R.color.black_translucent;
		public static final int footer_text = R.color.footer_text;
		public static final int footer_text_disable = R.color.footer_text_disable;
		public static final int publish_post_content_hint = R.color.publish_post_content_hint;
		public static final int publish_post_content_text = R.color.publish_post_content_text;
		public static final int publish_post_title_hint = R.color.publish_post_title_hint;
		public static final int publish_post_title_text = R.color.publish_post_title_text;
		public static final int publish_post_toolbar_bg = R.color.publish_post_toolbar_bg;
		public static final int publish_reply_toolbar_bg = R.color.publish_reply_toolbar_bg;
		public static final int publish_text_black = R.color.publish_text_black;
		public static final int publish_text_light_gray = R.color.publish_text_light_gray;
		public static final int publish_text_light_red = R.color.publish_text_light_red;
		public static final int record_bg = R.color.record_bg;
		public static final int text_black = R.color.text_black;
		public static final int title_text = R.color.title_text;
		public static final int trans_black = R.color.trans_black;
		/**
		 * transparent follows trans_black because underscore sorts before p.
		 */
		public static final int transparent = R.color.transparent;
		public static final int white = R.color.white;
	}
	
	/**
	 * String resources
	 */
	public static final class StringRes {
		/**
		 * album here and DrawableRes.album share a name but copy fields of different R inner
		 * classes, so only the qualified name tells them apart.
		 */
		public static final int action_settings = R.string.action_settings;
		public static final int album = R.string.album;
		public static final int app_name = R.string.app_name;
		public static final int cancel = R.string.cancel;
		public static final int choice = R.string.choice;
		public static final int confirm = R.string.confirm;
		/**
		 * crop_confirm also appears in IdRes; this one copies the R.string field.
		 */
		public static final int crop_confirm = R.string.crop_confirm;
		public static final int crop_confirm_title = R.string.crop_confirm_title;
		/**
		 * cropper_activity_title sorts after crop_confirm_title because underscore comes before p.
		 */
		public static final int cropper_activity_title = R.string.cropper_activity_title;
		public static final int external_storage_err = R.string.external_storage_err;
		public static final int hello_world = R.string.hello_world;
		public static final int loading = R.string.loading;
		public static final int no_storage_card = R.string.no_storage_card;
		/**
		 * not_enough_space follows no_storage_card because underscore sorts before t.
		 */
		public static final int not_enough_space = R.string.not_enough_space;
		public static final int preparing_card = R.string.preparing_card;
		public static final int publish = R.string.publish;
		public static final int publish_comment_fake_hint = R.string.publish_comment_fake_hint;
		public static final int publish_post_activity_title = R.string.publish_post_activity_title;
		public static final int publish_post_content_hint = R.string.publish_post_content_hint;
		public static final int publish_post_title_hint = R.string.publish_post_title_hint;
		public static final int publish_record_hint = R.string.publish_record_hint;
		public static final int publish_record_too_short = R.string.publish_record_too_short;
		public static final int rechoice = R.string.rechoice;
		public static final int reply = R.string.reply;
		public static final int save_err = R.string.save_err;
		/**
		 * saving_image follows save_err because e sorts before i.
		 */
		public static final int saving_image = R.string.saving_image;
		public static final int take_photo = R.string.take_photo;
	}
	
	/**
	 * Raw resources
	 */
	public static final class RawRes {
		public static final int of = R.raw.of;
		public static final int office = R.raw.office;
		/**
		 * Raw entries copy R.raw fields by the same rules, with refreshing_sound ahead of
		 * reset_sound since f comes before s.
		 */
		public static final int pull_event = R.raw.pull_event;
		public static final int refreshing_sound = R.raw.refreshing_sound;
		public static final int reset_sound = R.raw.reset_sound;
	}
	
	/**
	 * Anim resources
	 */
	public static final class AnimRes {
		/**
		 * The only animation id in this class. Any other animation resource needs its own line
		 * here before it can be reached through AnimRes.
		 */
		public static final int anim_player_voice = R.anim.anim_player_voice;
	}
	
	/**
	 * Style resources
	 */
	public static final class StyleRes {
		/**
		 * Style names use capitals, and so do the R.style fields they copy, so sorting compares
		 * those letters directly: AppTheme comes first, then PublishApartLineStyle before
		 * PublishPhotoTextStyle.
		 */
		public static final int AppTheme = R.style.AppTheme;
		public static final int PublishApartLineStyle = R.style.PublishApartLineStyle;
		public static final int PublishPhotoTextStyle = R.style.PublishPhotoTextStyle;
	}
	
	/**
	 * Layout resources
	 */
	public static final class LayoutRes {
		/**
		 * Layout ids copy R.layout fields. A name that is a prefix of another sorts ahead of it,
		 * so view_publish_post precedes view_publish_post_toolbar and view_publish_replay precedes
		 * its _followread and _translate forms.
		 */
		public static final int activity_crop_image = R.layout.activity_crop_image;
		public static final int activity_publish_post = R.layout.activity_publish_post;
		public static final int crop_image_footer = R.layout.crop_image_footer;
		public static final int crop_image_header = R.layout.crop_image_header;
		public static final int crop_result_view = R.layout.crop_result_view;
		/**
		 * Names starting view_publish_ sort after the activity_ and crop_ names, so they all come
		 * last in this group.
		 */
		public static final int view_publish_audio_player = R.layout.view_publish_audio_player;
		public static final int view_publish_image_selector = R.layout.view_publish_image_selector;
		public static final int view_publish_post = R.layout.view_publish_post;
		public static final int view_publish_post_toolbar = R.layout.view_publish_post_toolbar;
		public static final int view_publish_record = R.layout.view_publish_record;
		public static final int view_publish_replay = R.layout.view_publish_replay;
		public static final int view_publish_replay_followread = R.layout.view_publish_replay_followread;
		public static final int view_publish_replay_translate = R.layout.view_publish_replay_translate;
		public static final int view_publish_topic = R.layout.view_publish_topic;
	}
	
	/**
	 * Dimen resources
	 */
	public static final class DimenRes {
		/**
		 * Dimension ids copy R.dimen fields. The text_ entries sort as strings, and that matches
		 * numeric order here only because every number has two digits: 20 to 38 in steps of 2,
		 * then 48, 52 and 64.
		 */
		public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
		public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;
		public static final int publish_content_height = R.dimen.publish_content_height;
		/**
		 * A three-digit entry such as text_100px would sort ahead of text_20px under the string
		 * rule, so that rule, not the number, decides its position.
		 */
		public static final int text_20px = R.dimen.text_20px;
		public static final int text_22px = R.dimen.text_22px;
		public static final int text_24px = R.dimen.text_24px;
		public static final int text_26px = R.dimen.text_26px;
		public static final int text_28px = R.dimen.text_28px;
		public static final int text_30px = R.dimen.text_30px;
		public static final int text_32px = R.dimen.text_32px;
		public static final int text_34px = R.dimen.text_34px;
		public static final int text_36px = R.dimen.text_36px;
		public static final int text_38px = R.dimen.text_38px;
		public static final int text_48px = R.dimen.text_48px;
		public static final int text_52px = R.dimen.text_52px;
		public static final int text_64px = R.dimen.text_64px;
	}
	
}
