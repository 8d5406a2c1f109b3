/*
 * Robolectric tests for choosing values with choose_data, the order in which region fields are
 * chosen, adding, listing, editing and deleting relatives, and the WebOpen family-tree pages. Form
 * values travel through shared preferences: choose_data writes a file named by flag and view id,
 * records that name in "alreadyStore", and writes the chosen relation to "relatives". The forms
 * read these files on submit, so tests either pick through the UI or write the files directly.
 * Server state is read back with tree(userid); index 0 holds the account's own entry, and later
 * entries follow the order in which the test added relatives.
 */
package com.example.administrator.doexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Choosing values, adding, listing and editing relatives, viewing a tree. */
public class RelativesTest extends AppTestBase {
    @Test
    public void chooseStoresTheValueForItsForm() throws Exception {
        // A fixed list is passed as JSON in "content". With type R.id.sex and flag "search",
        // picking 女 stores it in the file "search_" plus the sex view id.
        choose_data fixed = open(choose_data.class, new Intent(context(), choose_data.class)
                .putExtra("content", "[{\"name\":\"男\"},{\"name\":\"女\"}]").putExtra("type", R.id.sex).putExtra("flag", "search")).get();
        pick(fixed, "女");
        assertEquals("女", context().getSharedPreferences("search_" + R.id.sex, Context.MODE_PRIVATE).getString("value", ""));
        // A region list: belong "city" under the province 浙江省 with flag "modify". The choice goes
        // to "modify_" plus the city id, and that file name is appended to "alreadyStore".
        choose_data region = open(choose_data.class, new Intent(context(), choose_data.class)
                .putExtra("belong", "city").putExtra("value", "浙江省").putExtra("flag", "modify")).get();
        pick(region, "宁波市");
        assertEquals("宁波市", context().getSharedPreferences("modify_" + R.id.city, Context.MODE_PRIVATE).getString("value", ""));
        assertTrue(context().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE).getString("value", "").contains("modify_" + R.id.city));
        // A staticArray list of relations. Picking 配偶 stores its id "3" under "id" in the
        // "relatives" file.
        choose_data relation = open(choose_data.class, new Intent(context(), choose_data.class)
                .putExtra("staticArray", "[{\"id\":\"3\",\"relatives\":\"配偶\"}]")).get();
        pick(relation, "配偶");
        assertEquals("3", context().getSharedPreferences("relatives", Context.MODE_PRIVATE).getString("id", ""));
    }

    @Test
    public void chooseAsksForTheRegionAboveFirst() {
        RegisterActivity screen = start(RegisterActivity.class);
        View root = screen.getWindow().getDecorView();
        ((View) root.findViewById(R.id.city).getParent()).performClick();
        waitForDialog(screen, "省份信息为空，请选择.");
        ((View) root.findViewById(R.id.county).getParent()).performClick();
        waitForDialog(screen, "市级信息为空，请选择.");
        ((View) root.findViewById(R.id.town).getParent()).performClick();
        waitForDialog(screen, "县级信息为空，请选择.");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Opens ModifyRelatives on the person, changes only the phone and submits it. */
    private static void editPhone(String id, String name, String phone) {
        // Waits until the stored name is shown, so the phone is typed into a form that has already
        // been filled, and only that field changes before submit.
        ModifyRelatives screen = open(ModifyRelatives.class, new Intent(context(), ModifyRelatives.class).putExtra("id", id)).get();
        waitFor(() -> name.equals(text(screen.getWindow().getDecorView(), R.id.uname)));
        type(screen, R.id.dianhua, phone);
        screen.findViewById(R.id.login_but).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void addRelativePutsThePersonInMyTree() throws Exception {
        String userid = logIn(newUser(true));
        // Adds 张祖 with type "10" and 张母 with type "2" at top level. In this tree, index 1 is 张祖
        // and index 2 is 张母, and the new person becomes index 3.
        addRelative(userid, "", "张祖", "10");
        addRelative(userid, "", "张母", "2");
        ActivityController<AddRelatives> form = open(AddRelatives.class, null);
        AddRelatives screen = form.get();
        View root = screen.getWindow().getDecorView();
        // The relation field gets its click listener only after the form has loaded, so choosing
        // before this would have no effect.
        waitFor(() -> screen.findViewById(R.id.guanxi).hasOnClickListeners());
        // Choosing 张祖 as the nickname sets the new person's parent; the check further down expects
        // its pid to equal 张祖's id.
        choose(form, screen.findViewById(R.id.nickname), "张祖");
        choose(form, screen.findViewById(R.id.guanxi), "儿子");
        assertEquals("儿子", text(root, R.id.guanxi));
        type(screen, R.id.uname, "张父");
        choose(form, root, R.id.age, "40~70岁");
        choose(form, root, R.id.province, "广东省");
        choose(form, root, R.id.city, "深圳市");
        choose(form, root, R.id.county, "福田区");
        choose(form, root, R.id.town, "园岭街道");
        screen.findViewById(R.id.login_but).performClick();
        waitFor(screen::isFinishing);
        assertEquals("亲戚添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject added = tree(userid).getJSONObject(3);
        assertEquals("张父", added.getString("uname"));
        assertEquals("儿子", added.getString("type"));
        String grandfather = tree(userid).getJSONObject(1).getString("id");
        assertEquals(grandfather, added.getString("pid"));
        // Editing only the phone must keep the stored type, which reads back as 母亲 for type "2".
        editPhone(tree(userid).getJSONObject(2).getString("id"), "张母", "13800001111");
        assertEquals("母亲", tree(userid).getJSONObject(2).getString("type"));
        editPhone(grandfather, "张祖", "13800002222");
        // Reads the record through editMobile to confirm that the new phone reached the server.
        JSONObject stored = post("m=member&c=tupu&a=editMobile&id=" + grandfather, map("userid", userid), null).getJSONObject("rinfo");
        assertEquals("13800002222", stored.getString("dianhua"));
    }

    /** The user taps 添加 and leaves the screen at once: the reply comes after the views are unbound. */
    @Test
    public void addRelativeLeftBeforeItsReplyDoesNotCrash() throws Exception {
        String userid = logIn(newUser(true));
        ActivityController<AddRelatives> form = open(AddRelatives.class, null);
        AddRelatives screen = form.get();
        waitFor(() -> screen.findViewById(R.id.guanxi).hasOnClickListeners());
        type(screen, R.id.uname, "张父");
        type(screen, R.id.dianhua, "13800001111");
        // The relation, the age and the four region fields are written straight into the
        // preference files the form reads. Each file is listed in "alreadyStore", so the form
        // submits without any chooser screen.
        context().getSharedPreferences("relatives", Context.MODE_PRIVATE).edit().putString("relatives", "父亲").putString("id", "1").commit();
        int[] fields = {R.id.age, R.id.province, R.id.city, R.id.county, R.id.town};
        String[] values = {"40~70岁", "广东省", "深圳市", "福田区", "园岭街道"};
        String stored = "";
        for (int i = 0; i < fields.length; i++) {
            context().getSharedPreferences("modify_" + fields[i], Context.MODE_PRIVATE).edit().putInt("type", fields[i]).putString("value", values[i]).commit();
            stored += "modify_" + fields[i] + ";";
        }
        context().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE).edit().putString("value", stored).commit();
        // Runs pending main-thread work before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.login_but).performClick();
        // The reply is left queued while the screen goes back and is destroyed. The final idle
        // then delivers it after the views are gone, and the test passes if that causes no
        // exception and the server still stored 张父 at index 1.
        waitForQueuedReply();
        screen.findViewById(R.id.back).performClick();
        form.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张父", tree(userid).getJSONObject(1).getString("uname"));
    }

    @Test
    public void addRelativeChecksItsFields() throws Exception {
        // The checks run in a fixed order: name, relation, age, then province. Each step supplies
        // only the value that was just reported, so the next message shows.
        logIn(newUser(true));
        AddRelatives screen = start(AddRelatives.class);
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "添加人姓名不能为空!");
        type(screen, R.id.uname, "张父");
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "和我的关系不能为空!");
        context().getSharedPreferences("relatives", Context.MODE_PRIVATE).edit().putString("relatives", "父亲").putString("id", "1").commit();
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "年龄不能为空");
        context().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE).edit().putString("value", "modify_" + R.id.age).commit();
        context().getSharedPreferences("modify_" + R.id.age, Context.MODE_PRIVATE).edit().putInt("type", R.id.age).putString("value", "15~40岁").commit();
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "省份不能为空");
    }

    @Test
    public void myRelativesListsEditsAddsAndDeletes() throws Exception {
        String userid = logIn(newUser(true));
        // 张父 is added at top level and 张祖 under him, so the AllAtlas list shows three rows: the
        // account's own entry, 张父 and 张祖.
        addRelative(userid, "", "张父", "1");
        String father = tree(userid).getJSONObject(1).getString("id");
        addRelative(userid, father, "张祖", "1");
        CommActivity screen = open(CommActivity.class, new Intent(context(), CommActivity.class).putExtra("ActivityFlag", "AllAtlas")).get();
        RecyclerView list = rows(screen.getWindow().getDecorView(), 3);
        View row = list.getChildAt(1);
        assertEquals("父亲", text(row, R.id.type));
        assertEquals("张父", text(row, R.id.uname));
        row.findViewById(R.id.modify).performClick();
        assertEquals(father, started(screen, ModifyRelatives.class).getStringExtra("id"));
        // The row buttons lead to different screens: modify opens ModifyRelatives with the
        // father's id, add opens AddRelatives, and more opens CommActivity with the father's id.
        // That linked list holds only 张祖.
        row.findViewById(R.id.add).performClick();
        started(screen, AddRelatives.class);
        row.findViewById(R.id.more).performClick();
        Intent more = started(screen, CommActivity.class);
        assertEquals(father, more.getStringExtra("id"));
        CommActivity linked = open(CommActivity.class, more).get();
        assertEquals("张祖", text(rows(linked.getWindow().getDecorView(), 1).getChildAt(0), R.id.uname));
        // Deleting row 2 (张祖) must show the success dialog, shrink the list to two items, and
        // leave two entries on the server.
        list.getChildAt(2).findViewById(R.id.delete).performClick();
        waitForDialog(screen, "删除成功");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, tree(userid).length());
    }

    @Test
    public void editRelativeStoresTheChange() throws Exception {
        String userid = logIn(newUser(true));
        addRelative(userid, "", "张父", "1");
        addRelative(userid, "", "张母", "2");
        String father = tree(userid).getJSONObject(1).getString("id");
        ActivityController<ModifyRelatives> form = open(ModifyRelatives.class, new Intent(context(), ModifyRelatives.class).putExtra("id", father));
        ModifyRelatives screen = form.get();
        View root = screen.getWindow().getDecorView();
        // The fields fill asynchronously, so the test waits for the name, the relation and the
        // relation's click listener before changing anything.
        waitFor(() -> "张父".equals(text(root, R.id.uname)) && "父亲".equals(text(root, R.id.guanxi)) && root.findViewById(R.id.guanxi).hasOnClickListeners());
        // The nickname and county shown here come from the loaded record, not from anything this
        // test typed.
        assertEquals("张三", text(root, R.id.nickname));
        assertEquals("南山区", text(root, R.id.county));
        type(screen, R.id.uname, "张大父");
        choose(form, root.findViewById(R.id.guanxi), "哥哥");
        screen.findViewById(R.id.login_but).performClick();
        waitFor(screen::isFinishing);
        assertEquals("亲戚数据修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张大父", tree(userid).getJSONObject(1).getString("uname"));
        assertEquals("哥哥", tree(userid).getJSONObject(1).getString("type"));
        editPhone(tree(userid).getJSONObject(2).getString("id"), "张母", "13800001111");
        assertEquals("母亲", tree(userid).getJSONObject(2).getString("type"));
    }

    @Test
    public void editRelativeRefusesRelatingAPersonToItself() throws Exception {
        String userid = logIn(newUser(true));
        addRelative(userid, "", "张父", "1");
        String father = tree(userid).getJSONObject(1).getString("id");
        ModifyRelatives screen = open(ModifyRelatives.class, new Intent(context(), ModifyRelatives.class).putExtra("id", father)).get();
        waitFor(() -> "张父".equals(text(screen.getWindow().getDecorView(), R.id.uname)));
        // Writes a "tupu" choice whose pid is the edited person's own id, so submitting must be
        // refused with the self-relation dialog.
        context().getSharedPreferences("tupu", Context.MODE_PRIVATE).edit().putString("tupu", "张父").putString("pid", father).commit();
        screen.findViewById(R.id.login_but).performClick();
        waitForDialog(screen, "自己不能添加自己的关系");
    }

    @Test
    public void familyTreeAndSearchResultPagesLoadInsideWww() throws Exception {
        String userid = logIn(newUser(true));
        // With only an id, WebOpen loads the bundled tupu_zongtupu.html asset and exposes a Utils3
        // object as "my". Its getData JSON must list the account owner 张三 first.
        WebOpen tree = open(WebOpen.class, new Intent(context(), WebOpen.class).putExtra("id", userid)).get();
        WebView web = tree.findViewById(R.id.webContainer);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/www/tupu_zongtupu.html", shadowOf(web).getLastLoadedUrl());
        JSONObject data = new JSONObject(((Utils3) shadowOf(web).getJavascriptInterface("my")).getData());
        assertEquals("张三", data.getJSONArray("list").getJSONObject(0).getString("uname"));
        // A link to an outside address is loaded in the same web view rather than handed
        // elsewhere, and JavaScript stays disabled.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.outside.example/");
        assertEquals("https://www.outside.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(!web.getSettings().getJavaScriptEnabled());
        // The same intent is reused, and each putExtra replaces "type". "tupu_search" loads
        // tupu_search.html, while a type made of "../" segments leads to no load at all.
        Intent result = new Intent(context(), WebOpen.class).putExtra("content", "{\"list\":[]}");
        WebView found = open(WebOpen.class, result.putExtra("type", "tupu_search")).get().findViewById(R.id.webContainer);
        assertEquals("file:///android_asset/www/tupu_search.html", shadowOf(found).getLastLoadedUrl());
        WebView outside = open(WebOpen.class, result.putExtra("type", "../../x")).get().findViewById(R.id.webContainer);
        assertNull(shadowOf(outside).getLastLoadedUrl());
    }
}
