package com.synevio.synevio;

public final class R {

    private R() {
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_horizontal_margin_web = 2131099730;
        public static int activity_vertical_margin = 2131099731;
        public static int activity_vertical_margin_web = 2131099732;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int border = 2131165263;
        public static int ic_launcher = 2131165278;
        public static int u_back = 2131165295;
        public static int u_back2 = 2131165296;
        public static int u_desktop = 2131165297;
        public static int u_favorites = 2131165298;
        public static int u_forward = 2131165299;
        public static int u_forward2 = 2131165300;
        public static int u_home = 2131165301;
        public static int u_media_player = 2131165302;
        public static int u_messenger = 2131165303;
        public static int u_msn = 2131165304;
        public static int u_new = 2131165305;
        public static int u_paint = 2131165306;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_about = 2131230759;
        public static int action_send_url = 2131230776;
        public static int action_sub_back = 2131230777;
        public static int action_sub_back2 = 2131230778;
        public static int action_sub_forward = 2131230779;
        public static int action_sub_forward2 = 2131230780;
        public static int action_sub_page = 2131230781;
        public static int imageView = 2131230821;
        public static int imgCategory = 2131230822;
        public static int imgCloseAbout = 2131230823;
        public static int imgHome = 2131230824;
        public static int imgNew = 2131230825;
        public static int lstCategory = 2131230832;
        public static int lstPost = 2131230833;
        public static int lstReply = 2131230834;
        public static int textView = 2131230898;
        public static int textView2 = 2131230899;
        public static int txtCategory = 2131230906;
        public static int txtComment = 2131230907;
        public static int txtDatetime = 2131230908;
        public static int txtId = 2131230909;
        public static int txtReplyContent = 2131230910;
        public static int txtReplyDT = 2131230911;
        public static int txtReplyLevel = 2131230912;
        public static int txtReplyName = 2131230913;
        public static int txtReplySubject = 2131230914;
        public static int txtSubject = 2131230915;
        public static int txtTableName = 2131230916;
        public static int txtUserName = 2131230917;
        public static int txtWebSubject = 2131230918;
        public static int vdwWeb = 2131230923;
        public static int webView = 2131230929;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_reply = 2131427357;
        public static int activity_sub = 2131427358;
        public static int activity_web_view = 2131427359;
        public static int dialog_about = 2131427361;
        public static int list_category = 2131427364;
        public static int list_post = 2131427365;
        public static int list_reply = 2131427366;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131492864;
        public static int menu_reply = 2131492865;
        public static int menu_sub = 2131492866;
        public static int menu_web_view = 2131492867;

        private menu() {
        }
    }

    public static final class string {
        public static int about_message = 2131558427;
        public static int about_title = 2131558428;
        public static int action_about = 2131558429;
        public static int action_send_url = 2131558430;
        public static int action_settings = 2131558431;
        public static int action_sub_back = 2131558432;
        public static int action_sub_back2 = 2131558433;
        public static int action_sub_current_page = 2131558434;
        public static int action_sub_forward = 2131558435;
        public static int action_sub_forward2 = 2131558436;
        public static int app_name = 2131558438;
        public static int hello_world = 2131558446;
        public static int img_home = 2131558447;
        public static int sms_message1 = 2131558449;
        public static int sms_message2 = 2131558450;
        public static int sms_message3 = 2131558451;
        public static int title_activity_reply = 2131558453;
        public static int title_activity_sub = 2131558454;
        public static int title_activity_web_view = 2131558455;
        public static int webserver_url = 2131558456;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131623941;
        public static int SubActionStyle = 2131624125;
        public static int SubTheme = 2131624126;

        private style() {
        }
    }
}
