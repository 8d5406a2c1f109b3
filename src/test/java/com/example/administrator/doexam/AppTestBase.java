package com.example.administrator.doexam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import appserver.AppServer;

/** Starts the server stand-in once and points the app at it; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final AppServer SERVER = AppServer.start(0);
    static int users;

    static {
        System.setProperty("doexam.server", "http://127.0.0.1:" + SERVER.port());
    }

    /** Runs what the screens left queued (ButterKnife's click debounce is re-armed there). */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock going on as time passes, until done holds, for 10 s at most. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs steps while the server can't be reached. */
    static void whileServerDown(Runnable steps) {
        String server = System.getProperty("doexam.server");
        System.setProperty("doexam.server", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("doexam.server", server);
        }
    }

    /** Waits, without running the main looper, until a reply is queued on it (10 s at most). */
    static void waitForQueuedReply() {
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts to the server as the app does: action a of member/c, params, info[...]. */
    static JSONObject post(String query, Map<String, String> params, Map<String, String> info) throws Exception {
        return new JSONObject(HttpUtils.submitPostData1("http://www.app-server.example/index.php?" + query, params, "info", info, "UTF-8"));
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A new account on the server (with a full region when withTown); returns its username, password "secret1". */
    static String newUser(boolean withTown) throws Exception {
        String name = "user" + (++users) + "_" + System.nanoTime();
        Map<String, String> info = withTown
                ? map("sex", "0", "nianling", "40", "sheng", "广东省", "shi", "广州市", "xian", "天河区", "zhen", "石牌街道")
                : map("sex", "0");
        post("m=member&c=index&a=registerMobile", map("username", name, "password", "secret1", "nickname", "张三"), info);
        return name;
    }

    static JSONObject login(String name, String password) throws Exception {
        return post("m=member&c=index&a=loginMobile", map("username", name, "password", password), null);
    }

    /** Keeps a login in preferences as LoginActivity does; returns the user id. */
    static String logIn(String name) throws Exception {
        JSONObject reply = login(name, "secret1");
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("username", name)
                .putString("password", "secret1").putString("all", reply.toString()).commit();
        return reply.getJSONObject("detail").getString("userid");
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return open(screen, new Intent(context(), screen)).get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The message of the newest dialog of the activity, or null. */
    static String dialog(FragmentActivity a) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof CustomDialogFragment && fragments.get(i).getView() != null) {
                return ((TextView) fragments.get(i).getView().findViewById(R.id.msg)).getText().toString();
            }
        }
        return null;
    }

    static void waitForDialog(FragmentActivity a, String text) {
        waitFor(() -> text.equals(dialog(a)));
    }

    /** Waits for the activity to start another screen and checks which. */
    static Intent started(Activity a, Class<?> screen) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The list's rows, once it shows at least count of them. */
    static RecyclerView rows(View root, int count) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count && list.getChildCount() > 0);
        return list;
    }

    /** Picks value for a form row through choose_data, as a user does, then returns to the form. */
    static void choose(ActivityController<? extends Activity> form, View formRoot, int fieldId, String value) {
        choose(form, (View) formRoot.findViewById(fieldId).getParent(), value);
    }

    static void choose(ActivityController<? extends Activity> form, View tap, String value) {
        tap.performClick();
        pick(open(choose_data.class, started(form.get(), choose_data.class)).get(), value);
        form.pause().resume();
    }

    /** Taps the row of choose_data that shows value; it then closes. */
    static void pick(choose_data chooser, String value) {
        RecyclerView list = rows(chooser.getWindow().getDecorView(), 1);
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.title).equals(value)) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
        waitFor(chooser::isFinishing);
    }

    /** A finger moved straight down (toY > fromY) or up over the view. */
    static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** Adds a relative to the user's tree on the server; pid "" is the member. */
    static void addRelative(String userid, String pid, String uname, String guanxi) throws Exception {
        post("m=member&c=tupu&a=addMobile", map("userid", userid), map("pid", pid, "uname", uname, "guanxi", guanxi, "sex", "1",
                "nianling", "40", "sheng", "广东省", "shi", "深圳市", "xian", "南山区", "zhen", "粤海街道"));
    }

    /** The user's tree as addMobile lists it. */
    static JSONArray tree(String userid) throws Exception {
        return post("m=member&c=tupu&a=addMobile", map("userid", userid), null).getJSONArray("tuplist");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
