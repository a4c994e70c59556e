/*
 * Walks the start-up path from GuideActivity to MainActivity, building on AppRunner's firstStart,
 * which deletes and re-copies the bundled data, and on the static fields MainActivity exposes. The
 * three tests cover the first run, a later run's two-second pause, and a tab chosen by another
 * screen being applied on resume and then cleared.
 */
package com.weltaria.city8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaria.city8.activity.POISearchActivity;
import com.weltaria.city8.guide.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class StartTest extends AppRunner {
    @Test
    public void firstStartCopiesDataShowsWhatsNewThenMain() {
        GuideActivity guide = firstStart();
        assertEquals(1, GuideActivity.vp.getCurrentItem());
        assertTrue(new File(SAVE_DIR + "Osaka.sqlite").length() > 0);
        // Moves the main looper on so that GuideActivity's start of MainActivity is queued before
        // follow reads it.
        idleFor(2000);
        MainActivity main = follow(guide);
        assertEquals(4, MainActivity.mTabHost.getTabWidget().getTabCount());
        assertEquals("大阪", MainActivity.tvTitle.getText().toString());
    }

    @Test
    public void titleBarSearchAndTabChosenByAnotherScreen() {
        firstStart();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.btnSearch.performClick();
        assertEquals(POISearchActivity.class.getName(), nextScreen(controller.get()));
        // Setting tab and then pausing and resuming acts as another screen choosing a tab: resume
        // switches to it and puts tab back to -1, so the second resume keeps tab 1 instead of
        // applying it again.
        MainActivity.tab = 1;
        controller.pause().resume();
        assertEquals(1, MainActivity.mTabHost.getCurrentTab());
        assertEquals(-1, MainActivity.tab);
        waitFor(() -> "实用地图".equals(MainActivity.tvTitle.getText().toString()));
        controller.pause().resume();
        assertEquals(1, MainActivity.mTabHost.getCurrentTab());
    }

    @Test
    public void laterStartShowsSplashTwoSecondsThenMain() {
        firstStart();
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // 1900 ms and then 200 more bracket the two-second delay: nothing is started before it,
        // and MainActivity is started after it.
        idleFor(1900);
        assertEquals(null, nextScreen(again));
        idleFor(200);
        assertEquals(MainActivity.class.getName(), nextScreen(again));
    }
}
