/*
 * Turns a dialog result (raw text plus JSON) into an NluResult and hands it to the first
 * collaborator that claims it. Parsing picks one of two NluParser instances by protocol version,
 * stored under keys 1 and 2; any other version falls back to the version-1 parser. A parsed result
 * then goes through a fixed chain: the listener's pre-hook, the current scene (commands only), the
 * cross-app dispatcher, the scene manager, the inner command handler, and finally a direct URI or
 * app launch. Failures go to the current scene, the listener and Reporter, and every call ends
 * with a report on the UT thread. Collaborators are injected through setters, and any that is null
 * is skipped.
 */
package com.alibaba.tv.ispeech.handler;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.tv.ispeech.controller.AliSpeechException;
import com.alibaba.tv.ispeech.controller.ICrossAppDispatcher;
import com.alibaba.tv.ispeech.controller.SessionIdGenerator;
import com.alibaba.tv.ispeech.handler.inner.ICommandHandler;
import com.alibaba.tv.ispeech.model.FeedBackModel;
import com.alibaba.tv.ispeech.model.data.AppDetailInfo;
import com.alibaba.tv.ispeech.model.nlu.CommandResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.parser.AbookSearchResultParser;
import com.alibaba.tv.ispeech.parser.AppSearchResultParser;
import com.alibaba.tv.ispeech.parser.CommandParser;
import com.alibaba.tv.ispeech.parser.CommonChatParser;
import com.alibaba.tv.ispeech.parser.CookeryParser;
import com.alibaba.tv.ispeech.parser.INluParser;
import com.alibaba.tv.ispeech.parser.KalaokParser;
import com.alibaba.tv.ispeech.parser.MusicSearchResultParser;
import com.alibaba.tv.ispeech.parser.StockParser;
import com.alibaba.tv.ispeech.parser.TaobaoSearchResultParser;
import com.alibaba.tv.ispeech.parser.TvLiveParser;
import com.alibaba.tv.ispeech.parser.UnkownParser;
import com.alibaba.tv.ispeech.parser.VideoSearchResultParser;
import com.alibaba.tv.ispeech.parser.WeatherParser;
import com.alibaba.tv.ispeech.speech.Error;
import com.alibaba.tv.ispeech.speech.Reporter;
import com.alibaba.tv.ispeech.system.IRunEnvironment;
import com.alibaba.tv.ispeech.utils.APPLog;
import com.alibaba.tv.ispeech.utils.StartAppUtils;
import com.alibaba.tv.ispeech.utils.UTUtils;
import com.alibaba.tv.ispeech.vui.scene.IScene;
import com.alibaba.tv.ispeech.vui.scene.ISceneManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 默认的协议处理类
 *
 */
public final class ProtocolHandlers implements IProtocolHandlers {

    /**
     * Log tag shared by every log call here, including the static tryOpenURI.
     */
    private static final String TAG = "AliSpeech";
    /**
     * Domain name strings; those registered in the constructor are keys into the version-1
     * parser's per-domain table.
     */
    public static final String WEATHER = "WEATHER";
    public static final String VIDEO = "VIDEO";
    public static final String APP = "APP";
    public static final String CHAT = "CHAT";
    public static final String SHOPPING = "SHOPPING";
    public static final String TV_LIVE = "TV_LIVE";
    public static final String STOCK = "STOCK";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String COMMAND = "COMMAND";
    public static final String MUSIC = "MUSIC";
    public static final String ABOOK = "ABOOK";
    public static final String KALA_OK = "KALA_OK";
    public static final String COOKERY = "COOKERY";
    public static final String POEM = "POEM";
    public static final String MANY_WHYS = "MANY_WHYS";
    public static final String MATH = "MATH";
    public static final String CALENDAR = "CALENDAR";
    public static final String SIGNAL = "SIGNAL";

    /**
     * Maps protocol version to its parser. The versioned register and unregister methods silently
     * do nothing for versions missing from this array.
     */
    private SparseArray<NluParser> nluParsers = new SparseArray<NluParser>();
    private ICrossAppDispatcher crossAppDispatcher;

    /**
     * Version-1 parser, kept separately because parsing falls back to it for unknown versions and
     * the unversioned methods always act on it.
     */
    private NluParser nluParser;
    /**
     * Optional collaborators; a null field makes handleNluResult skip that stage.
     */
    private ICommandHandler innerCommandHandler = null;
    private INluResultListener nluResultListener;
    private ISceneManager sceneManager;

