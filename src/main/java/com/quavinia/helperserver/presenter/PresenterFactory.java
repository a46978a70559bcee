/*
 * Builds presenters, each holding only its model. No factory method sets the views, merged result
 * or click id, so the caller must set them before showView. Only localPresenter and create also
 * set the search key. Several methods wrap raw strings in a new model: a music name, an
 * unknown-text result, and SDK speak/result pairs. create instead decodes a Result's JSON payload
 * with Gson.
 */
package com.quavinia.helperserver.presenter;

import com.google.gson.Gson;
import com.quavinia.helperserver.model.AppList;
import com.quavinia.helperserver.model.Baike;
import com.quavinia.helperserver.model.Calendar;
import com.quavinia.helperserver.model.LocalApp;
import com.quavinia.helperserver.model.Model;
import com.quavinia.helperserver.model.Music;
import com.quavinia.helperserver.model.QueReport;
import com.quavinia.helperserver.model.Result;
import com.quavinia.helperserver.model.Robot;
import com.quavinia.helperserver.model.Role;
import com.quavinia.helperserver.model.SDKData;
import com.quavinia.helperserver.model.Skill;
import com.quavinia.helperserver.model.Story;
import com.quavinia.helperserver.model.TvLive;
import com.quavinia.helperserver.model.TypeCode;
import com.quavinia.helperserver.model.Unknown;
import com.quavinia.helperserver.model.VideoList;
import com.quavinia.helperserver.model.Weather;

public class PresenterFactory {

    public static Presenter videoPresenter(VideoList list){
        Presenter presenter = new VideoPresenter();
        presenter.setModel(list);
        return presenter;
    }

    public static Presenter musicPresenter(Music music){
        Presenter presenter = new MusicPresenter();
        presenter.setModel(music);
        return presenter;
    }

    /**
     * The Music has only a name, so MusicPresenter takes its song-name branch.
     */
    public static Presenter musicPresenter(String key){
        Presenter presenter = new MusicPresenter();
        Music music = new Music();
        music.setName(key);
        presenter.setModel(music);
        return presenter;
    }

    public static Presenter weatherPresenter(Weather weather){
        Presenter presenter = new WeatherPresenter();
        presenter.setModel(weather);
        return presenter;
    }

    public static Presenter appListPresenter(AppList appList){
        Presenter presenter = new AppPresenter();
        presenter.setModel(appList);
        return presenter;
    }

    public static Presenter rolePresenter(Role role){
        Presenter presenter = new PersonPresenter();
        presenter.setModel(role);
        return presenter;
    }

    public static Presenter localPresenter(LocalApp localApp){
        LocalAppPresenter presenter = new LocalAppPresenter();
        // The search key is the local app's speak string, which reportResult would send;
        // LocalAppPresenter itself never reports.
        presenter.setSearchKey(localApp.getSpeakStr());
        presenter.setModel(localApp);
        return presenter;
    }

    public static Presenter livePresenter(TvLive live){
        Presenter presenter = new TvLivePresenter();
        presenter.setModel(live);
        return presenter;
    }

    public static Presenter skillPresenter(Skill skill){
        Presenter presenter = new SkillPresenter();
        presenter.setModel(skill);
        return presenter;
    }

    public static Presenter robotPresenter(Robot robot){
        Presenter presenter = new RobotPresenter();
        presenter.setModel(robot);
        return presenter;
    }

    /**
     * Wraps the text in an Unknown model as its result.
     */
    public static Presenter unknowPresenter(String text){
        UnknownPresenter presenter = new UnknownPresenter();
        Unknown unknown = new Unknown();
        unknown.setResult(text);
        presenter.setModel(unknown);
        return presenter;
    }

    public static Presenter queReportPresenter(QueReport queReport){
        Presenter presenter = new QueReportPresenter();
        presenter.setModel(queReport);
        return presenter;
    }

    /**
     * SDKPresenter shows both strings from SDKData, so this presenter does not need a merged
     * result set.
     */
    public static Presenter sdkDataPresenter(String speak,String result) {
        Presenter presenter = new SDKPresenter();
        SDKData sdkData = new SDKData();
        sdkData.setSpeakText(speak);
        sdkData.setResultStr(result);
        presenter.setModel(sdkData);
        return presenter;
    }

    public static Presenter storyPresenter(Story story){
        Presenter presenter = new StoryPresenter();
        presenter.setModel(story);
        return presenter;
    }

    public static Presenter baikePresenter(Baike baike){
        Presenter presenter = new BaikePresenter();
        presenter.setModel(baike);
        return presenter;
    }

    /**
     * The older nlu path: the result's JSON holds the model of its TypeCode. Returns null for a
     * missing result or a type that path does not produce.
     */
    public static Presenter create(Result result){
        if (result == null || result.getResult() == null) {
            return null;
        }
        Presenter presenter;
        Class<? extends Model> type;
        switch (TypeCode.toEnum(result.getType())) {
            case WEATHER:
                presenter = new WeatherPresenter();
                type = Weather.class;
                break;
            case MUSIC:
                presenter = new MusicPresenter();
                type = Music.class;
                break;
            case CALENDAR:
                presenter = new CalendarPresenter();
                type = Calendar.class;
                break;
            case BAIKE:
                presenter = new BaikePresenter();
                type = Baike.class;
                break;
            default:
                return null;
        }
        // Gson decodes the JSON payload into the model class picked by the switch, e.g. WEATHER
        // yields a Weather.
        Model model = new Gson().fromJson(result.getResult(), type);
        // Copies the start time so reportResult measures elapsed time from the original request.
        model.setStartTime(result.getStartTime());
        presenter.setModel(model);
        presenter.setSearchKey(result.getSearchKey());
        return presenter;
    }
}
