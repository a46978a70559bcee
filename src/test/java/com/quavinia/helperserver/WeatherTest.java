/*
 * Checks the weather feature at three levels. First, texts posted to the app's HTTP server must
 * open an overlay whose texts and corner pixel match the expected days and scene drawable. Second,
 * table tests check the SceneFactory and WeatherHelper mappings. Third, WeatherManager lookups
 * must give fixed answers when outside sources cannot be reached, including the city taken from
 * network info. NATIVE graphics mode makes drawing produce real pixels, which the pixel checks
 * depend on.
 */
package com.quavinia.helperserver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.manager.HttpServerManager;
import com.quavinia.helperserver.manager.NetInfoManager;
import com.quavinia.helperserver.manager.WeatherManager;
import com.quavinia.helperserver.model.LocalNetInfo;
import com.quavinia.helperserver.model.Weather;
import com.quavinia.helperserver.util.WeatherHelper;
import com.quavinia.helperserver.weather.SceneFactory;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {

    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    @Test
    public void weatherTextsFromThePhoneShowEachCitysWeatherDaysAndScene() throws Exception {
        AppHost host = new AppHost(new File("target/screens-test"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));

        phone("北京天气");
        View beijing = overlay(host, "北京");
        List<String> texts = AppHost.texts(beijing);
        // The expected texts are today's condition and sentence, five low/high pairs, and the
        // conditions of later days.
        assertTrue(texts.containsAll(Arrays.asList("晴", "北京今天晴，16到28度",
                "16℃/28℃", "17℃/27℃", "18℃/29℃", "15℃/25℃", "14℃/22℃", "多云", "阴", "小雨")));
        // Either fine background is accepted, because the day or night scene depends on the clock
        // when the test runs.
        assertTrue(host.runUntil(5000, () -> scenePixel(beijing) == background(R.drawable.bg0_fine_day)
                || scenePixel(beijing) == background(R.drawable.bg0_fine_night)));
        // idleFor moves the main looper clock 6 s ahead, so the first overlay's timer is partly
        // used up before the second query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        phone("上海天气");
        View shanghai = overlay(host, "上海");
        texts = AppHost.texts(shanghai);
        assertTrue(texts.containsAll(Arrays.asList("小雨", "上海今天小雨，19到23度",
                "19℃/23℃", "18℃/22℃", "19℃/24℃", "20℃/26℃", "20℃/27℃", "中雨", "晴")));
        // Rain codes give RainScene for both day and night, so one background fits at any hour.
        assertTrue(host.runUntil(5000, () -> scenePixel(shanghai) == background(R.drawable.bg_rain_night)));
        // The second answer gets its own 30 s: the first one's timer no longer hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // About 31 s (6 + 25) after the first answer, that answer's timer would have passed, yet
        // the Shanghai window must still be up.
        assertTrue(host.windows().containsValue(shanghai));
    }

    @Test
    public void sceneFollowsTheWeatherCodeOfTheDaysWeather() {
        SceneFactory factory = SceneFactory.getInstance(RuntimeEnvironment.getApplication());
        // Each row holds a code, its day scene and its night scene; empty, null and the unmapped
        // "53" all fall back to WindmillScene.
        String[][] scenes = {{"00", "FineDayScene", "FineNightScene"}, {"01", "CloudyDayScene", "CloudyNightScene"},
                {"02", "OvercastScene", "OvercastScene"}, {"18", "FogDayScene", "FogNightScene"},
                {"", "WindmillScene", "WindmillScene"}, {null, "WindmillScene", "WindmillScene"}, {"53", "WindmillScene", "WindmillScene"}};
        for (String[] s : scenes) {
            // false picks the day column and true the night column.
            assertEquals(s[1], factory.createScene(s[0], false).getClass().getSimpleName());
            assertEquals(s[2], factory.createScene(s[0], true).getClass().getSimpleName());
        }
        // Codes 03 to 12 map to rain and 13 to 17 to snow, formatted with two digits, e.g. 7
        // becomes "07".
        for (int code = 3; code <= 17; code++) {
            String name = String.format("%02d", code);
            // The code is the failure message, so a mismatch names the code that broke.
            assertEquals(name, code <= 12 ? "RainScene" : "SnowScene", factory.createScene(name, true).getClass().getSimpleName());
        }
        // WeatherView picks the scene by the code of the day's weather text, the most specific name first.
        String[][] codes = {{"晴", "00"}, {"多云", "01"}, {"阴", "02"}, {"雷阵雨", "04"}, {"雨夹雪", "06"}, {"小雨", "07"},
                {"中雨", "08"}, {"大雪", "16"}, {"雾", "18"}, {"霾", "53"}, {"", ""}};
        for (String[] c : codes) {
            // For example, "小雨" gives "07" and "中雨" gives "08"; the empty text gives "", which
            // SceneFactory turns into WindmillScene.
            assertEquals(c[0], c[1], WeatherHelper.getWeatherCode(c[0]));
        }
    }

    @Test
    public void weatherFallsBackToTheStandInForTheAskedDayOrTheIpCity() throws Exception {
        WeatherManager manager = WeatherManager.getInstance();
        Weather weather = null;
        // The city list loads on a pool thread; the three public services are unreachable here.
        for (long end = System.currentTimeMillis() + 5000; weather == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            weather = manager.getWeather("上海", "明天");
        }
        assertNotNull(weather);
        assertEquals("上海", weather.getCityname());
        // The answer always holds five days, and "明天" selects day index 1.
        assertEquals(5, weather.getList().size());
        assertEquals(1, weather.getWeatherDay());
        assertEquals("中雨", weather.getListBean().getWea());
        assertEquals("18", weather.getListBean().getLowTem());
        // The picture is derived from the condition text through WeatherHelper, so both sides must
        // agree for "中雨".
        assertEquals(WeatherHelper.getWeatherPic("中雨"), weather.getListBean().getWebPic());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Both dates are formatted in the default time zone, so the day's date must fall at local
        // midnight tomorrow.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime()) + " 00:00",
                new SimpleDateFormat("yyyyMMdd HH:mm").format(weather.getListBean().getDate()));
        // A city in weathercity.json that no source knows gives nothing.
        assertNull(manager.getWeather("天津", "今天"));

        // Without a city the IP-derived one is asked, without its "市".
        try {
            // The city comes with its "市" suffix, which the lookup must drop.
            NetInfoManager.setNetInfo(netInfo("广州市"));
            Weather here = manager.getWeather("", "后天");
            assertEquals("广州", here.getCityname());
            assertEquals("多云", here.getListBean().getWea());
        } finally {
            // The finally block puts an empty city back even on failure, so later lookups in this
            // process do not see Guangzhou.
            NetInfoManager.setNetInfo(netInfo(""));
        }
    }

    /**
     * Only the city matters to these lookups; the other fields are set to empty strings so none of
     * them is left null.
     */
    private static LocalNetInfo netInfo(String city) {
        LocalNetInfo info = new LocalNetInfo();
        info.setCountry("");
        info.setArea("");
        info.setRegion("");
        info.setCity(city);
        info.setIsp("");
        info.setIp("");
        return info;
    }

    /** Sends the text as the paired phone does (the app's HTTP server, form field msg). */
    private static void phone(String text) throws Exception {
        // The port is read from the running server's info rather than fixed.
        int port = new JSONObject(HttpServerManager.getInstance().getServerInfo()).getInt("port");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        // setDoOutput makes the connection send a request body, so the form is posted.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("msg=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits for the status line.
        assertEquals(200, c.getResponseCode());
    }

    /** The shown window whose first text is the city. */
    private static View overlay(AppHost host, String city) {
        // A one-element array lets the lambda record the match, since it can only capture
        // effectively final locals.
        View[] found = new View[1];
        // The wait result is ignored; the assertNotNull below reports the city when nothing
        // matched within 20 s.
        host.runUntil(20000, () -> {
            for (View w : host.windows().values()) {
                List<String> t = AppHost.texts(w);
                // A weather window is recognized by its first text being the city name, e.g. "北京".
                if (!t.isEmpty() && t.get(0).equals(city)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no weather overlay for " + city, found[0]);
        return found[0];
    }

    /** The window as the screen shows it, at the bottom right corner where only the scene lies. */
    private static int scenePixel(View window) {
        // The bitmap matches the window's laid-out size, and draw renders its whole view tree into
        // it.
        Bitmap b = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(b));
        // The pixel is sampled 20 px in from the bottom-right corner, inside the window bounds.
        return b.getPixel(window.getWidth() - 20, window.getHeight() - 20);
    }

    private static int background(int drawable) {
        // This samples a fixed pixel of the decoded drawable, and scenePixel must return exactly
        // the same value.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(4, 4);
    }
}
