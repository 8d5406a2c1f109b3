/*
 * Drives the account screens end to end under Robolectric against the test server set up by
 * AppTestBase. Each test creates a fresh user on the server, opens a screen, types into its
 * fields, taps its button, and waits for the dialog text or the next started screen. Results are
 * checked on the server by logging in again, and in the login preferences the app keeps.
 * Validation messages are checked in the order the screens report them, each correction revealing
 * the next error; whileServerDown points the app at an unreachable port to reach the
 * network-failure messages.
 */
package com.example.administrator.doexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, edit the profile, change the password. */
public class AccountTest extends AppTestBase {
    /**
     * The app's login preferences: username, password, and the whole login reply under all.
     */
    private static SharedPreferences login() {
        return context().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    @Test
    public void logInKeepsTheLoginAndOpensTheMainScreen() throws Exception {
        // A fresh user each time keeps tests from clashing on names; newUser always sets the
        // password secret1.
        String name = newUser(false);
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.username, name);
        type(screen, R.id.password, "secret1");
        screen.findViewById(R.id.login_but).performClick();
        // The asserts below run after the main screen has started and expect the login to be kept
        // by then.
        started(screen, MainActivity1.class);
        assertEquals(name, login().getString("username", ""));
        assertEquals("secret1", login().getString("password", ""));
        // all keeps the whole server reply, and its detail.username must be the name typed.
        assertEquals(name, new JSONObject(login().getString("all", "")).getJSONObject("detail").getString("username"));
    }

