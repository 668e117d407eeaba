package com.brisarix.datasend;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorAccent = 2131034158;
        public static int colorPrimary = 2131034159;
        public static int colorPrimaryDark = 2131034160;
        public static int colorTabInactive = 2131034161;
        public static int white = 2131034857;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165324;
        public static int ic_launcher_foreground = 2131165325;
        public static int rounded_button_blue = 2131165405;
        public static int rounded_button_green = 2131165406;
        public static int rounded_tab_active = 2131165407;
        public static int rounded_tab_inactive = 2131165408;

        private drawable() {
        }
    }

    public static final class id {
        public static int aboutButton = 2131230734;
        public static int fabAddTab = 2131230902;
        public static int historyButton = 2131230930;
        public static int shareUrlButton = 2131231109;
        public static int tabContainer = 2131231148;
        public static int webView = 2131231209;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_background = 2131558401;
        public static int ic_launcher_foreground = 2131558402;
        public static int ic_launcher_round = 2131558403;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755017;
        public static int AppTheme_NoActionBar = 2131755018;
        public static int Base_AppTheme = 2131755024;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
