package com.tortetor.timelapse;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int corners=0x7f020000;
        public static final int elysian_landscape_blur=0x7f020001;
        public static final int elysian_portrait_blur=0x7f020002;
        public static final int elysian_preview=0x7f020003;
        public static final int ggbsunrise_landscape_blur=0x7f020004;
        public static final int ggbsunrise_portrait_blur=0x7f020005;
        public static final int ggbsunrise_preview=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int ic_stat_notify=0x7f020008;
        public static final int ic_stat_notify_elysian=0x7f020009;
        public static final int ic_stat_notify_ggbsunrise=0x7f02000a;
        public static final int ic_stat_notify_seattle=0x7f02000b;
        public static final int m=0x7f02000c;
        public static final int miniride_landscape_blur=0x7f02000d;
        public static final int miniride_portrait_blur=0x7f02000e;
        public static final int seattle_landscape_blur=0x7f02000f;
        public static final int seattle_portrait_blur=0x7f020010;
        public static final int seattle_preview=0x7f020011;
        public static final int shadow=0x7f020012;
    }
    public static final class id {
        public static final int ImageView01=0x7f08000f;
        public static final int LinearLayout01=0x7f08001b;
        public static final int TextView01=0x7f080008;
        public static final int TextView03=0x7f080010;
        public static final int about=0x7f080026;
        public static final int btnAbout=0x7f080012;
        public static final int btnAcceptCompatibility=0x7f08000c;
        public static final int btnSetScene=0x7f080017;
        public static final int chkSettingsNotification=0x7f080023;
        public static final int imageSceneItemPreview=0x7f08001d;
        public static final int imageView1=0x7f080004;
        public static final int imageView2=0x7f080007;
        public static final int layoutContactUs=0x7f080003;
        public static final int layoutLWSettings=0x7f08000e;
        public static final int layoutLinearPreview=0x7f080013;
        public static final int layoutOnTheWeb=0x7f080006;
        public static final int layoutRelativeSceneSelect=0x7f080020;
        public static final int layoutSceneItemLinear=0x7f08001c;
        public static final int layoutSceneSelector=0x7f080011;
        public static final int layoutSettingsNotification=0x7f080022;
        public static final int linearLayout1=0x7f080009;
        public static final int linearLayout2=0x7f080002;
        public static final int listSceneSelect=0x7f080021;
        public static final int relativeLayout1=0x7f080000;
        public static final int relativeLayoutHideAll=0x7f080014;
        public static final int relativeLayoutPreviewDetails=0x7f080016;
        public static final int sceneItemDesc=0x7f08001f;
        public static final int sceneItemName=0x7f08001e;
        public static final int settings_copyright=0x7f080001;
        public static final int settingsNotificationDescription=0x7f080025;
        public static final int settingsNotificationTitle=0x7f080024;
        public static final int textCompatibility=0x7f08000b;
        public static final int textLauncherInstructions=0x7f08000d;
        public static final int textView1=0x7f080005;
        public static final int textView2=0x7f08000a;
        public static final int txtSceneCopyright=0x7f08001a;
        public static final int txtSceneDescription=0x7f080019;
        public static final int txtSceneTitle=0x7f080018;
        public static final int videoView=0x7f080015;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int compatibility_warning=0x7f030001;
        public static final int launchscreen=0x7f030002;
        public static final int preview=0x7f030003;
        public static final int scene_item=0x7f030004;
        public static final int settings=0x7f030005;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class raw {
        public static final int elysian_landscape=0x7f050000;
        public static final int elysian_portrait=0x7f050001;
        public static final int ggbsunrise_landscape=0x7f050002;
        public static final int ggbsunrise_portrait=0x7f050003;
        public static final int seattle_landscape=0x7f050004;
        public static final int seattle_portrait=0x7f050005;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int contact_email=0x7f06000b;
        public static final int contact_url=0x7f06000c;
        public static final int generic_copyright=0x7f060006;
        public static final int launcher_instructions_extended=0x7f06000a;
        public static final int launcher_instructions_step1=0x7f060007;
        public static final int launcher_set=0x7f060008;
        public static final int launcher_settings=0x7f060009;
        public static final int settings_back=0x7f060004;
        public static final int settings_copyright=0x7f060003;
        public static final int settings_settings=0x7f060001;
        public static final int settings_title=0x7f060002;
        public static final int settings_visit=0x7f060005;
        public static final int unsupported_warning=0x7f06000e;
        public static final int version_number=0x7f06000d;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
        public static final int wallpaper_settings=0x7f040001;
    }
}
