package com.weldaren.videomonitor;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int background_theme=0x7f020001;
        public static final int bg_stript=0x7f020002;
        public static final int button_assure=0x7f020003;
        public static final int button_login=0x7f020004;
        public static final int button_logout=0x7f020005;
        public static final int chatbox_sellected=0x7f020006;
        public static final int chatbox_unsellected=0x7f020007;
        public static final int child_list_bg=0x7f020008;
        public static final int control_down_selector=0x7f020009;
        public static final int control_left_selector=0x7f02000a;
        public static final int control_right_selector=0x7f02000b;
        public static final int control_top_selector=0x7f02000c;
        public static final int group_bg=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int icon_arrow=0x7f02000f;
        public static final int icon_arrow2=0x7f020010;
        public static final int icon_back=0x7f020011;
        public static final int icon_close=0x7f020012;
        public static final int icon_plus=0x7f020013;
        public static final int icon_printsreen=0x7f020014;
        public static final int icon_refresh=0x7f020015;
        public static final int input_02=0x7f020016;
        public static final int input_login=0x7f020017;
        public static final int line=0x7f020018;
        public static final int login_bg=0x7f020019;
        public static final int logo=0x7f02001a;
        public static final int logo_launcher=0x7f02001b;
        public static final int nail=0x7f02001c;
        public static final int number_bg=0x7f02001d;
        public static final int number_bg1=0x7f02001e;
        public static final int panel_control=0x7f02001f;
        public static final int panel_control_down=0x7f020020;
        public static final int panel_control_down_on=0x7f020021;
        public static final int panel_control_left=0x7f020022;
        public static final int panel_control_left_on=0x7f020023;
        public static final int panel_control_refresh=0x7f020024;
        public static final int panel_control_right=0x7f020025;
        public static final int panel_control_right_on=0x7f020026;
        public static final int panel_control_top=0x7f020027;
        public static final int panel_control_top_on=0x7f020028;
        public static final int panel_left=0x7f020029;
        public static final int panel_meters=0x7f02002a;
        public static final int panel_meters_sec=0x7f02002b;
        public static final int panel_right=0x7f02002c;
        public static final int panel_theme=0x7f02002d;
        public static final int panel_theme_rolling=0x7f02002e;
        public static final int search=0x7f02002f;
        public static final int search_icon=0x7f020030;
        public static final int seekbar_bg=0x7f020031;
        public static final int top=0x7f020032;
        public static final int top_decorate=0x7f020033;
        public static final int user_infobg=0x7f020034;
    }
    public static final class id {
        public static final int backBg=0x7f070008;
        public static final int changePasword=0x7f070036;
        public static final int chatBox=0x7f070013;
        public static final int chatText=0x7f070014;
        public static final int closeLogin=0x7f070016;
        public static final int contactUs=0x7f070006;
        public static final int creatTime=0x7f070032;
        public static final int dingWei=0x7f070000;
        public static final int enterPassword=0x7f07000b;
        public static final int groupName=0x7f070018;
        public static final int groupNumber=0x7f070019;
        public static final int group_icon=0x7f070017;
        public static final int image=0x7f07002f;
        public static final int lastLoginTime=0x7f070034;
        public static final int layout_monitor=0x7f07001d;
        public static final int listTitle=0x7f070028;
        public static final int loginButton=0x7f070015;
        public static final int loginDialog=0x7f07000f;
        public static final int loginTitle=0x7f070010;
        public static final int logout=0x7f070030;
        public static final int makeSure=0x7f07000c;
        public static final int menu_settings=0x7f070038;
        public static final int monitorBottom=0x7f07001f;
        public static final int monitorList=0x7f070035;
        public static final int monitorName=0x7f07000e;
        public static final int monitorTop=0x7f07001c;
        public static final int monitorView=0x7f07001b;
        public static final int monitor_titleLayout=0x7f07001a;
        public static final int newPassword=0x7f07000a;
        public static final int number=0x7f07000d;
        public static final int oldPassword=0x7f070009;
        public static final int panelControl=0x7f070021;
        public static final int panelControlLayout=0x7f070020;
        public static final int panelControl_bottom=0x7f070023;
        public static final int panelControl_left=0x7f070024;
        public static final int panelControl_refresh=0x7f070026;
        public static final int panelControl_right=0x7f070025;
        public static final int panelControl_top=0x7f070022;
        public static final int panelRolling=0x7f070001;
        public static final int password=0x7f070012;
        public static final int playView=0x7f07001e;
        public static final int printSreen=0x7f070027;
        public static final int refresh=0x7f07002a;
        public static final int search=0x7f07002c;
        public static final int searchBg=0x7f07002b;
        public static final int searchBt=0x7f07002d;
        public static final int seek=0x7f070002;
        public static final int test=0x7f070003;
        public static final int titleLayout=0x7f070007;
        public static final int toInfo=0x7f070029;
        public static final int treeListView=0x7f07002e;
        public static final int useHelp=0x7f070005;
        public static final int userId=0x7f070031;
        public static final int userLogin=0x7f070004;
        public static final int userName=0x7f070011;
        public static final int user_name=0x7f070033;
        public static final int webView=0x7f070037;
    }
    public static final class layout {
        public static final int activity_loading=0x7f030000;
        public static final int activity_login=0x7f030001;
        public static final int change_password=0x7f030002;
        public static final int child_item=0x7f030003;
        public static final int dialog_login=0x7f030004;
        public static final int group_item=0x7f030005;
        public static final int monitor=0x7f030006;
        public static final int monitor_list=0x7f030007;
        public static final int progressbar=0x7f030008;
        public static final int user_info=0x7f030009;
        public static final int web_view=0x7f03000a;
    }
    public static final class menu {
        public static final int activity_home=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int dialog=0x7f050002;
        public static final int dialog1=0x7f050004;
        public static final int loginDialog=0x7f050003;
        public static final int progressDialog=0x7f050005;
    }
}