    /**
     * Passed to both NluParser instances when they are built.
     */
    final IRunEnvironment runEnvironment;
    final Context context;

    public ProtocolHandlers(Context context, IRunEnvironment runEnvironment) {
        super();
        this.runEnvironment = runEnvironment;
        // The version-1 parser is built with "domain" and the version-2 parser with "skill_name"
        // as their second argument.
        nluParser = new NluParser(runEnvironment,"domain");
        nluParsers.append(1, nluParser);
        nluParser.setDomainNluParser(VIDEO, new VideoSearchResultParser());
        nluParser.setDomainNluParser(APP, new AppSearchResultParser());
        nluParser.setDomainNluParser(SHOPPING, new TaobaoSearchResultParser());
        nluParser.setDomainNluParser(MUSIC, new MusicSearchResultParser());
        nluParser.setDomainNluParser(ABOOK, new AbookSearchResultParser());
        nluParser.setDomainNluParser(WEATHER, new WeatherParser());
        nluParser.setDomainNluParser(COMMAND, new CommandParser());//控制命令
        nluParser.setDomainNluParser(TV_LIVE, new TvLiveParser());//电视控制
        nluParser.setDomainNluParser(KALA_OK, new KalaokParser());
        nluParser.setDomainNluParser(COOKERY, new CookeryParser());
        nluParser.setDomainNluParser(STOCK, new StockParser());
        // 表尾文件--放置在最后面
        nluParser.setDomainNluParser(UNKNOWN, new UnkownParser());
        //结果后处理
        nluParser.registerPostParser(new UnkownParser());//兜底Parser，防止前面的Parser均不命中
        // Post parsers are registered after all domain parsers; UnkownParser goes in before
        // CommonChatParser.
        nluParser.registerPostParser(new CommonChatParser());

        // The version-2 parser gets only the tv_control domain plus its own post parsers and is
        // stored under version 2.
        NluParser parser = new NluParser(runEnvironment,"skill_name");
        //2.0域 一个Namespace对应一个
        parser.registerDomainNluParser("tv_control", new com.alibaba.tv.ispeech.parser.v2.CommandParser());//语音控制 tv_control
        parser.registerPostParser(new com.alibaba.tv.ispeech.parser.v2.UnkownParser());
        parser.registerPostParser(new com.alibaba.tv.ispeech.parser.v2.CommonChatParser());
        nluParsers.append(2, parser);


        // Context is set last; nothing above uses it, and it is only needed later for URI jumps
        // and reports.
        this.context = context;
    }

    /**
     * Returns the version-1 parser only; the version-2 parser is reachable just through the
     * versioned methods.
     */
    public NluParser getNluParser() {
        return nluParser;
    }


    /**
     * 异常处理
     */
    public boolean handleError(AliSpeechException e,String asr) {

        // Reads the field into a local once, so the null check and the use see the same manager
        // even if setSceneManager runs meanwhile.
        ISceneManager sceneManager = this.sceneManager;
        boolean handled = false;
        if (sceneManager != null) {
            IScene scene = sceneManager.getCurrentScene();
            if (scene != null) {
                // The current scene sees the error first; its answer only fills
                // processResult.handled for the listener.
                handled = scene.handleError(e);
            }
        }

        INluResultListener.NluProcessResult processResult = new INluResultListener.NluProcessResult();
        processResult.handled = handled;
        final INluResultListener nluProcessListener = nluResultListener;
        if (nluProcessListener != null) {
            nluProcessListener.handleError(e, processResult);
        }
        // Reporting needs a non-null exception; the error code becomes a string through
        // concatenation.
        if(e!=null){
            Reporter.reportException(asr,e.getErrorCode()+"",e.getErrorInfo(),e.getCause());
        }

        // Always returns false, whatever the scene or listener did, so callers that assign this
        // result end up unhandled.
        return false;
    }

