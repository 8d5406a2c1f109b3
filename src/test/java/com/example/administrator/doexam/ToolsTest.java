/*
 * Robolectric tests that drive single app classes and check what those classes show, store or
 * start. The results screen and course rows are built from known inputs, and the payment wrapper
 * is taken down its failure path. The preference helpers are read back after saving, and the
 * Utils2 helpers are run both with the server up and with it unreachable. Callbacks write into
 * one-element arrays because a lambda cannot assign a local variable.
 */
package com.example.administrator.doexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;

import java.util.LinkedList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Exercise results, courses, payment, kept values and the request helpers. */
public class ToolsTest extends AppTestBase {
    @Test
    public void exerciseResultShowsTimeRateAndMarksRightAnswers() {
        // All the extras are strings. time is shown as given, rightRotate 0.75 becomes "75%", each
        // digit of rightStr "02" names the index of a right answer, and allNum 5 gives five rows.
        excersise_result screen = open(excersise_result.class, new Intent(context(), excersise_result.class).putExtra("time", "05:30")
                .putExtra("rightRotate", "0.75").putExtra("rightStr", "02").putExtra("allNum", "5")).get();
        assertEquals("05:30", ((TextView) screen.findViewById(R.id.time)).getText().toString());
        assertEquals("75%", ((TextView) screen.findViewById(R.id.circle)).getText().toString());
        LinearLayout all = screen.findViewById(R.id.all);
        // A 0 means no background; only indices 0 and 2, the digits of "02", get the green circle.
        int[] expected = {R.drawable.greencircle, 0, R.drawable.greencircle, 0, 0};
        for (int i = 0; i < expected.length; i++) {
            View number = ((LinearLayout) all.getChildAt(i)).getChildAt(0);
            // The first child of each row is its number view, and the shadow reports which
            // drawable resource built that view's background.
            assertEquals(expected[i], number.getBackground() == null ? 0 : shadowOf(number.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void courseRowOpensItsAnswerScreen() {
        MainActivity host = start(MainActivity.class);
        LinkedList<showType> courses = new LinkedList<>();
        // From the expected "3/10", the second and third arguments are the total and the count
        // done. The fourth and fifth arguments reappear as the answer screen's title and message.
        courses.add(new showType("选择", 10, 3, "语文", "已做3题"));
        courses.add(new showType("判断", 8, 8, "数学", "全部完成"));
        courseDetailAdapter adapter = new courseDetailAdapter(courses, host, null);
        View row = adapter.getView(0, null, new FrameLayout(host));
        assertEquals("选择", ((TextView) row.findViewById(R.id.courseType)).getText().toString());
        assertEquals("3/10", ((TextView) row.findViewById(R.id.progress)).getText().toString());
        // A row with work left (3 of 10) is expected to open answerDetail.
        row.findViewById(R.id.rightIcon).performClick();
        answerDetail answer = open(answerDetail.class, started(host, answerDetail.class)).get();
        assertEquals("语文", ((TextView) answer.findViewById(R.id.head_title)).getText().toString());
        assertEquals("已做3题", ((TextView) answer.findViewById(R.id.msgContainer)).getText().toString());
        // A finished row (8 of 8) is expected to open answerDetail2 instead.
        adapter.getView(1, null, new FrameLayout(host)).findViewById(R.id.rightIcon).performClick();
        started(host, answerDetail2.class);
    }

    @Test
    public void alipayPaymentEndsUnpaid() {
        MainActivity host = start(MainActivity.class);
        Boolean[] paid = {null};
        AliPay pay = new AliPay();
        pay.setContext(host);
        pay.setSelf();
        pay.setMyHandler(new search_integrate.MyHandler());
        pay.setOnMessageGetListener(mes -> paid[0] = mes);
        // The nanoTime suffix keeps each order number distinct, and 0.01 is the amount.
        pay.payV2(0.01, "T" + System.nanoTime());
        waitFor(() -> paid[0] != null);
        // The payment is expected to end unpaid and to say so in a toast (支付失败, payment failed).
        assertEquals(false, paid[0]);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        pay.payV3();
        started(host, PayDemoActivity.class);
    }

    @Test
    public void sharedHelpersReadBackWhatWasSaved() {
        SharedHelper helper = new SharedHelper(context(), "kept");
        helper.save("city", "广州市");
        assertEquals("广州市", ((Map<?, ?>) helper.read()).get("city"));
        SharedHelper1 helper1 = new SharedHelper1(context(), "kept1");
        helper1.save("name", "张三", "age", 40, "score", 9.5f, "town", "石牌街道");
        Map<?, ?> read = (Map<?, ?>) helper1.read();
        assertEquals("张三", read.get("name"));
        // Types must survive the round trip: 40 has to come back as an Integer and 9.5f as a Float
        // for these equals checks to pass.
        assertEquals(40, read.get("age"));
        assertEquals(9.5f, read.get("score"));
        assertEquals("石牌街道", read.get("town"));
    }

    @Test
    public void utilsPostsRetriesAndOffersImageSources() {
        MainActivity host = start(MainActivity.class);
        String[] reply = {null};
        Utils2 utils = new Utils2(host);
        utils.setReceiveParametersSucessListener((tag, value) -> reply[0] = value);
        // catid=12 matches the AppServer page that holds the contact email, and the reply must
        // contain that email.
        utils.transferData("http://www.app-host.example/index.php?m=content&c=index&a=listsMobile&catid=12", null, 1, "test");
        waitFor(() -> reply[0] != null);
        assertTrue(reply[0].contains("service@example.com"));
        // Replies are stored by tag, so the tags used here must stay within 0..2.
        String[] byTag = new String[3];
        utils.setReceiveParametersSucessListener((tag, value) -> byTag[tag] = value);
        // A tag-2 request made while the server is down is expected to be answered later. After
        // the server returns and a tag-1 request runs, byTag[2] should hold the page.
        whileServerDown(() -> {
            utils.transferData("http://www.app-host.example/index.php?m=content&c=index&a=listsMobile&catid=12", null, 2, "test");
            waitForQueuedReply();
        });
        utils.transferData("http://www.app-host.example/index.php?m=content&c=index&a=listsMobile&catid=12", null, 1, "test");
        waitFor(() -> byTag[1] != null && byTag[2] != null);
        assertTrue(byTag[2].contains("service@example.com"));
        utils.setReceiveParametersSucessListener((tag, value) -> reply[0] = value);
        // A tag-1 request gets no later answer: with the server down, the listener receives the
        // literal "fail". AppServer never sends that word, because it escapes it.
        whileServerDown(() -> {
            reply[0] = null;
            utils.transferData("http://www.app-host.example/index.php?m=content&c=index&a=listsMobile&catid=12", null, 1, "test");
            waitFor(() -> reply[0] != null);
            assertEquals("fail", reply[0]);
        });
        int[] chosen = {-1};
        utils.setOnItemButtonClickListener(which -> chosen[0] = which);
        utils.ImagePicker(host);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相机拍照", picker.getListView().getAdapter().getItem(1));
        shadowOf(picker).clickOnItem(1);
        assertEquals(1, chosen[0]);
        float density = host.getResources().getDisplayMetrics().density;
        // Both conversions round by adding 0.5 before truncating. At density 1.5, dip2px(10) is
        // (int) 15.5 = 15 and px2dip(30) is (int) 20.5 = 20.
        assertEquals((int) (10 * density + 0.5f), utils.dip2px(10));
        assertEquals((int) (30 / density + 0.5f), utils.px2dip(30));
        assertTrue(utils.getNonceString().matches("[0-9a-f]{32}"));
    }

    @Test
    public void contentPageTellsWhenTheServerCantBeReached() {
        // With the server unreachable, the contact page must show its failure dialog (获取数据失败,
        // failed to get data) and start no other screen.
        whileServerDown(() -> {
            contact_us screen = start(contact_us.class);
            waitForDialog(screen, "获取数据失败");
            assertNull(shadowOf(screen).getNextStartedActivity());
        });
    }
}
