package com.quavinia.helperserver;

import android.content.Intent;

import com.quavinia.helperserver.host.AppHost;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.voicespeech.alispeech.AliTokenManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The other classes that have a place in the program: AliTokenManager (with
 * api.TokenApi), which gives the speech engine its token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class OtherPartsTest {

    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    @Test
    public void theSpeechEngineFetchesItsTokenAtTheStartAndKeepsIt() {
        // a first start: no token held yet in this process
        ReflectionHelpers.setStaticField(AliTokenManager.class, "instance", null);
        AppHost host = new AppHost(new File("target/screens-test"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntil(10000, () -> Local.get("ali_token") != null));
        AliTokenManager.AliToke kept = (AliTokenManager.AliToke) Local.get("ali_token");
        assertEquals("ok", kept.getStatus());
        assertTrue(kept.getToken().matches("[0-9a-f]{32}"));
        // the engine's next init takes the token it holds
        assertEquals(kept.getToken(), AliTokenManager.getInstance().getToken());
    }
}
