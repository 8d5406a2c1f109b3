/*
 * Robolectric tests for the person search on the first page of MainActivity1 and for the search
 * history list. A search sends the typed and chosen values of two forms, one about the searcher
 * and one about the sought person, then starts WebOpen with the server's result. The tests read
 * the stored history straight from the server to check how the choices were encoded. Names get a
 * System.nanoTime suffix, so only the records made by this run match.
 */
package com.example.administrator.doexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Searching for a person and the search history. */
public class SearchTest extends AppTestBase {
    /** The search page of the main screen, its two forms (mine, the sought person's). */
    private static View[] forms(MainActivity1 screen) {
        // Gets the IndexModel at position 0 and waits until the sought-person form has its name
        // field. It returns the page, the searcher's form and the sought person's form, in that
        // order.
        View page = ((IndexModel) screen.mViewPager.getAdapter().instantiateItem(screen.mViewPager, 0)).getView();
        waitFor(() -> page.findViewById(R.id.searched_container).findViewById(R.id.name) != null);
        return new View[] {page, page.findViewById(R.id.search_container), page.findViewById(R.id.searched_container)};
    }

    @Test
    public void searchFindsThePersonAndKeepsTheSearch() throws Exception {
        String owner = logIn(newUser(true));
        String sought = "李" + System.nanoTime();
        addRelative(owner, "", sought, "4");
        // Clearing the login file makes the search run without a session, yet it must still find
        // the relative and report its owner as 张三.
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<MainActivity1> main = open(MainActivity1.class, null);
        View[] form = forms(main.get());
        ((TextView) form[1].findViewById(R.id.name)).setText("王五");
        ((TextView) form[2].findViewById(R.id.name)).setText(sought);
        // Choices go to the form that contains each field: 女 and 15~40岁 for the searcher, 男 for
        // the sought person. The history shows them stored as sex "0", age "15" and sex "1".
        choose(main, form[1], R.id.sex, "女");
        choose(main, form[1], R.id.age, "15~40岁");
        choose(main, form[2], R.id.sex, "男");
        form[0].findViewById(R.id.search_but).performClick();
        Intent result = started(main.get(), WebOpen.class);
        assertEquals("tupu_search", result.getStringExtra("type"));
        JSONObject found = new JSONObject(result.getStringExtra("content")).getJSONArray("list").getJSONObject(0);
        assertEquals(sought, found.getString("uname"));
        assertEquals("张三", found.getString("owner"));
        // History entry 0 is the newest search. bsou holds the sought person and sousuo holds the
        // searcher.
        JSONArray history = new JSONArray(HttpUtils.submitPostData("http://www.app-host.example/index.php?m=member&c=tupu&a=search_history", null, "UTF-8"));
        assertEquals(sought, history.getJSONObject(0).getJSONObject("bsou").getString("uname"));
        JSONObject mine = history.getJSONObject(0).getJSONObject("sousuo");
        assertEquals("王五", mine.getString("uname"));
        assertEquals("0", mine.getString("sex"));
        assertEquals("15", mine.getString("nianling"));
        assertEquals("1", history.getJSONObject(0).getJSONObject("bsou").getString("sex"));
    }

    @Test
    public void searchWithoutASoughtNameShowsTheServersMessage() {
        MainActivity1 screen = start(MainActivity1.class);
        // No name is typed, so the search must show the "请输入要搜索的姓名" dialog instead of starting
        // WebOpen.
        forms(screen)[0].findViewById(R.id.search_but).performClick();
        waitForDialog(screen, "请输入要搜索的姓名");
    }

    @Test
    public void searchHistoryListsPagesAndOpensPastSearches() throws Exception {
        String sought = "赵" + System.nanoTime();
        // Makes 11 searches with names 查0 to 查10, each for sought plus i. The history lists the
        // newest first, so row 0 shows 查10 and its sought name ends in 10.
        for (int i = 0; i < 11; i++) {
            post("m=member&c=tupu&a=searchMobile", map("uname", "查" + i), map("uname", sought + i));
        }
        CommActivity screen = open(CommActivity.class, new Intent(context(), CommActivity.class).putExtra("ActivityFlag", "searchHistory")).get();
        View root = screen.getWindow().getDecorView();
        RecyclerView list = rows(root, 10);
        assertEquals("查10", text(list.getChildAt(0), R.id.type));
        assertEquals(sought + "10", text(list.getChildAt(0), R.id.uname));
        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));
        // The first page holds ten rows. A pull at the bottom loads beyond ten, and a pull at the
        // top reloads exactly ten.
        pull(root.findViewById(R.id.refreshLayout), 400, 100);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        pull(root.findViewById(R.id.refreshLayout), 100, 400);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        // more reopens the past search in WebOpen with its content, and modify returns to
        // MainActivity1. The separate search_history screen also lists the newest search first.
        list.getChildAt(0).findViewById(R.id.more).performClick();
        Intent result = started(screen, WebOpen.class);
        assertEquals("tupu_search", result.getStringExtra("type"));
        assertTrue(result.getStringExtra("content").contains(sought + "10"));
        list.getChildAt(0).findViewById(R.id.modify).performClick();
        started(screen, MainActivity1.class);
        search_history other = start(search_history.class);
        assertEquals(sought + "10", text(rows(other.getWindow().getDecorView(), 10).getChildAt(0), R.id.uname));
    }
}
