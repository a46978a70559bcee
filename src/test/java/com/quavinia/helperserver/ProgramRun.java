package com.quavinia.helperserver;

import android.content.Intent;

import com.quavinia.helperserver.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The program's start under Robolectric (the README's start command, not part of the tests):
 * boots App from the manifest, launches MainActivity, lets the services start, runs the host
 * actions of -Drun.actions=FILE one per line, and keeps the main looper running for
 * -Drun.seconds. Each window shown is saved under target/screens with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {

    @Test
    public void run() throws Exception {
        if (!"false".equals(System.getProperty("run.backend"))) {
            AppHost.startBackend();
        }
        AppHost host = new AppHost(new File(System.getProperty("run.out", "target/screens")), true);
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        String actions = System.getProperty("run.actions", "");
        if (!actions.isEmpty()) {
            for (String line : Files.readAllLines(new File(actions).toPath())) {
                host.action(line);
            }
        }
        host.run((long) (Double.parseDouble(System.getProperty("run.seconds", "5")) * 1000));
        host.screenshot("end");
    }
}