    /**
     * NLU结果处理代码
     */
    protected boolean handleNluResult(NluResult nluResult, int sessionId, boolean textInput) {

        ISceneManager sceneManager = this.sceneManager;
        boolean handled = false;
        // One processResult travels through every stage, so message, stopURIJump and code set by
        // one stage are seen by later ones; code records the stage that claimed the result: 5
        // pre-hook, 1 scene, 4 third app, 3 inner command, 2 direct jump.
        INluResultListener.NluProcessResult processResult = new INluResultListener.NluProcessResult();
        if (APPLog.ENABLE_DEBUG) {
            APPLog.d(TAG, "handleNluResult begin");
        }

        final INluResultListener nluProcessListener = nluResultListener;
        if (nluProcessListener != null) {
            // The listener's pre-hook runs first and, if it returns true, every later stage is
            // skipped.
            handled = nluProcessListener.onPreNluResult(nluResult, processResult);
            if (handled) {
                processResult.code = 5;
                if (APPLog.ENABLE_DEBUG) {
                    APPLog.d(TAG, "handleNluResult inject");
                }
            }
        }
        //场景维护
        if (!handled && sceneManager != null) {
            // Only CommandResult instances reach the current scene here; other types wait for
            // sceneManager.handleData below.
            if (nluResult instanceof CommandResult) {
                IScene scene = sceneManager.getCurrentScene();
                if (scene != null) {
                    // The process result is attached before processCommand so the scene can write
                    // into it while processing.
                    scene.setProcessResult(processResult);
                    handled = scene.processCommand((CommandResult) nluResult);
                    if (handled) {
                        processResult.code = 1;
                        if (APPLog.ENABLE_DEBUG) {
                            APPLog.d(TAG, "handleNluResult command in scene");
                        }
                    }
                }
            }
        }
        // Handle command in third app
        if (!handled && crossAppDispatcher != null) {
            // A null FeedBackModel leaves handled false; otherwise the message comes from the
            // first non-empty of successMsg, errorMsg and spokenText, and is kept even when
            // handled is false.
            FeedBackModel feedBackModel = crossAppDispatcher.onNluResult(nluResult);
            if (feedBackModel != null) {
                handled = feedBackModel.handled;
                if (!TextUtils.isEmpty(feedBackModel.successMsg)) {
                    processResult.message = feedBackModel.successMsg;
                } else if (!TextUtils.isEmpty(feedBackModel.errorMsg)) {
                    processResult.message = feedBackModel.errorMsg;
                } else if (!TextUtils.isEmpty(feedBackModel.spokenText)) {
                    processResult.message = feedBackModel.spokenText;
                }
            }
            if (handled) {
                processResult.code = 4;
                // This VPM event is sent only when the cross-app dispatcher claims the result.
                UTUtils.getInstance().reportVPMEvent(context,"session_processing","process_listener",null,null);
                if (APPLog.ENABLE_DEBUG) {
                    APPLog.d(TAG, "handleNluResult third app");
                }
            }
        }
        // 场景处理
        if (!handled && sceneManager != null) {
            // Unlike the earlier scene step, the manager gets every result type plus the session
            // id and input mode.
            handled = sceneManager.handleData(nluResult, sessionId, textInput, processResult);
            if (handled) {
                processResult.code = 1;
                if (APPLog.ENABLE_DEBUG) {
                    APPLog.d(TAG, "handleNluResult scene");
                }
            }
        }
        //内置命令
        if (!handled && (nluResult instanceof CommandResult)) {
            if (innerCommandHandler != null) {
                // Built-in command handling runs only for CommandResult and only after scenes and
                // other apps declined it.
                handled = innerCommandHandler.handleCommand((CommandResult) nluResult, processResult, textInput);
                if (handled) {
                    processResult.code = 3;
                    if (APPLog.ENABLE_DEBUG) {
                        APPLog.d(TAG, "handleNluResult inner command");
                    }
                }
            }
        }
        //开始跳转
        if (!handled && !processResult.stopURIJump) {
            // Any earlier stage can set stopURIJump to prevent this last-resort launch even though
            // nothing claimed the result.
            handled = tryOpenURI(context, nluResult);
            if (handled) {
                processResult.code = 2;
                if (APPLog.ENABLE_DEBUG) {
                    APPLog.d(TAG, "handleNluResult direct jump");
                }
            }
        }
        // handled is written only now, so onNluResult reports the final outcome and runs for
        // handled and unhandled results alike.
        processResult.handled = handled;
        if (nluProcessListener != null) {
            nluProcessListener.onNluResult(nluResult, processResult);
        }
        if (!handled) {
            if (APPLog.ENABLE_DEBUG) {
                APPLog.d(TAG, "handleNluResult unhandled");
            }
        }
        return handled;
    }

