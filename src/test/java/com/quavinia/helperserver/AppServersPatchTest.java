package com.quavinia.helperserver;

import android.app.Activity;

import com.quavinia.backend.BackendServer;
import com.quavinia.helperserver.activity.PatchView;
import com.quavinia.helperserver.activity.RestartActivity;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.host.ShadowProcessPhoenix;
import com.quavinia.helperserver.services.TinkerService;
import com.quavinia.helperserver.util.FileUtil;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import static com.quavinia.helperserver.AppServersTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Hot patch: PatchRequest, PatchManager's download and md5 check, Tinker, TinkerService
 * and the restart through ProcessPhoenix and RestartActivity. Once a patch fails, Tinker takes no
 * other for the rest of the process, so this class has a sandbox (a process) of its own: the
 * instrumented package named below holds no class, it only sets this sandbox apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "com.quavinia.helperserver.patchprocess")
public class AppServersPatchTest {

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

    private static PatchResult success(String patch) {
        PatchResult result = new PatchResult();
        result.isSuccess = true;
        result.rawPatchFilePath = patch;
        return result;
    }

    @Test
    public void patchGoesThroughTinkerAndASuccessRestartsThroughRestartActivity() {
        AppHost host = AppServersTest.boot();
        // The stand-in's patch is a placeholder: Tinker's patch service (a job) fails it and hands
        // the failure to TinkerService
        assertTrue(host.runUntil(20000, () -> logged("tinker", "patch faild!")));
        String patch = FileUtil.createDownloadFile(host.app, "http://update.example/files/patch.apk");
        // A success, handed to TinkerService as Tinker's patch service does. The patch is forced:
        // in the foreground PatchView asks first
        AbstractResultService.runResultService(host.app, success(patch), TinkerService.class.getName());
        assertTrue(host.runUntil(5000, () -> host.top() instanceof PatchView));
        assertTrue(AppHost.texts(host.top().getWindow().getDecorView()).contains("补丁已更新，确定重启"));
        // In the background the app restarts at once: its process is killed, and ProcessPhoenix
        // starts RestartActivity, which starts both services again
        for (ActivityController<? extends Activity> c : host.activities) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        host.services.remove(HelperService.class.getName());
        host.services.remove(KeepLiveService.class.getName());
        AbstractResultService.runResultService(host.app, success(patch), TinkerService.class.getName());
        assertTrue(host.runUntil(5000, () -> host.services.containsKey(HelperService.class.getName())));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(1, ShadowProcessPhoenix.rebirths.size());
        assertEquals("com.quavinia.helperserver.RESTART", ShadowProcessPhoenix.rebirths.get(0)[0].getAction());
        boolean restarted = false;
        for (ActivityController<? extends Activity> c : host.activities) {
            restarted |= c.get() instanceof RestartActivity && c.get().isDestroyed();
        }
        assertTrue(restarted);
        assertTrue(host.services.containsKey(KeepLiveService.class.getName()));
    }
}
