/*
 * Checks MainActivity's list, drawer, refresh, clicks, offline state and error handling under
 * Robolectric. Before each test a local MagazineSite serves the files of stubs/site, and the JVM's
 * HTTP proxy properties send the app's requests to it. serve swaps in another folder, and stopping
 * mSite makes requests fail. Each test starts the activity itself and uses Launcher.rows to wait
 * for the load to end before asserting.
 */
package com.norrarel.plimbilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.norrarel.plimbilite.Launcher.rows;
import static com.norrarel.plimbilite.Launcher.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.MagazineSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolved against the JVM's working directory; its idx/feed and news/feed files hold the
     * feeds behind HOME and NEWS.
     */
    private static final Path SITE = Paths.get("stubs/site");

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private HttpServer mSite;

    @Before
    public void startSite() throws IOException {
        serve(SITE);
    }

    // Points the app at the stand-in, serving the given folder.
    private void serve(Path folder) throws IOException {
        // A second serve in one test first stops the server from @Before, so only the new one
        // answers.
        if (mSite != null) {
            mSite.stop(0);
        }
        // Port 0 takes any free port; the one actually bound is read back for the proxy setting.
        mSite = MagazineSite.start(folder, 0);
        // Set before the activity starts, so its connections keep their own URLs but reach this
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mSite.getAddress().getPort()));
    }

    @After
    public void stopSite() {
        mSite.stop(0);
    }

    private static final List<String> HOME = Arrays.asList(
            "Welcome to the new season | Tue, 15 Dec 2026 09:00:00 +0000",
            "Our readers pick the year's best | Mon, 14 Dec 2026 18:30:00 +0000",
            "A letter from the editor | Sun, 13 Dec 2026 08:15:00 +0000");
    private static final List<String> NEWS = Arrays.asList(
            "City opens a new library | Tue, 15 Dec 2026 07:45:00 +0000",
            "Night trains return | Mon, 14 Dec 2026 12:00:00 +0000");

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fires the drawer menu item with that id as a tap would, so the activity's own selection
     * handling runs.
     */
    private void choose(MainActivity activity, int section) {
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(section, 0);
    }

    @Test
    public void startListsTheHomeFeedWithPictures() {
        MainActivity activity = start();
        assertEquals(HOME, rows(activity));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ImageView picture = list.getChildAt(0).findViewById(R.id.feeds_image);
        // The picture arrives after the list, so it gets its own wait; rows returning does not
        // mean images are loaded.
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void choosingNewsListsItsFeedTitlesTheBarAndClosesTheDrawer() {
        MainActivity activity = start();
        // Lets the home load finish first, so the rows call after choosing waits for the news load
        // and not the earlier one.
        rows(activity);
        DrawerLayout drawer = activity.findViewById(R.id.navigation_drawer);
        drawer.openDrawer(GravityCompat.START);
        assertTrue(settles(drawer, true));
        choose(activity, R.id.news);
        assertEquals(NEWS, rows(activity));
        assertEquals("News", activity.getSupportActionBar().getTitle());
        assertTrue(settles(drawer, false));
    }

    @Test
    public void homeButtonOpensAndClosesTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.navigation_drawer);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(settles(drawer, true));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(settles(drawer, false));
    }

    // Runs the drawer's slide, which a device's drawing would step, until it rests open or closed as asked.
    private boolean settles(DrawerLayout drawer, boolean open) {
        waitFor(() -> {
            // Steps the slide once per 50 ms round of waitFor; if the drawer never reaches the
            // asked state within thirty seconds, the final check returns false.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
        return drawer.isDrawerOpen(GravityCompat.START) == open;
    }

    @Test
    public void refreshListsWhatTheFeedNowHolds() throws IOException {
        // The feed is copied to a temporary folder so its contents can be swapped mid-test while
        // the path idx/feed stays the same.
        Path feed = mFolder.newFolder("idx").toPath().resolve("feed");
        Files.copy(SITE.resolve("idx/feed"), feed);
        serve(mFolder.getRoot().toPath());
        MainActivity activity = start();
        assertEquals(HOME, rows(activity));
        // Same URL, new contents: NEWS after onRefresh shows that refresh fetches again instead of
        // keeping the first result.
        Files.copy(SITE.resolve("news/feed"), feed, StandardCopyOption.REPLACE_EXISTING);
        activity.onRefresh();
        assertEquals(NEWS, rows(activity));
        // With the server stopped, refresh keeps the last list and shows the connection_error
        // string, unlike a failed first load, which toasts "Error Timed Out".
        mSite.stop(0);
        activity.onRefresh();
        assertEquals(NEWS, rows(activity));
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARowOpensItsLinkInWebViewActivity() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        rows(activity);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.magazine.example/idx/2", intent.getStringExtra("URL"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.magazine.example/idx/2", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bottomBarShowsAtTheListsEndAndOpensTheSectionsPage() {
        MainActivity activity = start();
        choose(activity, R.id.news);
        rows(activity);
        View bar = activity.findViewById(R.id.bottom_layout);
        // Hidden before scrolling; the fling below takes the two news rows to the list's end.
        assertEquals(View.GONE, bar.getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.fling(0, 2000);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertEquals("http://www.magazine.example/news", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void withoutNetworkTheMessageShowsInsteadOfTheList() {
        // The activity object exists before setup but onCreate has not run, so the missing
        // networks are in place before any lifecycle call.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager connections = controller.get().getSystemService(ConnectivityManager.class);
        shadowOf(connections).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connections).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        MainActivity activity = controller.setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection).getVisibility());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void feedErrorsStopTheSpinnerAndShowTheToast() throws IOException {
        // A page that is not RSS, then no server at all: both first loads must end with an empty
        // list and the same toast.
        Files.write(mFolder.newFolder("idx").toPath().resolve("feed"), "<html><p>Moved</html>".getBytes());
        serve(mFolder.getRoot().toPath());
        assertFeedError();
        mSite.stop(0);
        assertFeedError();
    }

    private void assertFeedError() {
        // Cleared so a toast from the previous start cannot satisfy the check.
        ShadowToast.reset();
        MainActivity activity = start();
        assertEquals(Collections.emptyList(), rows(activity));
        assertEquals("Error Timed Out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parseOfflineDataListsTheBundledFeed() {
        MainActivity activity = start();
        rows(activity);
        // Swaps in the feed bundled with the app; the rows that follow come from it, not from the
        // server.
        activity.parseOfflineData();
        assertEquals(Arrays.asList(
                "Saved: the year in pictures | Mon, 30 Nov 2026 09:00:00 +0000",
                "Saved: ten books for winter | Fri, 27 Nov 2026 09:00:00 +0000"), rows(activity));
    }
}
