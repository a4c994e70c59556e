/*
 * Checks the personal-centre tab in MainActivity. Its rows open their screens, with the user row
 * and my-questions row leading to login when no user is stored. The test also follows the
 * more-apps list through to a finished download in the APK folder. Setup switches to tab 3 and
 * waits for the fragment with that tab's tag before any test uses it.
 */
package com.weltaria.city8.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.weltaria.city8.AppRunner;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.activity.AboutActivity;
import com.weltaria.city8.activity.DownloadListActivity;
import com.weltaria.city8.activity.LoginActivity;
import com.weltaria.city8.activity.MoreActivity;
import com.weltaria.city8.activity.MyAccountActivity;
import com.weltaria.city8.activity.MyAskAnswerActivity;
import com.weltaria.city8.activity.MyCollectActivity;
import com.umeng.fb.FeedbackAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class PersonalCentreTest extends AppRunner {
    ActivityController<MainActivity> controller;
    MainActivity main;
    PersonelCenterFragment centre;

    @Before
    public void openTab() {
        firstStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        MainActivity.mTabHost.setCurrentTab(3);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("个人中心") != null);
        centre = (PersonelCenterFragment) main.getSupportFragmentManager().findFragmentByTag("个人中心");
    }

    private String opened() {
        // Robolectric removes the intent it returns, so each call reads the next one started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensLoginFirstWhereNeeded() {
        assertEquals("个人中心", MainActivity.tvTitle.getText().toString());
        // With no user stored, both the user row and my-questions lead to login, and my-questions
        // sets LoginActivity.flag to 3. Collect, more, about and feedback open without login.
        assertEquals("登录/注册", centre.tvUserName.getText().toString());
        centre.btnUserSys.performClick();
        assertEquals(LoginActivity.class.getName(), opened());
        centre.view.findViewById(R.id.btnMyAsk).performClick();
        assertEquals(LoginActivity.class.getName(), opened());
        assertEquals(3, LoginActivity.flag);
        centre.btnCollect.performClick();
        assertEquals(MyCollectActivity.class.getName(), opened());
        centre.btnMore.performClick();
        assertEquals(MoreActivity.class.getName(), opened());
        centre.btnAbout.performClick();
        AboutActivity about = follow(main);
        assertEquals("City8大阪", text(about.findViewById(android.R.id.content), R.id.tvName));
        assertEquals("版本 1.0", text(about.findViewById(android.R.id.content), R.id.tvInfo));
        centre.btnFeedback.performClick();
        assertEquals(FeedbackAgent.FeedbackActivity.class.getName(), opened());

        writePref("userId", "1");
        writePref("userName", "大阪通");
        // The pause and resume make the fragment read the new user. After that, the same two rows
        // open the account and my-questions screens instead of login.
        controller.pause().resume();
        assertEquals("大阪通", centre.tvUserName.getText().toString());
        centre.btnUserSys.performClick();
        assertEquals(MyAccountActivity.class.getName(), opened());
        centre.view.findViewById(R.id.btnMyAsk).performClick();
        assertEquals(MyAskAnswerActivity.class.getName(), opened());
    }

    @Test
    public void moreAppsDownloadIntoTheListWithProgress() {
        centre.btnMore.performClick();
        MoreActivity more = follow(main);
        ListView apps = more.findViewById(R.id.lv);
        // The app list is filled from a server reply, so the test waits for its two rows. It then
        // waits for the row 1 icon, which loads after the adapter exists.
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 2);
        assertEquals("City8京都", rowText(apps, 0, R.id.tvName));
        assertEquals("京都离线地图与攻略", rowText(apps, 0, R.id.tvDescription));
        android.widget.ImageView icon = apps.getAdapter().getView(1, null, apps).findViewById(R.id.ivIcon);
        waitFor(() -> icon.getDrawable() != null);

        // Tapping an app starts its download, shown in DownloadListActivity. The test waits for
        // the finished line, then checks that a non-empty file named after the app was written.
        shadowOf(apps).performItemClick(1);
        DownloadListActivity downloads = follow(more);
        ListView list = downloads.findViewById(R.id.lv);
        assertEquals("City8东京", rowText(list, 0, R.id.tvName));
        waitFor(() -> rowText(list, 0, R.id.tvInfo).equals("已完成 100%"));
        File[] saved = new File(SAVE_DIR + "city8/apk/").listFiles();
        assertNotNull(saved);
        assertTrue(saved[saved.length - 1].getName().endsWith("City8东京.apk") && saved[saved.length - 1].length() > 0);
    }
}
