/*
 * Drives the app's screens on a simulated 1920x1080 landscape TV under Robolectric. Each test has
 * the AppHost run an am-start style action or launch an intent, then runs the main looper until
 * the wanted activity is on top. It then presses D-pad keys and checks the texts and focus the
 * screen shows. One backend, started for the whole class, serves the lists, details and downloads
 * the screens request. host.handedOn collects the intents the app passes to other apps or the
 * system, so launches are checked without leaving the process.
 */
package com.quavinia.helperserver;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.quavinia.helperserver.activity.AppDetailActivity;
import com.quavinia.helperserver.activity.AppListActivity;
import com.quavinia.helperserver.activity.RoleActivity;
import com.quavinia.helperserver.activity.RoleDetailActivity;
import com.quavinia.helperserver.activity.UpdateView;
import com.quavinia.helperserver.activity.VideoClazzActivity;
import com.quavinia.helperserver.activity.VideoDetailActivity;
import com.quavinia.helperserver.activity.VideoListActivity;
import com.quavinia.helperserver.activity.VideoSearchActivity;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.manager.AppDataManager;
import com.quavinia.helperserver.manager.DebugCodeHandler;
import com.quavinia.helperserver.manager.HttpServerManager;
import com.quavinia.helperserver.manager.InstalledAppManager;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.view.ADAppDownloadView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The screens, each opened by MainActivity's deep-link action as another app or adb
 * would, driven by D-pad keys, against the backend stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ScreensTest {

    /**
     * A new instance is made before every test, so its activities, windows and handedOn list
     * belong to that test alone.
     */
    private AppHost host;

    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    @Before
    public void start() {
        host = new AppHost(new File("target/screens-test"), false);
    }

    /** Runs the host action and waits for the screen; the update offer the app may show first is closed with BACK. */
    private Activity open(String action, Class<? extends Activity> screen) {
        // The string follows adb's am-start form: -a gives the intent action and each --es adds a
        // string extra.
        host.action(action);
        // Polls for up to 8000 ms. The UpdateView check runs on every poll and dismisses the
        // update offer whenever it appears, so the target screen is not left behind it until the
        // wait times out.
        host.runUntil(8000, () -> {
            if (host.top() instanceof UpdateView) host.press(KeyEvent.KEYCODE_BACK);
            return screen.isInstance(host.top());
        });
        // runUntil's result is ignored here, so that on failure this assert reports which activity
        // was on top when the wait gave up.
        assertTrue("in front: " + host.top(), screen.isInstance(host.top()));
        // MainActivity forwarded the action and finished
        for (ActivityController<? extends Activity> c : host.activities) {
            // Every MainActivity the action created must already be finishing, since it only
            // forwards the deep link.
            assertTrue(!(c.get() instanceof MainActivity) || c.get().isFinishing());
        }
        return host.top();
    }

    /**
     * Gathers the texts of the whole window from its decor view, so text in any part of the screen
     * counts.
     */
    private static List<String> texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    private static View focus(Activity a) {
        // findFocus searches down from the decor view and returns the focused view, or null when
        // nothing has focus.
        return a.getWindow().getDecorView().findFocus();
    }

    private boolean shows(Activity a, String text) {
        // Screens fill in their data after they open, so text is polled for rather than read once;
        // the result is false after 8000 ms without it.
        return host.runUntil(8000, () -> texts(a).contains(text));
    }

    private void press(int... keys) {
        // Keys are pressed one at a time, in the order given.
        for (int k : keys) host.press(k);
    }

    @Test
    public void videoListFromItsDeepLinkMovesWithTheDpadAndOpensTheChosenVideo() {
        // The title extra appears among the screen's texts as its heading, which the containsAll
        // below checks along with the videos.
        Activity list = open("am start -a com.quavinia.helperserver.VideoList --es keyword 电影 --es title 电影", VideoListActivity.class);
        // Only the first title is awaited; once it shows, the rest of the page is checked in a
        // single read.
        assertTrue(shows(list, "极速追击"));
        assertTrue(texts(list).containsAll(Arrays.asList("电影", "流浪星球", "笑闹假期", "深海追踪", "春日恋曲")));
        // the first key focuses the first video, if the list has no focus yet
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(AppHost.texts(focus(list)).contains("笑闹假期"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // No wait is used: the detail activity is expected on top right after the key.
        Activity detail = host.top();
        assertTrue(detail instanceof VideoDetailActivity);
        // the recommendations of its category and labels (/v1/dot/getData) and its provider apps
        assertTrue(shows(detail, "春日恋曲"));
        assertTrue(texts(detail).containsAll(Arrays.asList("笑闹假期", "奇异视频")));
    }

    @Test
    public void videoListOfAKeywordWithoutVideosShowsJustItsTitleAndKeysLeadNowhere() {
        Activity list = open("am start -a com.quavinia.helperserver.VideoList --es keyword 纪录片 --es title 纪录片", VideoListActivity.class);
        // An empty list gives nothing to wait for, so the looper runs a fixed 1500 ms to let the
        // request finish before the texts are read.
        host.run(1500);
        // Exactly one text, the title: no video items and no placeholder.
        assertEquals(Arrays.asList("纪录片"), texts(list));
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // assertSame shows that the keys neither opened a detail screen nor closed the list.
        assertSame(list, host.top());
    }

    @Test
    public void videoDetailFromItsDeepLinkOpensAnInstalledProviderByItsDeepLinkAndOffersNoDownloadWithoutALink() {
        // The provider is installed before the bound apps are fetched, so the detail screen can
        // list it as installed.
        host.install("com.cibn.tv", "酷云视频");
        // the bound apps that the app fetches at its start
        assertTrue(host.runUntil(10000, () -> !"-1".equals(AppDataManager.getInstance().getVersion())));
        // The video extra is JSON written without quotes; its way array names two providers, iqiyi
        // and cibn, each with its own vid.
        Activity detail = open("am start -a com.quavinia.helperserver.VideoDetail --es video {id:1001,name:流浪星球,category:电影,label:科幻,"
                + "way:[{type:iqiyi,list:{vid:q1001}},{type:cibn,list:{vid:c1001}}]}", VideoDetailActivity.class);
        assertTrue(shows(detail, "酷云视频"));
        assertTrue(texts(detail).contains("流浪星球"));
        // 奇异视频 is not installed and has no download: nothing to wait for is shown
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Child 0 of the app row is the uninstalled 奇异视频 entry that the CENTER press chose.
        RecyclerView apps = detail.findViewById(R.id.lvApp);
        assertEquals(View.GONE, apps.getChildAt(0).findViewById(R.id.downloadView).getVisibility());
        assertTrue(host.handedOn.isEmpty());
        // RIGHT moves to the installed 酷云视频 entry; choosing it hands on that provider's deep link,
        // built from the cibn vid c1001.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.runUntil(3000, () -> !host.handedOn.isEmpty()));
        // Only the newest handed-on intent is checked, the one the second CENTER produced.
        assertTrue(host.handedOn.get(host.handedOn.size() - 1).getDataString().startsWith("ykott://tv/detail?url=tv/v3/show/detail?id=c1001"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aForwardingFirstLaunchStaysForTheOverlayPermissionScreen() {
        // With overlays refused, MainActivity stays open to send the user to the system settings
        // instead of forwarding and finishing.
        ShadowSettings.setCanDrawOverlays(false);
        host.launch(new Intent("com.quavinia.helperserver.VideoSearch"));
        Activity main = host.activities.get(0).get();
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
        // The settings request is found among the handed-on intents by its action alone.
        assertTrue(host.handedOn.stream().anyMatch(i -> Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction())));
    }

    @Test
    public void videoDetailOfAnUnreadableVideoCloses() {
        // The video extra here is plain text, not JSON, and the detail screen must not stay on top
        // with it.
        host.action("am start -a com.quavinia.helperserver.VideoDetail --es video 流浪星球");
        host.run(1000);
        assertFalse(host.top() instanceof VideoDetailActivity);
    }

    @Test
    public void searchKeyboardFindsAVideoByItsInitialsAndOpensIt() {
        Activity search = open("am start -a com.quavinia.helperserver.VideoSearch", VideoSearchActivity.class);
        assertTrue(shows(search, "热门搜索"));
        // from 清空 down to the keyboard's B, then to H and along its row to L
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 4; i++) press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("L"), AppHost.texts(focus(search)));
        // Two CENTERs type L twice, so the input reads LL, and the search by those initials
        // returns 流浪星球.
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shows(search, "LL"));
        assertTrue(shows(search, "流浪星球"));
        // right to the titles found (choosing one searches its videos), then to the videos
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("流浪星球"), AppHost.texts(focus(search)));
        // Focusing a title starts a search for its videos; the fixed 1000 ms lets those arrive
        // before RIGHT moves onto them.
        host.run(1000);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The focused card carries a cast line, which tells the video apart from the title entry
        // of the same name.
        assertTrue(AppHost.texts(focus(search)).contains("主演: 林远/周青"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof VideoDetailActivity);
        assertTrue(shows(host.top(), "流浪星球"));
    }

    @Test
    public void categoryScreenFromItsDeepLinkSwitchesGenreWithTheDpad() {
        // The extras open the 电影 category on its 科幻 genre, whose first video is 流浪星球; speakText
        // and from describe a voice request.
        Activity clazz = open("am start -a com.quavinia.helperserver.VideoClazz --es fir_type 电影 --es sec_type 科幻 --es speakText 科幻电影 --es from voice",
                VideoClazzActivity.class);
        assertTrue(shows(clazz, "流浪星球"));
        // UP leaves the video grid for the genre row and LEFT moves to the neighbouring genre,
        // whose list holds 深海追踪.
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(shows(clazz, "深海追踪"));
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof VideoDetailActivity);
    }

    @Test
    public void aPersonAskedForOpensTheRoleScreenWhoseDetailPagesMoveWithTheDpad() throws Exception {
        // The server's port is read from getServerInfo's JSON rather than fixed in the test.
        host.launch(new Intent(Intent.ACTION_MAIN));
        // the phone's text, sent to the app's own HTTP server
        int port = new JSONObject(HttpServerManager.getInstance().getServerInfo()).getInt("port");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        // A form body, msg=<URL-encoded text>, posted to the root path.
        c.setDoOutput(true);
        c.getOutputStream().write(("msg=" + URLEncoder.encode("林远", "UTF-8")).getBytes("UTF-8"));
        // Asking for the response code is what sends the request and waits for the server's
        // answer.
        assertEquals(200, c.getResponseCode());
        // The same wait as open(), for a screen reached through the server rather than through an
        // action.
        host.runUntil(10000, () -> {
            if (host.top() instanceof UpdateView) host.press(KeyEvent.KEYCODE_BACK);
            return host.top() instanceof RoleActivity;
        });
        Activity role = host.top();
        // The person's summary comes from the backend, so it is polled for.
        assertTrue(shows(role, "演员，代表作《流浪星球》《长安旧事》。"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Activity detail = host.top();
        assertTrue(detail instanceof RoleDetailActivity);
        ViewPager pages = detail.findViewById(R.id.vpList);
        // DOWN turns the pager to its second page, index 1.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void debugCodesOnTheMainScreenShowTheDebugViewTurnOnLoggingAndSwitchServers() {
        // Resetting before the launch keeps digits from an earlier test out of this test's codes.
        freshDebugCodes();
        host.launch(new Intent(Intent.ACTION_MAIN));
        host.runUntil(8000, () -> {
            if (host.top() instanceof UpdateView) host.press(KeyEvent.KEYCODE_BACK);
            return host.top() instanceof MainActivity;
        });
        Activity main = host.top();
        View debug = main.findViewById(R.id.debugView);
        // Ten UPs must not yet show the debug view; the eleventh press shows it.
        for (int i = 0; i < 10; i++) press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(debug.getVisibility() != View.VISIBLE);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, debug.getVisibility());

        // log_cache starts unset, so the next assertion shows that the code set it.
        assertFalse(Local.hasCache("log_cache"));
        // A six-digit code typed on the number keys turns logging on.
        press(KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_6);
        assertEquals(true, Local.get("log_cache"));
        // A fresh handler before each code replaces the 5 s wait that would otherwise merge its
        // digits with the previous code's.
        freshDebugCodes();
        // The same code entered twice switches servers back and forth: first to the test host,
        // then back to API_HOST4.
        press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_9);
        assertTrue(ApiServer.getInstance().getVideoList().startsWith(ApiServer.API_HOST4_TEST + "/"));
        freshDebugCodes();
        press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_9);
        assertTrue(ApiServer.getInstance().getVideoList().startsWith(ApiServer.API_HOST4 + "/"));
    }

    /** A code's digits count for 5 s from its first one; a new handler stands for that wait (and for a new process). */
    private static void freshDebugCodes() {
        // Clearing the static instance field by reflection drops the handler together with any
        // digits it is holding.
        ReflectionHelpers.setStaticField(DebugCodeHandler.class, "instance", null);
    }

    @Test
    public void appListOpensTheDetailWhoseDownloadRunsToTheInstallerAndTheInstalledAppStarts() {
        Activity list = open("am start -a com.quavinia.helperserver.AppList --es keyword 游戏 --es title 游戏", AppListActivity.class);
        assertTrue(shows(list, "跳跳游戏"));
        // DOWN focuses the first app and CENTER opens its detail screen.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity detail = host.top();
        assertTrue(detail instanceof AppDetailActivity);
        // /v1/app/getStrategyinfo's details, and the install button that has the focus
        assertTrue(shows(detail, "应用简介: 遥控器就能玩的休闲游戏。"));
        // The install button already has focus on arrival, so one CENTER starts the download.
        assertEquals(Arrays.asList("安装"), AppHost.texts(focus(detail)));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // the system installer gets the downloaded file: silent install needs a system app
        assertTrue(host.runUntil(10000, () -> !host.handedOn.isEmpty()));
        Intent installer = host.handedOn.get(0);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Before the install, the spoken command to open the game finds no app.
        assertEquals(null, InstalledAppManager.getInstance().findAppByCommand("打开跳跳游戏"));
        // Installing through the host delivers the package event that the PkgReceiver reacts to.
        host.install("com.example.jumpgame", "跳跳游戏");
        // PkgReceiver: the installed apps are current, and the app that waited for its install starts
        assertEquals("com.example.jumpgame", InstalledAppManager.getInstance().findAppByCommand("打开跳跳游戏").getPkg());
        // The second handed-on intent launches the game that has just been installed.
        assertEquals("com.example.jumpgame", host.handedOn.get(1).getComponent().getPackageName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void appListOnItsLastPageAsksForNoMoreWhenTheLastRowIsReached() {
        Activity list = open("am start -a com.quavinia.helperserver.AppList --es keyword 视频 --es title 视频", AppListActivity.class);
        assertTrue(shows(list, "酷云视频"));
        RecyclerView apps = list.findViewById(R.id.lvApp);
        // Three apps make a single row, which is the last page.
        assertEquals(3, apps.getAdapter().getItemCount());
        // the one row is the last: focusing along it must not load the page again
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Gives any page request time to return; the count staying at 3 shows that focusing along
        // the row sent none.
        host.run(1000);
        assertEquals(3, apps.getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadGivesTheInstallButtonBackAndTheSummaryStillOpens() {
        Activity list = open("am start -a com.quavinia.helperserver.AppList --es keyword 天天健身 --es title 健身", AppListActivity.class);
        assertTrue(shows(list, "天天健身"));
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity detail = host.top();
        assertTrue(shows(detail, "应用简介: 跟着电视一起练。"));
        ADAppDownloadView download = detail.findViewById(R.id.adApppDownloadView);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // canSkip is true right after the press and is polled until it turns false.
        assertTrue(download.canSkip);
        // the stand-in has no such file: the download ends in an error
        assertTrue(host.runUntil(8000, () -> !download.canSkip));
        // After the error the install button is visible again and the progress layout is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvInstall).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutProgress).getVisibility());
        assertTrue(host.handedOn.isEmpty());
        // the summary opens in full over the screen
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        // The window the map yields last holds nothing but the full summary text.
        assertEquals(Arrays.asList("应用简介: 跟着电视一起练。"), AppHost.texts(last(host.windows())));
    }

    /**
     * Returns the value the map yields last in iteration order, or null when the map is empty.
     */
    private static View last(Map<String, View> windows) {
        View v = null;
        for (View w : windows.values()) v = w;
        return v;
    }
}
