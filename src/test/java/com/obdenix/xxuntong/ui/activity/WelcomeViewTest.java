/*
 * Checks that the launcher opens the welcome screen showing the location label, and that the
 * location frame starts login and finishes the welcome screen.
 */
package com.obdenix.xxuntong.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeViewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void launcherShowsWelcomeAndLocationOpensLogin() throws Exception {
        Activity welcome = TestSupport.launch();
        assertTrue(welcome instanceof WelcomeView);
        assertTrue(TestSupport.texts(welcome.getWindow().getDecorView()).contains("宝贝定位"));

        // The click alone, with no idling of the looper, must already start the login screen and
        // finish this one.
        welcome.findViewById(R.id.fl_location).performClick();
        assertTrue(TestSupport.next(welcome) instanceof LoginView);
        assertTrue(welcome.isFinishing());
    }
}
