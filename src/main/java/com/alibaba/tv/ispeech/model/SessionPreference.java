package com.alibaba.tv.ispeech.model;

/**
 * Every member is a public static final field read through the class name. A String field set from
 * a literal is a compile-time constant, so Java copies its value into each class that uses it when
 * that class is compiled; a changed value is seen only after those classes are rebuilt. ACT_ONOFF
 * is typed CharSequence, so it is not a compile-time constant. It cannot be a case label in a
 * switch on String, though it can still be passed to String.contains.
 */
public class SessionPreference {
    /**
     * 以下为技能ID列表
     */
    // 未知
    public static final String DOMAIN_UNKNOWN = "unknown";
    // 音乐
    public static final String DOMAIN_MUSIC = "music";
    // K歌
    public static final String DOMAIN_KALAOK = "kala_ok";
    // TV直播
    public static final String DOMAIN_TV_LIVE = "TV_LIVE";
    // 电影，也用于节目
    public static final String DOMAIN_VIDEO = "video";
    // 设置
    public static final String DOMAIN_SETTING = "alitv_setting";
    // 应用
    public static final String DOMAIN_APP = "app";
    // 电话
    public static final String DOMAIN_PHONE = "PHONE";
    // TV 命令
    public static final String DOMAIN_TV_COMMAND = "tv_command";
    // 通用操作指令
    public static final String DOMAIN_GENERAL_COMMAND = "general_command";
    // 聊天
    public static final String DOMAIN_CHAT = "chat";
    // 诗歌,古诗
    public static final String DOMAIN_POEM = "poem";
    // 无意义
    public static final String DOMAIN_MEANINGLESS = "meaningless";
    /**
     * Domain IDs are not all lowercase: DOMAIN_TV_LIVE is "TV_LIVE" and DOMAIN_PHONE is "PHONE".
     * Since equals is case-sensitive, "tv_live" or "phone" would match neither.
     */
    public static final String DOMAIN_ABOOK = "abook";
    // 淘宝领域
    public static final String DOMAIN_TAOBAO = "taobao";
    // 人物
    public static final String DOMAIN_CHARACTER = "character";
    // 电话通讯录
    public static final String DOMAIN_PHONECALL = "telephone";
    // 电视频道
    public static final String DOMAIN_CHANNEL = "tv_channel";
    // 其他
    public static final String DOMAIN_AI_OTHERS = "ai_others";
    // 商品
    public static final String DOMAIN_ITEM = "item";
    // 天气
    public static final String DOMAIN_WEATHER = "weather";
    //计算器
    public static final String DOMAIN_CALCULATION = "calculation";
    // 机票
    public static final String DOMAIN_FLIGHT_TICKET = "flight_ticket";
    // 问答
    public static final String DOMAIN_WHYS = "whys";
    //时间
    public static final String DOMAIN_DATETIME = "datetime";

