package cn.dravanor.activity;

public final class R {

    private R() {
    }

    /**
     * Convenience class that aggregates all color resources from
     * the project's {@code color} resource directory.
     */
    public static final class color {

        private color() {
        }

        public static final int dravanorColorAccent = 0x7f050001;
        public static final int dravanorColorPrimary = 0x7f050002;
        public static final int dravanorColorPrimaryDark = 0x7f050003;
    }

    /**
     * Convenience class that aggregates all drawable resources from
     * the project's {@code drawable} resource directory.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int ic_launcher_background = 0x7f070133;
    }

    /**
     * Convenience class that aggregates all ID resources from
     * the project's layout resources.
     */
    public static final class id {

        private id() {
        }

        public static final int close_native = 0x7f080125;
        public static final int close_native_rel = 0x7f080126;
        public static final int webview_frame = 0x7f08030e;
    }

    /**
     * Convenience class that aggregates all layout resources from
     * the project's {@code layout} resource directory.
     */
    public static final class layout {

        private layout() {
        }

        public static final int dravanor_show_web = 0x7f0a0001;
    }

    /**
     * Convenience class that aggregates all string resources from
     * the project's {@code string} resource directory.
     */
    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f0c0001;
    }
}
