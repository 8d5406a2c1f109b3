/*
 * Robolectric tests that drive the app's main screens and compare what they show with replies
 * fetched from the server in the same test: the tabbed MainActivity1, the older MainActivity, the
 * news list, the article page, the account page with logout, and the notice and settings screens.
 * Screens fill themselves asynchronously, so each check polls with waitFor or waitForDialog
 * instead of asserting at once. State carries between steps through shared preferences, such as
 * the "login" file and "alreadyStore". The RecordingWebView shadow collects loaded URLs in a
 * static list that the article test reads.
 */
package com.example.administrator.doexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The main screens, the account page, the notices and the articles. */
public class MainScreenTest extends AppTestBase {
    /**
     * Posts the listsMobile request for one category and returns the "content" field of the reply.
     * Tests use it as the expected text of content pages 11 to 14, so they do not depend on what
     * the server currently holds.
     */
    static String content(int catid) throws Exception {
        return post("m=content&c=index&a=listsMobile&catid=" + catid, null, null).getString("content");
    }

    @Test
    public void mainScreenHasFourTabsAndAsksForALoginOnTheLast() {
        MainActivity1 screen = start(MainActivity1.class);
        assertEquals(4, screen.mTabLayout.getTabCount());
        assertEquals(context().getResources().getColor(R.color.orange), screen.getWindow().getStatusBarColor());
        assertEquals("我的", screen.mTabLayout.getTabAt(3).getText());
        // Index 3 is the last of the four tabs. With no stored login, selecting it must first show
        // the login prompt dialog and then start LoginActivity.
        screen.mViewPager.setCurrentItem(3);
        waitForDialog(screen, "您还没有登录，请登录");
        started(screen, LoginActivity.class);
    }

    @Test
    public void introductionShowsContentPage11() throws Exception {
        MainActivity screen = start(MainActivity.class);
        // The page is loaded after the click, so the wait checks both that msgContainer exists and
        // that its text equals the reply for category 11.
        screen.findViewById(R.id.msgsend).performClick();
        String expected = content(11);
        waitFor(() -> screen.findViewById(R.id.msgContainer) != null
                && expected.equals(text(screen.getWindow().getDecorView(), R.id.msgContainer)));
    }

