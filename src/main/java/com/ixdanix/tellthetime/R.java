package com.ixdanix.tellthetime;

public final class R {
    public static final class array {
        public static final int intervals=0x7f060000;
        public static final int languages=0x7f060001;
        public static final int languagesValues=0x7f060002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        /** LinearLayout reserved for the ad*/
        public static final int bottomLayout=0x7f090003;
        public static final int interval=0x7f090000;
        public static final int menu_item_feedback=0x7f09000b;
        public static final int menu_item_rate=0x7f09000c;
        public static final int news=0x7f090009;
        public static final int news_ok=0x7f09000a;
        public static final int preferencesButton=0x7f090001;
        public static final int seekBarPrefBarContainer=0x7f090008;
        public static final int seekBarPrefUnitsLeft=0x7f090007;
        public static final int seekBarPrefUnitsRight=0x7f090005;
        public static final int seekBarPrefValue=0x7f090006;
        public static final int testButton=0x7f090002;
        public static final int toggle=0x7f090004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int seek_bar_preference=0x7f030001;
        public static final int whatsnew_dialog=0x7f030002;
    }
    public static final class menu {
        public static final int mainmenu=0x7f080000;
    }
    public static final class string {
        public static final int AMPMTitle=0x7f050027;
        public static final int app_name=0x7f050000;
        public static final int changeMediaVolume=0x7f050024;
        public static final int comeBackAfterDataInstalled=0x7f05001c;
        public static final int format=0x7f05001d;
        public static final int displayNotificationOff=0x7f05000a;
        public static final int displayNotificationOn=0x7f050009;
        public static final int displayNotificationTitle=0x7f050008;
        public static final int doYouLike=0x7f050029;
        public static final int increaseVolumeOff=0x7f050026;
        public static final int increaseVolumeOn=0x7f050025;
        public static final int installTtsOrNot=0x7f050019;
        public static final int invalid_interval=0x7f05001f;
        public static final int languageSummary=0x7f05000c;
        public static final int languageTitle=0x7f05000b;
        public static final int mediaVolume=0x7f050023;
        public static final int news=0x7f05002d;
        public static final int no=0x7f05002c;
        public static final int noThanks=0x7f05001b;
        public static final int notificationTitle=0x7f050003;
        public static final int off=0x7f050005;
        public static final int ok=0x7f05002b;
        public static final int okInstallIt=0x7f05001a;
        public static final int on=0x7f050004;
        public static final int onMultipleOff=0x7f05000f;
        public static final int onMultipleOn=0x7f05000e;
        public static final int onMultipleTitle=0x7f05000d;
        public static final int pick_interval=0x7f050001;
        public static final int preference_AMPM=0x7f050018;
        public static final int preference_displayNotification=0x7f050010;
        public static final int preference_format=0x7f050013;
        public static final int preference_increaseVolume=0x7f050016;
        public static final int preference_interval=0x7f050012;
        public static final int preference_language=0x7f050011;
        public static final int preference_onMultiple=0x7f050014;
        public static final int preference_saySpeech=0x7f050015;
        public static final int preference_streamVolume=0x7f050017;
        public static final int preferences=0x7f050006;
        public static final int rateOnMarket=0x7f05002a;
        public static final int saySpeechOff=0x7f050022;
        public static final int saySpeechOn=0x7f050021;
        public static final int saySpeechTitle=0x7f050020;
        public static final int sendFeedback=0x7f050028;
        public static final int test=0x7f050007;
        public static final int tts_not_supported=0x7f05001e;
        public static final int warning=0x7f050002;
    }
    public static final class style {
        public static final int warning=0x7f070000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
