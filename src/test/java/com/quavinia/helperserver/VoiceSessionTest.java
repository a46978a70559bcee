package com.quavinia.helperserver;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.AudioRecordManager;
import com.quavinia.helperserver.manager.SpeechManager;
import com.quavinia.helperserver.model.AsrData;
import com.quavinia.helperserver.speech.TtsUtil3;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.voice.yzs.YzsRecognizer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice session: the voice key, the engine chosen by the stored flag, the overlay,
 * the hand-off of the final text to parsing, and speech output. The engine stand-ins hear the text
 * of the run setting asr.text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VoiceSessionTest {

    private AppHost host;
    private HelperService service;

    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    @After
    public void end() {
        System.clearProperty("asr.text");
        // The session's tail (parsing, the answer and its speech) runs on other threads: let it
        // end within this test, so nothing lands on the main looper of the next one.
        if (host != null) {
            host.run(600);
            TtsUtil3.get().stop();
            host.run(200);
        }
    }

    /**
     * Starts the app as a new process with the engine flag a previous run stored (null: none) on
     * the given channel, puts off the update that the backend offers (as 以后再说 does) and lets the
     * 20 s after boot pass, after which the USB capture starts.
     */
    private void start(String flag, String channel, String text) throws Exception {
        // Robolectric keeps the app's statics from test to test: drop the last run's engine
        // manager (ending its capture loop), update state and event bus, as a new process would.
        SpeechManager old = (SpeechManager) field(SpeechManager.class, null, "instance");
        if (old != null) {
            Object loop = field(AudioRecordManager.class, field(SpeechManager.class, old, "controller"), "loop");
            set(loop.getClass(), loop, "running", false);
        }
        set(SpeechManager.class, null, "instance", null);
        set(AppUpdateManager.class, null, "instance", null);
        set(EventBus.class, null, "defaultInstance", null);
        set(YzsRecognizer.class, null, "initialized", false);
        AudioRecordManager.recording = false;
        AudioRecordManager.toast = null;
        if (flag != null) {
            AsrData data = new AsrData();
            data.setFlag(flag);
            Local.save("asr_data", data);
        }
        HWInfoHelper.getInstance().setChannel(channel);
        if (text != null) {
            System.setProperty("asr.text", text);
        }
        host = new AppHost(new File("target/screens-voice"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
        service = (HelperService) host.services.get(HelperService.class.getName()).get();
        host.runUntil(10000, () -> AppUpdateManager.getInstance().getAppVersion() != null);
        AppUpdateManager.getInstance().markDirty();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** The engine SpeechManager.init chose. */
    private static Class<?> engine() throws Exception {
        return field(SpeechManager.class, SpeechManager.getInstance(), "recognizer").getClass();
    }

    private boolean overlayShows(String text) {
        View v = service.speedView.getView();
        return host.windows().containsValue(v) && (text == null ? AppHost.texts(v).isEmpty() : AppHost.texts(v).contains(text));
    }

    /** Holds the USB remote's voice key while speaking, releases it, and waits for the hand-off. */
    private void speakAndRelease(String text) {
        host.usbVoiceKey(true);
        assertTrue("recording overlay", host.runUntil(3000, () -> overlayShows(null)));
        host.run(300);
        host.usbVoiceKey(false);
        assertTrue("final text shown", host.runUntil(5000, () -> overlayShows(text)));
        assertTrue("handed to parsing", host.runUntil(3000, () -> text.equals(service.mergedResult.getRawText())));
    }

    @Test
    public void usbVoiceKeyRunsTheDefaultEngineSessionToParsing() throws Exception {
        start(null, "dangbei", "今天天气");
        assertEquals(com.quavinia.helperserver.voice.youku.VoiceRecognizer.class, engine());
        speakAndRelease("今天天气");
    }

    @Test
    public void aliFlagRunsTheDefaultEngine() throws Exception {
        start("ali", "dangbei", "今天天气");
        assertEquals(com.quavinia.helperserver.voice.youku.VoiceRecognizer.class, engine());
        speakAndRelease("今天天气");
    }

    @Test
    public void yzsFlagRunsTheUnisoundEngine() throws Exception {
        start("yzs", "dangbei", "打开设置");
        assertEquals(YzsRecognizer.class, engine());
        speakAndRelease("打开设置");
    }

    @Test
    public void aSpokenVolumeOfFifteenIsHeardAs15() throws Exception {
        start("yzs", "dangbei", "音量十五");
        host.usbVoiceKey(true);
        assertTrue(host.runUntil(3000, () -> overlayShows(null)));
        host.run(300);
        host.usbVoiceKey(false);
        // parsing gets the number
        assertTrue(host.runUntil(5000, () -> "音量15".equals(service.mergedResult.getRawText())));
    }

    @Test
    public void baiduFlagRunsTheBaiduEngine() throws Exception {
        start("baidu", "dangbei", "播放音乐");
        assertEquals(com.quavinia.helperserver.voice.baidu.BaiduRecognizer.class, engine());
        speakAndRelease("播放音乐");
    }

    @Test
    public void xfFlagRunsTheXunfeiEngine() throws Exception {
        start("xf", "dangbei", "讲个笑话");
        assertEquals(com.quavinia.helperserver.xunfei.XunfeiRecognizer.class, engine());
        speakAndRelease("讲个笑话");
    }

    /** No text heard: the engine errs, 9 shows the tip, speaks it, and the overlay closes when speech ends. */
    @Test
    public void engineErrorShowsDidNotUnderstandAndSpeaksIt() throws Exception {
        start(null, "dangbei", null);
        host.usbVoiceKey(true);
        host.run(300);
        host.usbVoiceKey(false);
        assertTrue(host.runUntil(8000, () -> overlayShows("不好意思，不懂您的意思")));
        assertFalse(TtsUtil3.get().isIDLE());
        assertTrue(host.runUntil(6000, () -> TtsUtil3.get().isIDLE() && !host.windows().containsValue(service.speedView.getView())));
        assertEquals("", service.mergedResult.getRawText());
    }

    /** On this build's channel the voice key is the USB remote's capture; while it is not recording, the broadcast key only says the assistant is not ready. */
    @Test
    public void broadcastKeyWithoutUsbCaptureShowsNotReady() throws Exception {
        start(null, "dangbei", "今天天气");
        host.action("am broadcast -a com.trileggedfrog.voicestart.command --es key 194");
        assertEquals("电视语音助手初始化中，请稍后", ShadowToast.getTextOfLatestToast());
        host.action("am broadcast -a com.trileggedfrog.voicestart.command --es key 195");
        assertFalse(host.windows().containsValue(service.speedView.getView()));
    }

    /** On the common channel the broadcast key drives the session and the engine records the box's microphone. */
    @Test
    public void broadcastKeyOnTheCommonChannelRunsTheSession() throws Exception {
        start(null, "common", "看电影");
        host.microphone(true);
        host.action("am broadcast -a com.trileggedfrog.voicestart.command --es key 194");
        assertTrue(host.runUntil(3000, () -> overlayShows(null)));
        host.run(500);
        host.action("am broadcast -a com.trileggedfrog.voicestart.command --es key 195");
        assertTrue(host.runUntil(5000, () -> overlayShows("看电影")));
        assertTrue(host.runUntil(3000, () -> "看电影".equals(service.mergedResult.getRawText())));
    }
}
