package com.quavinia.helperserver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quavinia.backend.BackendServer;
import com.quavinia.helperserver.host.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.quavinia.helperserver.AppServersTest.HOUR;
import static com.quavinia.helperserver.AppServersTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Data sync: the device comes online after the app started without a network, and
 * RequestScheduler runs its tasks again, each then at the interval of the server's config. The
 * scheduler starts once its process binds the download service, which an earlier test of the same
 * process has done already; so this class has a sandbox (a process) of its own: the instrumented
 * package named below holds no class, it only sets this sandbox apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "com.quavinia.helperserver.onlineprocess")
public class AppServersOnlineTest {

    /** The stand-in of another sandbox of this JVM may already serve port 80; it serves the same. */
    @BeforeClass
    public static void backend() {
        try {
            AppHost.startBackend();
        } catch (IllegalStateException portTaken) {
            System.out.println("[test] the stand-in already runs: " + portTaken.getMessage());
        }
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    private static final String UPDATE = "--> GET http://update.example/index/upgrade";
    private static final String CONFIG = "--> GET http://data.example/v1/InterfaceStrategy/getInfo";

    @Test
    public void comingOnlineRerunsTheTasksAtTheServersIntervals() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost host = AppServersTest.boot();
        assertTrue(host.runUntil(10000, () -> logged("HttpLog", UPDATE) && logged("HttpLog", "<-- 200 OK  http://data.example/v1/InterfaceStrategy")));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowLog.clear();
        host.action("am broadcast -a android.net.conn.CONNECTIVITY_CHANGE");
        assertEquals("网络恢复，请求数据", ShadowToast.getTextOfLatestToast());
        assertTrue(host.runUntil(10000, () -> logged("HttpLog", UPDATE) && logged("HttpLog", CONFIG)));
        host.run(1000);
        // The update check comes again after the two hours of the stand-in's config; the config
        // itself after its six
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * HOUR - 60000));
        host.run(500);
        assertFalse(logged("HttpLog", UPDATE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertTrue(host.runUntil(5000, () -> logged("HttpLog", UPDATE)));
        assertFalse(logged("HttpLog", CONFIG));
    }
}