    /**
     * 以下为接口入参/结果字段
     */
    //唤醒词
    public static final String KEY_CONDITION_WORDS = "conditionWords";
    /**
     * Some field names below share a value with another constant. For example, KEY_DA_SLOT and
     * KEY_PARAMETERS are both "parameters". Java rejects duplicate case labels in a switch on
     * String, so two such constants cannot label separate cases in one switch.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_INTENT = "intent";
    /**
     * KEY_DA_INTENT is also "action". String hashCode and equals depend only on the characters, so
     * a HashMap lookup with either constant reaches the same entry.
     */
    public static final String KEY_ACTION = "action";
    public static final String KEY_ANSWER = "answer";
    public static final String KEY_ANSWER_TYPE = "answerType";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_RAW = "raw";
    public static final String KEY_SPOKEN = "spoken";
    public static final String KEY_MSG_CODE = "msgCode";
    /**
     * KEY_TYPE "type" differs from PACKAGE_TYPE_KEY "pk_type", so a lookup with one never finds a
     * value stored under the other.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_NORM = "norm";
    public static final String KEY_QUANTIFIER = "quantifier";
    /**
     * Same value as ACT_INDEX, so a string equal to "index" matches both constants.
     */
    public static final String KEY_INDEX = "index";
    /**
     * KEY_PHONE_PERSION also holds "name", so the two cannot be told apart by value.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_UID = "uid";
    public static final String KEY_HAS_NEXT = "hasNext";
    public static final String KEY_ID = "id";
    /**
     * "url" and "uri" differ in one letter and are separate keys. A value stored under KEY_URL is
     * not found with KEY_URI.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_URI = "uri";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_HOME_URL = "homeUrl";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_DURATION = "duration";
    /**
     * "pic" and "picUrl" (KEY_PIC_URL) are distinct keys, though "pic" is a prefix of "picUrl", so
     * a startsWith test on "pic" matches both.
     */
    public static final String KEY_PIC = "pic";
    public static final String KEY_PIC_URL = "picUrl";
    public static final String KEY_DIRECTOR = "director";
    public static final String KEY_PERFORMER = "performer";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_RESULTS = "results";
    /**
     * KEY_KEY_WORDS is "keywords", plural, while KEY_KEYWORD is "keyword". Equality keeps them
     * apart, but "keywords".startsWith("keyword") is true.
     */
    public static final String KEY_KEY_WORDS = "keywords";
    public static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_PRICE = "price";
    public static final String KEY_ZKRATE = "zkRate";
    public static final String KEY_SOLD = "sold";
    public static final String KEY_SORT = "sort";
    /**
     * "content" differs from PACKAGE_CONTENT_KEY "pk_content" and from KEY_TOCONTENT_CONTENTTYPE
     * "contentType".
     */
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SHOWTYPE = "showType";
    public static final String KEY_REPLY_TYPE = "replyType";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_REPLY_DATA = "replyData";
    public static final String KEY_REPLY_TEXT = "replyText";
    /**
     * Uses snake_case where most neighbours are camelCase, so the underscore is part of the exact
     * key.
     */
    public static final String KEY_COMMAND_PARAM = "command_param";
    public static final String KEY_TOCONTENT_CONTENTTYPE = "contentType";

    /**
     * action_param里面的slots
     */
    public static final String KEY_DA_SLOT = "parameters";
    /**
     * Holds "action", the same value as KEY_ACTION, not the "intent" of KEY_INTENT.
     */
    public static final String KEY_DA_INTENT = "action";

    /**
     * Same value as KEY_DA_SLOT above. Either constant works interchangeably wherever strings are
     * compared by value.
     */
    public static final String KEY_PARAMETERS = "parameters";
    public static final String KEY_ACTION_PARAM = "action_param";
    public static final String KEY_UNCERTAIN = "uncertain";
    public static final String KEY_SCORE = "score";
    /**
     * "dataType" is a separate key from KEY_DATA "data".
     */
    public static final String KEY_DATA_TYPE = "dataType";

    // 快捷设置
    public static final String KEY_NOTIFICATION = "QuickSettings";

    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_MAX_VERSION = "maxVersion";
    public static final String KEY_MIN_VERSION = "minVersion";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_APP_ICON = "appIcon";
    /**
     * KEY_VERSION_CODE "versionCode" and PACKAGE_KEY_VERSION_CODE "pk_versioncode" differ in both
     * prefix and case, so neither matches the other.
     */
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_LIST = "list";
    public static final String KEY_PRIORITY = "priority";
    /**
     * "raw_value" and "norm_value" are distinct from KEY_RAW "raw" and KEY_NORM "norm"; each pair
     * needs its own lookup.
     */
    public static final String KEY_RAW_VALUE = "raw_value";
    public static final String KEY_NORM_VALUE = "norm_value";
    //tv
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TIPS = "tips";
    /**
     * KEY_LABELNAME declares the same "labelName" value again. The same holds for KEY_LABEL_TYPE
     * and KEY_LABELTYPE, which are both "labelType".
     */
    public static final String KEY_LABEL_NAME = "labelName";
    public static final String KEY_LABEL_TYPE = "labelType";
    public static final String KEY_AREA = "area";
    public static final String KEY_YEAR = "year";
    public static final String KEY_DATE = "date";
    public static final String KEY_SINGERS = "singers";
    /**
     * Same value as KEY_LABEL_TYPE, so either constant matches the same string.
     */
    public static final String KEY_LABELTYPE="labelType";
    public static final String KEY_LABELNAME="labelName";
    /**
     * "channelName" is camelCase, unlike DOMAIN_CHANNEL and KEY_TV_CHANNEL, which are
     * "tv_channel".
     */
    public static final String KEY_CHANNELNAME = "channelName";
    public static final String KEY_CHILD = "child";
    //wiseWords
    public static final String KEY_WISE_WORDS = "wiseWords";
    /**
     * Values do not follow the constant names in order: KEY_WEB_RESULT_DATA is "web_data" and
     * KEY_WEB_RAW_RESULT is "web_data_raw". All three begin with "web_", and "web_data" is a
     * prefix of "web_data_raw".
     */
    public static final String KEY_WEB_RESULT = "web_result";
    /**
     * "command" is a prefix of PACKAGE_KEY_COMMAND_TYPE "command_type" and
     * PACKAGE_KEY_COMMAND_RESULT "command_result", so only an equality test tells them apart.
     */
    public static final String KEY_WEB_COMMAND = "command";
    /**
     * Despite the PACKAGE_ name, the value has no "pk_" prefix.
     */
    public static final String PACKAGE_KEY_CLIENT_VERSION = "clientVersion";

