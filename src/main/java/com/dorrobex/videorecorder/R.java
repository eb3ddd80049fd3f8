package com.dorrobex.videorecorder;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int flash = 2131034126;
        public static final int flash_off = 2131034127;
        public static final int record = 2131034203;
        public static final int stop_record = 2131034213;
        public static final int switch_camera = 2131034214;
        private drawable() {}
    }

    public static final class id {
        public static final int activity_play = 2131099655;
        public static final int activity_record = 2131099656;
        public static final int camera_show_view = 2131099675;
        public static final int hide_button = 2131099713;
        public static final int playBtn = 2131099768;
        public static final int playView = 2131099769;
        public static final int record_button = 2131099820;
        public static final int swicth_camera = 2131099838;
        public static final int video_flash_light = 2131099858;
        public static final int video_time = 2131099859;
        private id() {}
    }

    public static final class layout {
        public static final int activity_play = 2131230723;
        public static final int activity_record = 2131230724;
        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131361792;
        private string() {}
    }
}
