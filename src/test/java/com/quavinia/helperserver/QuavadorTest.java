/*
 * Tests the speech SDK path in two ways. The first test writes a copy of the backend data whose
 * ASR config carries the sbc flag and restarts the backend on that copy. It then boots the app to
 * store the config, clears the SpeechManager, AppUpdateManager and EventBus singletons as a new
 * process would, and checks the recognizer type plus the refusal shown and logged after a
 * voice-key press. Two tests drive CloudAsrKernel directly through the Kernel helper, which turns
 * its callbacks into strings on a queue read with an eight-second timeout. An @After hook clears
 * asr.text, stops QuavadorServer and, if the data file was swapped, restores the original and
 * restarts the backend.
 */
package com.quavinia.helperserver;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AppEnvironment;
import com.quavador.backend.QuavadorServer;
import com.quavador.cloudasr.AsrListener;
import com.quavador.cloudasr.CloudAsrKernel;
import com.quavador.config.KernelConfig;
import com.quavador.message.KernelMessage;
import com.quavador.params.DefaultParams;
import com.quavador.util.ResultParser;
import com.quavinia.backend.BackendServer;
import com.quavinia.helperserver.activity.TestActivity;
import com.quavinia.helperserver.event.AudioEvent;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.SpeechManager;
import com.quavinia.helperserver.model.AsrData;
import com.quavinia.helperserver.quavador.QuavaDorRecognizer;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.LogCatcher;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The com.quavador SDK's engine. A session on the "sbc" flag ends in the licence
 * refusal; CloudAsrKernel's recognition is driven from behind that check, against the SDK's
 * server stand-in (stubs/com/quavador/backend).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class QuavadorTest {

    @BeforeClass
    public static void backend() {
        // Started once per class. The sbc test restarts it later on a different data file.
        AppHost.startBackend();
    }

    @After
    public void restore() throws Exception {
        // asr.text is only set by the kernel test. It is cleared here so the value cannot carry
        // into another test.
        System.clearProperty("asr.text");
        QuavadorServer.stop();
        // backend.data.main exists only after the sbc test swapped files. clearProperty returns
        // the original path, which becomes backend.data again before the restart.
        if (System.getProperty("backend.data.main") != null) {
            System.setProperty("backend.data", System.clearProperty("backend.data.main"));
            BackendServer.start(80);
        }
    }

    @Test
    @org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
    public void sbcFlagBuildsQuavaDorWhoseSessionEndsInTheLicenceRefusal() throws Exception {
        // The backend serves the ASR config with the flag "sbc" (a variant of its data file).
        File main = new File(System.getProperty("backend.data"));
        // The copy's asr array holds a single entry whose names and flag are sbc. Its update array
        // is emptied, so the data offers no version to update to.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(main.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject sbc = new JsonObject();
        for (String[] kv : new String[][]{{"canal", ""}, {"version", "1600000000"}, {"asrS_name", "sbc"}, {"asrM_name", "sbc"}, {"flag", "sbc"}, {"link", ""}}) {
            sbc.addProperty(kv[0], kv[1]);
        }
        data.add("asr", new JsonArray());
        data.getAsJsonArray("asr").add(sbc);
        data.add("update", new JsonArray());
        File dir = Files.createTempDirectory("quavador-data").toFile();
        // The copy lives in a temporary directory. Linking its files entry to the original files
        // directory lets the backend serve the same files from the variant.
        Files.createSymbolicLink(new File(dir, "files").toPath(), new File(main.getParentFile(), "files").getAbsoluteFile().toPath());
        File variant = new File(dir, "data.json");
        Files.write(variant.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data.main", main.getPath());
        System.setProperty("backend.data", variant.getPath());
        // Started only after backend.data points at the variant, so every reply during the boots
        // below comes from the copy.
        BackendServer.start(80);

        // First boot (the app is made only now, behind the variant): it fetches the config and keeps it.
        AppHost host = new AppHost(new File("target/screens-quavador"), false);
        // Polls for up to 20 s until the stored AsrData carries the sbc flag, which can only have
        // come from the variant.
        assertTrue(host.runUntil(20000, () -> {
            AsrData kept = Local.get("asr_data");
            return kept != null && "sbc".equals(kept.getFlag());
        }));
        // Second boot: a new process (Robolectric keeps the statics) builds SpeechManager from the kept config.
        for (Class<?> c : new Class<?>[]{SpeechManager.class, AppUpdateManager.class, EventBus.class}) {
            // EventBus keeps its singleton in defaultInstance and the two managers keep theirs in
            // instance. Nulling them makes the next getInstance build a new one.
            Field f = c.getDeclaredField(c == EventBus.class ? "defaultInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        host.launch(new Intent(Intent.ACTION_MAIN));
        Field recognizer = SpeechManager.class.getDeclaredField("recognizer");
        recognizer.setAccessible(true);
        // recognizer is private and read by reflection. With the sbc config kept, SpeechManager
        // must have built a QuavaDorRecognizer.
        assertTrue(recognizer.get(SpeechManager.getInstance()) instanceof QuavaDorRecognizer);

        // The voice remote's key: down, then up.
        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_DOWN));
        // Half a second between key down and key up gives the session a short recording before it
        // ends.
        host.run(500);
        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_UP));
        assertTrue(host.runUntil(5000, () -> shown(host, "不好意思，不懂您的意思")));
        // Besides the shown fallback reply, the refusal must be logged through LogCatcher with the
        // SDK's error code.
        assertTrue(LogCatcher.getInstance().readException().contains("quavador 授权失败,错误码:070603"));
    }

    private static boolean shown(AppHost host, String text) {
        for (View root : host.windows().values()) {
            if (AppHost.texts(root).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The kernel as QuavaDorRecognizer sets it up once the auth has passed, with a listener like its own. */
    private static final class Kernel implements AsrListener {
        /**
         * Callbacks can arrive on threads other than the test's, so a blocking queue hands them
         * over in arrival order.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        final CloudAsrKernel kernel;

        /**
         * Message 1 carries the KernelConfig. The constructor waits for onBegin, so a kernel that
         * never starts fails here: next() returns nothing after eight seconds and the assertion
         * fails.
         */
        Kernel() throws InterruptedException {
            AppEnvironment.init(RuntimeEnvironment.getApplication());
            kernel = new CloudAsrKernel(this);
            KernelConfig config = new KernelConfig();
            config.setProductId("YOUR_PRODUCT_ID");
            config.setDeviceName("test-device");
            kernel.sendMessage(new KernelMessage(1, config));
            assertEquals("begin", next());
        }

        void start() {
            // Message 2 with default params starts a new session on the same kernel.
            kernel.sendMessage(new KernelMessage(2, new DefaultParams()));
        }

        void feed(int frames) {
            for (int i = 0; i < frames; i++) {
                // Each frame is 640 zero bytes. The expected text comes from the asr.text property
                // the test sets, not from the audio.
                kernel.feed(new byte[640]);
            }
        }

        String next() throws InterruptedException {
            // Returns "nothing" after eight seconds without an event, so a missing callback fails
            // an assertion instead of hanging the test.
            String e = events.poll(8, TimeUnit.SECONDS);
            return e == null ? "nothing" : e;
        }

        @Override
        public void onBegin(int status) {
            events.add("begin");
        }

        @Override
        public void onResult(AIResult result) {
            // isLast separates partial from final results. ResultParser pulls the text from the
            // result JSON, giving strings such as "final:" followed by the text, or just "final:"
            // when the text is empty.
            events.add((result.isLast() ? "final:" : "partial:") + new ResultParser(result.getResultObject().toString()).getText());
        }

        @Override
        public void onError(AIError error) {
            events.add("error:" + error.getErrId());
        }
    }

    @Test
    public void kernelBehindTheCheckTurnsAudioIntoPartialAndFinalTextAndReportsTheCost() throws Exception {
        QuavadorServer.start();
        System.setProperty("asr.text", "今天北京天气");
        Kernel k = new Kernel();
        k.start();
        k.feed(10);
        k.kernel.stopKernel();
        assertEquals("partial:今天北京天气", k.next());
        assertEquals("final:今天北京天气", k.next());
        // The cost event goes through UploadManager's queue to the report server.
        long end = System.currentTimeMillis() + 8000;
        // The cost report is sent in the background, so the test polls for up to eight seconds. If
        // none arrived, get(0) below throws.
        while (QuavadorServer.reports().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // eventName is compared with its quotes because the value prints in its JSON form.
        assertEquals("\"cloud_asr_cost\"", String.valueOf(QuavadorServer.reports().get(0).get("eventName")));

        // The next session reuses the connection; with no audio its final result is empty.
        k.start();
        k.kernel.stopKernel();
        assertEquals("final:", k.next());
        k.kernel.releaseKernel();
    }

    @Test
    public void kernelReportsANetworkErrorWhenTheServerIsDownOrGoesAwayMidSession() throws Exception {
        // QuavadorServer is not running at this point, so the first session must fail with the
        // network error.
        Kernel k = new Kernel();
        k.start();
        assertEquals("error:70911", k.next());

        QuavadorServer.start();
        // cancelKernel ends the failed session before a new one starts against the now-running
        // server.
        k.kernel.cancelKernel();
        k.start();
        k.feed(5);
        // Stopping the server half a second into a session cuts the exchange midway. That must
        // surface as the same error code.
        Thread.sleep(500);
        QuavadorServer.stop();
        assertEquals("error:70911", k.next());
        k.kernel.releaseKernel();
    }

    @Test
    public void testActivityOpens() {
        // TestActivity is started by component name. It must become the top activity and have its
        // decor view among the host's windows.
        AppHost host = new AppHost(new File("target/screens-quavador"), false);
        host.action("am start -n com.quavinia.helperserver/.activity.TestActivity");
        host.run(200);
        assertTrue(host.top() instanceof TestActivity);
        assertTrue(host.windows().containsValue(host.top().getWindow().getDecorView()));
    }
}