    /**
     * Same value as PACKAGE_VALUE_COMMAND_RESULT_SUCCESS, "success".
     */
    public static final String KEY_SUCCESS = "success";

    public static final String KEY_WEB_RESULT_DATA = "web_data";
    public static final String KEY_TITLE = "title";
    public static final String KEY_PRICE_WITH_RATE = "priceWithRate";
    /**
     * The value of KEY_QUICK_URI ends in "Url", as does KEY_SKU_URI's "skuUrl"; only the exact
     * strings match.
     */
    public static final String KEY_QUICK = "quickBuildOrderTextInfo";
    public static final String KEY_QUICK_URI = "quickBuildOrderUrl";

    //item
    public static final String KEY_STATUS = "status";
    /**
     * "app" is also the value of DOMAIN_APP, so "app".equals matches both a field key and a domain
     * ID.
     */
    public static final String KEY_APP = "app";
    public static final String KEY_APPCAT = "cat";
    /**
     * "appname" is all lowercase, while KEY_APP_NAME is "appName"; under case-sensitive comparison
     * they are different keys.
     */
    public static final String KEY_APPNAME = "appname";
    public static final String KEY_APPS = "apps";
    public static final String KEY_TUIJIANAPPS = "tuijianApps";

    /**
     * "moreUri" and "toUri" end in "Uri", unlike the "Url" endings of KEY_QUICK_URI and
     * KEY_SKU_URI.
     */
    public static final String KEY_MORE_URI = "moreUri";
    public static final String KEY_TO_URI = "toUri";
    public static final String KEY_TO_APP = "toApp";

    //tv_channel
    public static final String KEY_TVCHANNEL = "station";
    /**
     * KEY_TV_CHANNEL equals DOMAIN_CHANNEL ("tv_channel"), while KEY_TVCHANNEL above holds the
     * unrelated "station".
     */
    public static final String KEY_TV_CHANNEL = "tv_channel";
    public static final String KEY_SKU_URI = "skuUrl";

    /**
     * "voice" differs from ACT_VOICE "Voice" only in the case of the first letter, so equals
     * treats them as different.
     */
    public static final String KEY_VOICE = "voice";

    public static final String KEY_WEB_RAW_RESULT = "web_data_raw";
    /**
     * "home_mode" differs from ACT_HOMEMODE "/Homemode" in slash, case and underscore.
     */
    public static final String KEY_HOME_MODE = "home_mode";
    public static final String KEY_RELATIVE_MODE = "relative_mode";

    // 语言
    public static final String KEY_LANGUAGE = "language";
    /**
     * The three language values are plain snake_case strings, separate from PACKAGE_VALUE_LANGUAGE
     * "asr_language".
     */
    public static final String KEY_CANTONESE = "cantonese";
    public static final String KEY_HENAN_DIALECT = "henan_dialect";
    public static final String KEY_SICHUAN_DIALECT = "sichuan_dialect";

