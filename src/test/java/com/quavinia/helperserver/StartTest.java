/*
 * Boots the app through AppHost with the shared backend already running, then checks the start
 * path end to end. The embedded HTTP server must answer /alive with its own port. The main screen
 * must fill its QR image, key text and version, and both services must start. Their inner services
 * must clear the foreground notifications, and a destroyed HelperService must leave EventBus.
 */
package com.quavinia.helperserver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.host.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartTest {

    /**
     * BeforeClass runs once for the whole class, so the backend is up before the app launches; the
     * key wait below depends on it answering.
     */
    @org.junit.BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    @Test
    public void startRunsAppLikeStepsAndMainActivityShowsQrUkeyAndVersion() throws Exception {
        AppHost host = new AppHost(new File("target/screens-test"), false);
        Activity main = host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(main instanceof MainActivity);

        // AppLike.onCreate started the HTTP server; /alive answers with the server's port.
        int port = new JSONObject(com.quavinia.helperserver.manager.HttpServerManager.getInstance().getServerInfo()).getInt("port");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/alive").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter makes Scanner return the whole body as one token; with port 8080
            // the body must contain "port":"8080", the port as a quoted string.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"port\":\"" + port + "\""));
        }

        // The result of this wait is not asserted; if the drawable never arrives within 5000 ms,
        // the next assertion fails.
        host.runUntil(5000, () -> ((ImageView) main.findViewById(R.id.ivQRCode)).getDrawable() != null);
        assertTrue(((ImageView) main.findViewById(R.id.ivQRCode)).getDrawable() instanceof BitmapDrawable);
        // The ukey comes from the backend's /v1/uKey/getUkey through UkeyManager and UKeyEvent.
        assertTrue(host.runUntil(10000, () -> ((TextView) main.findViewById(R.id.tvUkey)).getText().toString().matches("ukey:\\d+")));
        assertTrue(((TextView) main.findViewById(R.id.tvVersion)).getText().toString().contains("33000"));
        assertNotNull(host.services.get(HelperService.class.getName()));
        assertNotNull(host.services.get(KeepLiveService.class.getName()));
        // each service's inner service takes its foreground notification away again
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // runUntil returns whether the condition held within the time limit, so the assertion
        // fails if notifications remain after 3000 ms.
        assertTrue(host.runUntil(3000, () -> shadowOf(notifications).getAllNotifications().isEmpty()));
        assertTrue(shadowOf(host.services.get(HelperService.InnerService.class.getName()).get()).isStoppedBySelf());
        assertTrue(shadowOf(host.services.get(KeepLiveService.InnerService.class.getName()).get()).isStoppedBySelf());

        // once destroyed, HelperService takes no more events
        HelperService service = (HelperService) host.services.get(HelperService.class.getName()).destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(service));
        // The static running flag must be cleared on destroy, not just the bus registration.
        assertFalse(HelperService.running);
    }
}
