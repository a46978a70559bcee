/*
 * Drives the understanding path from outside, the way the phone does. Each test posts a phrase to
 * the app's HTTP server, then polls AppHost until the effect appears. That effect can be an
 * activity opening with certain extras, an intent recorded in handedOn, a text in an overlay
 * window, or a new music stream volume. Tests that say several phrases take a handedOn size first,
 * so the helpers only match what came after it.
 */
package com.quavinia.helperserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.quavinia.helperserver.activity.AppDetailActivity;
import com.quavinia.helperserver.activity.AppListActivity;
import com.quavinia.helperserver.activity.RoleActivity;
import com.quavinia.helperserver.activity.VideoClazzActivity;
import com.quavinia.helperserver.activity.VideoListActivity;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.model.LyricData;
import com.quavinia.helperserver.view.LyricView;
import com.quavinia.helperserver.view.SpeedDownloadView;
import com.quavinia.helperserver.view.StoryView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Understanding: a text sent by the phone remote goes through MergedResult (fixed
 * answers, installed-app commands, the server parse of the backend stand-in) and PresenterFactory
 * to the presenter, which opens a screen, hands an intent to another app or answers in the
 * overlay. Chat is PhoneRemoteTest's text test, the problem report AnalyticsTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class UnderstandingTest {

    /**
     * A new host is built for each test in launch, so no screens or windows carry over between
     * tests.
     */
    private AppHost host;

    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    @Before
    public void launch() {
        // This runs before the host is built, so its effect is in place before the app starts.
        new PhoneRemoteTest().newProcess();
        host = new AppHost(new File("target/screens-test"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void aVideoTitleOpensTheVideoListAndACategoryTheCategoryScreen() throws Exception {
        say("流浪星球");
        // Both conditions must hold in the same poll: the video list must be open and the title
        // shown.
        assertTrue(host.runUntil(8000, () -> opened(VideoListActivity.class) != null && shown("流浪星球")));
        say("喜剧电影");
        assertTrue(host.runUntil(8000, () -> opened(VideoClazzActivity.class) != null));
        // The category phrase is split across two extras; this phrase must give "电影" as fir_type
        // and "喜剧" as sec_type.
        assertEquals("电影", opened(VideoClazzActivity.class).getIntent().getStringExtra("fir_type"));
        assertEquals("喜剧", opened(VideoClazzActivity.class).getIntent().getStringExtra("sec_type"));
    }

    @Test
    public void aSongPlaysInTheMusicAppOrItsDownloadIsOffered() throws Exception {
        say("我想听小星星");
        // The music app is not installed yet, so the first request can only lead to the download
        // prompt.
        assertTrue(host.runUntil(8000, () -> downloadOffered("小猫音乐")));
        host.install("com.example.kittymusic", "小猫音乐");
        // The handedOn size is taken before the second phrase, so handed() ignores intents
        // recorded earlier in this test.
        int handed = host.handedOn.size();
        say("我想听小星星");
        // Once the app is installed, the request must reach it as an intent aimed at its package.
        assertTrue(host.runUntil(8000, () -> handed(handed, i -> "com.example.kittymusic".equals(i.getPackage())) != null));
        assertTrue(host.runUntil(3000, () -> shown("为您找到小星星相关的音乐")));
    }

    @Test
    public void aWeatherQueryShowsTheWeatherView() throws Exception {
        say("今天北京天气");
        assertTrue(host.runUntil(8000, () -> shown("北京")));
    }

    @Test
    public void anAppOfOneMatchOffersItsDownloadOrOpensItsDetails() throws Exception {
        say("打开跳跳游戏");
        assertTrue(host.runUntil(8000, () -> downloadOffered("跳跳游戏")));
        say("打开奇异视频");
        assertTrue(host.runUntil(8000, () -> opened(AppDetailActivity.class) != null && shown("奇异视频")));
    }

    @Test
    public void anAppOfNoMatchIsNotFoundAndOfSeveralOpensTheAppList() throws Exception {
        say("打开不存在应用");
        assertTrue(host.runUntil(8000, () -> shown("抱歉，暂时未找到相关应用资源")));
        say("下载视频应用");
        assertTrue(host.runUntil(8000, () -> opened(AppListActivity.class) != null && shown("奇异视频") && shown("腾飞视频")));
    }

    @Test
    public void anInstalledAppIsLaunchedOrUninstalledOnTheTv() throws Exception {
        host.install("com.example.kittymusic", "小猫音乐");
        int handed = host.handedOn.size();
        say("打开小猫音乐");
        assertTrue(host.runUntil(8000, () -> shown("好的，已为您打开小猫音乐")));
        // Launching an installed app hands on an intent with ACTION_MAIN targeting that package.
        assertEquals(Intent.ACTION_MAIN, handed(handed, i -> "com.example.kittymusic".equals(i.getPackage())).getAction());
        say("卸载小猫音乐");
        assertTrue(host.runUntil(8000, () -> handed(handed, i -> Intent.ACTION_DELETE.equals(i.getAction())) != null));
        // getSchemeSpecificPart is the data Uri after its scheme, which must be exactly the
        // package name.
        assertEquals("com.example.kittymusic", handed(handed, i -> Intent.ACTION_DELETE.equals(i.getAction())).getData().getSchemeSpecificPart());
    }

    @Test
    public void aChannelOpensInTheLiveAppOrItsDownloadIsOffered() throws Exception {
        say("我要看星光卫视");
        assertTrue(host.runUntil(8000, () -> downloadOffered("完美直播")));
        host.install("com.example.livetv", "完美直播");
        int handed = host.handedOn.size();
        say("我要看星光卫视");
        assertTrue(host.runUntil(8000, () -> shown("正在为您切换到星光卫视")));
        // getIntExtra defaults to 0, so a missing "number" extra fails as 8 against 0 rather than
        // with an exception.
        assertEquals(8, handed(handed, i -> "com.quavinia.galaxy.APP_OPEN".equals(i.getAction())).getIntExtra("number", 0));
    }

    @Test
    public void aSystemCommandSetsTheVolumeOrOpensTheSettings() throws Exception {
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        say("音量调到30");
        assertTrue(host.runUntil(8000, () -> shown("好的，音量已调到 30")));
        // The volume is rounded up from a fraction of the maximum; with a maximum of 15, 30% is
        // 4.5, giving index 5.
        assertEquals((int) Math.ceil(max * 0.3f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        say("音量调大");
        // The spoken answer moves by ten points (30 to 40), while the stream index below moves by
        // one step.
        assertTrue(host.runUntil(8000, () -> shown("好的，音量已调到 40")));
        // One step above the index set before, e.g. 5 becomes 6.
        assertEquals((int) Math.ceil(max * 0.3f) + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        say("静音");
        // Muting is checked only through the stream volume reaching 0, not through any shown text.
        assertTrue(host.runUntil(8000, () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0));
        int handed = host.handedOn.size();
        say("打开设置");
        // The reply text and the settings intent must both be present before the wait ends.
        assertTrue(host.runUntil(8000, () -> shown("好的，已为您打开设置")
                && handed(handed, i -> android.provider.Settings.ACTION_SETTINGS.equals(i.getAction())) != null));
    }

    @Test
    public void aStoryOrAJokeIsToldInTheStoryView() throws Exception {
        say("讲个故事");
        assertTrue(host.runUntil(8000, () -> storyLine() != null));
        assertTrue(storyLine().matches("兔子和乌龟比赛跑步|小马要过河"));
        // the lyric view draws the line
        Canvas canvas = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        // Every overlay window draws onto the same canvas, so the shadow canvas records all their
        // text draws together.
        for (View w : host.windows().values()) w.draw(canvas);
        boolean drawn = false;
        // The whole text history is scanned; any single draw equal to the first story line counts.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) drawn |= storyLine().equals(shadowOf(canvas).getDrawnTextEvent(i).text);
        assertTrue(drawn);
        say("讲个笑话");
        // String.matches needs the whole line to equal one of the alternatives, so the joke's
        // first line must be exactly one of them.
        assertTrue(host.runUntil(8000, () -> storyLine() != null && storyLine().matches("老师问|我问遥控器|儿子")));
    }

    @Test
    public void aPersonOpensTheRoleScreen() throws Exception {
        say("林远");
        assertTrue(host.runUntil(8000, () -> opened(RoleActivity.class) != null
                && ((TextView) opened(RoleActivity.class).findViewById(R.id.tvIntro)).getText().toString().contains("演员")));
    }

    @Test
    public void anUnknownTextIsNotUnderstood() throws Exception {
        say("阿巴阿巴");
        assertTrue(host.runUntil(8000, () -> shown("不好意思，没能理解您的意思")));
    }

    private void say(String text) throws Exception {
        // The phrase is URL-encoded into a form field msg, and the server must answer 200.
        assertEquals(200, PhoneRemoteTest.code(PhoneRemoteTest.post("/", "msg=" + URLEncoder.encode(text, "UTF-8"))));
    }

    private boolean shown(String text) {
        return PhoneRemoteTest.shown(host, text);
    }

    /** The newest screen of the type that is open (started and not finishing). */
    private Activity opened(Class<? extends Activity> type) {
        // Walks from the end of host.activities, so the most recently started matching screen
        // wins.
        for (int i = host.activities.size() - 1; i >= 0; i--) {
            Activity a = host.activities.get(i).get();
            // A null reference fails isInstance, so collected entries are skipped; finishing
            // screens are skipped too.
            if (type.isInstance(a) && !a.isFinishing()) return a;
        }
        return null;
    }

    /** The first intent handed to another app since index from that matches. */
    private Intent handed(int from, Predicate<Intent> matches) {
        // from is an index into handedOn taken before the phrase; returns null when nothing after
        // it matches.
        for (int i = from; i < host.handedOn.size(); i++) {
            if (matches.test(host.handedOn.get(i))) return host.handedOn.get(i);
        }
        return null;
    }

    /**
     * Whether the overlay's download prompt was set up for the app; its name line hides again
     * once the small package of the stand-in is downloaded.
     */
    private boolean downloadOffered(String app) {
        for (View w : host.windows().values()) {
            SpeedDownloadView prompt = PhoneRemoteTest.find(w, SpeedDownloadView.class);
            // The label must equal "正在为您下载" followed by the app name exactly, so polling has to
            // catch it before that line hides.
            if (prompt != null && ((TextView) prompt.findViewById(R.id.tvName)).getText().toString().equals("正在为您下载" + app)) {
                return true;
            }
        }
        return false;
    }

    /** The first line of the story view while it is shown in the overlay, else null. */
    private String storyLine() {
        for (View w : host.windows().values()) {
            StoryView story = PhoneRemoteTest.find(w, StoryView.class);
            // isShown needs the view and all its ancestors to be visible, so a hidden story view
            // is passed over.
            if (story != null && story.isShown()) {
                // mLrcRows is a private field of the LyricView inside the story view, so it is
                // read by reflection.
                List<LyricData> rows = ReflectionHelpers.getField(PhoneRemoteTest.find(story, LyricView.class), "mLrcRows");
                // Null or empty rows give null, so runUntil keeps polling until lines are loaded.
                return rows == null || rows.isEmpty() ? null : rows.get(0).getMsg();
            }
        }
        return null;
    }
}