    /**
     * AI输出协议 - 后端数据
     */
    // 数据对象
    public static final String KEY_WEB_SHOW_DATA = "show_data";
    /**
     * These values are snake_case, unlike the camelCase front-end keys declared after them.
     */
    public static final String KEY_WEB_RESULT_ACTION = "web_action";
    public static final String KEY_WEB_RESULT_LIST = "multi_domain_tv_list";
    public static final String KEY_WEB_RESULT_WEATHER = "weather_detail";

    /**
     * AI输出协议 - 前端数据
     */
    // 输出文本内容（语音+屏幕）
    public static final String PACKAGE_KEY_AI_REPLY = "reply";
    // 输出语音文本（语音）
    public static final String PACKAGE_KEY_AI_VOICE_REPLY = "voiceReply";
    // 输出语音文本（屏幕）
    public static final String PACKAGE_KEY_AI_SCREEN_REPLY = "screenReply";
    // 不支持进行语音输出
    public static final String PACKAGE_KEY_AI_UNSUPPORT_VOICE_REPLY = "unsupportVoiceReply";
    // 不支持进行屏幕输出
    public static final String PACKAGE_KEY_AI_UNSUPPORT_SCREEN_REPLY = "unsupportScreenReply";
    // 内容列表
    public static final String PACKAGE_KEY_AI_RESULT_DATA = "resultData";
    // 内容对象
    public static final String PACKAGE_KEY_AI_OPERATION = "operation";
    // 多轮对话 开关
    public static final String PACKAGE_KEY_AI_ASK_AGAIN = "askAgain";
    // 结构化语义
    public static final String PACKAGE_KEY_AI_DOMAIN_FILM_NEWS = "FILM_NEWS";
    /**
     * Lowercase "takeout" and "remind" sit beside the uppercase "FILM_NEWS", so case must be kept
     * per constant.
     */
    public static final String PACKAGE_KEY_AI_DOMAIN_TAKEOUT = "takeout";
    public static final String PACKAGE_KEY_AI_DOMAIN_REMIND = "remind";

    // 发送按键事件
    public static final String TOCONTENT_KEYEVENT = "SEND_KEY_ENVET";

    /**
     * 通信协议Type
     */
    public static final String PACKAGE_TYPE_KEY = "pk_type";

    public static final String PACKAGE_INFO = "pk_info";

    /**
     * Most protocol keys here carry the "pk_" prefix. PACKAGE_KEY_OPEN_MIC ("open_mic") does not,
     * nor do the camelCase keys such as "localeInfo".
     */
    public static final String PACKAGE_KEY_CONTENT_TYPE = "pk_content_type";
    public static final String PACKAGE_KEY_REQUEST_ID = "pk_requestid";
    public static final String PACKAGE_KEY_DEVICE_MODEL = "pk_devicemodel";
    public static final String PACKAGE_KEY_DEVICE_UID = "pk_deviceuid";
    public static final String PACKAGE_KEY_BIND_IS_AGREE = "pk_bind_isagree";
    public static final String PACKAGE_KEY_VERSION_CODE = "pk_versioncode";
    public static final String PACKAGE_KEY_CONNECT_STATUS = "pk_connect_status";
    public static final String PACKAGE_KEY_TTS_STATUS = "pk_tts_status";
    public static final String PACKAGE_KEY_EXTEND_DATA = "pk_extenddata";
    public static final String PACKAGE_KEY_RECOGNIZE_RESULT = "pk_recognize_result";
    /**
     * No "pk_" prefix, unlike the keys before it.
     */
    public static final String PACKAGE_KEY_OPEN_MIC = "open_mic";

