package com.dalrizo.enjoyextreme;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int main_theme_color=0x7f050006;
        public static final int possible_result_points=0x7f050003;
        public static final int result_view=0x7f050004;
        public static final int shop_pressed=0x7f050007;
        public static final int transparent=0x7f050008;
        public static final int viewfinder_frame=0x7f050000;
        public static final int viewfinder_laser=0x7f050001;
        public static final int viewfinder_mask=0x7f050002;
        public static final int white=0x7f050005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int item_content=0x7f060002;
        public static final int btn_normal_height=0x7f060003;
        public static final int btn_corner=0x7f060004;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int backgrounds=0x7f020001;
        public static final int backgroup=0x7f020002;
        public static final int backgroup1=0x7f020003;
        public static final int bg_02=0x7f020004;
        public static final int bg_1=0x7f020005;
        public static final int btn_blue_layer_pressed=0x7f020006;
        public static final int btn_blue_selector=0x7f020007;
        public static final int c_launcher=0x7f020008;
        public static final int delete_selector=0x7f020009;
        public static final int er=0x7f02000a;
        public static final int go=0x7f02000b;
        public static final int search_clear_normal=0x7f02000c;
        public static final int search_clear_pressed=0x7f02000d;
        public static final int welcome=0x7f02000e;
    }
    public static final class id {
        public static final int action_logout=0x7f07002a;
        public static final int action_refresh=0x7f070029;
        public static final int action_settings=0x7f070028;
        public static final int auto_focus=0x7f070000;
        public static final int back=0x7f070012;
        public static final int bgground=0x7f070011;
        public static final int bt_cancel=0x7f070022;
        public static final int bt_ok=0x7f070023;
        public static final int btn_cancel_scan=0x7f070019;
        public static final int cancel_btn=0x7f07001d;
        public static final int cet_ip=0x7f07001f;
        public static final int cet_port=0x7f070020;
        public static final int code=0x7f070021;
        public static final int decode=0x7f070001;
        public static final int decode_failed=0x7f070002;
        public static final int decode_succeeded=0x7f070003;
        public static final int dwnld_bkg_btn=0x7f07001e;
        public static final int encode_failed=0x7f070004;
        public static final int encode_succeeded=0x7f070005;
        public static final int gridview=0x7f07000c;
        public static final int hint=0x7f07001a;
        public static final int ib_open=0x7f070010;
        public static final int ignore_btn=0x7f070026;
        public static final int launch_product_query=0x7f070006;
        public static final int list=0x7f070015;
        public static final int moren=0x7f070014;
        public static final int preview_view=0x7f070017;
        public static final int progress_pb=0x7f07001b;
        public static final int progress_tv=0x7f07001c;
        public static final int quit=0x7f070007;
        public static final int refresh=0x7f070013;
        public static final int restart_preview=0x7f070008;
        public static final int return_scan_result=0x7f070009;
        public static final int scrollview=0x7f07000e;
        public static final int search_book_contents_failed=0x7f07000a;
        public static final int search_book_contents_succeeded=0x7f07000b;
        public static final int selectUrl=0x7f07000f;
        public static final int title_tv=0x7f070024;
        public static final int update_btn=0x7f070027;
        public static final int update_log_tv=0x7f070025;
        public static final int urlname=0x7f070016;
        public static final int viewfinder_view=0x7f070018;
        public static final int webview=0x7f07000d;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_selecturl=0x7f030001;
        public static final int activity_selecturls=0x7f030002;
        public static final int activity_splash=0x7f030003;
        public static final int activity_urlitem=0x7f030004;
        public static final int apdater_url_item=0x7f030005;
        public static final int camera=0x7f030006;
        public static final int dialog_download=0x7f030007;
        public static final int dialog_settings=0x7f030008;
        public static final int dialog_update_notice=0x7f030009;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class raw {
        public static final int beep=0x7f040000;
    }
    public static final class string {
        public static final int action_logout=0x7f080004;
        public static final int action_refresh=0x7f080003;
        public static final int action_settings=0x7f080002;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080001;
        public static final int updateDate=0x7f080005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int custom_dialog_theme=0x7f090002;
    }
}
