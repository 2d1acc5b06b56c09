/*
 * Shows the sessions fetched from a feed whose URL is a string resource followed by the launching
 * intent's "session_ID" extra, with the toolbar titled from its "title" extra. onCreate wires the
 * views and starts downloadData, and each swipe-to-refresh calls downloadData again. downloadData
 * runs a GetSessionsTask, which reads sessions through RSSReader in the background, and posts a
 * check that cancels the task if it is still running after 30 seconds. The task's result either
 * fills a new SessionAdapter into the RecyclerView or replaces the list with an empty, error or
 * timeout card. Search text goes to adapter.filter, which can only act once a download has created
 * an adapter.
 */
package edu.beldetra.pup.session;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import edu.beldetra.pup.R;
import edu.beldetra.pup.RSSReader;

import java.util.List;

/**
 * Session Activity class that displays all of the session info.
 */
public class SessionActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {

    /**
     * Intent extra keys for this screen; onCreate and downloadData read the same "title" and
     * "session_ID" strings as literals.
     */
    public static final String
            ARG_TITLE = "title",
            ARG_SESSION_ID = "session_ID";

    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private SessionAdapter adapter;

    /**
     * The empty card: emptySessions and emptyImage sit inside emptyView, which is shown in place
     * of recyclerView and whose text and image say why the list is missing (no sessions, error or
     * timeout).
     */
    private TextView emptySessions;

    private ImageView emptyImage;

    private SwipeRefreshLayout swipeRefreshLayout;

    private CardView emptyView;

    /**
     * Creates Session Activity, allowing users to view all sessions.
     * @param savedInstanceState binding to the current instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The launching intent must carry extras, since getExtras() returns null when it has none.
        getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));

        recyclerView = findViewById(R.id.session_list);
        emptyView = findViewById(R.id.empty_view);
        emptySessions = findViewById(R.id.sessions_empty_text);
        emptyImage = findViewById(R.id.sessions_empty_image);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(
                getBaseContext(), R.color.colorAccent));

        layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(layoutManager);

        // Each pull starts a new download, so a refresh builds a new task and, on success, a new
        // adapter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downloadData();
            }
        });

        downloadData();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // adapter stays null until a download returns a non-empty list; the catch makes typing
        // before then do nothing.
        try {
            adapter.filter(s);
        } catch (NullPointerException e) {}
        // Returning false leaves the SearchView to apply its default handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView searchView
                = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager
                = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the search view to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field use the toolbar's full width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    //Private methods//

    //Initiate Background Thread to download the XML data, times out after
    //30 seconds if there is no response
    private void downloadData() {
        // A new task is made on every call because an AsyncTask instance can execute only once.
        GetSessionsTask task = new GetSessionsTask();
        // The prefix and the ID are joined with no separator, so the service string must already
        // end where the ID belongs.
        task.execute(getString(R.string.service_get_sessions) + getIntent().getExtras().getString("session_ID"));
        // The Handler is created on the main thread, so the check runs there 30000 ms later; a
        // finished task is no longer RUNNING and is left alone, while a running one is cancelled,
        // which makes onCancelled run instead of onPostExecute.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            }
        }, 30000);
    }

    //Runs in a background thread to get the RSS feed
    private class GetSessionsTask extends AsyncTask<String, Void, List<Session>> {
        @Override
        protected void onPreExecute() {
            // Shows the refresh spinner for programmatic loads too, not only for pulls.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected List<Session> doInBackground(String... params) {
            // Any failure while fetching or parsing becomes a null result, which onPostExecute
            // turns into the error card.
            try {
                RSSReader reader = new RSSReader(params[0]);
                return reader.getSessions();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Session> sessionList) {
            swipeRefreshLayout.setRefreshing(false);
            try {
                // A null list throws here, and the catch below shows the error card.
                if (sessionList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptySessions.setText(getString(R.string.session_empty));
                    emptyImage.setImageResource(R.drawable.ic_no_sessions);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The adapter keeps this list object and later filters it in place.
                    adapter = new SessionAdapter(sessionList, SessionActivity.this);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
            } catch (NullPointerException e) {
                swipeRefreshLayout.setRefreshing(false);
                emptySessions.setText(getString(R.string.error));
                emptyImage.setImageResource(R.drawable.ic_error);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onCancelled() {
            // Runs on the UI thread after a cancel, so it can update views; it shows the timeout
            // message and image.
            super.onCancelled();
            swipeRefreshLayout.setRefreshing(false);
            emptySessions.setText(getString(R.string.time_out));
            emptyImage.setImageResource(R.drawable.ic_no_connection);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
