package com.obdenix.xxuntong;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host as a user does: the back-end stand-in on a loopback port, then the
 * activity that the manifest names as the launcher. Writes target/start.png and prints the texts
 * on the screen. Not part of the test suite; run by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The service URL must point at the local back end before launch, or the first screen's
        // requests go elsewhere.
        TestSupport.reset();
        System.out.println("back end: " + TestSupport.baseUrl() + "/Service.asmx");
        Activity screen = TestSupport.launch();
        // The path is relative to the directory the test runs in.
        File png = new File("target/start.png");
        TestSupport.screenshot(screen, png);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " (" + png + ")");
        // Lists only visible, non-empty text views, in view-tree order.
        for (String text : TestSupport.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