    @Test
    public void newsListPagesReloadsAndOpensAnArticle() throws Exception {
        // Fetches the first news page straight from the server, so the expected title and id come
        // from the same data the screen shows.
        JSONArray page1 = new JSONArray(HttpUtils.submitPostData("http://www.app-host.example/index.php?m=content&c=index&a=infoMobile", null, "UTF-8"));
        MainActivity1 screen = start(MainActivity1.class);
        screen.mViewPager.setCurrentItem(2);
        // Reaches the fragment at position 2 through the adapter, cast to FragmentReuse, to read
        // its staticView, which holds the list and its refresh layout.
        View news = ((FragmentReuse) screen.mViewPager.getAdapter().instantiateItem(screen.mViewPager, 2)).staticView;
        // The first page is expected to hold ten rows, and row 0 must show the title of the first
        // item in page1.
        RecyclerView list = rows(news, 10);
        assertEquals(page1.getJSONObject(0).getString("title"), text(list.getChildAt(0), R.id.hintText));
        // Scrolls to the bottom, then pulls from y 400 to y 100 to load more. The wait passes only
        // when the list has grown from 10 to 12 items.
        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));
        pull(news.findViewById(R.id.refreshLayout), 400, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Back at the top, a downward pull from 100 to 400 reloads from the start, so the list
        // drops back to exactly 10 items.
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        pull(news.findViewById(R.id.refreshLayout), 100, 400);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // After the reload the rows may not yet be laid out, so the test waits for a child before
        // clicking row 0.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Tapping the first row must start info_show with the "id" extra equal to the first item's
        // id in page1.
        assertEquals(page1.getJSONObject(0).getString("id"), started(screen, info_show.class).getStringExtra("id"));
    }

    /** Keeps every URL a web view loads. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * This list is static, so the test can read it after any shadowed WebView loads a page.
         * Entries accumulate across loads.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Calling super keeps ShadowWebView's own record of the last loaded URL as well.
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void articleIsLoadedIntoTheWebView() {
        // Opens the article page for id "3". The expected URL is whatever HttpUtils.toServer
        // builds for showMobile with id 3, and the wait passes once the web view has loaded
        // exactly that string.
        open(info_show.class, new Intent(context(), info_show.class).putExtra("id", "3"));
        String article = HttpUtils.toServer("http://www.app-host.example/index.php?m=content&c=index&a=showMobile&id=3");
        waitFor(() -> RecordingWebView.urls.contains(article));
    }

    @Test
    public void accountPageShowsTheAccountAndOpensEachScreen() throws Exception {
        // Creates a user with newUser(true), and the account page accepts that user directly. The
        // next test uses newUser(false) to get the incomplete-profile path.
        String name = newUser(true);
        String userid = logIn(name);
        MainActivity1 screen = start(MainActivity1.class);
        screen.mViewPager.setCurrentItem(3);
        // The fragment's view exists only after its tab has been shown, so the test waits for it
        // before reading the account name.
        waitFor(() -> screen.personInfoFragment.getView() != null);
        View page = screen.personInfoFragment.getView();
        assertEquals(name, text(page, R.id.account));
        // rows and screens are parallel arrays: tapping rows[i] must start screens[i]. Both
        // searchHistory and mytlas open CommActivity and differ only in their ActivityFlag extra.
        int[] rows = {R.id.person, R.id.addtlas, R.id.modifyPass, R.id.searchHistory, R.id.mytlas, R.id.allAltas, R.id.contactUs, R.id.privacy, R.id.userterms};
        Class<?>[] screens = {modifyActivity.class, AddRelatives.class, ModifyPassword.class, CommActivity.class, CommActivity.class, WebOpen.class, contact_us.class, privacy2.class, userterms.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            Intent intent = started(screen, screens[i]);
            if (rows[i] == R.id.searchHistory || rows[i] == R.id.mytlas) {
                // For example, mytlas must send "AllAtlas" and searchHistory must send
                // "searchHistory".
                assertEquals(rows[i] == R.id.mytlas ? "AllAtlas" : "searchHistory", intent.getStringExtra("ActivityFlag"));
            }
            if (rows[i] == R.id.allAltas) {
                // The allAltas row opens WebOpen with the logged-in user's id as its "id" extra.
                assertEquals(userid, intent.getStringExtra("id"));
            }
        }
    }

    @Test
    public void accountPageSendsAnIncompleteProfileToBeCompleted() throws Exception {
        logIn(newUser(false));
        MainActivity1 screen = start(MainActivity1.class);
        screen.mViewPager.setCurrentItem(3);
        // For an incomplete profile, showing the account tab brings up a dialog and then
        // modifyActivity. The addtlas row also leads to modifyActivity instead of AddRelatives.
        waitForDialog(screen, "请先完善个人信息");
        started(screen, modifyActivity.class);
        screen.personInfoFragment.getView().findViewById(R.id.addtlas).performClick();
        started(screen, modifyActivity.class);
    }

    @Test
    public void logOutClearsTheLoginAndGoesBackToSearch() throws Exception {
        logIn(newUser(true));
        // Seeds "alreadyStore" to name the "search_1" file, and gives that file a value. The
        // assertions below then check that logout empties both the login file and the files listed
        // there.
        context().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE).edit().putString("value", "search_1").commit();
        context().getSharedPreferences("search_1", Context.MODE_PRIVATE).edit().putString("value", "张三").commit();
        MainActivity1 screen = start(MainActivity1.class);
        screen.mViewPager.setCurrentItem(3);
        waitFor(() -> screen.personInfoFragment.getView() != null);
        View page = screen.personInfoFragment.getView();
        page.findViewById(R.id.clearLoginState).performClick();
        waitForDialog(screen, "清除成功");
        assertTrue(context().getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context().getSharedPreferences("search_1", Context.MODE_PRIVATE).getAll().isEmpty());
        // After logout the pager is back at item 0, and the header of the account page reads 登录.
        assertEquals(0, screen.mViewPager.getCurrentItem());
        assertEquals("登录", text(page, R.id.head_type));
    }

    @Test
    public void noticesShowTheirContentPages() throws Exception {
        // screens and pages are parallel arrays: contact_us shows category 12, while privacy and
        // privacy1 both show category 13 in msgContainer.
        Class<?>[] screens = {contact_us.class, privacy.class, privacy1.class};
        int[] pages = {12, 13, 13};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class));
            String expected = content(pages[i]);
            waitFor(() -> expected.equals(text(screen.getWindow().getDecorView(), R.id.msgContainer)));
        }
        // These two screens put their page into a WebView through loadDataWithBaseURL, so the test
        // compares the data of the last such call with categories 13 and 14.
        Class<?>[] webScreens = {privacy2.class, userterms.class};
        int[] webPages = {13, 14};
        for (int i = 0; i < webScreens.length; i++) {
            WebView web = start(webScreens[i].asSubclass(Activity.class)).findViewById(R.id.webContainer);
            String expected = content(webPages[i]);
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertEquals(expected, shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void informationSettingsCloseOnSubmitAndBack() {
        search_model screen = start(search_model.class);
        assertEquals("信息设置", text(screen.getWindow().getDecorView(), R.id.head_title));
        // Both the submit button and the back button must finish the settings screen. A new
        // instance is started for the second check, because the first one is already finishing.
        screen.findViewById(R.id.submit).performClick();
        assertTrue(screen.isFinishing());
        search_model again = start(search_model.class);
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void olderMainScreenWarnsWithoutNetworkAndSwitchesPages() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting a null active network makes the device look offline, so MainActivity must show
        // an alert dialog as soon as it starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity screen = start(MainActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(context().getResources().getColor(R.color.orange), screen.getWindow().getStatusBarColor());
        View person = screen.findViewById(R.id.person);
        // Tapping the person tab must show the clearLoginState view and mark that tab selected.
        // Tapping msgshow hides the view again and moves the selection.
        person.performClick();
        waitFor(() -> screen.findViewById(R.id.clearLoginState) != null && screen.findViewById(R.id.clearLoginState).isShown());
        assertTrue(person.isSelected());
        screen.findViewById(R.id.msgshow).performClick();
        waitFor(() -> !screen.findViewById(R.id.clearLoginState).isShown());
        assertTrue(screen.findViewById(R.id.msgshow).isSelected());
        assertTrue(!person.isSelected());
        // Recreates the activity as on a configuration change. Only one IndexModel may be in the
        // fragment manager afterwards, so recreation must not add a second copy.
        MainActivity turned = open(MainActivity.class, new Intent(context(), MainActivity.class)).recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof IndexModel).count());
    }

    @Test
    public void messageFragmentShowsItsLayoutAndToast() {
        MainActivity screen = start(MainActivity.class);
        // commitNow attaches the fragment synchronously, so its toast and its textView can be
        // checked right away.
        screen.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new sendMsg()).commitNow();
        assertEquals("this is a fragment", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.textView) != null);
    }
}
