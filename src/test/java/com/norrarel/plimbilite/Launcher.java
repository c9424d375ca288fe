/*
 * Builds MainActivity through setup, waits with rows until the spinner stops, then prints the
 * action bar title and one line per shown row; MainActivityTest reuses waitFor and rows. waitFor
 * both sleeps in real time, so background loads progress, and advances the paused main looper, so
 * work they post back runs.
 */
package com.norrarel.plimbilite;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

// The start: runs the real MainActivity under Robolectric, the app's host, and prints what the screen shows.
// With the stand-in running: mvn -q test -Dtest=Launcher -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> rows = rows(activity);
        System.out.println(activity.getSupportActionBar().getTitle());
        for (String row : rows) {
            System.out.println(row);
        }
    }

    // Lets the main looper run, as the device would, until done or thirty seconds have passed.
    static void waitFor(BooleanSupplier done) {
        // 600 rounds of 50 ms make the thirty seconds; done is checked before each round, so an
        // already true condition costs no wait.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One more 50 ms step runs work posted just as done turned true, or after a timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // Waits for the spinner to stop, then gives each row of the list as "title | date".
    static List<String> rows(MainActivity activity) {
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swipe_container);
        waitFor(() -> !spinner.isRefreshing());
        // Fails here on timeout rather than listing a half-loaded screen.
        assertFalse(spinner.isRefreshing());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Only children the RecyclerView has laid out are listed, so rows scrolled beyond the
        // screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.feeds_title);
            TextView date = list.getChildAt(i).findViewById(R.id.feeds_date);
            rows.add(title.getText() + " | " + date.getText());
        }
        return rows;
    }
}
