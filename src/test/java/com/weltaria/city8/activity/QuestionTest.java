/*
 * Exercises the question-and-answer screens against the local server: question detail with its
 * answers, answer paging, adding answers and questions, and a search that runs as the user types.
 * Replies arrive on worker threads, so each check waits for the list size or title it expects.
 * Screens receive their question through statics such as AskDetailActivity.qId. Login is simulated
 * by writing userId into the app's preferences.
 */
package com.weltaria.city8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weltaria.city8.AppRunner;
import com.weltaria.city8.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class QuestionTest extends AppRunner {

    /**
     * The pull-to-refresh wrapper holds the real ListView, which is where rows are read and taps
     * are sent.
     */
    private static ListView answers(AskDetailActivity detail) {
        return detail.listView.getRefreshableView();
    }

    @Test
    public void detailShowsQuestionAnswersAndOpensThem() {
        AskDetailActivity.qId = 1;
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity.class).setup().get();
        // The question and its answers load from the server, so the test waits for both entries
        // before reading rows.
        waitFor(() -> detail.list.size() == 2);
        assertEquals("2条回答", detail.tvTitle.getText().toString());
        // rowText skips the header rows, so its row 0 is the question and row 1 is the first
        // answer.
        assertEquals("大阪周游卡值得买吗？", rowText(answers(detail), 0, R.id.tvQTitle));
        assertEquals("关西迷", rowText(answers(detail), 1, R.id.tvTitle));
        // list positions: 0 the pull header, 1 the question, 2 the first answer
        shadowOf(answers(detail)).performItemClick(2);
        // Opening an answer hands every answer's id, in order, to AnswerDetailActivity.listId.
        assertEquals(Arrays.asList("1", "2"), AnswerDetailActivity.listId);
        AnswerDetailActivity answer = follow(detail);
        assertEquals("大阪周游卡值得买吗？", answer.tvTitle.getText().toString());
        waitFor(() -> answer.listView.getAdapter().getCount() == 2);
        assertEquals("去的景点多就值得，大阪城天守阁和通天阁都免费。", rowText(answer.listView, 0, R.id.tvInfo));
        assertEquals("记得第一天早点出门，周游卡按日历日计算。", rowText(answer.listView, 1, R.id.tvInfo));
    }

    @Test
    public void answeringNeedsLoginAndTextThenReloads() {
        AskDetailActivity.qId = 2;
        ActivityController<AskDetailActivity> controller = Robolectric.buildActivity(AskDetailActivity.class).setup();
        AskDetailActivity detail = controller.get();
        waitFor(() -> detail.tvTitle.getText().toString().equals("1条回答"));
        detail.btnAnswer.performClick();
        // With no stored userId, the answer button sends the user to login and sets
        // LoginActivity.flag to 2. AppRunner resets that flag to -1 before each test.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, LoginActivity.flag);

        // A stored userId counts as logged in, so the same button now opens AddAnswerActivity.
        writePref("userId", "2");
        detail.btnAnswer.performClick();
        AddAnswerActivity add = follow(detail);
        // An empty answer only shows a toast. A filled one is posted, and the screen finishes once
        // the reply arrives.
        add.btnOK.performClick();
        assertEquals("回答不能为空", toast());
        add.etInfo.setText("周末人多，建议买快速通关。");
        add.btnOK.performClick();
        waitFor(add::isFinishing);
        // The detail screen is resumed after the post, and waiting for two answers shows that the
        // new one has been loaded.
        controller.pause().resume();
        tapRow(answers(detail), 1); // the question is tapped before the reply
        waitFor(() -> detail.tvTitle.getText().toString().equals("2条回答") && detail.list.size() == 2);
        assertEquals("周末人多，建议买快速通关。", rowText(answers(detail), 2, R.id.tvInfo));
    }

    @Test
    public void askingRefusesAnEmptyTitle() {
        AddAskActivity add = Robolectric.buildActivity(AddAskActivity.class).setup().get();
        add.btnOK.performClick();
        assertEquals("问题不能为空", toast());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void searchSortsByKeywordPlaceWithPlaceholderAndAskRow() throws Exception {
        AskSearchActivity search = Robolectric.buildActivity(AskSearchActivity.class).setup().get();
        ListView list = search.listView.getRefreshableView();
        // Two keystrokes send two searches. The reply for the shorter text must not replace the
        // results for the longer one, which settle checks by waiting past that reply.
        search.mClearEditText.setText("大");
        search.mClearEditText.setText("大阪");
        waitFor(() -> search.list.size() == 3);
        settle(300); // the reply for "大" comes too
        assertEquals(3, search.list.size());
        assertEquals("大阪周游卡值得买吗？", rowText(list, 0, R.id.tvTitle));
        assertEquals("2个回答", rowText(list, 0, R.id.tvCount));
        assertEquals("第一次去大阪玩几天合适？", rowText(list, 1, R.id.tvTitle));
        assertEquals(View.VISIBLE, search.llAddAsk.getVisibility());

        // This two-word query matches on its second word, so keywordsIndex is 1. List position 1
        // is the first result because position 0 is the pull header.
        search.mClearEditText.setText("京都 大阪");
        waitFor(() -> search.list.size() == 1 && search.list.get(0).id == 6);
        assertEquals(1, search.list.get(0).keywordsIndex);
        shadowOf(list).performItemClick(1);
        assertEquals(6, AskDetailActivity.qId);
        assertEquals(AskDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        search.mClearEditText.setText("东京");
        // A query with no match yields one placeholder entry with id 0, and tapping it starts
        // nothing.
        waitFor(() -> search.list.size() == 1 && search.list.get(0).id == 0);
        assertEquals("无相关结果请重新搜索", rowText(list, 0, R.id.tvTitle));
        shadowOf(list).performItemClick(1);
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        // The ask row goes to login without a userId and to AddAskActivity with one.
        search.llAddAsk.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        writePref("userId", "1");
        search.llAddAsk.performClick();
        assertEquals(AddAskActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        search.mClearEditText.setText("周游卡");
        waitFor(() -> search.list.size() == 1 && search.list.get(0).id == 1);
        // With the server stopped, the pull's request fails: refreshing ends and a network-error
        // toast is shown.
        server.stop();
        pull(search.listView);
        waitFor(() -> !search.listView.isRefreshing());
        assertEquals("网络出现问题", toast());
        // startServer opens a new server on a free port and points the app at it again before the
        // next load.
        startServer();
        search.getDataTask(); // the end of the list comes into view
        waitFor(() -> search.list.size() == 1 && search.list.get(0).id == 1);
    }
}
