package com.ixbeto.sdk;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static int is_use_native_privacy = 2130968578;
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 2131034158;
        public static int colorBlack = 2131034159;
        public static int colorBlue = 2131034160;
        public static int colorGray = 2131034161;
        public static int colorOrange = 2131034162;
        public static int colorPrimary = 2131034163;
        public static int colorPrimaryDark = 2131034164;
        public static int colorWhite = 2131034165;
    }

    public static final class drawable {
        private drawable() {}

        public static int dialog_privacy_bg = 2131165301;
    }

    public static final class id {
        private id() {}

        public static int btn_enter = 2131296355;
        public static int btn_exit = 2131296356;
        public static int layout_to_do = 2131296489;
        public static int line = 2131296493;
        public static int tv_note = 2131296731;
        public static int tv_privacy_tips = 2131296732;
        public static int web_view_container = 2131296755;
    }

    public static final class layout {
        private layout() {}

        public static int activity_privacy_policy = 2131492892;
        public static int activity_splash = 2131492893;
        public static int activity_terms = 2131492894;
        public static int dialog_privacy = 2131492919;
        public static int splash_bottom_area = 2131492974;
    }

    public static final class string {
        private string() {}

        public static int activation_url = 2131689504;
        public static int app_channel = 2131689508;
        public static int app_mode = 2131689509;
        public static int app_name = 2131689510;
        public static int game_view_content_description = 2131689529;
        public static int host_server = 2131689531;
        public static int privacy_agree = 2131689595;
        public static int privacy_exit = 2131689596;
        public static int privacy_policy_url = 2131689597;
        public static int privacy_tips = 2131689598;
        public static int privacy_tips_yhxy = 2131689599;
        public static int privacy_tips_yszc = 2131689600;
        public static int tap_project_id = 2131689604;
        public static int taptap_client_id = 2131689605;
        public static int taptap_client_token = 2131689606;
        public static int user_agreement_url = 2131689607;
        public static int users_note = 2131689608;
    }

    public static final class style {
        private style() {}

        public static int BaseUnityTheme = 2131755236;
        public static int PrivacyThemeDialog = 2131755268;
        public static int UnityThemeSelector = 2131755529;
        public static int UnityThemeSelector_Translucent = 2131755530;
    }

    public static final class xml {
        private xml() {}

        public static int gdt_file_path = 2131886080;
        public static int pangle_file_paths = 2131886081;
    }
}