    public static final String PACKAGE_VALUE_DEVICE_MODEL_X1 = "X1";
    public static final String PACKAGE_VALUE_CONTENT_TYPE_AI = "AI";
    public static final String PACKAGE_VALUE_CONTENT_TYPE_MBOX = "MBOX";
    public static final String PACKAGE_VALUE_STATUS_CONNECT = "connect";
    public static final String PACKAGE_VALUE_STATUS_DISCONNECT = "disconnect";
    /**
     * "stop" is also ACT_STOP's value, so a bare "stop" matches both constants.
     */
    public static final String PACKAGE_VALUE_TTS_STATUS_START = "start";
    public static final String PACKAGE_VALUE_TTS_STATUS_STOP = "stop";
    public static final String PACKAGE_VALUE_RESULT = "result";
    public static final String PACKAGE_VALUE_RESULT_CODE = "result_code";
    /**
     * The plain record and recognize values differ from the "smart_"-prefixed type values below.
     * For example, "record_start" is not equal to "smart_record_start", although it is contained
     * in it.
     */
    public static final String PACKAGE_VALUE_START_RECORDING = "record_start";
    public static final String PACKAGE_VALUE_STOP_RECORDING = "record_stop";
    public static final String PACKAGE_VALUE_START_RECOGNIZING = "recognize_start";
    public static final String PACKAGE_VALUE_STOP_RECOGNIZING = "recognize_stop";
    /**
     * "volume" differs from PACKAGE_VALUE_TYPE_SMART_VOLUME "smart_volume". The same holds for
     * "asr_streaming" and "smart_asr_streaming".
     */
    public static final String PACKAGE_VALUE_VOLUME = "volume";
    public static final String PACKAGE_VALUE_ASR_STREAMING = "asr_streaming";
    /**
     * "asr_language" ends with KEY_LANGUAGE's value "language", so endsWith("language") matches
     * both.
     */
    public static final String PACKAGE_VALUE_LANGUAGE = "asr_language";

    /**
     * Each type value in this group starts with "smart_". Stripping that six-character prefix from
     * "smart_volume" yields "volume", which equals PACKAGE_VALUE_VOLUME; the bind, notice and
     * heartbeat types yield strings with no plain counterpart here.
     */
    public static final String PACKAGE_VALUE_TYPE_SMART_BIND_REQUEST = "smart_bind_request";
    public static final String PACKAGE_VALUE_TYPE_SMART_BIND_OK = "smart_bind_ok";
    public static final String PACKAGE_VALUE_TYPE_SMART_BIND_SUCCESS = "smart_bind_success";
    public static final String PACKAGE_VALUE_TYPE_SMART_TTS_PLAY = "smart_tts_play";
    public static final String PACKAGE_VALUE_TYPE_SMART_VOLUME = "smart_volume";
    public static final String PACKAGE_VALUE_TYPE_SMART_NOTICE = "smart_notice";
    public static final String PACKAGE_VALUE_TYPE_SMART_HEARTBEAT = "smart_heartbeat";
    public static final String PACKAGE_VALUE_TYPE_SMART_CONNECT = "smart_connect";
    public static final String PACKAGE_VALUE_TYPE_SMART_RECORD_START = "smart_record_start";
    public static final String PACKAGE_VALUE_TYPE_SMART_RECORD_STOP = "smart_record_stop";
    public static final String PACKAGE_VALUE_TYPE_SMART_RECOGNIZE_START = "smart_recognize_start";
    /**
     * "smart_recognize_result" differs from PACKAGE_KEY_RECOGNIZE_RESULT "pk_recognize_result";
     * only the "recognize_result" tail is shared.
     */
    public static final String PACKAGE_VALUE_TYPE_SMART_RECOGNIZE_RESULT = "smart_recognize_result";
    public static final String PACKAGE_VALUE_TYPE_SMART_ASR_STREAMING = "smart_asr_streaming";
    public static final String PACKAGE_VALUE_TYPE_SMART_SYSTEM_INFO = "smart_system_info";
    public static final String PACKAGE_VALUE_TYPE_SMART_SCREEN_CLEAN = "smart_screen_clean";

    /**
     * Two pairs of values: "request" and "response", and "success" and "fail". The first shares
     * its "re" opening, so a prefix test needs the full word.
     */
    public static final String PACKAGE_VALUE_COMMAND_TYPE_REQUEST = "request";
    public static final String PACKAGE_VALUE_COMMAND_TYPE_RESPONSE = "response";
    public static final String PACKAGE_VALUE_COMMAND_RESULT_SUCCESS = "success";
    public static final String PACKAGE_VALUE_COMMAND_RESULT_FAIL = "fail";

