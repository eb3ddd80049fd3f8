package com.dorrobex.videorecorder;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int flash;
        public static final int flash_off;
        public static final int record;
        public static final int stop_record;
        public static final int switch_camera = 2131034214;
        static {
            flash = 2131034126;
            flash_off = 2131034127;
            record = 2131034203;
            stop_record = 2131034213;
        }
        private drawable() {}
    }

    public static final class id {
        public static final int activity_play;
        public static final int activity_record = 2131099656;
        public static final int camera_show_view;
        public static final int hide_button;
        public static final int playBtn;
        public static final int playView;
        public static final int record_button;
        public static final int swicth_camera;
        public static final int video_flash_light;
        public static final int video_time;
        static {
            activity_play = 2131099655;
            camera_show_view = 2131099675;
            hide_button = 2131099713;
            playBtn = 2131099768;
            playView = 2131099769;
            record_button = 2131099820;
            swicth_camera = 2131099838;
            video_flash_light = 2131099858;
            video_time = 2131099859;
        }
        private id() {}
    }

    public static final class layout {
        public static final int activity_play;
        public static final int activity_record;
        static {
            activity_play = 2131230723;
            activity_record = 2131230724;
        }
        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131361792;
        private string() {}
    }
}
