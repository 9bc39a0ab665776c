package com.lorvavex.wifiSafe;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int animation_scanning=0x7f020000;
        public static final int animation_scanning_bk=0x7f020001;
        public static final int animation_scanning_inner_circle=0x7f020002;
        public static final int animation_scanning_magnifier=0x7f020003;
        public static final int animation_scanning_outter_circle=0x7f020004;
        public static final int arrow_right=0x7f020005;
        public static final int bk_gradient_blue=0x7f020006;
        public static final int blanky=0x7f020007;
        public static final int blanky1=0x7f020008;
        public static final int button_back=0x7f020009;
        public static final int button_setting=0x7f02000a;
        public static final int button_solid_green=0x7f02000b;
        public static final int button_stroke_green=0x7f02000c;
        public static final int button_switch_off_ios7=0x7f02000d;
        public static final int button_switch_on_ios7=0x7f02000e;
        public static final int danger_desc=0x7f02000f;
        public static final int danger_desc1=0x7f020010;
        public static final int danger_desc123=0x7f020011;
        public static final int danger_icon=0x7f020012;
        public static final int danger_icon1=0x7f020013;
        public static final int ic_dialog=0x7f020014;
        public static final int ic_launcher=0x7f020015;
        public static final int image_logo=0x7f020016;
        public static final int image_magnifier=0x7f020017;
        public static final int logo=0x7f020018;
        public static final int safe_icon=0x7f020019;
        public static final int safe_icon1=0x7f02001a;
        public static final int unkown=0x7f02001b;
        public static final int warn_icon=0x7f02001c;
        public static final int warn_icon1=0x7f02001d;
        public static final int wifi0=0x7f02001e;
        public static final int wifi1=0x7f02001f;
        public static final int wifi2=0x7f020020;
        public static final int wifi3=0x7f020021;
        public static final int wifi4=0x7f020022;
        public static final int wifi5=0x7f020023;
        public static final int xh=0x7f020024;
    }
    public static final class id {
        public static final int Wifi_connect=0x7f090012;
        public static final int action_settings=0x7f090023;
        public static final int back_button=0x7f09001f;
        public static final int bottom_container=0x7f090019;
        public static final int container=0x7f09001e;
        public static final int copy_right_eng=0x7f090003;
        public static final int each_scan_danger_description_imageview=0x7f09000a;
        public static final int each_scan_description_imageview=0x7f09000b;
        public static final int each_scan_description_textview=0x7f090008;
        public static final int each_scan_second_description_textview=0x7f090009;
        public static final int file_analyse_list_view=0x7f090022;
        public static final int fuction_button=0x7f09001a;
        public static final int function_animation=0x7f090011;
        public static final int function_animation_holder=0x7f090010;
        public static final int image_logo=0x7f090002;
        public static final int label=0x7f09000f;
        public static final int linearLayout_content=0x7f090000;
        public static final int list_container=0x7f090013;
        public static final int message=0x7f090005;
        public static final int negative_button=0x7f090007;
        public static final int parent=0x7f09000c;
        public static final int positive_button=0x7f090006;
        public static final int report_list=0x7f090018;
        public static final int scanresult_info=0x7f090014;
        public static final int scanresult_info_description=0x7f090015;
        public static final int scanresult_info_description_Sencond_text=0x7f090017;
        public static final int scanresult_info_description_text=0x7f090016;
        public static final int sceneRoot=0x7f090001;
        public static final int search_img=0x7f090020;
        public static final int setting_button=0x7f09000e;
        public static final int setting_group_item_text=0x7f09001b;
        public static final int setting_item_arrow=0x7f09001d;
        public static final int setting_item_text=0x7f09001c;
        public static final int title=0x7f090004;
        public static final int top_container=0x7f09000d;
        public static final int version=0x7f090021;
    }
    public static final class anim {
        public static final int animation_arrowrotate=0x7f040000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_start=0x7f030001;
        public static final int custom_dialog=0x7f030002;
        public static final int item_list=0x7f030003;
        public static final int report_list=0x7f030004;
        public static final int scene_list=0x7f030005;
        public static final int setting_group_item_layout=0x7f030006;
        public static final int setting_item_layout=0x7f030007;
        public static final int setting_layout=0x7f030008;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int setting=0x7f060002;
        public static final int version_eng=0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
