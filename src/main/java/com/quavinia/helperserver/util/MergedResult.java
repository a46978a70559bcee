package com.quavinia.helperserver.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.INotify;
import com.quavinia.helperserver.manager.InstalledAppManager;
import com.quavinia.helperserver.manager.ParseDataManager;
import com.quavinia.helperserver.manager.SpeechManager;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.manager.WeatherManager;
import com.quavinia.helperserver.model.AppList;
import com.quavinia.helperserver.model.Baike;
import com.quavinia.helperserver.model.LocalApp;
import com.quavinia.helperserver.model.Model;
import com.quavinia.helperserver.model.Music;
import com.quavinia.helperserver.model.QueReport;
import com.quavinia.helperserver.model.ResutInfo;
import com.quavinia.helperserver.model.Robot;
import com.quavinia.helperserver.model.Role;
import com.quavinia.helperserver.model.Skill;
import com.quavinia.helperserver.model.Story;
import com.quavinia.helperserver.model.TvLive;
import com.quavinia.helperserver.model.VideoList;
import com.quavinia.helperserver.model.Weather;
import com.quavinia.helperserver.presenter.Presenter;
import com.quavinia.helperserver.presenter.PresenterFactory;
import com.quavinia.helperserver.runtime.NluResultParser;
import com.quavinia.helperserver.speech2.RecognitionResult;
import com.quavinia.helperserver.voice.SemanticResultParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Understands one recognized text and hands the matching presenter to every INotify.
 *
 * In order: a fixed answer for the exact text (ParseDataManager), an installed-app command ("打开
 * X", "卸载 X"), the engine's own semantics (NluResultParser for the default engine,
 * SemanticResultParser for Unisound) when they name a domain, the server parse (/api/parse), and
 * last the engine's chat answer. Each ResutInfo is turned into a model by its type, fetching the
 * data it needs from the server, and the presenter is delivered on the main thread. A text nobody
 * understood gets UnknownPresenter.
 */
public class MergedResult {

    /** ResutInfo.type values, the same as the engine parsers produce. */
    public static final int TYPE_APP = 2;
    public static final int TYPE_LIVE = 3;
    public static final int TYPE_PERSON = 4;
    public static final int TYPE_MUSIC = 6;
    public static final int TYPE_VIDEO = 7;
    public static final int TYPE_TV = 9;
    public static final int TYPE_SKILL = 10;
    public static final int TYPE_WEATHER = 11;
    public static final int TYPE_BAIKE = 12;
    public static final int TYPE_JOKE = 13;
    public static final int TYPE_STORY = 14;
    public static final int TYPE_REPORT = 15;
    public static final int TYPE_ROBOT = 100;

    private static final String NOT_UNDERSTOOD = "不好意思，没能理解您的意思";

    /** Voice key down and up times, set by HelperService. */
    public static long startRecord = 0;
    public static long endRecord = 0;

    private Handler mainHandler;
    private final List<INotify> notifies = new ArrayList<>();
    private volatile String rawText = "";

