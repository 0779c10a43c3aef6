package com.tormevex.app;

/**
 * Resource ids of the app module.
 */
public final class AppRes {
    /** String resource ids */
    public static final class Strings {
        /**
         * Like the cropper ids, these must track the generated resource table of the app module.
         */
        public static final int hello_world = 2131165185;
        public static final int app_name = 2131165184;
        public static final int action_settings = 2131165186;
    }
    /** Dimension resource ids */
    public static final class Dimens {
        /**
         * Margins used by the activity layouts.
         */
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }
}
