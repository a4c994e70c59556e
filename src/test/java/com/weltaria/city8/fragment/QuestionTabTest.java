/*
 * Tests the question tab of MainActivity. The newest and hot lists load from the server, the
 * newest list grows a page when scrolled to the end, and a pull reloads both lists. The banner
 * rows open an article or a website, and a mark on tab 2's icon flags new questions. Other tests
 * cover failed loads being retried, adding a question (which needs a user) and the separate
 * question screen. Setup switches to tab 2 and waits for the fragment tagged for it.
 */
package com.weltaria.city8.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltaria.city8.AppRunner;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.activity.AddAskActivity;
import com.weltaria.city8.activity.AskAnswerActivity;
import com.weltaria.city8.activity.AskSearchActivity;
import com.weltaria.city8.activity.LoginActivity;
import com.weltaria.city8.activity.TravelActivity;
import com.weltaria.city8.activity.WebsiteActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class QuestionTabTest extends AppRunner {
    ActivityController<MainActivity> controller;
    MainActivity main;
    AskAnswerFragment ask;

    @Before
    public void openTab() {
        firstStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        MainActivity.mTabHost.setCurrentTab(2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("问答") != null);
        ask = (AskAnswerFragment) main.getSupportFragmentManager().findFragmentByTag("问答");
    }

    private ListView list(int page) {
        // Page 0 of ask.list is the newest list and page 1 the hot list. Each holds a
        // pull-to-refresh list whose inner ListView is returned.
        return ((PullToRefreshListView) ask.list.get(page).findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private String title(int page, int row) {
        return rowText(list(page), row, R.id.tvTitle);
    }

    private boolean marked() {
        // The mark counts as shown when tab 2's icon background shares its constant state with the
        // icon_travel_artical2 drawable.
        ImageView icon = MainActivity.mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.iv_icon);
        return icon.getBackground().getConstantState()
                == main.getResources().getDrawable(R.drawable.icon_travel_artical2).getConstantState();
    }

    @Test
    public void newestAndHotListsWithBannerPagingAndNewMark() {
        assertEquals(View.INVISIBLE, MainActivity.toolbar.getVisibility());
        // The first page holds ten questions, and the mark appears once the check for newer
        // questions replies.
        waitFor(() -> ask.pullToRefreshList.list.size() == 10 && marked());
        // row 0 of the adapter is the banner, row n the n-th question
        assertEquals("关西机场有行李寄存吗？", title(0, 1));
        assertEquals("大阪通", rowText(list(0), 1, R.id.tvName));
        waitFor(() -> own(list(1)).getCount() > 1);
        assertEquals("大阪周游卡值得买吗？", title(1, 1)); // the most answered comes first

        // the user scrolls to the end and lets go
        list(0).setSelection(list(0).getCount() - 1);
        // The idle state is fired only after the last row is really visible. The list then grows
        // from 10 to 12, so page two holds two questions.
        waitFor(() -> list(0).getLastVisiblePosition() == list(0).getCount() - 1);
        ((AbsListView.OnScrollListener) ask.list.get(0).findViewById(R.id.pull_refresh_list))
                .onScrollStateChanged(list(0), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> ask.pullToRefreshList.list.size() == 12);

        // Banner pages use ids 0 and 1. Page 0 opens an article, and page 1 opens a website with
        // its title passed through WebsiteActivity.TITLE.
        ViewPager banner = (ViewPager) own(list(0)).getView(0, null, list(0));
        banner.findViewById(0).performClick();
        assertEquals(TravelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        banner.findViewById(1).performClick();
        assertEquals(WebsiteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("红叶", WebsiteActivity.TITLE);

        controller.pause();
        // On pause, maxId is saved as 12, matching the twelve questions loaded.
        assertEquals("12", readPref("maxId"));
        controller.resume();
        // both lists are pulled
        PullToRefreshListView newest = ask.list.get(0).findViewById(R.id.pull_refresh_list);
        PullToRefreshListView hot = ask.list.get(1).findViewById(R.id.pull_refresh_list);
        pull(newest);
        pull(hot);
        // A pull cuts the newest list back to its first ten and clears the mark. The hot list
        // returns to 11 rows.
        waitFor(() -> !marked() && ask.pullToRefreshList.list.size() == 10 && !newest.isRefreshing()
                && own(list(1)).getCount() == 11 && !hot.isRefreshing());
    }

    private static void lastRowShown(PullToRefreshListView list) throws Exception {
        // The library keeps this listener private, so reflection reaches it and calls it as the
        // list would when its last row comes into view.
        Field listener = PullToRefreshAdapterViewBase.class.getDeclaredField("mOnLastItemVisibleListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnLastItemVisibleListener) listener.get(list)).onLastItemVisible();
    }

    @Test
    public void failedLoadsEndTheRefreshAndAreAskedForAgain() throws Exception {
        PullToRefreshListView newest = ask.list.get(0).findViewById(R.id.pull_refresh_list);
        PullToRefreshListView hot = ask.list.get(1).findViewById(R.id.pull_refresh_list);
        waitFor(() -> ask.pullToRefreshList.list.size() == 10 && own(list(1)).getCount() == 11);
        // With the server down, the page request fails and pageIndex stays at 1. The pull on the
        // hot list still ends its refresh and shows a toast.
        server.stop();
        lastRowShown(newest);
        pull(hot);
        waitFor(() -> ask.pullToRefreshList.pageIndex == 1 && !hot.isRefreshing());
        assertEquals("请检查网络是否正常", toast());
        pull(newest);
        waitFor(() -> !newest.isRefreshing());

        // After a restart the same calls load again, first back to ten and eleven rows, then the
        // next page. A failed page is therefore requested again rather than skipped.
        startServer();
        lastRowShown(newest);
        lastRowShown(hot);
        waitFor(() -> ask.pullToRefreshList.list.size() == 10 && own(list(1)).getCount() == 11);
        lastRowShown(newest);
        waitFor(() -> ask.pullToRefreshList.list.size() == 12);

        // the screen closes before the new-question check replies
        controller.pause().resume().pause().stop().destroy();
        // Leaves time for the pending reply to arrive after the activity is destroyed.
        settle(500);
    }

    @Test
    public void addAsksForLoginFirstAndSearchOpens() {
        main.findViewById(R.id.btnAdd).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        assertEquals(1, LoginActivity.flag);
        // Takes the login intent off the queue, so the next read sees what the second tap starts.
        shadowOf(main).getNextStartedActivity();
        writePref("userId", "1");
        main.findViewById(R.id.btnAdd).performClick();
        assertEquals(AddAskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ask.view.findViewById(R.id.btnSearch).performClick();
        assertEquals(AskSearchActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void askedQuestionStandsFirstInTheNewestList() {
        writePref("userId", "2");
        main.findViewById(R.id.btnAdd).performClick();
        AddAskActivity add = follow(main);
        ((android.widget.EditText) add.findViewById(R.id.etTitle)).setText("道顿堀的螃蟹道乐要排队吗？");
        add.findViewById(R.id.btnOK).performClick();
        waitFor(add::isFinishing);
        assertEquals("提交成功", toast());
        // On resume the newest list reloads with the new question first. AddAskActivity.isAddAsk
        // is back to false afterwards.
        controller.pause().resume();
        waitFor(() -> ask.pullToRefreshList.list.size() == 10
                && ask.pullToRefreshList.list.get(0).qTitle.equals("道顿堀的螃蟹道乐要排队吗？"));
        assertEquals(false, AddAskActivity.isAddAsk);
    }

    @Test
    public void questionScreenOfItsOwnSwitchesLists() {
        AskAnswerActivity screen = Robolectric.buildActivity(AskAnswerActivity.class).setup().get();
        // The separate question screen uses the same two pages. Tapping the hot title moves the
        // pager to page 1 and swaps which side's indicator is visible.
        screen.findViewById(R.id.tvHot).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvRight).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvLeft).getVisibility());
    }
}