    /**
     * "final static" means the same as "static final"; modifier order has no effect.
     */
    public final static String PACKAGE_KEY_COMMAND_TYPE = "command_type";
    public final static String PACKAGE_KEY_COMMAND_RESULT = "command_result";

    public static final String PACKAGE_CONTENT_KEY = "pk_content";

    /**
     * These keys are camelCase without the "pk_" prefix, so they match only in that exact form.
     */
    public static final String PACKAGE_KEY_LOCALE_INFO = "localeInfo";
    public static final String PACKAGE_KEY_MEMORY = "memory";
    public static final String PACKAGE_KEY_SCENE_INFO = "sceneInfo";
    public static final String PACKAGE_KEY_SCENE_EXT_INFO = "sceneExtInfo";
    public static final String PACKAGE_KEY_PACKAGE_INFO = "packageInfo";
    public static final String PACKAGE_KEY_SYSTEM_INFO = "systemInfo";

    /**
     * Begins with "/", like ACT_CHANNEL "/Channel" and ACT_HOMEMODE "/Homemode"; the slash is part
     * of the value.
     */
    public static final String COMMAND_RETRACT = "/retract";

    /**
     * Holds "name", identical to KEY_NAME.
     */
    public static final String KEY_PHONE_PERSION = "name";
    public static final String KEY_PHONE_NUM = "number";
    public static final String KEY_RAW_WORDS = "raw_words";
    public static final String KEY_QUANTIFIER_GE = "ge";
    /**
     * Built as DOMAIN_SETTING's value "alitv_setting" followed by "_type", so it starts with that
     * domain ID.
     */
    public static final String KEY_SETTING_TYPE = "alitv_setting_type";

    /**
     * "nlu_result", "dm_result" and "nlg_result" all end in "_result", while KEY_DA_SESSION_ID is
     * camelCase.
     */
    public static final String KEY_NLU_RESULT = "nlu_result";
    public static final String KEY_DM_RESULT = "dm_result";
    public static final String KEY_SEMANTIC = "semantic";
    public static final String KEY_SLOT = "slots";
    public static final String KEY_NLG_RESULT = "nlg_result";
    public static final String KEY_DA_SESSION_ID = "daSessionId";

    /**
     * KEY - 扩展数据
     */
    public static final String PACKAGE_KEY_TEXT = "text";
    /**
     * "fastPostFee" and "message" are plain camelCase keys; "message" has no "pk_" prefix.
     */
    public static final String KEY_FAST_POST_FEE = "fastPostFee";
    public static final String KEY_MESSAGE = "message";

    //kala相关
    public static final String KEY_LISTENFILE = "listenFile";
    /**
     * "openFarMic" is camelCase, unlike PACKAGE_KEY_OPEN_MIC "open_mic"; the two are separate
     * strings.
     */
    public static final String KEY_MANDARIN = "mandarin";
    public static final String KEY_OPENFARMIC = "openFarMic";

    /**
     * value - action
     */
    // 向上移动
    public static final String ACT_MOVEUP = "moveup";
    // 向左移动
    public static final String ACT_MOVELEFT = "moveleft";
    // 向右移动
    public static final String ACT_MOVERIGHT = "moveright";
    // 向下移动
    public static final String ACT_MOVEDOWN = "movedown";
    // 确认
    public static final String ACT_CONFIRM = "confirm";
    // 放大音量
    public static final String ACT_VOLUMEUP = "volumeup";
    // 降低音量
    public static final String ACT_VOLUMEDOWN = "volumedown";
    // 静音
    public static final String ACT_MUTE = "mute";
    // 取消静音
    public static final String ACT_UNMUTE = "unmute";
    // 放大音量
    public static final String ACT_VOLUMNUP = "volumnup";
    // 降低音量
    public static final String ACT_VOLUMNDOWN = "volumndown";
    // 打开声音
    public static final String ACT_VOLUMNON = "volumnon";
    // 关闭声音
    public static final String ACT_VOLUMNOFF = "volumnoff";
    // 全屏
    public static final String ACT_FULL_SCREEN = "full_screen";
    // 退出全屏
    public static final String ACT_EXIT_FULL_SCREEN = "exit_full_screen";
    // 视频追剧
    public static final String ACT_VIDEO_FOLLOW = "video_follow";
    // 取消视频追剧
    public static final String ACT_EXIT_VIDEO_FOLLOW = "cancel_video_follow";
    // 退出
    public static final String ACT_ESCAPE = "escape";
    // 退出
    public static final String ACT_EXIT = "exit";

