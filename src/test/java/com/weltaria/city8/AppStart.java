package com.weltaria.city8;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.weltaria.city8.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiServer;

/**
 * The start (README): the server stand-in on 127.0.0.1, GuideActivity launched as a phone launches
 * it, the app going on to MainActivity by itself, and a picture of that screen in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        new File(AppRunner.SAVE_DIR).mkdirs();
        ApiServer server = ApiServer.start(0);
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.baseUrl());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AppRunner.waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        MainActivity main = AppRunner.follow(guide);
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // A phone draws frame after frame: the first draws ask the map for its tiles, a later one shows them.
        for (int frame = 0; frame < 3; frame++) {
            long next = System.currentTimeMillis() + 1500;
            AppRunner.waitFor(() -> System.currentTimeMillis() > next);
            screen.draw(new Canvas(picture));
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(MainActivity.mTabHost);
        System.out.println("MainActivity saved to " + png.getAbsolutePath());
        server.stop();
    }
}
