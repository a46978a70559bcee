/*
 * Maps a weather code string and a day-or-night flag to a newly built Scene. Only one factory
 * exists, created on the first getInstance call. The context from that first call is used for
 * every scene it builds. Codes 00, 01 and 18 have separate day and night scenes; every other code
 * ignores the flag. The rain codes pick a RainScene variant by an integer from 0 to 3.
 */
package com.quavinia.helperserver.weather;

import android.content.Context;
import android.text.TextUtils;

import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.scene.CloudyDayScene;
import com.quavinia.helperserver.weather.scene.CloudyNightScene;
import com.quavinia.helperserver.weather.scene.FineDayScene;
import com.quavinia.helperserver.weather.scene.FineNightScene;
import com.quavinia.helperserver.weather.scene.FogDayScene;
import com.quavinia.helperserver.weather.scene.FogNightScene;
import com.quavinia.helperserver.weather.scene.OvercastScene;
import com.quavinia.helperserver.weather.scene.RainScene;
import com.quavinia.helperserver.weather.scene.SnowScene;
import com.quavinia.helperserver.weather.scene.WindmillScene;

public class SceneFactory {
    private Context context;
    private static SceneFactory instance;

    private SceneFactory(Context context) {
        super();
        this.context = context;
    }

    /**
     * Any context passed after the first call is ignored, and the first one is kept.
     */
    public static SceneFactory getInstance(Context context) {
        if (instance == null) {
            instance = new SceneFactory(context);
        }
        return instance;
    }

    /**
     * Each call builds a new Scene object; none are reused.
     */
    public Scene createScene(String sceneName, boolean isNight) {
        // 根据天气代码选择场景，空或未知代码使用默认场景
        if (TextUtils.isEmpty(sceneName)) {
            return new WindmillScene(context);
        }

        Scene scene = null;
        if (sceneName.equals("00")) {
            return isNight ? new FineNightScene(context) : new FineDayScene(context);
        } else if (sceneName.equals("01")) {
            return isNight ? new CloudyNightScene(context) : new CloudyDayScene(context);
        } else if (sceneName.equals("02")) {
            return new OvercastScene(context);
        } else if (sceneName.equals("03") || sceneName.equals("08")) {
            // Codes 03 and 08 both give variant 1. For example, "08" fails every earlier test and
            // lands here.
            return new RainScene(context, 1);
        } else if (sceneName.equals("04") || sceneName.equals("05") || sceneName.equals("06")) {
            // Codes 04, 05 and 06 share variant 2.
            return new RainScene(context, 2);
        } else if (sceneName.equals("07")) {
            return new RainScene(context, 0);
        } else if (sceneName.equals("09") || sceneName.equals("10") || sceneName.equals("11") || sceneName.equals("12") || sceneName.equals("301")) {
            return new RainScene(context, 3);
        } else if (sceneName.equals("13") || sceneName.equals("14") || sceneName.equals("15") || sceneName.equals("16") || sceneName.equals("17") || sceneName.equals("302")) {
            return new SnowScene(context);
        } else if (sceneName.equals("18")) {
            return isNight ?new FogNightScene(context):new FogDayScene(context);
        }
        scene = new WindmillScene(context);
        return scene;
    }
}