    /**
     * Tries nluResult.uri first; if it is empty or fails, walks toApps in order, trying each app's
     * url, then homeUrl, then package name, and stops at the first success. Example: with two apps
     * where every attempt fails for the first and the second's url opens, the result is true after
     * four attempts. toApps must be non-null because isEmpty is called on it.
     */
    static boolean tryOpenURI(final Context context, NluResult nluResult) {
        boolean handled = false;
        //跳到某个URI
        if (!TextUtils.isEmpty(nluResult.uri) && StartAppUtils.openURI(context, nluResult.uri)) {
            handled = true;
        } else {
            //开始跳转
            if (!nluResult.toApps.isEmpty()) {
                List<AppDetailInfo> apps = nluResult.toApps;
                int len = apps.size();
                for (int i = 0; i < len; ++i) {
                    AppDetailInfo appDetailInfo = apps.get(i);
                    if (StartAppUtils.openURI(context, appDetailInfo.url)) {
                        APPLog.d(TAG, "openApp: success url = " + appDetailInfo.url);
                        handled = true;
                        break;
                    } else if (StartAppUtils.openURI(context, appDetailInfo.homeUrl)) {
                        APPLog.d(TAG, "openApp: success homeUrl = " + appDetailInfo.homeUrl);
                        handled = true;
                        break;
                    } else if (StartAppUtils.openAPP(context, apps.get(i).packageName)) {
                        handled = true;
                        break;
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public boolean handleNluResult(final String asr, JSONObject json, final String rawdata, int sessionId, int version) {
        APPLog.d(TAG, "handleNluResult, sessionId:" + sessionId);
        // The input kind is taken from the session id; values 2 and 3 are treated as text input,
        // and every other value as non-text.
        int input = SessionIdGenerator.getInputII(sessionId);
        boolean textInput = input == 3 || input == 2;
        boolean handled = false;
        // Start of timing; the parse time reported later is parseTime minus this value.
        long start = SystemClock.uptimeMillis();
        NluResult fNluResult = null;
        try {
            if(TextUtils.isEmpty(rawdata)){
                // Empty rawdata skips parsing entirely; handleError returns false, so handled
                // stays false.
                handled = handleError(new AliSpeechException(Error.ERROR_DIALOG_RESULT_EMPTY.code, Error.ERROR_DIALOG_RESULT_EMPTY.message),asr);
            }else {
                // Unknown versions fall back to the version-1 parser rather than failing.
                NluParser parser = nluParsers.get(version, nluParser);
                try {
                    fNluResult = parser.parse(json);
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleError(new AliSpeechException(Error.ERROR_DIALOG_RESULT_PARSE.code, e.getMessage(), e),asr);
                    // A parse exception returns at once; the outer finally still runs with
                    // fNluResult null, so the UT report sends "-1".
                    return false;
                }
                if (fNluResult != null) {
                    // Version, input, question and raw text are attached before handling so every
                    // handler in the chain can read them.
                    fNluResult.version = version;
                    fNluResult.input = input;
                    long parseTime = SystemClock.uptimeMillis();
                    fNluResult.question = asr;
                    fNluResult.rawDataString = rawdata;
                    try {
                        handled = handleNluResult(fNluResult, sessionId, textInput);
                    } catch (Throwable e) {
                        Log.w(TAG,e);
                        handleError(new AliSpeechException(Error.ERROR_DIALOG_RESULT_PROCESS.code, e.getMessage(), e),asr);
                        // A throw inside the handler chain is reported as a process error and the
                        // result counts as unhandled.
                        handled = false;
                    } finally {
                        // Runs even when handling throws, so timings and the dialog_result event
                        // always go out for a parsed result; fNluResult cannot be null here.
                        long processTime = SystemClock.uptimeMillis();
                        Reporter.reportPerformance(asr, "nlu_parse", "", parseTime - start, textInput);
                        Reporter.reportPerformance(asr, "nlu_process", "", processTime - parseTime, textInput);
                        Map<String, String> params = new HashMap<>();
                        params.put("asr", asr);
                        params.put("domain", fNluResult.domain);
                        params.put("rawdata", rawdata);
                        Reporter.reportEvent("dialog_result", params);
                    }

                } else {
                    // The parser returned null without throwing; this is reported with the parse
                    // error code.
                    handled = handleError(new AliSpeechException(Error.ERROR_DIALOG_RESULT_PARSE.code, Error.ERROR_DIALOG_RESULT_PARSE.message),asr);
                }
            }
        } finally {
            // Captured into a final local for the Runnable; the report runs on the UT thread and
            // any exception inside it is swallowed.
            final NluResult nnn =fNluResult;
            UTUtils.getInstance().runOnUTThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String,String> map = new HashMap<>();
                        if(nnn!=null){
                            // A null rawData becomes an empty string; without a parsed result the
                            // map stays empty and the event is labelled "datanull".
                            map.put("protocol_extra",nnn.rawData!=null?nnn.rawData.toString():"");
                            map.put("protocol_data",rawdata);
                        }
                        UTUtils.getInstance().reportVPMEvent(context,"nlu_result",nnn!=null?"200":"-1",nnn!=null?nnn.question:"datanull",map);
                    } catch (Throwable e) {
                        // reporting failures are ignored
                    }
                }
            });
        }
        return handled;
    }

    /**
     * The versioned register, set and unregister methods below only act on versions already in
     * nluParsers; parsing, by contrast, falls back to version 1.
     */
    public void registerDomainNluParser(int version, String domain, INluParser parser) {
        NluParser p = nluParsers.get(version);
        if (p != null) {
            p.registerDomainNluParser(domain, parser);
        }
    }

    public void setDomainNluParser(int version, String domain, INluParser parser) {
        NluParser p = nluParsers.get(version);
        if (p != null) {
            p.setDomainNluParser(domain, parser);
        }
    }

    public void unregisterDomainNluParser(int version, String domain, INluParser parser) {
        NluParser p = nluParsers.get(version);
        if (p != null) {
            p.unregisterDomainNluParser(domain, parser);
        }
    }

    @Deprecated
    public void setDomainNluParser(String domain, INluParser parser) {
        nluParser.setDomainNluParser(domain, parser);
    }

    public void unregisterDomainNluParser(String domain, INluParser parser) {
        // Unversioned removal; always acts on the version-1 parser.
        nluParser.unregisterDomainNluParser(domain, parser);
    }

    /**
     * 注册解析NLU结果的解析器
     */
    @Deprecated
    public void registerDomainNluParser(String domain, com.alibaba.tv.ispeech.parser.INluParser parser) {
        // Unversioned form; always acts on the version-1 parser.
        nluParser.registerDomainNluParser(domain, parser);
    }

    /**
     * The versioned pre- and post-parser methods below do nothing when the version has no parser.
     */
    public void registerPreParser(int version, INluParser parser) {
        NluParser p = nluParsers.get(version);
        if (p != null) {
            p.registerPreParser(parser);
        }
    }

    public void registerPostParser(int version, INluParser parser) {
        NluParser p = nluParsers.get(version);
        if (p != null) {
            p.registerPostParser(parser);
        }
    }

    public void unregisterPreParser(int version, INluParser parser) {
        NluParser p = nluParsers.get(version);
        if (p != null) {
            p.unregisterPreParser(parser);
        }
    }
    public void unregisterPostParser(int version, INluParser parser) {
        NluParser p = nluParsers.get(version);
        if (p != null) {
            p.unregisterPostParser(parser);
        }
    }

    @Deprecated
    public void registerPreParser(INluParser parser) {
        nluParser.registerPreParser(parser);
    }

    @Deprecated
    public void registerPostParser(INluParser parser) {
        nluParser.registerPostParser(parser);
    }
    @Deprecated
    public void unregisterPreParser(INluParser parser) {
        nluParser.unregisterPreParser(parser);
    }
    @Deprecated
    public void unregisterPostParser(INluParser parser) {
        nluParser.unregisterPostParser(parser);
    }

    public void setCommandHandler(ICommandHandler innerCommandHandler) {
        // These setters accept null to turn a stage off. handleNluResult copies the scene manager
        // and listener into locals once per call, but reads the dispatcher and command handler
        // fields directly each time they are used.
        this.innerCommandHandler = innerCommandHandler;
    }

    public void setCrossAppDispatcher(ICrossAppDispatcher dispatcher) {
        this.crossAppDispatcher = dispatcher;
    }

    public void setNluResultListener(INluResultListener listener) {
        this.nluResultListener = listener;
    }

    public void setSceneManager(ISceneManager sceneManager) {
        this.sceneManager = sceneManager;
    }
}