    // 返回
    public static final String ACT_BACK = "back";
    /**
     * ACT_BACK "back" and ACT_RETURN "return" are separate values under one comment, so handling
     * either action means testing both strings.
     */
    public static final String ACT_RETURN = "return";
    // 播放上一个
    public static final String ACT_PREV = "prev";
    // 播放下一个
    public static final String ACT_NEXT = "next";
    // 清晰度调节
    public static final String ACT_SW = "sw";
    /**
     * Every resolution value starts with "sw": startsWith("sw") is true for "sw", "sw_max" and
     * "sw_blue" alike. It is false for ACT_SWITCH "Switch", because the comparison is
     * case-sensitive.
     */
    public static final String ACT_SW_MAX = "sw_max";
    public static final String ACT_SW_HIGH = "sw_high";
    public static final String ACT_SW_MED = "sw_med";
    public static final String ACT_SW_LOW = "sw_low";
    public static final String ACT_SW_BLUE = "sw_blue";
    // 快进
    public static final String ACT_FASTF = "fastf";
    /**
     * "ff" is a second value beside ACT_FASTF "fastf"; neither equals the other.
     */
    public static final String ACT_FF = "ff";
    // 快退
    public static final String ACT_FASTB = "fastb";
    /**
     * "fb" is a second value beside ACT_FASTB "fastb".
     */
    public static final String ACT_FB = "fb";
    // 播放第n个
    public static final String ACT_PLAY_NTH = "play_nth";
    // 播放
    public static final String ACT_PLAY = "play";
    /**
     * "play_before" and "play_next" both start with ACT_PLAY's "play", so only equals separates
     * them. ACT_PLAY_NEXT also differs from ACT_NEXT "next".
     */
    public static final String ACT_PLAY_BEFORE = "play_before";
    /**
     * "cancel" is a prefix of "cancel_favorite" and "cancel_video_follow", so a
     * startsWith("cancel") test also matches those actions.
     */
    public static final String ACT_PLAY_CANCEL = "cancel";
    public static final String ACT_PLAY_NEXT = "play_next";
    // 暂停
    public static final String ACT_PAUSE = "pause";
    // 停止
    public static final String ACT_STOP = "stop";
    // 重新播放
    public static final String ACT_REPLAY = "replay";
    // 从头开始播放
    public static final String ACT_BACK_TO_START = "back_to_start";
    // 刷新
    public static final String ACT_REFRESH = "refresh";
    // 重置
    public static final String ACT_RESET = "reset";
    // 设置
    public static final String ACT_SETTING = "setting";
    // 主屏幕
    public static final String ACT_HOME = "home";
    // 收藏
    public static final String ACT_FAVORITE = "favorite";
    // 取消收藏
    public static final String ACT_CANCEL_FAVORITE = "cancel_favorite";
    // 购买
    public static final String ACT_BUY = "buy";
    // 定位
    public static final String ACT_INDEX = "index";
    //屏幕
    public static final String ACT_SCREEN = "screen";
    // 选择播放
    public static final String ACT_SELECT_PLAY = "select_play";
    // 屏幕比例
    public static final String ACT_TUNE_SCREEN_RATIO = "tune_screen_ratio";
    // 屏幕清晰度
    public static final String ACT_TUNE_RESOLUTION = "tune_resolution";
    // 关机
    public static final String ACT_SHUTDOWN = "shutdown";
    // 桌面
    public static final String ACT_DESKTOP = "desktop";
    // 关闭
    public static final String ACT_CLOSE = "close";
    // 清除
    public static final String ACT_CLEAR = "clear";
    // 打开弹幕
    public static final String ACT_OPEN_DAN = "open_dan";
    // 关闭弹幕
    public static final String ACT_CLOSE_DAN = "close_dan";
    // 播放模式
    public static final String ACT_MUSIC_PLAY_PATTERN = "music_play_pattern";
    //表示打开保护眼睛的功能
    public static final String ACT_EYE_ON = "protect_eye_on";
    //表示关闭保护眼睛的功能
    public static final String ACT_EYE_OFF = "protect_eye_off";

