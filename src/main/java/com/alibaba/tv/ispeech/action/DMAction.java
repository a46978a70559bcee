/*
 * Holds only string constants. Values without a leading slash name a top-level action or domain,
 * such as Volume or Multimedia. Values with one name a sub-action, and some are nested paths like
 * /Collect/Cancel. Several constants share one value, for example /Open, /Next, /Search and /Play,
 * so a matched string cannot tell which constant it came from, and editing one leaves its twins
 * unchanged.
 */
package com.alibaba.tv.ispeech.action;

public class DMAction {

    /**
     * "Affirm" and CONFIRM's "Confirm" are separate values, so a check against one never matches
     * the other.
     */
    public static final String AFFITM = "Affirm";
    //语音同意确认操作
    public static final String CONFIRM = "Confirm";

    public static final String CANCEL = "Cancel";
    //语音否定操作
    public static final String NEGATE = "Negate";

    public static final String RETRACT = "Retract";

    public static final String ACTION = "Action";

    public static final String OPEN = "Open";

    /**
     * Unlike its neighbours this value starts with a slash, so it sits with the sub-action values.
     */
    public static final String CLEANUP = "/Cleanup";

    /**
     * Differs from APP_CLOSE's "/Close" only by the leading slash.
     */
    public static final String Close = "Close";

    /**
     * "/Collection" is also the first segment of MULTIMEDIA_FOLLOW and MULTIMEDIA_FOLLOW_CANCEL.
     */
    public static final String PLAY_COLLECTION = "/Collection";

    public static final String EYE = "Eye";

    public static final String EYE_ON = "/Eyeon";

    public static final String EYE_OFF = "/Eyeoff";

    public static final String AUDIO = "Audio";

    public static final String PLAY = "Play";

    public static final String PAUSE = "Pause";

    public static final String VOLUME = "Volume";

    // 音量增加操作
    public static final String VOLUME_UP = "/Up";

    // 音量降低操作
    public static final String VOLUME_DOWN = "/Down";

    /**
     * Same word as SET but with a slash, so the two values never compare equal.
     */
    public static final String VOLUME_SET = "/Set";

    public static final String VOLUME_MUTE = "/Mute";

    public static final String VOLUME_UNMUTE = "/Unmute";

    public static final String WEATHER = "Weather";

    public static final String TV_COMMAND = "tv_command";

    public static final String SPEECH_SETTING = "SpeechSetting";

    // 下一首操作
    public static final String NEXT = "Next";

    public static final String PREVIOUS = "Previous";

    public static final String PAGE = "Page";

    public static final String PLAY_AGAIN = "/Again";

    public static final String SELECT = "Select";

    public static final String POWEROFF = "Poweroff";

    public static final String RESTART = "Restart";

    /**
     * The value is lowercase, and String.equals is case sensitive, so "/Sleep" would not match it.
     */
    public static final String SLEEP = "/sleep";

    public static final String SET = "Set";

    public static final String STOP = "Stop";

    public static final String RETURN = "Return";

    public static final String APP = "App";

    /**
     * Shares "/Open" with HELP_OPEN.
     */
    public static final String APP_OPEN = "/Open";

    public static final String APP_CLOSE = "/Close";

    /**
     * Same value as MULTIMEDIA_DOWNLOAD.
     */
    public static final String APP_DOWNLOAD = "/Download";

    public static final String APP_UNINSTALL = "/Uninstall";

    public static final String AUDIO_CONTINUE = "/Continue";

    public static final String AUDIO_PAUSE = "/Pause";

    public static final String AUDIO_QUIT = "/Quit";

    public static final String AUDIO_LOOP = "/Loop";

    /**
     * Same value as PAGE_NEXT, just as PLAY_PREVIOUS equals PAGE_PREVIOUS.
     */
    public static final String PLAY_NEXT = "/Next";

    public static final String PLAY_PREVIOUS = "/Previous";

    public static final String AUDIO_COLLECT = "/Collect";

    /**
     * Same value as MULTIMEDIA_COLLECT_CANCEL, and it extends AUDIO_COLLECT by one segment.
     */
    public static final String AUDIO_COLLECT_CANCEL = "/Collect/Cancel";

    public static final String SCREEN = "Screen";

    public static final String SCREEN_CAPTURE = "/Capture";

    public static final String LAST_PLAY = "LastPlay";

    /**
     * Same value as MUSIC_SEARCH.
     */
    public static final String APP_SEARCH = "/Search";

    public static final String APP_Home_Page = "/Homepage";

    public static final String MORE = "More";

    public static final String MUSIC = "Music";

    /**
     * Same value as MULTIMEDIA_PLAY.
     */
    public static final String MUSIC_PLAY = "/Play";

    public static final String MUSIC_SEARCH = "/Search";

    public static final String HELP = "Help";

    public static final String HELP_OPEN = "/Open";

