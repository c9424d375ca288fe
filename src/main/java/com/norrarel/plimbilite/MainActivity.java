/*
 * Main screen: a drawer picks one of four XML feeds, which are downloaded over HTTP on an
 * AsyncTask, parsed into Feed entries and shown in a RecyclerView through FeedAdapter. URL and
 * WEB_URL hold the current feed address and its matching web page. Drawer choices set both fields
 * and call onRefresh, which calls loadPage, which starts DownloadXmlTask only when a network is
 * up. The task stores the parsed list in the shared feeds field in the background, and
 * onPostExecute then builds a new adapter from that list and stops the spinner. A tap on an entry
 * or on the bottom bar opens WebViewActivity with a URL extra.
 */
package com.norrarel.plimbilite;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ActionBarDrawerToggle mToggle;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mBottomNavigationView;
    private TextView mEmptyView;

    private static final String NEWS_URL = "http://www.magazine.example/news/feed";
    private static final String ARTICLE_URL = "http://www.magazine.example/article/feed";
    private static final String REVIEW_URL = "http://www.magazine.example/review/feed";
    private static final String IDX_URL = "http://www.magazine.example/idx/feed";

    private static final String NEWS_WEB_URL = "http://www.magazine.example/news";
    private static final String ARTICLE_WEB_URL = "http://www.magazine.example/article";
    private static final String REVIEW_WEB_URL = "http://www.magazine.example/review";
    private static final String IDX_WEB_URL = "http://www.magazine.example/idx";
    /**
     * This is the web page for the feed in URL, and the bottom bar's click handler reads it, so it
     * must always change together with URL.
     */
    private String WEB_URL = "";

    /**
     * This is the address of the feed now shown; onRefresh reloads from it.
     */
    private String URL;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;

    /**
     * DownloadXmlTask or parseOfflineData sets this list, and each new FeedAdapter gets it; it is
     * null until the first successful parse.
     */
    private List<Feed> feeds;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private boolean wifiConnected = false;
    private boolean mobileConnected = false;
    public static final String ANY = "Any";
    public static final String WIFI = "Wi-Fi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = findViewById(R.id.navigation_drawer);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open_drawer, R.string.close_drawer);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        // syncState matches the drawer indicator to the drawer's state, and taps on the home
        // button then reach the toggle through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mBottomNavigationView = findViewById(R.id.bottom_layout);
        // The bar is hidden at start, and only the scroll listener below shows it again.
        mBottomNavigationView.setVisibility(View.GONE);
        mBottomNavigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                // This sends the web page of the current section, not of a single entry.
                intent.putExtra("URL", WEB_URL);
                startActivity(intent);
            }
        });

        mNavigationView = findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each case sets both addresses before onRefresh, so the reload and the bottom bar
                // agree; an unknown id only closes the drawer.
                switch (item.getItemId()) {
                    case R.id.home:
                        URL = IDX_URL;
                        WEB_URL = IDX_WEB_URL;
                        getSupportActionBar().setTitle(R.string.app_name);
                        onRefresh();
                        break;
                    case R.id.news:
                        URL = NEWS_URL;
                        WEB_URL = NEWS_WEB_URL;
                        getSupportActionBar().setTitle(R.string.news);
                        onRefresh();
                        break;
                    case R.id.article:
                        URL = ARTICLE_URL;
                        WEB_URL = ARTICLE_WEB_URL;
                        getSupportActionBar().setTitle(R.string.article);
                        onRefresh();
                        break;
                    case R.id.review:
                        URL = REVIEW_URL;
                        WEB_URL = REVIEW_WEB_URL;
                        getSupportActionBar().setTitle(R.string.review);
                        onRefresh();
                        break;
                    default:
                        break;
                }
                mDrawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        });

        mEmptyView = findViewById(R.id.connection);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shows the bottom bar only once the list is scrolled to its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Direction 1 is downward, so false means there is nothing more below. The check
                // runs only when the scroll state changes, so the bar stays hidden until the user
                // scrolls.
                if (!recyclerView.canScrollVertically(1)) {
                    mBottomNavigationView.setVisibility(View.VISIBLE);
                }else {
                    mBottomNavigationView.setVisibility(View.GONE);
                }
            }
        });

        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        // The spinner starts on before the first load; onPostExecute or the offline branch of
        // loadPage turns it off.
        mSwipeRefreshLayout.setRefreshing(true);

        // While this is null, an adapter built after a failed first download has zero rows.
        feeds = null;
        URL = IDX_URL;
        WEB_URL = IDX_WEB_URL;
        loadPage(IDX_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        // The toggle handles taps on the home button, and bringToFront raises the navigation view
        // above its siblings in the drawer layout.
        if (mToggle.onOptionsItemSelected(item)) {
            mNavigationView.bringToFront();
            retVal = true;
        } else {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    private class DownloadXmlTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String loadSite;
            try {
                // Only the first URL is used. A network or parse failure becomes the matching
                // error string, and onPostExecute recognises it by comparing the text.
                loadSite = loadXmlFromNetwork(urls[0]);
            } catch (IOException e) {
                loadSite = getResources().getString(R.string.connection_error);
            } catch (XmlPullParserException e) {
                loadSite = getResources().getString(R.string.xml_error);
            }
            return loadSite;
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread after doInBackground has already stored the parsed list
            // in feeds. On any failure feeds keeps its earlier value, so the previous list, or
            // none, is shown again.
            mAdapter = new FeedAdapter(feeds, MainActivity.this, new OnClickListener() {
                @Override
                public void onItemClick(Feed item) {
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("URL", item.getmUrl().toString());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(mAdapter);
            mSwipeRefreshLayout.setRefreshing(false);
            // The returned HTML is used only here, to tell success apart from the two error
            // strings.
            if (result.equals(getString(R.string.connection_error)) || result.equals(getString(R.string.xml_error))) {
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        }

        private String loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
            InputStream stream = null;
            XMLPullParser parser = new XMLPullParser();
            List<Feed> entries;
            Calendar rightNow = Calendar.getInstance();
            // The pattern gives a short month name, a two-digit day, 12-hour time and an AM/PM
            // marker for the heading built below.
            DateFormat formatter = new SimpleDateFormat("MMM dd h:mmaa");

            // Reads the summary preference; the value is not used.
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("summaryPref", false);

            StringBuilder htmlString = new StringBuilder();
            htmlString.append("<h3>" + getResources().getString(R.string.page_title) + "</h3>");
            htmlString.append("<em>" + getResources().getString(R.string.updated) + " " +
                    formatter.format(rightNow.getTime()) + "</em>");

            try {
                stream = downloadUrl(urlString);
                // Parsing must finish before the finally block closes the stream, because the
                // parser reads directly from it.
                entries = parser.parse(stream);
                // This is written on the background thread, and onPostExecute reads it afterwards.
                feeds = entries;
                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }

            // Combines each entry with HTML markup as a link.
            for (Feed feed : entries) {
                htmlString.append("<p><a href='");
                htmlString.append(feed.getmUrl());
                htmlString.append("'>" + feed.getmTittle() + "</a></p>");
            }
            return htmlString.toString();
        }

        // Given a string representation of a URL, sets up a connection and gets
        // an input stream.
        private InputStream downloadUrl(String urlString) throws IOException {
            // The connect timeout is 15 s and the read timeout 10 s. Going past either throws an
            // IOException, which doInBackground turns into the connection error string.
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // The caller owns the returned stream and closes it.
            return conn.getInputStream();
        }
    }

    public void loadPage(String url) {
        // A new task is created on every call, because one AsyncTask instance can be executed only
        // once.
        if (isNetworkConnected()) {
            mobileConnected = true;
            wifiConnected = true;
            new DownloadXmlTask().execute(url);
            recyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mobileConnected = false;
            wifiConnected = false;
            // No task runs on this path, so this branch stops the spinner itself, and the empty
            // view takes the list's place.
            recyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either info may be null on devices without that kind of network.
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean connection = false;
        // This is true if either network is connected. For example, Wi-Fi connected with mobile
        // info null gives true, and both disconnected gives false.
        if (
                (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            connection = true;
        }
        return connection;
    }

    public void parseOfflineData() {
        try {
            XMLPullParser parser = new XMLPullParser();
            // This reads the bundled offline.xml asset instead of the network. It replaces feeds
            // and the adapter but leaves the spinner and the empty view as they were.
            feeds = parser.parse(getAssets().open("offline.xml"));
            mAdapter = new FeedAdapter(feeds, MainActivity.this, new OnClickListener() {
                @Override
                public void onItemClick(Feed item) {
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("URL", item.getmUrl().toString());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(mAdapter);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Both the swipe gesture and drawer choices call this; setting the spinner here covers the
        // drawer path, where no swipe started it.
        mSwipeRefreshLayout.setRefreshing(true);
        loadPage(URL);
    }
}
