package com.garridex.mediaplayer_trial;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int Grey=0x7f040008;
        public static final int caution_color=0x7f040007;
        public static final int dark_grey=0x7f04000a;
        public static final int solid_black=0x7f040004;
        public static final int solid_blue=0x7f040001;
        public static final int solid_green=0x7f040002;
        public static final int solid_grey=0x7f040009;
        public static final int solid_orange=0x7f040006;
        public static final int solid_red=0x7f040000;
        public static final int solid_white=0x7f040005;
        public static final int solid_yellow=0x7f040003;
    }
    public static final class drawable {
        public static final int alert_dialog_icon=0x7f020000;
        public static final int blue=0x7f020010;
        public static final int delete=0x7f020001;
        public static final int feedicon=0x7f020002;
        public static final int ff=0x7f020003;
        public static final int green=0x7f020011;
        public static final int icon=0x7f020004;
        public static final int icon48x48=0x7f020005;
        public static final int icon48x48_1=0x7f020006;
        public static final int mediaplayer_splash=0x7f020007;
        public static final int notification=0x7f020008;
        public static final int pauseicon=0x7f020009;
        public static final int player_background=0x7f02000a;
        public static final int playicon=0x7f02000b;
        public static final int red=0x7f02000f;
        public static final int reportbug_icon=0x7f02000c;
        public static final int rew=0x7f02000d;
        public static final int screen_background_black=0x7f020013;
        public static final int service_streamitall=0x7f02000e;
        public static final int translucent_background=0x7f020014;
        public static final int transparent_background=0x7f020015;
        public static final int yellow=0x7f020012;
    }
    public static final class id {
        public static final int Button01=0x7f070022;
        public static final int Date=0x7f070033;
        public static final int Description=0x7f070034;
        public static final int EditText01=0x7f070020;
        public static final int ImageView01=0x7f070010;
        public static final int LinearLayout01=0x7f070001;
        public static final int LinearLayout02=0x7f070002;
        public static final int LinearLayout03=0x7f070027;
        public static final int LinearLayout04=0x7f07002a;
        public static final int LinearLayout05=0x7f07002e;
        public static final int RelativeLayout01=0x7f07001e;
        public static final int ScrollView01=0x7f07000f;
        public static final int SeekBar01=0x7f07002f;
        public static final int TextView01=0x7f07000b;
        public static final int TextView02=0x7f07000c;
        public static final int TextView03=0x7f07000d;
        public static final int TextView04=0x7f070011;
        public static final int Title=0x7f070024;
        public static final int caution_1=0x7f070005;
        public static final int caution_1_1=0x7f070006;
        public static final int codec_resolution_dur=0x7f070019;
        public static final int delIcon=0x7f070023;
        public static final int dwnLdBtn=0x7f070012;
        public static final int dwnld_txtversion=0x7f070013;
        public static final int e1=0x7f070021;
        public static final int ffBtn=0x7f07002d;
        public static final int footer_text1=0x7f070014;
        public static final int footer_text2=0x7f070015;
        public static final int footer_text3=0x7f070016;
        public static final int icon=0x7f070017;
        public static final int imagelayout=0x7f070003;
        public static final int lable=0x7f07001f;
        public static final int layout_caution=0x7f070004;
        public static final int layout_footer=0x7f070007;
        public static final int playPauseBtn=0x7f07002c;
        public static final int playStatus=0x7f07001a;
        public static final int playStusView=0x7f070026;
        public static final int player_elaps_time=0x7f070031;
        public static final int player_time_layout=0x7f070030;
        public static final int processAgain=0x7f070036;
        public static final int rewBtn=0x7f07002b;
        public static final int shwoPropertes=0x7f070037;
        public static final int songName=0x7f070029;
        public static final int songTxtView=0x7f070028;
        public static final int splashImage=0x7f07001c;
        public static final int surface=0x7f07001d;
        public static final int surface_view=0x7f070035;
        public static final int text=0x7f07001b;
        public static final int text_footer1=0x7f070008;
        public static final int text_footer2=0x7f070009;
        public static final int text_footer3=0x7f07000a;
        public static final int title=0x7f070018;
        public static final int total_playtime_text=0x7f070032;
        public static final int versionName=0x7f07000e;
        public static final int videoProp=0x7f070025;
        public static final int webview=0x7f070000;
    }
    public static final class layout {
        public static final int aboutview=0x7f030000;
        public static final int browser_player=0x7f030001;
        public static final int cnannels_header_footer=0x7f030002;
        public static final int dd=0x7f030003;
        public static final int footer=0x7f030004;
        public static final int list_item_icon_text=0x7f030005;
        public static final int list_item_icon_text_old=0x7f030006;
        public static final int main=0x7f030007;
        public static final int mediaplayer_2=0x7f030008;
        public static final int my=0x7f030009;
        public static final int mywebview=0x7f03000a;
        public static final int recently_visited_feeds_videos=0x7f03000b;
        public static final int recents_header_footer=0x7f03000c;
        public static final int sdcard_media_view=0x7f03000d;
        public static final int sdcard_view_header_footer=0x7f03000e;
        public static final int versioncheck_main=0x7f03000f;
        public static final int videos_xmlfile=0x7f030010;
        public static final int videoview=0x7f030011;
    }
    public static final class menu {
        public static final int menu_process_again=0x7f060000;
        public static final int menu_show_properties=0x7f060001;
    }
    public static final class string {
        public static final int AudioPlayerStarted=0x7f050005;
        public static final int Google_Link=0x7f050004;
        public static final int Icecast_link=0x7f050002;
        public static final int MediaPlayerLabel=0x7f050006;
        public static final int Shoutcast_Link=0x7f050003;
        public static final int alert_dialog_cancel=0x7f050007;
        public static final int app_name=0x7f050000;
        public static final int description_addedweb=0x7f050001;
        public static final int select_dialog=0x7f050008;
    }
}