    /**
     * Presenters are delivered on this context's main thread.
     */
    public void setContext(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void addNotify(INotify notify) {
        if (notify != null && !notifies.contains(notify)) {
            notifies.add(notify);
        }
    }

    /**
     * The text of the result being parsed or last parsed.
     */
    public String getRawText() {
        return rawText;
    }

    /**
     * Parses off the main thread, since the server calls block; the presenter is tagged with id so
     * the overlay shows it only for the same key press.
     */
    public void parseResult(final long id, final RecognitionResult result) {
        final String text = result == null || result.getText() == null ? "" : result.getText();
        rawText = text;
        UmengReporter.reportVoiceToText(text);
        if (endRecord > startRecord) {
            ApiServer.addResMsg("录音时长:" + (endRecord - startRecord) + "ms  识别文字:" + text);
        }
        final long startTime = System.currentTimeMillis();
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Presenter presenter;
                try {
                    presenter = understand(text, result, startTime);
                } catch (Exception e) {
                    Log.e("MergedResult", Log.getStackTraceString(e));
                    ApiServer.addResMsg("解析异常:" + Log.getStackTraceString(e));
                    presenter = PresenterFactory.unknowPresenter(NOT_UNDERSTOOD);
                }
                deliver(id, text, presenter);
            }
        });
    }

    private void deliver(long id, String text, final Presenter presenter) {
        presenter.setCurClickId(id);
        presenter.setSearchKey(text);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (INotify notify : notifies) {
                    notify.sendResult(presenter);
                }
            }
        });
    }

    private Presenter understand(String text, RecognitionResult result, long startTime) {
        if (TextUtils.isEmpty(text)) {
            return PresenterFactory.unknowPresenter(NOT_UNDERSTOOD);
        }
        Presenter presenter = present(text, ParseDataManager.getInstance().findByCorpus(text), startTime);
        if (presenter != null) {
            return presenter;
        }

        LocalApp app = InstalledAppManager.getInstance().findAppByCommand(text);
        if (app != null) {
            app.setSpeakStr(text);
            app.setStartTime(startTime);
            return PresenterFactory.localPresenter(app);
        }

        // A chat answer from the engine waits until the server had its say.
        ResutInfo sdkInfo = parseSdkResult(text, result);
        if (sdkInfo != null && sdkInfo.getType() != TYPE_ROBOT) {
            presenter = present(text, sdkInfo, startTime);
            if (presenter != null) {
                return presenter;
            }
        }

        ResutInfo serverInfo = null;
        try {
            serverInfo = ApiServer.getInstance().serverParseAsyc(text);
        } catch (Exception e) {
            Log.e("MergedResult", "server parse failed", e);
        }
        presenter = present(text, serverInfo, startTime);
        if (presenter == null) {
            presenter = present(text, sdkInfo, startTime);
        }
        return presenter != null ? presenter : PresenterFactory.unknowPresenter(NOT_UNDERSTOOD);
    }

    /**
     * The engine's semantics: the default engine (6) gives a domain and NLU JSON, Unisound (1) a
     * skill id and semantic JSON. Others, and texts typed on the phone, have none.
     */
    private ResutInfo parseSdkResult(String text, RecognitionResult result) {
        if (result == null || TextUtils.isEmpty(result.getGroup())) {
            return null;
        }
        int sdkType = SpeechManager.getInstance().getSdkType();
        if (sdkType == 6) {
            return NluResultParser.parseResult(text, result.getGroup(), result.getNluJson());
        } else if (sdkType == 1) {
            return SemanticResultParser.parseResult(text, result.getGroup(), result.getNluJson());
        }
        return null;
    }

    /**
     * Builds the presenter for one parse result, or null when the result holds nothing usable.
     */
    private Presenter present(String text, ResutInfo info, long startTime) {
        if (info == null) {
            return null;
        }
        ApiServer api = ApiServer.getInstance();
        Model model;
        Presenter presenter;
        switch (info.getType()) {
            case TYPE_VIDEO: {
                VideoList list = api.requestVideoList(info.getKeyword(), 1);
                if (list == null) {
                    return PresenterFactory.sdkDataPresenter(text, "未找到相关视频");
                }
                list.setKeyword(info.getKeyword());
                list.setSpeakStr(text);
                model = list;
                presenter = PresenterFactory.videoPresenter(list);
                break;
            }
            case TYPE_MUSIC: {
                Music music = new Music();
                music.setName(info.getSong());
                // MusicPresenter takes any non-null singer as given.
                if (!TextUtils.isEmpty(info.getSinger())) {
                    music.setByarlist(info.getSinger());
                }
                model = music;
                presenter = PresenterFactory.musicPresenter(music);
                break;
            }
            case TYPE_WEATHER: {
                Weather weather = WeatherManager.getInstance().getWeather(info.getCity(), info.getWeatherDay());
                if (weather == null) {
                    return PresenterFactory.sdkDataPresenter(text, "抱歉，没有查到天气信息");
                }
                model = weather;
                presenter = PresenterFactory.weatherPresenter(weather);
                break;
            }
            case TYPE_APP: {
                String name = info.getAppName();
                AppList list = TextUtils.isEmpty(name) ? null : api.requestAppList(name, 1);
                // An empty list makes AppPresenter say that nothing was found.
                if (list == null) {
                    list = new AppList();
                }
                list.setKeyword(name);
                list.setSpeakStr(text);
                list.setAppAction(info.getAppAction());
                model = list;
                presenter = PresenterFactory.appListPresenter(list);
                break;
            }
            case TYPE_PERSON: {
                Role role = TextUtils.isEmpty(info.getPersion()) ? null : api.requestRole(info.getPersion());
                if (role == null) {
                    return PresenterFactory.sdkDataPresenter(text, "抱歉，没有找到相关人物");
                }
                model = role;
                presenter = PresenterFactory.rolePresenter(role);
                break;
            }
            case TYPE_LIVE:
            case TYPE_TV: {
                TvLive live = api.requestTvShow(info.getChannelName(), info.getChannelNumber());
                model = live;
                presenter = PresenterFactory.livePresenter(live);
                break;
            }
            case TYPE_SKILL: {
                if (!info.hasSkillData()) {
                    return null;
                }
                Skill skill = info.getSkill();
                model = skill;
                presenter = PresenterFactory.skillPresenter(skill);
                break;
            }
            case TYPE_BAIKE: {
                if (TextUtils.isEmpty(info.getBake())) {
                    return null;
                }
                Baike baike = new Baike();
                baike.setDes(info.getBake());
                model = baike;
                presenter = PresenterFactory.baikePresenter(baike);
                break;
            }
            case TYPE_JOKE:
            case TYPE_STORY: {
                boolean joke = info.getType() == TYPE_JOKE;
                String keyword = TextUtils.isEmpty(info.getKeyword()) ? text : info.getKeyword();
                Story story = joke ? api.requestJoke() : api.requestStory(keyword);
                if (story == null) {
                    return PresenterFactory.sdkDataPresenter(text, joke ? "抱歉，没有找到笑话" : "抱歉，没有找到这个故事");
                }
                story.setDataType(joke ? Story.TYPE_JOKE : Story.TYPE_STORY);
                model = story;
                presenter = PresenterFactory.storyPresenter(story);
                break;
            }
            case TYPE_REPORT: {
                QueReport report = new QueReport();
                report.setSpeakStr(text);
                model = report;
                presenter = PresenterFactory.queReportPresenter(report);
                break;
            }
            default: {
                // The robot type and any other type that carries an answer text.
                if (TextUtils.isEmpty(info.getRobot())) {
                    return null;
                }
                Robot robot = new Robot();
                robot.setResult(info.getRobot());
                model = robot;
                presenter = PresenterFactory.robotPresenter(robot);
                break;
            }
        }
        if (model != null) {
            model.setStartTime(startTime);
        }
        return presenter;
    }
}
