package com.zenritec.pinyin;

public final class R {
        public static final class id {
            public static int splash = 2131231564;
        }

        public static final class drawable {
            public static int icon = 2131165412;
            public static int icon_dev = 2131165415;
            public static int icon_staging = 2131165421;
            public static int icon_test = 2131165423;
            public static int splash = 2131165656;
        }

        public static final class layout {
            public static int activity_splash_layout = 2131427360;
            public static int splash_fragment = 2131427634;
        }

        public static final class string {
            public static int app_name = 2131820573;
        }

        public static final class style {
            public static int Theme_AppCompat_NoTitleBar_Fullscreen = 2131886706;
        }

        public static final class xml {
            public static int network_security_config = 2132017154;
            public static int network_security_config_dev = 2132017155;
            public static int provider_paths = 2132017156;
        }
}
