/*
 * Drives the login, registration, password-reset, account and my-questions screens through
 * Robolectric and checks their input checks, toasts, stored preferences and the screen opened
 * next. Each test builds a new activity. Where a server reply is expected, the test waits on a
 * condition, such as the activity finishing or a list reaching a size, before it asserts. Static
 * fields of the activities (LoginActivity.flag, RegisterActivity.isFindPwd, AskDetailActivity.qId)
 * and preferences written earlier in the same test carry state between steps, so the order of
 * steps inside a test matters.
 */
package com.weltaria.city8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.weltaria.city8.AppRunner;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UserTest extends AppRunner {

    /**
     * Returns the set-up activity so callers can wait for it to finish or read its fields after
     * the tap.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etPhoneNumber.setText(phone);
        login.etPwd.setText(password);
        login.btnLogin.performClick();
        return login;
    }

    @Test
    public void loginChecksThenStoresTheUserAndGoesOn() {
        // These checks need no server, so each toast is read at once. An empty phone, a number
        // starting with 12 and a ten-digit number are all refused, as is an empty password.
        login("", "123456");
        assertEquals("手机号不能为空", toast());
        login("12800138000", "123456");
        assertEquals("手机号不正确", toast());
        login("1380013800", "123456");
        assertEquals("手机号不正确", toast());
        login("13800138000", "");
        assertEquals("密码不能为空", toast());

        // A wrong password does reach the server, so the failure toast is awaited. Afterwards the
        // password field is cleared and userId keeps its default, showing that nothing was stored.
        LoginActivity wrong = login("13800138000", "654321");
        waitFor(() -> "登录失败".equals(toast()));
        assertEquals("", wrong.etPwd.getText().toString());
        assertEquals("Default", readPref("userId"));

        // flag 1 sends a successful login on to AddAskActivity, and the login resets flag to -1.
        LoginActivity.flag = 1;
        LoginActivity right = login("13800138000", "123456");
        waitFor(right::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("1", readPref("userId"));
        assertEquals("大阪通", readPref("userName"));
        // The stored phoneNumber is 8000, not the typed number, so the stored user fields come
        // from the reply and not from the form.
        assertEquals("8000", readPref("phoneNumber"));
        assertEquals(AddAskActivity.class.getName(), nextScreen(right));
        assertEquals(-1, LoginActivity.flag);
    }

    private RegisterActivity register(boolean findPassword) {
        // This is set before the activity is built because the title read straight after setup
        // already reflects it.
        RegisterActivity.isFindPwd = findPassword;
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @Test
    public void registerWithSmsCodeCountdownAndChecks() {
        RegisterActivity register = register(false);
        assertEquals("注册", register.tvTitle.getText().toString());
        register.btnGetCode.performClick();
        assertEquals("手机号不能为空", toast());
        register.etPhoneNumber.setText("23800138000");
        register.btnGetCode.performClick();
        assertEquals("手机号不正确", toast());

        // Once realCode arrives, the button shows a countdown and the phone field is locked. The
        // pattern accepts 60, 59 or 58 seconds to allow for time passing before the read.
        register.etPhoneNumber.setText("13700137000");
        register.btnGetCode.performClick();
        waitFor(() -> register.realCode != null);
        assertEquals("验证码获取成功", toast());
        assertTrue(register.btnGetCode.getText().toString().matches("(60|59|58)s后重新获取"));
        assertTrue(!register.etPhoneNumber.isEnabled());

        // With a password filled in, the code is checked before anything is sent: an empty code
        // and a wrong code each get a toast, and only the received realCode finishes registration.
        register.etPwd.setText("abc123");
        register.btnOK.performClick();
        assertEquals("验证码不能为空", toast());
        register.etCode.setText("1");
        register.btnOK.performClick();
        assertEquals("验证码不对", toast());
        register.etCode.setText(register.realCode);
        register.btnOK.performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals("游客7000", readPref("userName"));
        // Cancels the countdown so it does not keep running after the test.
        register.timer.cancel();
    }

    @Test
    public void resetPasswordThenLoginWithIt() {
        // Reset mode uses the same screen. After the new password is saved, userId is set back to
        // the default so the next login has to store user 2 itself.
        RegisterActivity reset = register(true);
        assertEquals("忘记密码", reset.tvTitle.getText().toString());
        reset.etPhoneNumber.setText("13900139000");
        reset.btnGetCode.performClick();
        waitFor(() -> reset.realCode != null);
        reset.etCode.setText(reset.realCode);
        reset.etPwd.setText("new-pass");
        reset.btnOK.performClick();
        waitFor(reset::isFinishing);
        assertEquals("修改密码成功", toast());
        reset.timer.cancel();
        writePref("userId", "Default");
        LoginActivity login = login("13900139000", "new-pass");
        waitFor(login::isFinishing);
        assertEquals("2", readPref("userId"));
    }

    @Test
    public void accountShowsNameAndLogsOut() {
        writePref("userId", "1");
        writePref("userName", "大阪通");
        // The name comes from the preferences written above. Logging out resets userId and closes
        // the screen.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals("大阪通", account.tvUserName.getText().toString());
        account.btnExitLogin.performClick();
        assertEquals("Default", readPref("userId"));
        assertTrue(account.isFinishing());
    }

    @Test
    public void myQuestionsAndAnswersDeleteAfterConfirming() {
        writePref("userId", "1");
        MyAskAnswerActivity mine = Robolectric.buildActivity(MyAskAnswerActivity.class).setup().get();
        // The rows are read only after the list holds all six entries for user 1. In this list,
        // row 1 carries entry 0's title.
        waitFor(() -> mine.list.size() == 6);
        assertEquals("关西机场到难波怎么走最方便？", rowText(mine.listView.getRefreshableView(), 1, R.id.tvTitle));
        assertEquals("2个回答", rowText(mine.listView.getRefreshableView(), 0, R.id.tvInfo));

        // The delete button asks for confirmation first. Cancelling keeps all six entries, and
        // confirming removes one only after the server replies.
        View row = own(mine.listView.getRefreshableView()).getView(0, null, mine.listView);
        row.findViewById(R.id.btnDel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancel_button).performClick();
        assertEquals(6, mine.list.size());
        row.findViewById(R.id.btnDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        waitFor(() -> mine.list.size() == 5);
        assertEquals("删除成功", toast());

        // Tapping row 1 opens list entry 0, whose id is recorded in AskDetailActivity.qId.
        tapRow(mine.listView.getRefreshableView(), 1);
        assertEquals(mine.list.get(0).id, AskDetailActivity.qId);
        mine.btnAnswer.performClick();
        // deleting a question takes its answers with it: answer 2 of question 1 is gone
        waitFor(() -> mine.list.size() == 1);
        assertEquals("建议提前网上买票，快速通关券也要早买。", mine.list.get(0).info);
        tapRow(mine.listView.getRefreshableView(), 1);
        // The one remaining answer's id, 3, is the only id passed on to AnswerDetailActivity.
        assertEquals("[3]", AnswerDetailActivity.listId.toString());
    }

    @Test
    public void myQuestionsEmptyAndOfflineNotices() {
        // User 77 has no entries, so the empty notice shows. Switching to answers changes the
        // notice text and sets MainActivity.tab to 2.
        writePref("userId", "77");
        MyAskAnswerActivity empty = Robolectric.buildActivity(MyAskAnswerActivity.class).setup().get();
        waitFor(() -> empty.ll.getVisibility() == View.VISIBLE);
        assertEquals("您还没回答任何问题哦！！！", empty.tv1.getText().toString());
        empty.btnAnswer.performClick();
        waitFor(() -> "您还没有发表任何见解呢！！！".equals(empty.tv1.getText().toString()));
        assertEquals(2, MainActivity.tab);
        // The first pull succeeds. After the server stops, a second pull still ends the refresh
        // and shows the network-problem toast.
        pull(empty.listView);
        waitFor(() -> !empty.listView.isRefreshing());
        server.stop();
        pull(empty.listView);
        waitFor(() -> !empty.listView.isRefreshing());
        assertEquals("网络出现问题", toast());

        // With no active network, the error notice and reload button are in place straight after
        // setup, without any wait.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        MyAskAnswerActivity offline = Robolectric.buildActivity(MyAskAnswerActivity.class).setup().get();
        assertEquals("网络加载出现异常", offline.tv1.getText().toString());
        assertEquals("重新加载", offline.btnGo.getText().toString());
    }
}