    public static final String BACKHOME = "Backhome";

    /**
     * Lowercase with an underscore, unlike the other slash values.
     */
    public static final String BUY = "/buy_index";

    public static final String MEMORY = "Memory";

    public static final String ITEM = "/Item";

    public static final String DETAIL = "/Detail";

    public static final String BT = "BT";

    public static final String TVCONTROL = "TvControl";

    public final static String MULTIMEDIA = "Multimedia";

    // 多媒体设备搜索命令
    public final static String MULTIMEDIA_SELECT = "/Select";

    // 多媒体设备更新命令
    public final static String MULTIMEDIA_REFRESH = "/Refresh";

    // 多媒体设备播放命令
    public final static String MULTIMEDIA_PLAY = "/Play";

    // 多媒体下载到设备命令
    public final static String MULTIMEDIA_DOWNLOAD = "/Download";

    // 多媒体设备收藏打开命令
    public final static String MULTIMEDIA_COLLECT_OPEN = "/Collect/Open";

    // 多媒体设备收藏取消命令
    public final static String MULTIMEDIA_COLLECT_CANCEL = "/Collect/Cancel";

    // 多媒体设备购买命令
    public final static String MULTIMEDIA_PURCHASE = "/Purchase";

    /**
     * Equal to AUDIO_COLLECT and the first segment of MULTIMEDIA_COLLECT_OPEN and
     * MULTIMEDIA_COLLECT_CANCEL.
     */
    public final static String MULTIMEDIA_COLLECT = "/Collect";

    /**
     * First segment of the three /Setup/... values below.
     */
    public final static String MULTIMEDIA_SETUP = "/Setup";

    // 多媒体打开播放列表
    public final static String MULTIMEDIA_OPEN_PLAY_LIST = "/OpenPlayList";

    public final static String MULTIMEDIA_SETUP_ASPECTRATION = "/Setup/Aspectratio";

    public final static String MULTIMEDIA_SETUP_OPEN = "/Setup/Open";


    public final static String MULTIMEDIA_SETUP_DEFINITION = "/Setup/Definition";

    public final static String MULTIMEDIA_FOLLOW = "/Collection/Follow";

    /**
     * MULTIMEDIA_FOLLOW plus a /Cancel segment.
     */
    public final static String MULTIMEDIA_FOLLOW_CANCEL = "/Collection/Follow/Cancel";

    public final static String MULTIMEDIA_CLEAR = "/Clear";

    public final static String MULTIMEDIA_TVCHANNEL_SWITCH = "/Tvchannel/Switch";

    public final static String PAGE_PREVIOUS = "/Previous";

    public final static String PAGE_NEXT = "/Next";

    /**
     * Same value as MULTIMEDIA_SELECT.
     */
    public final static String PAGE_SELECT = "/Select";



    public final static String HISTORY = "History";

    public final static String SIGNAL = "Signal";

    public final static String SIGNAL_SWITCH = "/Switch";

    public final static String HOME = "Home";

    public final static String HOME_SWITCH_MODE = "/Switchmode";


    public static final String SWITCH_GROUP = "SwitchGroup";

    /**
     * "Up" without a slash, so it never equals VOLUME_UP's "/Up", and VOLUMEDOWN differs from
     * VOLUME_DOWN the same way.
     */
    public static final String VOLUMEUP = "Up";

    public static final String VOLUMEDOWN = "Down";

    /**
     * Differs from AUDIO_QUIT only by the slash.
     */
    public static final String QUIT = "Quit";


    /**
     * Pairs with ACTION_INFORM, which holds the same word without the slash.
     */
    public static final String INFORM = "/Inform";

    public static final String ACTION_INFORM = "Inform";

    public static final String SHOPPING_DOMAIN = "OnlineShopping";


    public static final String QUESTION = "Question";

    public static final String MULTIMEDIA_BULLETSCREEN = "/Bulletscreen";

    /**
     * The segment after /Bulletscreen is lowercase here and in the close value.
     */
    public static final String MULTIMEDIA_BULLETSCREEN_OPEN = "/Bulletscreen/open";

    public static final String MULTIMEDIA_BULLETSCREEN_CLOSE = "/Bulletscreen/close";

    // 多媒体全屏/小屏命令
    public final static String MULTIMEDIA_FULLSCREEN_ENTER = "/Fullscreen/Enter";

    /**
     * Pairs with MULTIMEDIA_FULLSCREEN_ENTER under the same /Fullscreen first segment.
     */
    public final static String MULTIMEDIA_FULLSCREEN_EXIT = "/Fullscreen/Exit";

    public final static String MULTIMEDIA_FASTFORWARD = "/Fastforward";

    /**
     * Pairs with MULTIMEDIA_FASTFORWARD, and the value must be matched exactly as written.
     */
    public final static String MULTIMEDIA_FASTBACKWARD= "/Fastbackword";


}
