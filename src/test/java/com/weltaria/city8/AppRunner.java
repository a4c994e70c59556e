package com.weltaria.city8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.weltaria.city8.activity.AddAskActivity;
import com.weltaria.city8.activity.LoginActivity;
import com.weltaria.city8.activity.POIActivity;
import com.weltaria.city8.guide.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/** Runs the app as a phone would: its data copied by GuideActivity, its requests sent to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
    public static final String SAVE_DIR = "/data/data/com.weltaria.city8/cache/";
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // each test starts as a fresh process would: no screen has set these yet
        MainActivity.tab = -1;
        LoginActivity.flag = -1;
        AddAskActivity.isAddAsk = false;
        POIActivity.preType = 0;
        server = ApiServer.start(0);
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
    }

    /** A first start: the phone's cache folder exists and is empty; GuideActivity copies the bundled data. */
    public static GuideActivity firstStart() {
        File dir = new File(SAVE_DIR);
        dir.mkdirs();
        new File(dir, "Osaka.sqlite").delete();
        new File(dir, "Osaka.mbtiles").delete();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        long size = new File("src/main/assets/Osaka.mbtiles").length();
        waitFor(() -> new File(dir, "Osaka.mbtiles").length() == size);
        return guide;
    }

    /** Lets the main looper and the app's worker threads run until condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets replies that are still on their way arrive, for millis. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The user taps a row on screen, through the list's own touch handling. */
    public static void tapRow(ListView list, int position) {
        waitFor(() -> !list.isLayoutRequested()); // the frame that a change asked for comes first
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
        idleFor(200); // the row shows pressed first
    }

    /** The user pulls the list down: it shows the refresh and hands the pull to the app's listener. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshBase<ListView> list) {
        list.setRefreshing();
        try {
            Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the screen that activity asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of row position of a list's own adapter (header rows left out), in the row's view with that id. */
    public static String rowText(ListView list, int position, int id) {
        View row = own(list).getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A list's own adapter, without the header rows a pull-to-refresh list adds. */
    public static ListAdapter own(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    public static void writePref(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("city810765", 0).edit().putString(key, value).commit();
    }

    public static String readPref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("city810765", 0).getString(key, "Default");
    }
}