    @Test
    public void logInRefusesAWrongPasswordAndEmptyFields() throws Exception {
        String name = newUser(false);
        LoginActivity screen = start(LoginActivity.class);
        // Nothing is typed yet, so the empty-field check must answer before any request.
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "用户名或者密码不能为空");
        type(screen, R.id.username, name);
        type(screen, R.id.password, "wrong1");
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "用户名或密码错误");
        // A refused login stores nothing.
        assertEquals("", login().getString("username", ""));
        // The fields still hold the wrong password; with the server unreachable, the failure
        // message appears and the button text is 登录.
        whileServerDown(() -> {
            screen.findViewById(R.id.login_but).performClick();
            waitForDialog(screen, "登录失败，请检查网络");
            assertEquals("登录", text(screen.getWindow().getDecorView(), R.id.login_but));
        });
    }

    @Test
    public void savedLoginLogsInByItselfOnce() throws Exception {
        // logIn writes the preferences as a successful login would, so the login screen should go
        // straight on.
        logIn(newUser(false));
        LoginActivity screen = start(LoginActivity.class);
        started(screen, MainActivity1.class);
        // Once the login screen finishes, no second screen may have been started: the automatic
        // login runs only once.
        waitFor(screen::isFinishing);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registerCreatesTheAccount() throws Exception {
        // nanoTime keeps the name unused across runs against the same server.
        String name = "reg" + System.nanoTime();
        Register1Activity screen = start(Register1Activity.class);
        type(screen, R.id.username, name);
        type(screen, R.id.password, "pass12");
        type(screen, R.id.repassword, "pass12");
        type(screen, R.id.nickname, "李四");
        type(screen, R.id.dianhua, "13812345678");
        // btnWoman should yield sex 0, checked below through a fresh login.
        screen.findViewById(R.id.btnWoman).performClick();
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "注册成功,请登录");
        started(screen, LoginActivity.class);
        // The server's own record, read back by logging in as the new user.
        JSONObject detail = login(name, "pass12").getJSONObject("detail");
        assertEquals("李四", detail.getString("nickname"));
        assertEquals("0", detail.getString("sex"));
        assertEquals("13812345678", detail.getString("dianhua"));
    }

    @Test
    public void registerChecksItsFields() throws Exception {
        String taken = newUser(false);
        Register1Activity screen = start(Register1Activity.class);
        type(screen, R.id.nickname, "李四");
        // Only a nickname is filled, so the username check answers first.
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "用户名不能为空");
        type(screen, R.id.username, taken);
        type(screen, R.id.password, "pass12");
        // A repeat password that does not match is reported before the phone check.
        type(screen, R.id.repassword, "pass13");
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "密码前后不一致");
        type(screen, R.id.repassword, "pass12");
        // The number has 11 digits yet is refused by the phone check.
        type(screen, R.id.dianhua, "12812345678");
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "电话号码格式错误");
        // An empty phone passes the checks; the remaining error is the taken username, which only
        // the server can report.
        type(screen, R.id.dianhua, "");
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "用户名已存在");
    }

    @Test
    public void registerWithAgeAndRegionSendsThemToTheServer() throws Exception {
        String name = "reg" + System.nanoTime();
        // open keeps the controller so choose can pause and resume the form when it returns from
        // choose_data.
        ActivityController<RegisterActivity> form = open(RegisterActivity.class, null);
        RegisterActivity screen = form.get();
        screen.findViewById(R.id.login_but).performClick();
        // This screen reports an empty username with a toast, not a dialog.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.username, name);
        type(screen, R.id.password, "pass12");
        type(screen, R.id.nickname, "王五");
        View root = screen.getWindow().getDecorView();
        // Each value is picked through choose_data; the age text 15~40岁 must reach the server as
        // 15, checked below.
        choose(form, root, R.id.age, "15~40岁");
        choose(form, root, R.id.province, "浙江省");
        choose(form, root, R.id.city, "杭州市");
        choose(form, root, R.id.county, "西湖区");
        choose(form, root, R.id.town, "灵隐街道");
        assertEquals("灵隐街道", text(root, R.id.town));
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "注册成功,请登录");
        // After the success dialog closes, only LoginActivity is started, and no further screen
        // follows.
        waitFor(() -> dialog(screen) == null);
        started(screen, LoginActivity.class);
        assertNull(shadowOf(screen).getNextStartedActivity());
        JSONObject detail = login(name, "pass12").getJSONObject("detail");
        assertEquals("15", detail.getString("nianling"));
        assertEquals("杭州市", detail.getString("shi"));
        assertEquals("灵隐街道", detail.getString("zhen"));
    }

    @Test
    public void editProfileStoresItOnTheServer() throws Exception {
        // withTown stores a full region, so the form opens filled and its region checks pass.
        String name = newUser(true);
        logIn(name);
        modifyActivity screen = start(modifyActivity.class);
        // The form opens with the stored profile.
        assertEquals("张三", text(screen.getWindow().getDecorView(), R.id.nickname));
        assertEquals("广州市", text(screen.getWindow().getDecorView(), R.id.city));
        type(screen, R.id.nickname, "张小三");
        type(screen, R.id.dianhua, "13900001111");
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "个人信息修改成功");
        started(screen, LoginActivity.class);
        JSONObject detail = login(name, "secret1").getJSONObject("detail");
        assertEquals("张小三", detail.getString("nickname"));
        assertEquals("13900001111", detail.getString("dianhua"));
        // Fields left untouched keep their stored values, here sex and town.
        assertEquals("0", detail.getString("sex"));
        assertEquals("石牌街道", detail.getString("zhen"));
    }

    @Test
    public void editProfileChecksItsFields() throws Exception {
        logIn(newUser(false));
        modifyActivity screen = start(modifyActivity.class);
        // An empty name is reported by toast here; the later errors come as dialogs.
        type(screen, R.id.nickname, "");
        screen.findViewById(R.id.login_but).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.nickname, "张三");
        type(screen, R.id.dianhua, "123");
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "电话号码格式错误");
        type(screen, R.id.dianhua, "");
        screen.findViewById(R.id.login_but).performClick();
        // With a valid name and an empty phone, the first remaining error is the province, since
        // newUser(false) stored no region.
        waitForDialog(screen, "省份不能为空");
    }

    @Test
    public void changePasswordChangesItAndClearsTheLogin() throws Exception {
        String name = newUser(false);
        logIn(name);
        ModifyPassword screen = start(ModifyPassword.class);
        type(screen, R.id.password, "secret1");
        type(screen, R.id.newpassword, "secret2");
        type(screen, R.id.renewpassword, "secret2");
        screen.findViewById(R.id.submit).performClick();
        waitForDialog(screen, "密码修改成功");
        // A changed password clears the saved login.
        assertEquals("", login().getString("username", ""));
        started(screen, LoginActivity.class);
        // The server now accepts the new password.
        assertEquals("true", login(name, "secret2").getString("code"));
    }

    @Test
    public void changePasswordChecksTheNewAndTheOldPassword() throws Exception {
        logIn(newUser(false));
        ModifyPassword screen = start(ModifyPassword.class);
        // The old password is wrong, but the local checks come first: mismatch, then fewer than 6
        // characters, then a 21-character password, and only then the server's old-password check.
        type(screen, R.id.password, "secret9");
        type(screen, R.id.newpassword, "abcdef");
        type(screen, R.id.renewpassword, "abcdeg");
        screen.findViewById(R.id.submit).performClick();
        waitForDialog(screen, "密码前后不一致");
        type(screen, R.id.newpassword, "abcde");
        type(screen, R.id.renewpassword, "abcde");
        screen.findViewById(R.id.submit).performClick();
        waitForDialog(screen, "密码不能小于6位");
        type(screen, R.id.newpassword, "abcdefghijklmnopqrstu");
        type(screen, R.id.renewpassword, "abcdefghijklmnopqrstu");
        screen.findViewById(R.id.submit).performClick();
        waitForDialog(screen, "密码应该小于20位");
        type(screen, R.id.newpassword, "abcdef");
        type(screen, R.id.renewpassword, "abcdef");
        screen.findViewById(R.id.submit).performClick();
        waitForDialog(screen, "原密码错误");
        // A refused change leaves the login stored and the form still open.
        assertFalse(login().getString("all", "").isEmpty());
        assertTrue(screen.findViewById(R.id.submit).isShown());
        // With the server down, the same tap yields the network-failure message.
        whileServerDown(() -> {
            screen.findViewById(R.id.submit).performClick();
            waitForDialog(screen, "修改密码失败，请检查网络");
        });
    }

    @Test
    public void clearIconsEmptyTheirFields() throws Exception {
        // A stored login with a full profile lets the profile and password screens open ready for
        // input.
        logIn(newUser(true));
        // Parallel arrays: each screen is paired with one field whose row ends in a container
        // holding the clear icon.
        Class<?>[] screens = {LoginActivity.class, Register1Activity.class, RegisterActivity.class, modifyActivity.class, ModifyPassword.class, AddRelatives.class};
        int[] fields = {R.id.password, R.id.username, R.id.username, R.id.nickname, R.id.newpassword, R.id.uname};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class));
            TextView field = screen.findViewById(fields[i]);
            field.setText("abc");
            // The icon is taken as the first child of the row's last child; tapping it must empty
            // the field.
            ViewGroup row = (ViewGroup) field.getParent();
            ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
            assertEquals("", field.getText().toString());
        }
    }
}
