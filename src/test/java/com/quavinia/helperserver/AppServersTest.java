/*
 * Drives the app's startup sync and self-update flow under Robolectric against a local backend,
 * and reads that backend's data file back as the expected values. Each test boots a new AppHost
 * through a BOOT_COMPLETED broadcast. It then polls with runUntil until the managers' singletons,
 * the Local store, the HttpLog entries or the top activity reach the awaited state. The update
 * tests go through UpdateView: they wait for it to open, click its buttons, and then check either
 * the Intent handed on to the installer or the failure layout and its tip. An @After hook
 * dismisses the static view so that one left open is not found by the next test.
 */
package com.quavinia.helperserver;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavinia.backend.BackendServer;
import com.quavinia.helperserver.activity.UpdateView;
import com.quavinia.helperserver.api.request.HttpStatusCode;
import com.quavinia.helperserver.api.request.TvGetRequest;
import com.quavinia.helperserver.event.UpdateEvent;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.manager.AppDataManager;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.ParseDataManager;
import com.quavinia.helperserver.manager.ServerConfigManager;
import com.quavinia.helperserver.manager.VideoCatalogManager;
import com.quavinia.helperserver.manager.VideoSearchManager;
import com.quavinia.helperserver.model.AppVersion;
import com.quavinia.helperserver.model.AsrData;
import com.quavinia.helperserver.model.ParseDataList;
import com.quavinia.helperserver.util.Local;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Data sync and self-update from the program's start, against the stand-in of the app's
 * servers (stubs/backend). Hot patch: AppServersPatchTest; coming online: AppServersOnlineTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AppServersTest {

    /**
     * Milliseconds in one hour. The config list gives its intervals in hours, so a time of 2
     * becomes 2 * 3,600,000 = 7,200,000 ms.
     */
    static final long HOUR = 3600 * 1000;
    /**
     * File the backend serves as the update. The install test compares the installer's file with
     * it byte for byte.
     */
    private static final String APK = "stubs/backend/files/update.apk";
    /**
     * Set by each test from boot(). installer() and failureShown() read it, so they only work
     * after that call.
     */
    private AppHost host;

    /**
     * Runs once per class before any AppHost is made, so the boot-time requests have a server to
     * reach.
     */
    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    /** The stand-in's data. */
    static JsonObject data() throws Exception {
        // Reads the file named by the backend.data property, which is the data the backend answers
        // from. This lets the assertions compare against what was served rather than fixed
        // literals. If the property is unset, new File(null) throws a NullPointerException.
        return JsonParser.parseString(new String(Files.readAllBytes(new File(System.getProperty("backend.data")).toPath()), "UTF-8")).getAsJsonObject();
    }

    /** The device boots: the services start and the sync begins. */
    static AppHost boot() {
        // Each call makes a new host writing under target/screens-test. The services are started
        // by the boot broadcast, not by a launcher intent.
        AppHost host = new AppHost(new File("target/screens-test"), false);
        host.action("am broadcast -a android.intent.action.BOOT_COMPLETED");
        return host;
    }

    static boolean logged(String tag, String text) {
        // Substring match over every captured log line of the tag, so callers pass a fragment such
        // as an arrow, status and URL.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    static UpdateView updateView(AppHost host) {
        // Fails the test unless UpdateView becomes the top activity within ten seconds, so the
        // cast below cannot meet another type.
        assertTrue(host.runUntil(10000, () -> host.top() instanceof UpdateView));
        return (UpdateView) host.top();
    }

    private Intent installer() {
        // The wait result is not asserted. The size check that follows fails with 0 if nothing was
        // handed on, and with 2 or more if the installer was started twice.
        host.runUntil(15000, () -> !host.handedOn.isEmpty());
        assertEquals(1, host.handedOn.size());
        return host.handedOn.get(0);
    }

    private boolean failureShown(UpdateView view, String tip) {
        // True only when the failure layout turns visible within 15 s and the tip is then among
        // the window's texts. The text check runs once, after the layout shows.
        return host.runUntil(15000, () -> view.findViewById(R.id.layoutFail).isShown()) && AppHost.texts(view.getWindow().getDecorView()).contains(tip);
    }

    @After
    public void closeUpdateView() {
        // UpdateView's state is static, so it is dismissed after every test to keep an open view
        // from satisfying a later updateView() wait.
        UpdateView.dismiss();
    }

    @Test
    public void startSyncsEveryTaskFromTheStandIn() throws Exception {
        JsonObject data = data();
        host = boot();
        // The sync counts as done only when all three hold together: the ASR config is stored,
        // ParseDataManager has the version of the data's fix entry, and getTime was logged with a
        // 200.
        assertTrue(host.runUntil(15000, () -> Local.get("asr_data") != null && ParseDataManager.getInstance().getVersion().equals(data.getAsJsonObject("fix").get("version").getAsString())
                && logged("HttpLog", "<-- 200 OK  http://data.example/v1/index/getTime")));
        // LocalNetRequest: its public IP services are out of reach, so it goes down to its last fallback
        assertTrue(host.runUntil(15000, () -> logged("HttpLog", "--> GET http://ip.taobao.com")));
        // The intervals of the stand-in's config, not the default six hours
        for (JsonElement c : data.getAsJsonObject("config").getAsJsonArray("list")) {
            // Each entry's time is in hours. Only the updateTime and asrTime labels are checked;
            // other labels are skipped.
            long ms = c.getAsJsonObject().get("time").getAsLong() * HOUR;
            String label = c.getAsJsonObject().get("label").getAsString();
            if (label.equals("updateTime")) assertEquals(ms, ServerConfigManager.getInstance().getUpdateTime());
            if (label.equals("asrTime")) assertEquals(ms, ServerConfigManager.getInstance().getAsrTime());
        }
        // The ASR config of this channel (dangbei), saved for SpeechManager
        assertEquals("dangbei", ((AsrData) Local.get("asr_data")).getCanal());
        // The recommended list must hold exactly as many items as the data's recommend.videos
        // array.
        assertEquals(data.getAsJsonObject("recommend").getAsJsonArray("videos").size(), VideoSearchManager.getInstance().getRecommendVideos().size());
        // Only apps that have a way field are counted. The active list must match that count, so
        // apps lacking the field are expected to be left out.
        int bound = 0;
        for (JsonElement app : data.getAsJsonObject("apps").getAsJsonArray("list")) {
            bound += app.getAsJsonObject().has("way") ? 1 : 0;
        }
        assertEquals(bound, AppDataManager.getInstance().getActiveList().getList().size());
        // The first clazz entry is treated as the films type. Its children's names must equal the
        // labels returned for its id in the same order, because List.equals compares position by
        // position.
        JsonObject films = data.getAsJsonObject("catalog").getAsJsonArray("clazz").get(0).getAsJsonObject();
        List<String> genres = new ArrayList<>();
        for (JsonElement child : films.getAsJsonArray("children")) {
            genres.add(child.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(genres, VideoCatalogManager.getInstance().getLabelsByType(films.get("id").getAsString()));
        assertEquals(data.getAsJsonObject("catalog").getAsJsonArray("clazz").size(), VideoCatalogManager.getInstance().getClazzList().size());
        // The first entry of the update array is the version the update manager must hold after
        // boot.
        assertEquals(data.getAsJsonArray("update").get(0).getAsJsonObject().get("version").getAsString(),
                AppUpdateManager.getInstance().getAppVersion().getVersion());
    }

    @Test
    public void replyOutsideTheEnvelopeIsAFailure() {
        host = boot();
        // A request aimed at a route that answers plain JSON instead of the encrypted envelope,
        // with its try count set to 0. executeSync reports the undecryptable reply as
        // STATUS_UNDECRYPT.
        TvGetRequest plain = new TvGetRequest() {
            @Override
            public String url() {
                return "http://data.example/v1/fix/data"; // answered in plain JSON
            }
        };
        plain.setMaxTryTime(0);
        assertEquals(HttpStatusCode.STATUS_UNDECRYPT, plain.executeSync(ParseDataList.class).getCode());
        // A reply outside the envelope makes parseVersionResponse return "-1". assertSame then
        // checks by identity that the held AppVersion was not replaced.
        AppVersion ready = AppUpdateManager.getInstance().getAppVersion();
        assertEquals("-1", AppUpdateManager.getInstance().parseVersionResponse("{\"version\":\"9.9.9\"}"));
        assertSame(ready, AppUpdateManager.getInstance().getAppVersion());
    }

    @Test
    public void newerVersionOpensUpdateViewAndTheCheckedApkGoesToTheInstaller() throws Exception {
        host = boot();
        // UpdateRequest's reply posts UpdateEvent, on which HelperService opens UpdateView
        UpdateView view = updateView(host);
        // The dialog's title must carry the version of the served update.
        assertTrue(AppHost.texts(view.getWindow().getDecorView()).contains("语音助手更新啦(V3.31.00)"));
        view.findViewById(R.id.btnUpdateSure).performClick();
        // The install intent must be ACTION_VIEW with the APK MIME type. The file it points to
        // must equal the served APK byte for byte, which shows the download was written in full.
        Intent install = installer();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File(APK).toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void mainScreenAndVoiceKeyReopenAReadyUpdateUntilItIsCancelled() {
        // Back on the dialog leaves the update pending: both the main screen launch and the
        // voice-start broadcast bring UpdateView back. Only the cancel button stops the same
        // broadcast from reopening it.
        host = boot();
        updateView(host).onBackPressed();
        // pump() lets the closing finish before the next trigger, so the following updateView()
        // waits for a reopened view.
        host.pump();
        host.launch(new Intent(Intent.ACTION_MAIN));
        updateView(host).onBackPressed();
        host.pump();
        host.action("am broadcast -a com.trileggedfrog.voicestart.command --es key 194");
        updateView(host).findViewById(R.id.btnUpdateCancle).performClick();
        host.pump();
        assertFalse(UpdateView.isShowing());
        host.action("am broadcast -a com.trileggedfrog.voicestart.command --es key 194");
        // Half a second of running gives any reopening time to happen before the final check.
        host.run(500);
        assertFalse(UpdateView.isShowing());
    }

    @Test
    public void md5MismatchShowsTheFailureAndRetryChecksAgain() {
        host = boot();
        updateView(host).onBackPressed();
        host.pump();
        // Same version and url as the served update, but with an md5 that the test expects the
        // downloaded file to fail.
        AppVersion wrong = new com.google.gson.Gson().fromJson("{\"version\":\"3.31.00\",\"url\":\"http://update.example/files/update.apk\","
                + "\"md5\":\"00000000000000000000000000000000\"}", AppVersion.class);
        // Posting UpdateEvent directly reopens the dialog for this version without going through
        // the update request.
        EventBus.getDefault().post(new UpdateEvent(wrong));
        UpdateView view = updateView(host);
        view.findViewById(R.id.btnUpdateSure).performClick();
        assertTrue(failureShown(view, "下载文件后md5不匹配"));
        // Retry must return to the progress layout and download again. That ends in the same md5
        // failure, and nothing reaches the installer.
        view.findViewById(R.id.btnFailRetry).performClick();
        assertTrue(view.findViewById(R.id.layoutProgress).isShown());
        assertTrue(failureShown(view, "下载文件后md5不匹配"));
        assertTrue(host.handedOn.isEmpty());
        // The later button closes the dialog without installing.
        view.findViewById(R.id.btnFailLaster).performClick();
        host.pump();
        assertFalse(UpdateView.isShowing());
    }

    @Test
    public void downloadWithTheServerDownFailsAndRetryReachesTheInstaller() throws Exception {
        host = boot();
        UpdateView view = updateView(host);
        // With the backend stopped, the download fails. The finally block restarts it on port 80
        // even when an assertion throws, so the retry below and later tests find it running.
        BackendServer.stop();
        try {
            view.findViewById(R.id.btnUpdateSure).performClick();
            assertTrue(failureShown(view, "下载失败"));
        } finally {
            BackendServer.start(80);
        }
        // Once the server is back, retry downloads the APK and hands it to the installer.
        view.findViewById(R.id.btnFailRetry).performClick();
        assertEquals("application/vnd.android.package-archive", installer().getType());
    }
}
