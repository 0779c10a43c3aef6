/*
 * Named integer resource ids for the cropper module, grouped into nested classes by kind: strings,
 * view ids, layouts, drawables and colours. Code refers to a resource through these constants,
 * such as CropperRes.Layouts.activity_crop_image, instead of repeating the raw number. Every
 * member is a static final int and no code runs, so there is no state or call order to keep.
 */
package com.tormevex.cropper;

/**
 * Resource ids of the cropper module.
 */
public final class CropperRes {
    /** String resource ids */
    public static final class Strings {
        /**
         * Each value must match the resource table the app is built with; a changed number would
         * point a lookup at some other resource or at none.
         */
        public static final int cropper_activity_title = 2131165191;
        public static final int crop_confirm = 2131165192;
        public static final int crop_confirm_title = 2131165193;
        public static final int loading = 2131165196;
        public static final int rechoice = 2131165194;
        public static final int choice = 2131165195;
        public static final int cancel = 2131165199;
        public static final int confirm = 2131165198;
        public static final int save_err = 2131165197;
        public static final int saving_image = 2131165187;
        public static final int preparing_card = 2131165188;
        public static final int no_storage_card = 2131165189;
        public static final int not_enough_space = 2131165190;
    }
    /** View ids */
    public static final class Ids {
        /**
         * The name crop_confirm also appears under Strings with a different value; the nested
         * classes keep the two apart, so a caller must name the right group.
         */
        public static final int crop_image_view = 2131427789;
        public static final int rotate_right = 2131427994;
        public static final int back = 2131427993;
        public static final int crop_revise = 2131427991;
        public static final int crop_confirm = 2131427992;
        public static final int header = 2131427388;
        public static final int image = 2131427745;
        public static final int footer = 2131427660;
    }
    /** Layout resource ids */
    public static final class Layouts {
        public static final int activity_crop_image = 2130903066;
        public static final int crop_image_footer = 2130903134;
        public static final int crop_image_header = 2130903135;
        public static final int crop_result_view = 2130903136;
    }
    /** Drawable resource ids */
    public static final class Drawables {
        public static final int ic_cropper_crop_bottom = 2130837804;
        public static final int ic_cropper_crop_left = 2130837805;
        public static final int ic_cropper_crop_right = 2130837806;
        public static final int ic_cropper_crop_top = 2130837807;
        public static final int ic_cropper_autocrop = 2130837802;
        public static final int ic_cropper_back = 2130837803;
        public static final int ic_cropper_rotate_right = 2130837808;
    }
    /** Color resource ids */
    public static final class Colors {
        /**
         * Colour ids are written in hex while the other groups use decimal; both forms are plain
         * int literals and compare the same way.
         */
        public static final int bg_image = 0x7f080002;
        public static final int title_text = 0x7f080003;
        public static final int footer_text = 0x7f080004;
        public static final int bg_banner = 0x7f080001;
        public static final int footer_text_disable = 0x7f080005;
        public static final int black_translucent = 0x7f080000;
    }
}
