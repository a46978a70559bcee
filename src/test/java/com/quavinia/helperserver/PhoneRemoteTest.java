/*
 * Exercises the app's built-in HTTP server the way a phone client calls it. Each test launches the
 * app, reads the port from HttpServerManager's server info, and sends real HttpURLConnection
 * requests to 127.0.0.1. Every reply is turned into the status and body joined by a space, and
 * code() reads the first three characters back as the status. Before each test, the EventBus
 * default, InstalledAppManager and InjectorProvider singletons are cleared and the injector is set
 * up again with this test's application, because static fields outlive a single test.
 */
package com.quavinia.helperserver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quavinia.helperserver.activity.VideoListActivity;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.inject.InjectorProvider;
import com.quavinia.helperserver.manager.HttpServerManager;
import com.quavinia.helperserver.manager.InstalledAppManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The phone remote: the routes of the app's HTTP server (manager/HttpServerManager),
 * driven as the phone does. /alive is StartTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PhoneRemoteTest {

    /**
     * Started once per class, so the app's startup requests reach a server.
     */
    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    /**
     * Each test is a new app process: the process-wide singletons that an earlier test's app
     * left bound to itself (event bus subscribers, the key injector's activity callbacks, the
     * installed apps) start anew, the injector bound to this test's app as AppLike binds it.
     */
    @Before
    public void newProcess() {
        // With the default instance null, the next EventBus.getDefault() builds a new bus,
        // dropping subscribers that an earlier test's objects registered.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(InstalledAppManager.class, "instance", null);
        ReflectionHelpers.setStaticField(InjectorProvider.class, "instance", null);
        // init comes after the reset and before launch(), so the injector is bound to this test's
        // application from the start.
        InjectorProvider.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void textFromThePhoneShowsInTheVoiceOverlayAndIsAnswered() throws Exception {
        AppHost host = launch();
        // The msg field carries URL-encoded text. The 200 is checked at once, while the shown text
        // and the reply are awaited afterwards.
        assertEquals(200, code(post("/", "msg=" + java.net.URLEncoder.encode("你是谁。", "UTF-8"))));
        // punctuation is dropped before the text is shown and parsed
        assertTrue(host.runUntil(3000, () -> shown(host, "你是谁")));
        // The answer comes after the echoed text, so it gets a longer wait.
        assertTrue(host.runUntil(8000, () -> shown(host, "我是你的电视语音助手。")));
    }

    @Test
    public void keyeventMovesTheFocusInAListScreenAndBackClosesIt() throws Exception {
        AppHost host = launch();
        // More than one laid-out child is required so that the right key has a second item to
        // reach.
        host.action("am start -a com.quavinia.helperserver.VideoList --es keyword 电影 --es title 电影");
        assertTrue(host.runUntil(5000, () -> host.top() instanceof VideoListActivity
                && ((ViewGroup) host.top().findViewById(R.id.lvList)).getChildCount() > 1));
        Activity list = host.top();
        ViewGroup grid = list.findViewById(R.id.lvList);
        View decor = list.getWindow().getDecorView();

        // Keycodes are Android KeyEvent values: 20 is DPAD_DOWN, 22 is DPAD_RIGHT and 4 is BACK.
        // Each is judged by where the focus goes or by the activity being destroyed.
        assertEquals(200, code(get("/keyevent?keycode=20")));
        assertTrue(host.runUntil(2000, () -> decor.findFocus() == grid.getChildAt(0)));
        assertEquals(200, code(get("/keyevent?keycode=22")));
        assertTrue(host.runUntil(2000, () -> decor.findFocus() == grid.getChildAt(1)));
        assertEquals(200, code(get("/keyevent?keycode=4")));
        assertTrue(host.runUntil(2000, list::isDestroyed));
    }

    @Test
    public void requestsTheRoutesCannotUseAreRefusedAndChangeNothing() throws Exception {
        AppHost host = launch();
        // The window count before and after shows that no refused request opened anything. The
        // one-second run gives a delayed effect time to appear.
        int windows = host.windows().size();
        // A non-numeric, missing or out-of-range keycode, an empty message and a GET on the
        // message route must each get 400.
        assertEquals(400, code(get("/keyevent?keycode=abc")));
        assertEquals(400, code(get("/keyevent")));
        assertEquals(400, code(get("/keyevent?keycode=100000")));
        assertEquals(400, code(post("/", "msg=")));
        assertEquals(400, code(get("/")));
        host.run(1000);
        assertEquals(windows, host.windows().size());
    }

    private static AppHost launch() {
        AppHost host = new AppHost(new File("target/screens-test"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
        return host;
    }

    /**
     * Searches every open window, not just the top activity, so text shown in a separate window is
     * also found.
     */
    static boolean shown(AppHost host, String text) {
        for (View w : host.windows().values()) {
            if (AppHost.texts(w).contains(text)) return true;
        }
        return false;
    }

    /** The first view of the type in the tree under v, or null. */
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first in pre-order: v itself is tested first, then its children by index. The
        // result is the first match in that walk, and null comes back only when the whole subtree
        // has none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String get(String path) throws Exception {
        return answer((HttpURLConnection) new URL(base() + path).openConnection());
    }

    /** A form post, as curl --data-urlencode sends it. */
    static String post(String path, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a body as a POST. The body is written and
        // closed before answer() asks for the response code.
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return answer(c);
    }

    static int code(String answer) {
        // Relies on answer() putting the three-digit status first. A string shorter than three
        // characters would throw.
        return Integer.parseInt(answer.substring(0, 3));
    }

    private static String base() throws Exception {
        // The port is read from the server's info JSON on each call, so it follows whatever port
        // the running server reports.
        return "http://127.0.0.1:" + new JSONObject(HttpServerManager.getInstance().getServerInfo()).getInt("port");
    }

    private static String answer(HttpURLConnection c) throws Exception {
        int code = c.getResponseCode();
        // For status 400 and above getInputStream throws, so the body is read from the error
        // stream instead.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The \A delimiter makes next() return the whole body as one token. An empty body
            // would make next() throw NoSuchElementException.
            return code + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
