package com.jalvevia.ldnetdiagnoservice_android;

public final class R {

    public static final class string {
        public static int app_name = 0x7f11001d;
    }

    public static final class style {
        public static int AppBaseTheme = 0x7f120008;
        public static int AppTheme = 0x7f120009;
    }

    public static final class drawable {
        public static int ic_launcher = 0x7f0700d9;
    }
}
