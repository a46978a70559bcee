/*
 * Runs the speech controller library inside the app under Robolectric. Each test starts the main
 * activity on a fresh host, then injects engine events, binds the app's ASR service as another app
 * would, or drives the USB voice key. It then checks what gets opened, what the TTS player speaks
 * and what a bound client receives. Setup resets the speech manager, update manager and event bus
 * singletons by reflection and stops the previous capture loop. The asr.text system property
 * supplies the recognized text for key-driven sessions and is cleared after every test. One test
 * checks the array-mic parser against a synthetic raw stream.
 */
package com.quavinia.helperserver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.tv.ispeech.controller.AliSpeech;
import com.alibaba.tv.ispeech.party.OpenAsrService;
import com.alibaba.tv.ispeech.system.ITTSPlayer;
import com.alibaba.tv.ispeech.system.arraymic.ArrayMicAudioRecord;
import com.alibaba.tv.ispeech.test.ITester;
import com.alibaba.tv.ispeech.vui.scene.BaseVideoScene;
import com.alibaba.tv.ispeech.model.nlu.CommandResult;
import com.alibaba.tv.ispeech.parser.v2.CommandParser;
import com.alibaba.tv.ispeech.vui.scene.IUIContainer;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.AudioRecordManager;
import com.quavinia.helperserver.manager.SpeechManager;
import com.yunos.tv.asr.IASRCallback;
import com.yunos.tv.asr.IAliTVASR;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speech controller library (com.alibaba.tv.ispeech) as the program runs it: the
 * default engine's AliSpeech, created when HelperService starts the speech manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SpeechLibraryTest {

    /**
     * Package of the fake client app; its launch activity is CLIENT + ".MainActivity".
     */
    private static final String CLIENT = "com.example.tvclient";
    private AppHost host;

    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    @After
    public void clearText() {
        // Cleared so that one test's recognized text cannot reach the next.
        System.clearProperty("asr.text");
    }

    @Before
    public void start() throws Exception {
        // Robolectric keeps the app's statics from test to test: drop the last run's speech
        // manager (ending its capture loop), update state and event bus, as a new process would.
        SpeechManager old = (SpeechManager) field(SpeechManager.class, null, "instance");
        if (old != null) {
            // The capture loop is reached through the manager's controller field, and its running
            // flag is set false.
            Object loop = field(AudioRecordManager.class, field(SpeechManager.class, old, "controller"), "loop");
            set(loop.getClass(), loop, "running", false);
        }
        set(SpeechManager.class, null, "instance", null);
        set(AppUpdateManager.class, null, "instance", null);
        set(EventBus.class, null, "defaultInstance", null);
        host = new AppHost(new File("target/screens-ispeech"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
        // the update that the backend offers is put off (以后再说)
        assertTrue(host.runUntil(10000, () -> AppUpdateManager.getInstance().getAppVersion() != null));
        AppUpdateManager.getInstance().markDirty();
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, so c must be the
        // declaring class; o is null for static fields.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static AliSpeech speech() {
        // Reads the current SpeechManager on every call, so it follows the reset done in start().
        return SpeechManager.getInstance().getDefaultEngine().getSpeech();
    }

    /** What the engine reports for the dialog before any other: the final text and the cloud's dialog result. */
    private static void engineResult(String asr, String actionContext) throws Exception {
        // The AliSpeech's inner speech object is cast to the engine callback, so calling it
        // delivers events as the native engine would.
        INativeNuiCallback engine = (INativeNuiCallback) speech().getSpeech();
        JSONObject text = new JSONObject().put("header", new JSONObject().put("name", "RecognitionCompleted"))
                .put("payload", new JSONObject().put("result", asr));
        // The ASR result is sent first, then the dialog result, whose payload carries
        // action_context.
        engine.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, -1, 0, 0, new KwsResult(0, ""),
                new AsrResult(true, 0, text.toString()));
        JSONObject dialog = new JSONObject().put("payload", new JSONObject().put("action_context", actionContext));
        engine.onNuiEventCallback(Constants.NuiEvent.EVENT_DIALOG_RESULT, -1, 0, 0, new KwsResult(0, ""),
                new AsrResult(true, 0, dialog.toString()));
    }

    private boolean shown(String text) {
        // Searches every window, so text in a dialog or overlay counts as well as the activity's
        // own.
        for (View root : host.windows().values()) {
            if (AppHost.texts(root).contains(text)) return true;
        }
        return false;
    }

    /** Another TV app on the device; as on a device, starting an activity that nothing handles fails. */
    private void installClient() {
        host.install(CLIENT, "电视客户端");
        // With checkActivities on, starting an intent that no activity resolves fails, which is
        // why the client is installed first.
        shadowOf(host.app).checkActivities(true);
    }

    /** Opened activities of other apps. */
    private List<ComponentName> opened() {
        // Pending work is pumped first, so launches that are still queued get counted.
        host.pump();
        List<ComponentName> out = new ArrayList<>();
        // Only each intent's component is kept; an intent without one adds a null entry.
        for (Intent i : host.handedOn) out.add(i.getComponent());
        return out;
    }

    /** The 20 s after boot pass, after which the app listens to the USB voice remote. */
    private void readyForVoiceKey() {
        // Moves the main looper's clock on 20 s and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /** What the default engine's TTS player starts to say. */
    private static List<String> spoken() {
        List<String> said = Collections.synchronizedList(new ArrayList<>());
        // Records each utterance at START. The list is synchronized and returned live, filling as
        // speech begins.
        speech().getTTSPlayer().addTTSStateListener((state, utt) -> {
            if (state == ITTSPlayer.State.START) said.add(utt);
        });
        return said;
    }

    @Test
    public void appResultOpensTheAppBeforeTheAppAnswers() throws Exception {
        installClient();
        List<String> said = spoken();
        // action_context is the cloud's dialog result as a JSON string: domain APP, a spoken reply
        // and the app to open.
        engineResult("打开电视客户端", "{\"domain\":\"APP\",\"spoken\":\"正在打开\","
                + "\"toApp\":{\"appName\":\"电视客户端\",\"packageName\":\"" + CLIENT + "\"}}");
        // The client's main activity is the first handed-on intent, found before anything has been
        // spoken.
        assertEquals(new ComponentName(CLIENT, CLIENT + ".MainActivity"), opened().get(0));
        // onPreNluResult returned false, so the library acted first; then the app answers.
        assertTrue(host.runUntil(5000, () -> !said.isEmpty()));
        assertTrue(said.get(0), said.get(0).contains("电视客户端"));
    }

    @Test
    public void badDataAndAOneWordTextOpenNothing() throws Exception {
        installClient();
        List<String> said = spoken();
        String app = "{\"domain\":\"APP\",\"toApp\":{\"packageName\":\"" + CLIENT + "\"}}";
        // The first result fails on its one-character text and the second on JSON cut off at 30
        // characters; neither opens the app.
        engineResult("开", app);
        engineResult("打开电视客户端", app.substring(0, 30));
        assertTrue(opened().isEmpty());
        // the one-word error reaches the app through the protocol handlers' error path
        assertTrue(host.runUntil(5000, () -> said.contains("不好意思，不懂您的意思")));
    }

    @Test
    public void aTvControlCommandCarriesTheIntentOfItsFirstSemantic() throws Exception {
        // The parsed CommandResult takes its data.intent from semantics[0].intent.
        CommandResult r = (CommandResult) new CommandParser().parse(new JSONObject(
                "{\"skill_name\":\"tv_control\",\"action\":\"Action://tv/volume_up\",\"semantics\":[{\"intent\":\"volume_up\"}]}"));
        assertEquals("volume_up", r.data.intent);
    }

    @Test
    public void videoResultOpensItsSceneAndASelectCommandClosesIt() throws Exception {
        // Records each message the scene container is asked to show and a "close" entry when it
        // closes.
        List<String> container = new ArrayList<>();
        // A host's scene container: the library's DefaultSceneManager with the video scene.
        speech().getSceneManager().initSceneContainer(new IUIContainer() {
            public boolean supportClose() { return true; }
            public boolean showSpoken(String message, String spoken) { container.add(message); return true; }
            public void close() { container.add("close"); }
        }, new FrameLayout(host.app));
        // The video scene is registered under the domain name that the result carries, VIDEO.
        speech().getSceneManager().registerScene("VIDEO", new BaseVideoScene.Creator());
        installClient();
        engineResult("流浪地球", "{\"domain\":\"VIDEO\",\"toApp\":{\"packageName\":\"" + CLIENT + "\"},"
                + "\"data\":[{\"results\":[{\"data\":[{\"name\":\"流浪地球\",\"id\":\"1\"},{\"name\":\"流浪地球2\",\"id\":\"2\"}]}]}]}");
        assertTrue(speech().getSceneManager().getCurrentScene() instanceof BaseVideoScene);
        // the scene took the result, so its app was not opened
        assertTrue(opened().isEmpty());

        // A Select command with index 2 goes to the open scene, which closes the container and
        // leaves no current scene.
        engineResult("第二个", "{\"domain\":\"COMMAND\",\"data\":[{\"detail\":{\"action\":\"Action://Select\","
                + "\"params\":{\"index\":[{\"norm\":\"2\"}]}}}]}");
        assertEquals(Collections.singletonList("close"), container);
        assertNull(speech().getSceneManager().getCurrentScene());
    }

    /** A second TV app's callback, as it would register over the binder. */
    static class Client extends IASRCallback.Stub {
        final List<String> status = new ArrayList<>();
        final List<Bundle> results = new ArrayList<>();

        @Override
        public Map handleBundle(Bundle bundle) {
            results.add(bundle);
            return new HashMap<String, String>();
        }

        @Override
        public void sendStatus(Bundle bundle) {
            status.add(bundle.getString("status"));
        }

        @Override
        public String getContextData(Bundle bundle) {
            return "{}";
        }
    }

    private IAliTVASR bind() {
        IBinder[] bound = new IBinder[1];
        // Binds by the service's action within the app's own package; bound[0] is set when the
        // connection is delivered.
        host.app.bindService(new Intent("com.yunos.tv.alitvasr.service").setPackage(host.app.getPackageName()),
                new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder service) { bound[0] = service; }
                    public void onServiceDisconnected(ComponentName name) { }
                }, Context.BIND_AUTO_CREATE);
        // Polls for up to 2 s, since the connection arrives through the main looper.
        assertTrue(host.runUntil(2000, () -> bound[0] != null));
        return IAliTVASR.Stub.asInterface(bound[0]);
    }

    @Test
    public void clientAppBindsTheServiceAndReceivesTheTextOfASession() throws Exception {
        readyForVoiceKey();
        IAliTVASR asr = bind();
        Client client = new Client();
        // the client app calls in under its own uid
        shadowOf(host.app.getPackageManager()).setPackagesForUid(10123, CLIENT);
        ShadowBinder.setCallingUid(10123);
        asr.registerCallback(CLIENT, client, true);
        asr.setResultMode(CLIENT, 1);
        // Restores the test's own calling uid once the client is registered.
        ShadowBinder.reset();
        // the client app is in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(CLIENT, CLIENT + ".MainActivity");
        // A running task with the client's activity on top makes the client the app in front.
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        System.setProperty("asr.text", "下一集");
        // Press, hold for 500 ms and release: one voice session.
        host.usbVoiceKey(true);
        host.run(500);
        host.usbVoiceKey(false);
        // Waits for the newest bundle to carry finish "1", which marks the session's final result.
        assertTrue(host.runUntil(5000, () -> !client.results.isEmpty()
                && "1".equals(client.results.get(client.results.size() - 1).getString("finish"))));
        assertEquals("下一集", client.results.get(client.results.size() - 1).getString("asr"));
        // The first status the client receives is start_recording.
        assertEquals("start_recording", client.status.get(0));
        // and it has the assistant speak
        List<String> said = spoken();
        // playTTS must accept the text; the utterance then starts on the default engine's player.
        assertTrue(asr.playTTS("好的"));
        assertTrue(host.runUntil(3000, () -> said.contains("好的")));
    }

    @Test
    public void disablingAsrForAnAppNeedsAPermission() throws Exception {
        IAliTVASR asr = bind();
        asr.setAliTVASREnable(CLIENT, false);
        assertTrue(speech().isAliTVASREnabled(CLIENT));
        shadowOf(host.app).grantPermissions(OpenAsrService.PCM_ACCESS_PERMISSION);
        asr.setAliTVASREnable(CLIENT, false);
        assertFalse(speech().isAliTVASREnabled(CLIENT));
        asr.setAliTVASREnable(CLIENT, true);
        assertTrue(speech().isAliTVASREnabled(CLIENT));
    }

    @Test
    public void localTesterPlaysARecordedPcmFileThroughTheRecognizer() throws Exception {
        readyForVoiceKey();
        // A 16000-byte file of zeros named test.pcm in external storage, which the test screen
        // lists by name.
        File pcm = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        pcm.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[16000]);
        }
        // -n starts the test activity by its component name.
        host.action("am start -n com.quavinia.helperserver/.activity.SpeechTestActivity");
        Activity screen = host.top();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("test.pcm"));
        boolean[] file = new boolean[2];
        // The two flags record when file playback starts and when it ends.
        speech().test().setTestAction(new ITester.ITestAction() {
            public void onSpeechStart() { file[0] = true; }
            public void onSpeechEnd() { file[1] = true; }
        });
        System.setProperty("asr.text", "测试录音");
        screen.findViewById(com.alibaba.tv.ott_speech_sdk.R.id.start_test).performClick();
        assertTrue(host.runUntil(6000, () -> file[0]));
        // The voice key is held while the recognizer reads the file.
        host.usbVoiceKey(true);
        // the recognizer reads the file to its end
        assertTrue(host.runUntil(3000, () -> file[1]));
        host.usbVoiceKey(false);
        // The text taken from asr.text appears in one of the windows.
        assertTrue(host.runUntil(5000, () -> shown("测试录音")));
        screen.findViewById(com.alibaba.tv.ott_speech_sdk.R.id.stop_test).performClick();
    }

    @Test
    public void arrayMicFrameIsParsedIntoEightChannels() {
        // The Realtek array's raw stream (96 kHz, 2 x 32 bit): frames of 12 words, each word marked
        // with its slot in the low nibble of its second byte; the stream starts 4 bytes off a frame.
        // Each AudioRecord reads its own stream; the app's other recorders may still be reading.
        Map<Object, ShadowAudioRecord.AudioRecordSource> streams = Collections.synchronizedMap(new IdentityHashMap<>());
        // Each AudioRecord gets its own source, kept by identity, so each reader advances its own
        // position.
        ShadowAudioRecord.setSourceProvider(audioRecord -> streams.computeIfAbsent(audioRecord, r -> new ShadowAudioRecord.AudioRecordSource() {
            // pos starts at -4, so four 0x11 bytes come before the first frame.
            int pos = -4;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++, pos++) {
                    // floorMod keeps p within 0..47 for the 48-byte frame; p / 4 is the word's
                    // slot, 0..11, and p % 4 the byte within the word.
                    int p = Math.floorMod(pos, 48);
                    // Byte 1 of word w is 0x50 | w, byte 2 is w and the rest are 0; for example
                    // word 3 is 00 53 03 00.
                    b[off + i] = pos < 0 ? 0x11 : (byte) (p % 4 == 1 ? 0x50 | p / 4 : p % 4 == 2 ? p / 4 : 0);
                }
                // Always reports the full length, so no read comes back short.
                return len;
            }
        }));
        ArrayMicAudioRecord record = new ArrayMicAudioRecord(MediaRecorder.AudioSource.MIC);
        record.start();
        byte[] out = new byte[30720];
        record.readData(out, out.length);
        // 16 kHz, 8 channels of 32 bits: channel c of every frame carries the value of slot c.
        int[] samples = ArrayMicAudioRecord.bytesToInts(out, 100 * 32);
        for (int i = 0; i < samples.length; i++) {
            // Channel c must read (c << 16) | 0x5000; for example channel 3 gives 0x35000.
            assertEquals("sample " + i, ((i % 8) << 16) | 0x5000, samples[i]);
        }
        // Removes the source provider so that later recorders do not read this stream.
        ShadowAudioRecord.clearSource();
    }
}
