/*
 * Robolectric tests that boot the app in an AppHost and check its analytics and logging. One test
 * checks that a page started by the launch closes on its own. Another checks that a remote key
 * code turns logging on, so that a voice event is logged with the device UUID. Others check that a
 * reported problem uploads the error file, that the exception log keeps eleven entries, and that
 * voice logs skip an empty name. phone() drives the app through its HTTP server and logs() reads
 * what the log service holds.
 */
package com.quavinia.helperserver;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavinia.helperserver.activity.UmengActivity;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.manager.HttpServerManager;
import com.quavinia.helperserver.manager.ParseDataManager;
import com.quavinia.helperserver.manager.SlsLogClient;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.LogCatcher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Analytics and logs: the Umeng page of HelperService, UmengReporter's events, LogUtil,
 * LogCatcher's error file and SlsLogClient's uploads to the log service (stubs/com/quavinia/backend).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AnalyticsTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any test of the class, since phone, logs and the uploads all need the
        // backend running.
        AppHost.startBackend();
    }

    /**
     * Returns the first activity of the given type that the host has launched, or null if none
     * matches.
     */
    private static Activity started(AppHost host, Class<?> type) {
        for (int i = 0; i < host.activities.size(); i++) {
            if (type.isInstance(host.activities.get(i).get())) return host.activities.get(i).get();
        }
        return null;
    }

    /** Text typed on the phone, sent to the app's HTTP server as the phone remote does. */
    private static void phone(String text) throws Exception {
        // The port comes from the server's info JSON, so the app must already be launched and its
        // server running.
        int port = new JSONObject(HttpServerManager.getInstance().getServerInfo()).getInt("port");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/?msg=" + URLEncoder.encode(text, "UTF-8")).openConnection();
        // A 200 only shows the message was accepted; its effects come later, so callers poll for
        // them.
        assertEquals(200, c.getResponseCode());
    }

    /** The log groups the log service (the backend stand-in) keeps for a project's logstore. */
    private static JsonArray logs(String project, String store) {
        try {
            // The project name picks the host and the store picks the path; for example
            // logs("corpus", "voice_log") lists the voice log groups.
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + project + ".cn-shenzhen.sls.aliyuncs.com/logstores/" + store).openConnection();
            // The "\\A" delimiter reads the whole body as one token, which must parse as a JSON
            // array.
            return JsonParser.parseString(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        } catch (Exception e) {
            // Wrapped unchecked so that runUntil's lambdas can call this helper.
            throw new IllegalStateException(e);
        }
    }

    private static boolean shown(AppHost host, String text) {
        // Searches the text of every window the host shows, not just the top one.
        for (View w : host.windows().values()) {
            if (AppHost.texts(w).contains(text)) return true;
        }
        return false;
    }

    @Test
    public void helperServiceOpensTheUmengPageWhichClosesAtOnce() {
        AppHost host = new AppHost(new File("target/screens-test"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntil(5000, () -> started(host, UmengActivity.class) != null));
        Activity page = started(host, UmengActivity.class);
        // Runs the queued work so the page can finish; isDestroyed then shows it closed without
        // any input.
        host.pump();
        assertTrue(page.isDestroyed());
    }

    @Test
    public void logCodeShowsUmengEventsWithTheCommonParams() throws Exception {
        AppHost host = new AppHost(new File("target/screens-test"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
        Activity main = started(host, MainActivity.class);
        // 022116 on the remote turns logging on (DebugCodeHandler, LogUtil.open)
        for (int code : new int[]{KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_6}) {
            long now = SystemClock.uptimeMillis();
            // Down and up share one timestamp; only the sequence of key codes matters.
            main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        }
        phone("你是谁");
        // The logged event must carry this device UUID as well as the recognized text.
        String uuid = "[uuid:" + HWInfoHelper.getInstance().getUUID() + "]";
        assertTrue(host.runUntil(10000, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMHelper")) {
                if (item.msg.startsWith("voiceToText:") && item.msg.contains("[transferResult:你是谁]") && item.msg.contains(uuid)) return true;
            }
            return false;
        }));
    }

    @Test
    public void reportingAProblemUploadsTheErrorFileToTheLogService() throws Exception {
        AppHost host = new AppHost(new File("target/screens-test"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
        // what the crash handler writes (MainActivity.uncaughtException)
        LogCatcher.getInstance().writeError("java.lang.IllegalStateException: 坏了");
        // Waits until the corpus knows the phrase, since otherwise the phone text would match
        // nothing.
        assertTrue(host.runUntil(10000, () -> ParseDataManager.getInstance().findByCorpus("反馈问题") != null));
        // Counting first lets a larger count prove that an upload happened.
        int before = logs("helper-server", "que_log").size();
        phone("反馈问题");
        assertTrue(host.runUntil(10000, () -> logs("helper-server", "que_log").size() > before));
        assertTrue(shown(host, "好的，正在为您反馈问题"));
        JsonArray groups = logs("helper-server", "que_log");
        // Takes the first log of the newest group, which is the upload this test triggered.
        JsonObject log = groups.get(groups.size() - 1).getAsJsonObject().getAsJsonArray("__logs__").get(0).getAsJsonObject();
        assertTrue(log.get("content").getAsString().contains("java.lang.IllegalStateException: 坏了"));
        assertEquals(HWInfoHelper.getInstance().getUkey(), log.get("ukey").getAsString());
    }

    @Test
    public void theEleventhExceptionIsWrittenWithTheTenBeforeIt() {
        // The host is built only to set up the app's environment.
        new AppHost(new File("target/screens-test"), false);
        for (int i = 1; i <= 11; i++) {
            LogCatcher.getInstance().writeException("识别失败" + i);
        }
        String log = LogCatcher.getInstance().readException();
        // After eleven writes both the first and the eleventh entries remain.
        assertTrue(log.contains("识别失败1\n"));
        assertTrue(log.contains("识别失败11\n"));
    }

    @Test
    public void voiceLogGoesToTheCorpusStoreAndAnEmptyNameIsSkipped() throws Exception {
        new AppHost(new File("target/screens-test"), false);
        int before = logs("corpus", "voice_log").size();
        SlsLogClient.getInstance().uploadVoiceLog("", "app");
        SlsLogClient.getInstance().uploadVoiceLog("打开奇异视频", "app");
        // The upload runs asynchronously, so this polls for up to five seconds in 20 ms steps.
        long end = System.currentTimeMillis() + 5000;
        while (logs("corpus", "voice_log").size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JsonArray groups = logs("corpus", "voice_log");
        // Exactly one new group shows that the empty name was skipped and the named one was sent;
        // that group sits at index before.
        assertEquals(before + 1, groups.size());
        JsonObject log = groups.get(before).getAsJsonObject().getAsJsonArray("__logs__").get(0).getAsJsonObject();
        assertEquals("打开奇异视频", log.get("name").getAsString());
        assertEquals("app", log.get("skill").getAsString());
    }
}