    // 开关
    public static final CharSequence ACT_ONOFF = "Onoff";
    // 频道
    public static final String ACT_CHANNEL = "/Channel";
    // 直播
    public static final String ACT_LIVE = "Live";
    // 频道-节目
    public static final String ACT_CHANNEL_PROGRAM = "Action://Live/Channel";
    // 语言
    public static final String ACT_LANGUAGE = "Language";
    // 语音
    public static final String ACT_VOICE = "Voice";
    // 模式
    public static final String ACT_HOMEMODE = "/Homemode";
    // 切换
    public static final String ACT_SWITCH = "Switch";

    /**
     * 以下为意图intent
     */
    public static final String INTENT_OPEN = "Open";
    /**
     * Intent values are capitalised, so "search" in lowercase does not equal INTENT_SEARCH.
     */
    public static final String INTENT_SEARCH = "Search";
    public static final String INTENT_DOWNLOAD = "Download";
    public static final String INTENT_UPDATE = "Update";
    public static final String INTENT_INSTALL = "Install";
    public static final String INTENT_UNINSTALL = "Uninstall";
    public static final String INTENT_CLOSE = "Close";

    /**
     * 以下为技能Value
     */
    // 播放TV节目
    public static final String VALUE_TYPE_TV_SHOW = "querytv";
    // 播放电影
    public static final String VALUE_TYPE_VIDEO_SHOW = "querymovie";
    // 额外设置
    public static final String VALUE_TYPE_SETTING_SHOW = "controltv";
    // 上网查询
    public static final String VALUE_TYPE_SEARCH_SHOW = "search";
    // 播放音乐
    public static final String VALUE_TYPE_MUSIC_SHOW = "music";
    // 打开应用
    public static final String VALUE_TYPE_APP_SHOW = "openapp";
    // 电话
    public static final String VALUE_TYPE_PHONECALL_SHOW = "phone_call";
    // K歌
    public static final String VALUE_TYPE_KALAOK_SHOW = "kalaok";
    // 未知
    public static final String VALUE_TYPE_UNKNOWN_SHOW = "unknown";
    // 未知
    public static final String VALUE_TYPE_UNKOWN_SHOW = "unkown";

    /* 天气 KEY */
    public static final String KEY_HUMIDITY = "humidity";
    /**
     * Several weather quantities have two key spellings, such as "curTemp" and "curTemperature".
     * Each is a separate string, so a lookup under one does not find a value stored under the
     * other.
     */
    public static final String KEY_PM25 = "pm25";
    public static final String KEY_CITY = "city";
    public static final String KEY_CUR_TEMP = "curTemp";
    public static final String KEY_CUR_TEMPERATURE = "curTemperature";
    public static final String KEY_MAX_TEMP = "maxTemp";
    public static final String KEY_MAX_TEMPERATURE = "maxTemperature";
    public static final String KEY_MIN_TEMP = "minTemp";
    public static final String KEY_MIN_TEMPERATURE = "minTemperature";
    /**
     * "windDirectDes" and "windDirectionDesc" are separate keys; neither is a prefix of the other
     * past "windDirect".
     */
    public static final String KEY_WID_DIRECT_DES = "windDirectDes";
    public static final String KEY_WID_DIRECTION_DESC = "windDirectionDesc";
    public static final String KEY_WIND_FORE = "curWindFore";
    public static final String KEY_WIND_POWER_DES = "windPowerDes";
    public static final String KEY_WEATHER_CODE = "weatherCode";

}
